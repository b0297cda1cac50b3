/*
 * Writes a network as the text DefaultNeuralNetworkLoader reads back. The output is a header, the
 * input and layer counts, and one settings line per layer. Then comes one line per neuron with its
 * bias followed by its weights.
 */
package insane.io;

import insane.NetworkLayer;
import insane.NeuralNetwork;

import java.io.IOException;
import java.io.PrintWriter;

public final class DefaultNeuralNetworkSaver extends NeuralNetworkSaver
{
	//----------------------------------------------------------------------------------------------
	public static final String HEADER = "Insane network description";

	//----------------------------------------------------------------------------------------------
	public void save (NeuralNetwork network, PrintWriter writer) throws IOException
	{
		// header
		writer.println (DefaultNeuralNetworkSaver.HEADER);

		// The input count comes from the first layer, so the network needs at least one layer.
		NetworkLayer[] layers = network.getLayers ();

		// basic properties
		writer.print (layers[0].getInputs ());
		writer.print (' ');
		writer.println (layers.length);

		// layers properties
		for (NetworkLayer layer : layers)
		{
			writer.print (layer.getNeurons ());
			writer.print (' ');
			writer.print (layer.getBias ());
			writer.print (' ');
			// The identifier must be one the loader's table knows, or loading yields a null
			// function.
			writer.println (layer.getActivationFunction ().getIdentifier ());
		}
		writer.flush ();

		// layers data
		for (NetworkLayer layer : layers)
		{
			this.printLayerData (layer, writer);
			writer.flush ();
		}

		// PrintWriter does not throw on write failure; checkError reports any error seen so far.
		if (writer.checkError ()) throw new IOException ("Could not write the network");
	}

	//----------------------------------------------------------------------------------------------
	private void printLayerData (NetworkLayer layer, PrintWriter writer)
	{
		double[][] weights = layer.getWeights ();
		double[] biases = layer.getBiases ();

		for (int i = 0; i < weights.length; i++)
		{
			// biases first in each row
			writer.print (biases[i]);
			writer.print (' ');

			double[] nWeights = weights[i];
			int last = nWeights.length - 1;
			for (int j = 0; j < last; j++)
			{
				writer.print (nWeights[j]);
				writer.print (' ');
			}
			// The last weight ends the line, so no space trails it.
			writer.println (nWeights[last]);
		}
	}
}
