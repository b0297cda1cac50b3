/*
 * Identity activation: the combined value passes through unchanged, and the base class reports it
 * non-derivable with derivative 0.
 */
package insane.activation;

public final class Linear extends NonDerivableActivationFunction
{
	//----------------------------------------------------------------------------------------------
	public static final String IDENTIFIER = "linear";

	//----------------------------------------------------------------------------------------------
	public double activate (double value)
	{
		return value;
	}

	//----------------------------------------------------------------------------------------------
	public String getIdentifier ()
	{
		// Written as "linear" in saved files.
		return Linear.IDENTIFIER;
	}
}
