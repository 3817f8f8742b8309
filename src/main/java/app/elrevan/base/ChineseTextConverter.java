/*
 * Converts Chinese text between simplified and traditional script with android.icu Transliterator.
 * Each transliterator is built on first use and cached in a static field. Both methods are
 * synchronized on the class, which guards the lazy creation and the shared instances; null text
 * returns null.
 */
package app.elrevan.base;

import android.icu.text.Transliterator;

/**
 * 简繁转换：数据以简体为键，显示用繁体
 */
public class ChineseTextConverter {

    private static Transliterator toSimplified;
    private static Transliterator toTraditional;

    /**
     * 繁体转简体，用作查询和比较的键
     */
    public static synchronized String toKey(String text) {
        if (text == null) {
            return null;
        }
        if (toSimplified == null) {
            toSimplified = Transliterator.getInstance("Traditional-Simplified");
        }
        return toSimplified.transliterate(text);
    }

    /**
     * 简体转繁体，用于显示
     */
    public static synchronized String toDisplay(String text) {
        if (text == null) {
            return null;
        }
        if (toTraditional == null) {
            toTraditional = Transliterator.getInstance("Simplified-Traditional");
        }
        return toTraditional.transliterate(text);
    }
}
