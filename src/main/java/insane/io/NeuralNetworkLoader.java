/*
 * Base loader that opens a file or stream as UTF-8 text and passes a BufferedReader to the
 * subclass's load. It closes the file it opened both on success and when loading throws. It also
 * keeps the table that turns a saved identifier back into an activation function object.
 */
package insane.io;

import insane.ActivationFunction;
import insane.NeuralNetwork;
import insane.activation.Hardlims;
import insane.activation.Heaviside;
import insane.activation.HyperbolicTangent;
import insane.activation.Linear;
import insane.activation.LinearPositive;
import insane.activation.LinearSaturated;
import insane.activation.LinearSaturatedSymmetrical;
import insane.activation.Sigmoid;
import insane.activation.Sign;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class NeuralNetworkLoader
{
	//----------------------------------------------------------------------------------------------
	private static final ActivationFunction[] ACTIVATION_FUNCTIONS =
	{
		new Sigmoid (),
		new HyperbolicTangent (),
		new Hardlims (),
		new Heaviside (),
		new Linear (),
		new LinearPositive (),
		new LinearSaturated (),
		new LinearSaturatedSymmetrical (),
		new Sign ()
	};

	//----------------------------------------------------------------------------------------------
	public NeuralNetworkLoader ()
	{
	}

	//----------------------------------------------------------------------------------------------
	public final NeuralNetwork load (File file) throws FileNotFoundException, IOException, NeuralNetworkInvalidFormatException
	{
		// Opening fails with FileNotFoundException before the try, when there is nothing to close.
		InputStream inputStream = new FileInputStream (file);

		NeuralNetwork network = null;
		try
		{
			network = this.load (inputStream);
		} catch (NeuralNetworkInvalidFormatException | IOException | RuntimeException exception)
		{
			// On any error the stream is closed quietly before rethrowing.
			this.close (inputStream);
			throw exception;
		}

		// On success the close sits outside the try, so a close failure propagates as IOException.
		inputStream.close ();

		return network;
	}

	//----------------------------------------------------------------------------------------------
	private void close (InputStream inputStream)
	{
		try
		{
			inputStream.close ();
		} catch (Exception exception)
		{
		}
	}

	//----------------------------------------------------------------------------------------------
	public NeuralNetwork load (InputStream inputStream) throws IOException, NeuralNetworkInvalidFormatException
	{
		// The reader is not closed here; the File overload closes the stream, and callers passing
		// their own stream close it themselves.
		return this.load (new BufferedReader (new InputStreamReader (inputStream, "UTF-8")));
	}

	//----------------------------------------------------------------------------------------------
	public abstract NeuralNetwork load (BufferedReader reader) throws IOException, NeuralNetworkInvalidFormatException;

	//----------------------------------------------------------------------------------------------
	public static final ActivationFunction getActivationFunction (String identifier)
	{
		// Linear, case-sensitive search of a fixed table holding one shared instance per function.
		// Every loaded layer using "sigmoid" therefore gets the same object, and the Heaviside
		// entry has default thresholds.
		for (ActivationFunction activationFunction : ACTIVATION_FUNCTIONS)
		{
			if (activationFunction.getIdentifier ().equals (identifier)) return activationFunction;
		}

		// No match gives null; the caller is not told the identifier was unknown.
		return null;
	}
}
