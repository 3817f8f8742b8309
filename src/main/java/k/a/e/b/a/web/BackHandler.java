/*
 * Lets a component report through handleBack whether it consumed a back press.
 */
package k.a.e.b.a.web;

public interface BackHandler
{
	public boolean handleBack();
}
