/*
 * Clamps the value to [0, 1]: -0.5 gives 0, 0.3 stays 0.3 and 2 gives 1; non-derivable.
 */
package insane.activation;

public final class LinearSaturated extends NonDerivableActivationFunction
{
	//----------------------------------------------------------------------------------------------
	public static final String IDENTIFIER = "linearsat";

	//----------------------------------------------------------------------------------------------
	public double activate (double value)
	{
		return value < 0 ? 0d : value > 1d ? 1d : value;
	}

	//----------------------------------------------------------------------------------------------
	public String getIdentifier ()
	{
		// Saved as "linearsat".
		return LinearSaturated.IDENTIFIER;
	}
}
