/*
 * Holds the settings for one layer before it is built: neuron count, scalar bias and activation
 * function. NetworkLayer's constructor copies them, and the loader creates one per layer line.
 */
package insane;

public final class NetworkLayerProperties
{
	//----------------------------------------------------------------------------------------------
	public static final double DEFAULT_BIAS = 0d;

	//----------------------------------------------------------------------------------------------
	private int neurons;
	/**
	 * Copied into NetworkLayer.bias; the per-neuron biases are set separately.
	 */
	private double bias;
	private ActivationFunction activationFunction;

	//----------------------------------------------------------------------------------------------
	public NetworkLayerProperties (int neurons, ActivationFunction activationFunction)
	{
		// Falls back to DEFAULT_BIAS, which is 0.
		this (neurons, activationFunction, NetworkLayerProperties.DEFAULT_BIAS);
	}

	//----------------------------------------------------------------------------------------------
	public NetworkLayerProperties (int neurons, ActivationFunction activationFunction, double bias)
	{
		this.neurons = neurons;
		this.bias = bias;
		this.activationFunction = activationFunction;
	}

	//----------------------------------------------------------------------------------------------
	public ActivationFunction getActivationFunction ()
	{
		return activationFunction;
	}

	//----------------------------------------------------------------------------------------------
	public void setBias (double bias)
	{
		// A layer copies the bias when it is constructed, so changing it afterwards does not
		// affect layers already built.
		this.bias = bias;
	}

	//----------------------------------------------------------------------------------------------
	public double getBias ()
	{
		return bias;
	}

	//----------------------------------------------------------------------------------------------
	public int getNeurons ()
	{
		return neurons;
	}
}
