package lanvavik.core;

/**
 * 解意配置类
 * 管理 API 地址、环境切换等配置
 */
public class LanvaVikConfig {

    /**
     * API 地址配置类
     * 统一管理生产环境和沙盘环境的 API 地址
     */
    public static class ApiUrls {
        public static String sandboxApiHost = "http://sandbox.api.service-a.example";
        public static String prodApiHost = "https://api-main.service-b.example";
        /**
         * Until switchEnvironment runs, orderUrl and the other derived URLs stay null; only
         * currentHost and bzjyUrl have defaults.
         */
        public static String currentHost = prodApiHost;

        public static String bzjyUrl = "https://api.service-b.example/bzjy";
        public static String orderBaseUrl;
        public static String resultBaseUrl;
        public static String orderUrl;
        public static String unlockUrl;

        public static String orderIndexUrl;
        public static String ordersV3Url;

        public static String getWebPageUrl() {
            // Appends the provider's device id as channel; needs setCallModel to have been called.
            String urlParams = "?channel=".concat(LanvaVikManager.getInstance().getCallModel().getDeviceId());

            // Reads the sandbox flag on every call, unlike the API URLs, which are fixed when
            // switchEnvironment runs.
            if (LanvaVikManager.getInstance().isSandbox()) {
                return "http://sandbox-web.service-a.example/sap/lanvavik.html" + urlParams;
            } else {
                return "https://web.service-a.example/sap/lanvavik.html" + urlParams;
            }
        }

        /**
         * 切换 API 环境
         * @param isSandbox true 为沙盘环境，false 为生产环境
         */
        public static void switchEnvironment(boolean isSandbox) {
            if (isSandbox) {
                currentHost = sandboxApiHost;
                bzjyUrl = "http://sandbox-api.service-a.example/bzjy";
            } else {
                currentHost = prodApiHost;
                bzjyUrl = "https://api.service-b.example/bzjy";
            }

            // Host-based URLs end with a slash, so an id can be appended directly, e.g.
            // orderBaseUrl plus 123.
            orderBaseUrl = currentHost + "/zxcs/v1/order/";
            resultBaseUrl = currentHost + "/zxcs/v1/result/";
            String syncUserIdUrl = currentHost + "/zxcs/v1/sync-userid";

            // URLs built on bzjyUrl have no trailing slash.
            orderUrl = bzjyUrl + "/order";
            unlockUrl = bzjyUrl + "/order/unlock";
            String syncOrderUrl = bzjyUrl + "/order/sync";

            orderIndexUrl = bzjyUrl + "/order/index";
            ordersV3Url = bzjyUrl + "/v3/orders";
        }
    }

    /**
     * 格式化日志标签
     *
     * @param tag 日志标签
     * @return 格式化后的日志标签
     */
    public static final String formatLogTag(String tag) {
        // Six spaces separate the prefix from tag, e.g. tag Pay gives "LanvaVikTag      Pay".
        return "LanvaVikTag" + "      " + tag;
    }

    /**
     * 性別轉換
     *
     * @param gender 性别值
     * @return 性别标签
     */
    public static class GenderLabel {
        public static String getGenderLabel(int gender) {
            // Only 1 means male; any other value, including 0 and -1, gives the female label.
            return gender == 1 ? "男" : "女";
        }
    }

    /**
     * 判断是否男性
     */
    public static class GenderCheck {
        public static boolean isMale(int gender) {
            return gender == 1;
        }
    }

    /**
     * 布尔值与整数值互相转换
     */
    public static class FlagConverter {

        /**
         * 将布尔条件转换为整数值
         *
         * @param condition 待转换的布尔条件，true 时返回 0，false 时返回 1
         * @return 转换后的整数值（0 或 1）
         */
        public static int boolToInt(boolean condition) {
            // The mapping is inverted: true gives 0 and false gives 1, so isZero(boolToInt(x))
            // returns x.
            if (condition) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * 判断整数值是否为零
         *
         * @param intValue 待判断的整数值
         * @return 如果 intValue 等于 0，返回 true；否则返回 false
         */
        public static boolean isZero(int intValue) {
            return intValue == 0;
        }
    }
}
