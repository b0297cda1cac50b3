/*
 * Tests for NeuralNetwork evaluation, activation functions and copying, built on one hand-wired
 * 2-2-1 network whose outputs can be worked out on paper. The static network helper is public, so
 * the I/O tests reuse the same weights with other functions. Evaluation is checked by recomputing
 * the output neuron from hidden sums worked out in advance. The edge tests pin each function's
 * thresholds and derivatives, and the copy tests separate deep clone, structure-only clone and
 * initialize from another network.
 */
package insane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import insane.activation.Hardlims;
import insane.activation.Heaviside;
import insane.activation.HyperbolicTangent;
import insane.activation.Linear;
import insane.activation.LinearPositive;
import insane.activation.LinearSaturated;
import insane.activation.LinearSaturatedSymmetrical;
import insane.activation.Sigmoid;
import insane.activation.Sign;

import org.junit.Test;

public class NeuralNetworkTest
{
	//----------------------------------------------------------------------------------------------
	private static final double EPSILON = 1e-12;

	//----------------------------------------------------------------------------------------------
	/**
	 * A 2-2-1 network whose weights and biases are set by hand.
	 */
	public static NeuralNetwork network (ActivationFunction hidden, ActivationFunction output)
	{
		// Two inputs, a hidden layer of 2 and an output layer of 1; the same function object may
		// be passed for both layers.
		NeuralNetwork network = new NeuralNetwork (2, new NetworkLayerProperties[]
		{
			new NetworkLayerProperties (2, hidden),
			new NetworkLayerProperties (1, output)
		});
		// The arrays returned by the getters are written into directly, and the expected outputs
		// in the tests rely on these writes reaching the network.
		NetworkLayer[] layers = network.getLayers ();
		// One weight row per neuron, one weight per input. Biases are subtracted from the weighted
		// sum, as the expected sums show: hidden neuron 0 on input {1, 3} gives 0.5·1 + 2·3 − 1 =
		// 5.5.
		layers[0].getWeights ()[0] = new double[] {0.5, 2};
		layers[0].getWeights ()[1] = new double[] {-1, 1};
		layers[0].getBiases ()[0] = 1;
		layers[0].getBiases ()[1] = -0.5;
		// The output neuron takes hidden 0 with weight 1 and hidden 1 with weight −2, then
		// subtracts 0.25.
		layers[1].getWeights ()[0] = new double[] {1, -2};
		layers[1].getBiases ()[0] = 0.25;
		return network;
	}

	//----------------------------------------------------------------------------------------------
	@Test
	public void evaluatesEveryActivationFunction ()
	{
		// Hidden sums for input {1, 3}: 0.5 + 6 - 1 = 5.5 and -1 + 3 + 0.5 = 2.5.
		double[] input = {1, 3};
		// Each row holds a function and the two hidden outputs it should give. With both sums
		// positive, the threshold and saturating functions all give 1.
		Object[][] cases =
		{
			{new Sigmoid (), 1 / (1 + Math.exp (-5.5)), 1 / (1 + Math.exp (-2.5))},
			{new HyperbolicTangent (), Math.tanh (5.5), Math.tanh (2.5)},
			{new Hardlims (), 1d, 1d},
			{new Heaviside (), 1d, 1d},
			{new Linear (), 5.5, 2.5},
			{new LinearPositive (), 5.5, 2.5},
			{new LinearSaturated (), 1d, 1d},
			{new LinearSaturatedSymmetrical (), 1d, 1d},
			{new Sign (), 1d, 1d}
		};
		for (Object[] c : cases)
		{
			ActivationFunction function = (ActivationFunction) c[0];
			double h0 = (Double) c[1], h1 = (Double) c[2];
			// The output neuron is recomputed from the hidden outputs with the same wiring as the
			// helper and the same function.
			double expected = function.activate (h0 - 2 * h1 - 0.25);

			// A fresh network for each case, with the function in both layers.
			double[] output = network (function, function).evaluate (input);

			// The identifier labels the failing case in the assertion message.
			assertEquals (function.getIdentifier (), 1, output.length);
			assertEquals (function.getIdentifier (), expected, output[0], EPSILON);
		}
		// Linear all the way: 5.5 - 5 - 0.25.
		assertEquals (0.25, network (new Linear (), new Linear ()).evaluate (input)[0], EPSILON);
	}

	//----------------------------------------------------------------------------------------------
	@Test
	public void activationFunctionEdges ()
	{
		// Hardlims has a dead zone: ±0.0009 maps to 0, while ±0.001 already maps to ±1.
		Hardlims hardlims = new Hardlims ();
		assertEquals (0, hardlims.activate (0.0009), 0);
		assertEquals (0, hardlims.activate (-0.0009), 0);
		assertEquals (1, hardlims.activate (0.001), 0);
		assertEquals (-1, hardlims.activate (-0.001), 0);

		// Heaviside switches between 0.05 and 0.1, and the negative inputs tried give 0, never −1.
		Heaviside heaviside = new Heaviside ();
		assertEquals (0, heaviside.activate (0.05), 0);
		assertEquals (1, heaviside.activate (0.1), 0);
		assertEquals (0, heaviside.activate (-0.1), 0);
		assertEquals (0, heaviside.activate (-5), 0);

		// LinearPositive floors at 0, LinearSaturated clips to [0, 1] and
		// LinearSaturatedSymmetrical to [−1, 1]; values inside the range pass through unchanged.
		assertEquals (0, new LinearPositive ().activate (-2), 0);
		assertEquals (0, new LinearSaturated ().activate (-0.5), 0);
		assertEquals (0.4, new LinearSaturated ().activate (0.4), 0);
		assertEquals (1, new LinearSaturated ().activate (2), 0);
		assertEquals (-1, new LinearSaturatedSymmetrical ().activate (-3), 0);
		assertEquals (-0.5, new LinearSaturatedSymmetrical ().activate (-0.5), 0);
		assertEquals (1, new LinearSaturatedSymmetrical ().activate (3), 0);

		// Sign maps exactly 0 to 1, and even a tiny negative value to −1.
		assertEquals (1, new Sign ().activate (0), 0);
		assertEquals (-1, new Sign ().activate (-1e-9), 0);

		assertEquals (0.5, new Sigmoid ().activate (0), 0);
		// These values match the derivative written in terms of the function's output y: y(1 − y)
		// = 0.25 and 1 − y² = 0.75 for y = 0.5, not the derivative taken at input 0.5.
		assertEquals (0.25, new Sigmoid ().computeDerivated (0.5), 0);
		assertEquals (0.75, new HyperbolicTangent ().computeDerivated (0.5), 0);
		assertTrue (new Sigmoid ().isDerivable ());
		// Linear reports that it is not derivable, and its derivative comes back as 0.
		assertFalse (new Linear ().isDerivable ());
		assertEquals (0, new Linear ().computeDerivated (3), 0);
	}

	//----------------------------------------------------------------------------------------------
	@Test
	public void copiesNetworks ()
	{
		// A sigmoid hidden layer and a linear output make the result depend on both layers, so an
		// edit to either layer of the copy would show up.
		NeuralNetwork network = network (new Sigmoid (), new Linear ());
		double[] input = {0.3, -0.7};
		double expected = network.evaluate (input)[0];

		// clone is deep: changing the copy leaves the original alone
		NeuralNetwork clone = network.clone ();
		assertEquals (expected, clone.evaluate (input)[0], 0);
		// Writing through the clone's arrays checks that weight rows and biases are copied, not
		// shared with the original.
		clone.getLayers ()[0].getWeights ()[0][0] = 9;
		clone.getLayers ()[1].getBiases ()[0] = 9;
		assertEquals (expected, network.evaluate (input)[0], 0);

		// cloneStructure keeps the shape and functions but no weights
		NeuralNetwork structure = network.cloneStructure ();
		assertEquals (2, structure.getLayers ().length);
		NetworkLayer layer = structure.getLayers ()[1];
		// The output layer's input count equals the hidden layer's neuron count, 2.
		assertEquals (2, layer.getInputs ());
		assertEquals (1, layer.getNeurons ());
		// The function instance is shared with the original, not copied.
		assertSame (network.getLayers ()[1].getActivationFunction (), layer.getActivationFunction ());
		// Weight rows of the copy start as null rather than zero-filled.
		assertNull (layer.getWeights ()[0]);

		// initialize copies another network; null leaves it untouched
		assertFalse (structure.initialize (null));
		assertNull (structure.getLayers ()[1].getWeights ()[0]);
		// Equal outputs together with distinct weight arrays show that the values were copied in,
		// not the array reference.
		assertTrue (structure.initialize (network));
		assertArrayEquals (network.evaluate (input), structure.evaluate (input), 0);
		assertNotSame (network.getLayers ()[0].getWeights (), structure.getLayers ()[0].getWeights ());
	}
}
