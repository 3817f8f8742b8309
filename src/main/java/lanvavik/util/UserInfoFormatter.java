package lanvavik.util;

import android.content.Context;
import android.content.res.Resources;

import com.velviria.lib.jieyizhuanqu.R;

import lanvavik.core.LanvaVikManager;

/**
 * 用户信息格式化工具类
 */
public class UserInfoFormatter {
    
    /**
     * 格式化用户信息字符串
     * @param userName 用户名称
     * @param genderStr 性别字符串
     * @param timeStr 时间字符串
     * @param isHourKnown 是否已知时辰
     * @return 格式化后的完整字符串
     */
    public static String formatUserInfo(String userName, String genderStr, String timeStr, boolean isHourKnown) {
        // Needs LanvaVikManager.init to have run first; until then the context is null and this
        // throws.
        Context context = LanvaVikManager.getInstance().getContext();
        Resources resources = context.getResources();
        String template = resources.getString(R.string.lanvavik_second_userinfo);
        // The template takes name, gender and date in that order. A timeStr that cannot be parsed
        // gives an empty date, not an exception.
        return String.format(template, userName, genderStr, 
            DateUtil.formatStoredDate(timeStr, isHourKnown));
    }
}
