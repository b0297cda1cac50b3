/*
 * Contract for a neuron's transfer function. computeDerivated takes the already activated output,
 * so each implementation writes its derivative in terms of that output.
 */
package insane;

public interface ActivationFunction extends Identifiable
{
	//----------------------------------------------------------------------------------------------
	public double activate (double value);

	//----------------------------------------------------------------------------------------------
	public boolean isDerivable ();
	public double computeDerivated (double activatedValue);
}
