/*
 * A fully connected layer: one weight row per neuron, each row as long as the input count, plus
 * one threshold per neuron. evaluate combines the input with each row, subtracts that neuron's
 * threshold and applies the activation function. It writes the results into an outputs array that
 * the layer keeps and reuses. The getters return the live arrays, which is how the loader fills
 * weights and thresholds in place. cloneStructure copies sizes and settings, and clone then adds
 * copied weight rows and thresholds.
 */
package insane;

public final class NetworkLayer
{
	//----------------------------------------------------------------------------------------------
	private int inputs;
	private ActivationFunction activationFunction;
	/**
	 * Single value taken from the properties and written out by the saver; evaluate reads the
	 * per-neuron biases instead, which start at zero.
	 */
	private double bias;
	private double[][] weights;
	private double[] biases;
	/**
	 * Reused by every evaluate call, so an array returned earlier is overwritten by the next call.
	 */
	private double[] outputs;

	//----------------------------------------------------------------------------------------------
	private NetworkLayer ()
	{
	}

	//----------------------------------------------------------------------------------------------
	public NetworkLayer (int inputs, NetworkLayerProperties properties)
	{
		this.inputs = inputs;

		weights = new double[properties.getNeurons ()][];
		// Row i holds the weights from every input to neuron i.
		for (int i = 0; i < weights.length; i++) weights[i] = new double[inputs];

		activationFunction = properties.getActivationFunction ();
		bias = properties.getBias ();
		biases = new double[weights.length];
		outputs = new double[weights.length];
	}

	//----------------------------------------------------------------------------------------------
	public ActivationFunction getActivationFunction ()
	{
		return activationFunction;
	}

	//----------------------------------------------------------------------------------------------
	public void setActivationFunction (ActivationFunction activationFunction)
	{
		this.activationFunction = activationFunction;
	}

	//----------------------------------------------------------------------------------------------
	public double getBias ()
	{
		return bias;
	}

	//----------------------------------------------------------------------------------------------
	public double[] getBiases ()
	{
		return biases;
	}

	//----------------------------------------------------------------------------------------------
	public int getInputs ()
	{
		return inputs;
	}

	//----------------------------------------------------------------------------------------------
	public int getNeurons ()
	{
		return weights.length;
	}

	//----------------------------------------------------------------------------------------------
	public double[] getOutputs ()
	{
		return outputs;
	}

	//----------------------------------------------------------------------------------------------
	public double[][] getWeights ()
	{
		return weights;
	}

	//----------------------------------------------------------------------------------------------
	public double[] evaluate (double[] input)
	{
		// for each neuron...
		for (int i = 0; i < outputs.length; i++)
		{
			// compute its combined value
			double combined = NetworkLayer.combine (input, weights[i], biases[i]);

			// apply the activation function
			outputs[i] = activationFunction.activate (combined);
		}

		return outputs;
	}

	//----------------------------------------------------------------------------------------------
	private static double combine (double[] input, double[] weights, double bias)
	{
		double combined = 0d;

		// Runs over input.length, so the input must be no longer than the row. Example: input {1,
		// 2}, weights {0.5, -1} and bias 0.5 give 0.5 - 2 - 0.5 = -2.
		for (int i = 0; i < input.length; i++) combined += weights[i] * input[i];
		combined -= bias;

		return combined;
	}

	//----------------------------------------------------------------------------------------------
	public NetworkLayer cloneStructure ()
	{
		NetworkLayer newLayer = new NetworkLayer ();

		newLayer.inputs = inputs;
		// The activation function object is shared with the source layer, not copied.
		newLayer.activationFunction = activationFunction;

		// Only the outer array is made; its rows stay null until clone fills them, so a
		// structure-only copy has no weight rows to evaluate with.
		newLayer.weights = new double[weights.length][];
		newLayer.bias = bias;
		newLayer.biases = new double[biases.length];
		// A fresh outputs buffer, so the copy and the source never overwrite each other's results.
		newLayer.outputs = new double[outputs.length];

		return newLayer;
	}

	//----------------------------------------------------------------------------------------------
	public NetworkLayer clone ()
	{
		NetworkLayer newLayer = this.cloneStructure ();

		for (int i = 0; i < weights.length; i++)
		{
			double[] weights = this.weights[i];
			double[] layerWeights = new double[weights.length];
			System.arraycopy (weights, 0, layerWeights, 0, weights.length);
			newLayer.weights[i] = layerWeights;
		}

		System.arraycopy (biases, 0, newLayer.biases, 0, biases.length);

		return newLayer;
	}
}
