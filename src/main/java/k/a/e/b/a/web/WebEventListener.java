/*
 * Callback for a web page's messages and for close requests.
 */
package k.a.e.b.a.web;

public interface WebEventListener
{
	void onMessage(String msg);
	void onClose();
}
