/*
 * Round-trip tests for the default network saver and loader. A network from NeuralNetworkTest is
 * written to a file, a byte stream and a character writer, read back through the matching load
 * overload, and must give exactly the same outputs. Other tests check that functions come back as
 * the right types, that the text format tolerates comments and blank lines, and that a wrong
 * header or a failing stream ends in an exception rather than a silent pass.
 */
package insane.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import insane.NeuralNetwork;
import insane.NeuralNetworkTest;
import insane.activation.HyperbolicTangent;
import insane.activation.LinearSaturatedSymmetrical;
import insane.activation.Sign;
import insane.training.io.TrainingInformationIoTest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NeuralNetworkIoTest
{
	//----------------------------------------------------------------------------------------------
	@Rule
	public TemporaryFolder folder = new TemporaryFolder ();

	//----------------------------------------------------------------------------------------------
	private static final double[] INPUT = {0.3, -0.7};

	//----------------------------------------------------------------------------------------------
	@Test
	public void savesAndLoadsThroughFileStreamAndReader () throws Exception
	{
		NeuralNetwork network = NeuralNetworkTest.network (new HyperbolicTangent (), new LinearSaturatedSymmetrical ());
		// The output is cloned before any further evaluation, so the expected values stay fixed
		// whatever evaluate later does with its result array.
		double[] expected = network.evaluate (INPUT).clone ();
		DefaultNeuralNetworkSaver saver = new DefaultNeuralNetworkSaver ();
		DefaultNeuralNetworkLoader loader = new DefaultNeuralNetworkLoader ();

		File file = folder.newFile ("net.txt");
		saver.save (network, file);
		assertArrayEquals (expected, loader.load (file).evaluate (INPUT), 0);

		ByteArrayOutputStream stream = new ByteArrayOutputStream ();
		saver.save (network, stream);
		NeuralNetwork loaded = loader.load (new ByteArrayInputStream (stream.toByteArray ()));
		assertArrayEquals (expected, loaded.evaluate (INPUT), 0);
		// Functions come back as their own types, so the saved text must record each layer's
		// function.
		assertTrue (loaded.getLayers ()[0].getActivationFunction () instanceof HyperbolicTangent);
		assertTrue (loaded.getLayers ()[1].getActivationFunction () instanceof LinearSaturatedSymmetrical);

		StringWriter text = new StringWriter ();
		saver.save (network, new PrintWriter (text));
		// The text opens with the header line, then a line starting with the input count and the
		// layer count, both 2 here.
		assertTrue (text.toString ().startsWith (DefaultNeuralNetworkSaver.HEADER + System.lineSeparator () + "2 2"));
		loaded = loader.load (new BufferedReader (new StringReader (text.toString ())));
		assertArrayEquals (expected, loaded.evaluate (INPUT), 0);

		try
		{
			// FAILING_STREAM throws on every write; save has to pass that IOException on instead
			// of returning as if the network were saved.
			saver.save (network, TrainingInformationIoTest.FAILING_STREAM);
			fail ("a failed write must not pass as saved");
		} catch (IOException failed)
		{
		}
	}

	//----------------------------------------------------------------------------------------------
	@Test
	public void loadsSignNetwork () throws Exception
	{
		// Sign in both layers, saved and reloaded through a byte stream.
		NeuralNetwork network = NeuralNetworkTest.network (new Sign (), new Sign ());
		ByteArrayOutputStream stream = new ByteArrayOutputStream ();
		new DefaultNeuralNetworkSaver ().save (network, stream);

		NeuralNetwork loaded = new DefaultNeuralNetworkLoader ().load (new ByteArrayInputStream (stream.toByteArray ()));

		assertTrue (loaded.getLayers ()[1].getActivationFunction () instanceof Sign);
		assertArrayEquals (network.evaluate (INPUT), loaded.evaluate (INPUT), 0);
	}

	//----------------------------------------------------------------------------------------------
	@Test
	public void skipsCommentsAndBlankLines () throws Exception
	{
		// '%' starts a comment running to the end of the line, and blank or whitespace-only lines
		// are skipped, around the header too. After the header, "2 1" gives the input count and
		// layer count, "1 0.0 linear" describes the one layer with one neuron, and "0.5 2 -1" is
		// its bias followed by its two weights.
		String text = "% a network\n\n  Insane network description  \n% one layer\n2 1 % inputs and layers\n\n"
			+ "1 0.0 linear\n  % neuron\n0.5 2 -1 % bias and weights\n";

		NeuralNetwork network = new DefaultNeuralNetworkLoader ().load (new BufferedReader (new StringReader (text)));

		assertEquals (1, network.getLayers ().length);
		// 2 * 3 - 1 * 4 - 0.5
		assertEquals (1.5, network.evaluate (new double[] {3, 4})[0], 0);
	}

	//----------------------------------------------------------------------------------------------
	@Test (expected = NeuralNetworkInvalidFormatException.class)
	public void refusesWrongHeader () throws Exception
	{
		// Only the header is wrong; the rest would parse, so the exception can come from the
		// header check alone.
		new DefaultNeuralNetworkLoader ().load (new BufferedReader (new StringReader ("Other network\n2 1\n1 0.0 linear\n0 1 1\n")));
	}
}
