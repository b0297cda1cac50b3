/*
 * Symmetric hard limit with a dead zone: values strictly between -0.001 and +0.001 give 0, other
 * negatives give -1 and the rest give +1.
 */
package insane.activation;

public final class Hardlims extends NonDerivableActivationFunction
{
	//----------------------------------------------------------------------------------------------
	public static final String IDENTIFIER = "hardlims";

	//----------------------------------------------------------------------------------------------
	private static final double DELTA_MIN = -0.001d;
	private static final double DELTA_MAX = +0.001d;

	//----------------------------------------------------------------------------------------------
	public double activate (double value)
	{
		// The band is open, so -0.001 gives -1, 0.0005 gives 0 and 0.002 gives +1.
		return value > Hardlims.DELTA_MIN && value < Hardlims.DELTA_MAX ? 0d : value < 0d ? -1d : +1d;
	}

	//----------------------------------------------------------------------------------------------
	public String getIdentifier ()
	{
		return Hardlims.IDENTIFIER;
	}
}
