/*
 * Supplies the string name by which the text format saves activation functions and finds them
 * again.
 */
package insane;

public interface Identifiable
{
	//----------------------------------------------------------------------------------------------
	public String getIdentifier ();
}
