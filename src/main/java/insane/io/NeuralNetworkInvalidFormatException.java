/*
 * Checked error the loader raises when the first line is not the expected header.
 */
package insane.io;

import insane.InsaneException;

public final class NeuralNetworkInvalidFormatException extends InsaneException
{
}
