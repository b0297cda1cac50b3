/*
 * Base for activations without a usable derivative. Both methods are final, with isDerivable
 * always false and computeDerivated always 0, so subclasses supply only activate and
 * getIdentifier.
 */
package insane.activation;

import insane.ActivationFunction;

public abstract class NonDerivableActivationFunction implements ActivationFunction
{
	//----------------------------------------------------------------------------------------------
	public final boolean isDerivable ()
	{
		return false;
	}

	//----------------------------------------------------------------------------------------------
	public final double computeDerivated (double activationValue)
	{
		return 0d;
	}
}
