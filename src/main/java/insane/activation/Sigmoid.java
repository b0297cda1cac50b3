/*
 * Logistic activation with outputs in (0, 1); it reports itself derivable.
 */
package insane.activation;

import insane.ActivationFunction;

public final class Sigmoid implements ActivationFunction
{
	//----------------------------------------------------------------------------------------------
	public static final String IDENTIFIER = "sigmoid";

	//----------------------------------------------------------------------------------------------
	public double activate (double value)
	{
		// 0 gives 0.5; large negatives approach 0 and large positives approach 1.
		return 1d / (1d + Math.exp (-value));
	}

	//----------------------------------------------------------------------------------------------
	public boolean isDerivable ()
	{
		return true;
	}

	//----------------------------------------------------------------------------------------------
	public double computeDerivated (double activationValue)
	{
		// Derivative from the activated output y as y(1 - y); y = 0.5 gives the maximum, 0.25.
		return activationValue * (1d - activationValue);
	}

	//----------------------------------------------------------------------------------------------
	public String getIdentifier ()
	{
		return Sigmoid.IDENTIFIER;
	}
}
