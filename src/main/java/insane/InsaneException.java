/*
 * Abstract checked exception at the root of the library's errors, built with or without a message.
 */
package insane;

public abstract class InsaneException extends Exception
{
	//----------------------------------------------------------------------------------------------
	public InsaneException ()
	{
	}

	//----------------------------------------------------------------------------------------------
	public InsaneException (String message)
	{
		super (message);
	}
}
