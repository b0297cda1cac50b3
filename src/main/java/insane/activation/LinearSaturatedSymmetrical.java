/*
 * Clamps the value to [-1, 1]: -3 gives -1, 0.4 stays 0.4 and 2 gives +1.
 */
package insane.activation;

public final class LinearSaturatedSymmetrical extends NonDerivableActivationFunction
{
	//----------------------------------------------------------------------------------------------
	public double activate (double value)
	{
		return value < -1d ? -1d : value > +1d ? +1d : value;
	}

	//----------------------------------------------------------------------------------------------
	public String getIdentifier ()
	{
		// Literal identifier; the saver and the loader match on this exact string.
		return "linearsym";
	}
}
