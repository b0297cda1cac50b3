/*
 * Base saver that opens a file or stream as UTF-8 and passes a PrintWriter to the subclass's save.
 * It closes the file it opened both on success and when saving throws.
 */
package insane.io;

import insane.NeuralNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public abstract class NeuralNetworkSaver
{
	//----------------------------------------------------------------------------------------------
	public NeuralNetworkSaver ()
	{
	}

	//----------------------------------------------------------------------------------------------
	public final void save (NeuralNetwork network, File file) throws IOException
	{
		// FileOutputStream truncates an existing file; if the file cannot be opened,
		// FileNotFoundException leaves before the try.
		OutputStream outputStream = new FileOutputStream (file);

		try
		{
			// Delegates through the OutputStream overload, which wraps the stream without closing
			// it.
			this.save (network, outputStream);
		} catch (IOException | RuntimeException exception)
		{
			// Closes quietly so the original exception is the one rethrown.
			this.close (outputStream);
			throw exception;
		}

		// A close failure after a good save is thrown as IOException.
		outputStream.close ();
	}

	//----------------------------------------------------------------------------------------------
	private void close (OutputStream outputStream)
	{
		try
		{
			outputStream.close ();
		} catch (Exception exception)
		{
		}
	}

	//----------------------------------------------------------------------------------------------
	public void save (NeuralNetwork network, OutputStream outputStream) throws IOException
	{
		// Autoflush is on; PrintWriter methods report write errors through checkError, which the
		// saver turns into an IOException.
		this.save (network, new PrintWriter (new OutputStreamWriter (outputStream, "UTF-8"), true));
	}

	//----------------------------------------------------------------------------------------------
	public abstract void save (NeuralNetwork network, PrintWriter writer) throws IOException;
}
