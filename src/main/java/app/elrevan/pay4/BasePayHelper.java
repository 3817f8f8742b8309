/*
 * Empty abstract BaseHelper subtype; PluginSetting.init takes a subclass of it as the UI helper.
 */
package app.elrevan.pay4;

import app.version.BaseHelper;

public abstract class BasePayHelper extends BaseHelper {
}
