/*
 * Pair of styled texts fixed in the constructor with no setters; the getters hand back the same
 * builder objects, so editing one through a getter changes the stored item.
 */
package app.result.model;

import android.text.SpannableStringBuilder;

/**
 * 分析结果的一项：正文和第二部分
 */
public class ResultItem {
    private SpannableStringBuilder dataText;
    private SpannableStringBuilder partTwoText;

    public ResultItem(SpannableStringBuilder dataText, SpannableStringBuilder partTwoText) {
        this.dataText = dataText;
        this.partTwoText = partTwoText;
    }

    public SpannableStringBuilder getDataText() {
        return dataText;
    }

    public SpannableStringBuilder getPartTwoText() {
        return partTwoText;
    }
}
