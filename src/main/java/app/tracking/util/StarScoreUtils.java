/*
 * Turns good and bad point totals into a percentage of good points and a level. It also keeps a
 * hide-ad flag in the "ZIWEIFILE" preferences file. calcLevel gives three levels; calcScorePercent
 * gives the percentage and five bands.
 */
package app.tracking.util;

import android.content.Context;
import android.content.SharedPreferences;

import star.util.Logger;

/**
 * 主星打分公共方法
 */
public final class StarScoreUtils {

    /**
     * 计算分数等级
     * @param jiPoint 吉点
     * @param xiongPoint 凶点
     * @return 吉星占到 60-80 等级为 1 ，80-100为等级 2 ，60以下为默认等级0
     */
    public static int calcLevel(float jiPoint, float xiongPoint) {
        if (Logger.debug) {
            String logText = "jiStar:" + jiPoint + "xiongStar:" + xiongPoint;
        }
        // Example: 7 good points and 3 bad points give 70, which is level 1. If both are zero the
        // float division gives NaN, no branch matches, and the level stays 0. Exactly 60 also
        // gives level 0.
        float score = (jiPoint / (jiPoint +xiongPoint ) * 100);
        int level = 0;
        if (score > 60 && score <= 80) {
            level = 1;
        } else if (score > 80 && score <= 100) {
            level = 2;
        }
        return level;
    }


    public static SharedPreferences getElrevanPrefs(Context context) {
        return context.getSharedPreferences("ZIWEIFILE", Context.MODE_PRIVATE);
    }

    /**
     * 计算百分比和等级
     * @param jiPoint 吉点
     * @param xiongPoint 凶点
     * @return result
     * result[0]  百分比
     * result[1]  等级
     */
    public static float[] calcScorePercent(float jiPoint, float xiongPoint) {
        float[] result = new float[2];
        if (Logger.debug) {
            String logText = "jiStar:" + jiPoint + "xiongStar:" + xiongPoint;
        }
        // This is the same percentage as calcLevel, split into bands of 20.
        float score = (jiPoint / (jiPoint +xiongPoint ) * 100);
        result[0] = score;
        // Example: 45 gives band 2. A score of 0 or NaN matches no band and leaves result[1] at
        // its default 0f.
        if (score > 0 && score <= 20) {
            result[1] = 0f;
        }else if (score > 20 && score <= 40) {
            result[1] = 1f;
        }else if (score > 40 && score <= 60) {
            result[1] = 2f;
        }else if (score > 60 && score <= 80) {
            result[1] = 3f;
        }else if (score > 80 && score <= 100) {
            result[1] = 4f;
        }
        return result;
    }

    public static void setHeideAd(Context cotext) {
        // apply writes in the background, unlike PrefsHelper's commit.
        getElrevanPrefs(cotext).edit().putBoolean("HEIDE_AD",true).apply();
    }

    public static boolean isHeideAd(Context cotext) {
        return getElrevanPrefs(cotext).getBoolean("HEIDE_AD",false);
    }
}
