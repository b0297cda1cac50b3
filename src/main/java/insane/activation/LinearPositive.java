/*
 * Clamps negatives to 0 and passes zero and positives through unchanged, so -2 gives 0 and 3 gives
 * 3; non-derivable.
 */
package insane.activation;

public final class LinearPositive extends NonDerivableActivationFunction
{
	//----------------------------------------------------------------------------------------------
	public static final String IDENTIFIER = "linearpos";

	//----------------------------------------------------------------------------------------------
	public double activate (double value)
	{
		return value < 0d ? 0d : value;
	}

	//----------------------------------------------------------------------------------------------
	public String getIdentifier ()
	{
		return LinearPositive.IDENTIFIER;
	}
}
