/*
 * Maps negatives to -1 and zero or positives to +1; unlike Hardlims there is no dead zone, so 0
 * gives +1.
 */
package insane.activation;

public final class Sign extends NonDerivableActivationFunction
{
	//----------------------------------------------------------------------------------------------
	public static final String IDENTIFIER = "sign";

	//----------------------------------------------------------------------------------------------
	public double activate (double value)
	{
		return value < 0d ? -1d : 1d;
	}

	//----------------------------------------------------------------------------------------------
	public String getIdentifier ()
	{
		return Sign.IDENTIFIER;
	}
}
