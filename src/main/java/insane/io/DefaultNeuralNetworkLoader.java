/*
 * Reads the text format DefaultNeuralNetworkSaver writes. The file holds a header line, then a
 * line with the input count and layer count, then one line per layer with neuron count, bias and
 * activation identifier. After those comes one line per neuron holding its bias and then its
 * weights. Every line goes through readLine, which trims it, drops text from the comment marker on
 * and skips blank lines. The network is built from the layer lines first, then the neuron values
 * are written straight into its live weight and bias arrays.
 */
package insane.io;

import insane.ActivationFunction;
import insane.NetworkLayer;
import insane.NetworkLayerProperties;
import insane.NeuralNetwork;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

public final class DefaultNeuralNetworkLoader extends NeuralNetworkLoader
{
	//----------------------------------------------------------------------------------------------
	public static final String DEFAULT_COMMENT = "%";

	//----------------------------------------------------------------------------------------------
	private String comment;

	//----------------------------------------------------------------------------------------------
	public DefaultNeuralNetworkLoader ()
	{
		this (DefaultNeuralNetworkLoader.DEFAULT_COMMENT);
	}

	//----------------------------------------------------------------------------------------------
	public DefaultNeuralNetworkLoader (String comment)
	{
		// Matched as a plain substring anywhere in a line, not only at its start.
		this.comment = comment;
	}

	//----------------------------------------------------------------------------------------------
	public String getComment ()
	{
		return comment;
	}

	//----------------------------------------------------------------------------------------------
	public NeuralNetwork load (BufferedReader reader) throws IOException, NeuralNetworkInvalidFormatException
	{
		// header
		if (!DefaultNeuralNetworkSaver.HEADER.equals (readLine (reader))) throw new NeuralNetworkInvalidFormatException ();

		// basic properties
		StringTokenizer tokenizer = new StringTokenizer (readLine (reader));
		int inputs = Integer.parseInt (tokenizer.nextToken ());
		// Only a header mismatch raises NeuralNetworkInvalidFormatException; a missing token or
		// bad number here surfaces as the tokenizer's or parser's unchecked exception.
		int layers = Integer.parseInt (tokenizer.nextToken ());

		// layers properties
		NetworkLayerProperties[] props = new NetworkLayerProperties[layers];
		for (int i = 0; i < layers; i++)
		{
			tokenizer = new StringTokenizer (readLine (reader));
			int neurons = Integer.parseInt (tokenizer.nextToken ());
			double bias = Double.parseDouble (tokenizer.nextToken ());
			// An unknown identifier gives null, and the layer is built with that null function.
			ActivationFunction activationFunction = getActivationFunction (tokenizer.nextToken ());

			props[i] = new NetworkLayerProperties (neurons, activationFunction, bias);
		}

		// network
		NeuralNetwork network = new NeuralNetwork (inputs, props);

		// layers data
		NetworkLayer[] networkLayers = network.getLayers ();
		// Layers are read in file order, each taking one line per neuron.
		for (NetworkLayer layer : networkLayers) readLayer (reader, layer);

		return network;
	}

	//----------------------------------------------------------------------------------------------
	private void readLayer (BufferedReader reader, NetworkLayer layer) throws IOException
	{
		double[][] weights = layer.getWeights ();
		double[] biases = layer.getBiases ();

		for (int i = 0; i < weights.length; i++)
		{
			// biases are first in each row
			StringTokenizer tokenizer = new StringTokenizer (readLine (reader));
			biases[i] = Double.parseDouble (tokenizer.nextToken ());

			double[] nWeights = weights[i];
			// A neuron line needs 1 + inputs tokens: with 3 inputs, "0.1 0.4 -0.2 0.7" sets bias
			// 0.1 and three weights; extra tokens are ignored.
			for (int j = 0; j < nWeights.length; j++) nWeights[j] = Double.parseDouble (tokenizer.nextToken ());
		}
	}

	//----------------------------------------------------------------------------------------------
	private String readLine (BufferedReader reader) throws IOException
	{
		String line;
		do
		{
			line = reader.readLine ();
			// At end of stream null is returned to the caller unchanged.
			if (line == null) break;

			line = line.trim ();
			int cindex = line.indexOf (this.comment);
			// Cuts at the first marker, so "3 2 % sizes" becomes "3 2".
			if (cindex > -1) line = line.substring (0, cindex).trim ();

		} while ("".equals (line) || line.startsWith (this.comment));

		return line;
	}
}
