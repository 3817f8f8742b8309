/*
 * Subclass of BasePayHelper with no members of its own.
 */
package app.lanvavik;

import app.elrevan.pay4.BasePayHelper;

public class LanvavikChatConfig extends BasePayHelper {
}
