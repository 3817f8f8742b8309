/*
 * Declares a JsCallback subclass with no members of its own.
 */
package app.api.order;

import lanvavik.bridge.web.JsCallback;

public class OrderManager extends JsCallback {
}
