/*
 * Sets up the plugin once with a version helper, a service id, three helper classes and options.
 * The options are kept in a static field that getOptions hands out afterwards. init must succeed
 * before getOptions is called, or getOptions throws.
 */
package app.elrevan.config;

import android.content.Context;

import app.version.VersionHelper;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import app.elrevan.pay4.BasePayHelper;

/**
 * 紫微斗数插件配置
 */
public class PluginSetting {

    public static PluginOptions options;

    static public void init(Context context,
                            VersionHelper versionHelper,
                            String serviceId,
                            Class<? extends ElrevanPayBaseActivity> zwPayHelper,
                            Class<? extends Object> zwPriceHelper,
                            Class<? extends BasePayHelper> zwUiHelper,
                            PluginOptions pluginOptions) {
        // A null versionHelper or an empty serviceId makes init do nothing and leaves options
        // null. serviceId itself must be non-null, since equals is called on it.
        if (versionHelper == null || serviceId.equals("")) {
            return;
        }

        // A null pluginOptions is replaced with defaults, so options is non-null once init gets
        // past the guard.
        PluginSetting.options = pluginOptions == null ? new PluginOptions() : pluginOptions;
        PluginSetting.prepare(context);

        // 一些特殊配置
        ElrevanPayBaseActivity.serviceId = serviceId;

        // 紫微支付版本管理配置
        versionHelper.registerHelper("elrevan_pay_version_helper", zwPayHelper);
        // The three helper classes are registered under fixed keys for pay, price and UI.
        versionHelper.registerHelper("elrevan_price_version_helper", (Class) zwPriceHelper);
        versionHelper.registerHelper("elrevan_ui_version_helper", zwUiHelper);
    }

    /**
     * 获取紫微斗数的属性配置
     */
    public static PluginOptions getOptions() {
        if (options == null) {
            // Reached when init was never called or returned early at its guard.
            throw new IllegalStateException("ElreVanPluginSetting not allow null,please init it it setUpVersion()");
        }
        return options;
    }

    /**
     * 插件的基本准备工作
     */
    public static void prepare(Context context) {
    }

}
