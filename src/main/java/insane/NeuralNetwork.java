/*
 * A feed-forward network kept as an ordered array of layers. evaluate passes the input through
 * each layer in turn, feeding each one the previous layer's output. clone and initialize deep-copy
 * every layer's weights and thresholds, while cloneStructure copies only the shape.
 */
package insane;

public final class NeuralNetwork
{
	//----------------------------------------------------------------------------------------------
	private NetworkLayer[] layers;

	//----------------------------------------------------------------------------------------------
	private NeuralNetwork ()
	{
	}

	//----------------------------------------------------------------------------------------------
	public NeuralNetwork (int inputs, NetworkLayerProperties[] propertiesList)
	{
		layers = new NetworkLayer[propertiesList.length];
		int layerIndex = 0;
		for (NetworkLayerProperties properties : propertiesList)
		{
			NetworkLayer networkLayer = new NetworkLayer (inputs, properties);
			// inputs becomes the running width: inputs 3 with layers of 4 and 2 neurons gives
			// weight rows of length 3, then 4.
			inputs = networkLayer.getNeurons ();
			layers[layerIndex++] = networkLayer;
		}
	}

	//----------------------------------------------------------------------------------------------
	public boolean initialize (NeuralNetwork other)
	{
		// A null source is refused and the current layers are kept.
		if (other == null) return false;

		this.layers = new NetworkLayer[other.layers.length];
		for (int i = 0; i < this.layers.length; i++) this.layers[i] = other.layers[i].clone ();

		return true;
	}

	//----------------------------------------------------------------------------------------------
	public NetworkLayer[] getLayers ()
	{
		return layers;
	}

	//----------------------------------------------------------------------------------------------
	public double[] evaluate (double[] input)
	{
		// for each layer...
		double[] output = input;
		// With no layers the input array itself is returned; otherwise the result is the last
		// layer's reused outputs buffer.
		for (NetworkLayer layer : layers) output = layer.evaluate (output);

		// ...the output of the net is the final layer output
		return output;
	}

	//----------------------------------------------------------------------------------------------
	public NeuralNetwork cloneStructure ()
	{
		NeuralNetwork newNetwork = new NeuralNetwork ();

		newNetwork.layers = new NetworkLayer[this.layers.length];
		for (int i = 0; i < this.layers.length; i++) newNetwork.layers[i] = this.layers[i].cloneStructure ();

		return newNetwork;
	}

	//----------------------------------------------------------------------------------------------
	public NeuralNetwork clone ()
	{
		NeuralNetwork newNetwork = new NeuralNetwork ();
		// Cannot return false here because this is never null.
		newNetwork.initialize (this);
		return newNetwork;
	}
}
