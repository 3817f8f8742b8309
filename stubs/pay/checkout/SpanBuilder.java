package pay.checkout;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Stand-in for the maker's V3 pay SDK: a text built from parts, each appended with its spans.
 */
public class SpanBuilder extends SpannableStringBuilder {

    public SpanBuilder(String text) {
        super(text);
    }

    public SpanBuilder append(String text, Object... spans) {
        int start = length();
        append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
