/*
 * Hyperbolic tangent activation with outputs in (-1, 1); it reports itself derivable.
 */
package insane.activation;

import insane.ActivationFunction;

public final class HyperbolicTangent implements ActivationFunction
{
	//----------------------------------------------------------------------------------------------
	public static final String IDENTIFIER = "htangent";

	//----------------------------------------------------------------------------------------------
	public double activate (double value)
	{
		return Math.tanh (value);
	}

	//----------------------------------------------------------------------------------------------
	public boolean isDerivable ()
	{
		return true;
	}

	//----------------------------------------------------------------------------------------------
	public double computeDerivated (double activationValue)
	{
		// Derivative from the activated output y = tanh(x) as 1 - y²; y = 0.5 gives 0.75, and the
		// value peaks at 1 when y is 0.
		return 1d - activationValue * activationValue;
	}

	//----------------------------------------------------------------------------------------------
	public String getIdentifier ()
	{
		// Saved as "htangent"; the loader's table matches this exact string.
		return HyperbolicTangent.IDENTIFIER;
	}
}
