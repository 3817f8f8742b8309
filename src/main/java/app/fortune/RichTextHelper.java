/*
 * Replaces [X:id:title] markers in text with their titles, attaching a span from the provider
 * registered for the type letter. One instance per process is built from the application context,
 * with each provider registered under the type it reports. format copies the text between markers
 * unchanged.
 */
package app.fortune;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文本里的链接标记 [类型:id:标题] 换成可点击的标题：F 为符咒（FuIntentProvider），T 为商城（MarketSpanProvider）
 */
public class RichTextHelper {

    /**
     * Group 1 is one capital letter, group 2 an id without ':' or ']', and group 3 a title without
     * ']' that may contain ':'. Example: "see [F:12:Peace]" gives type F, id 12 and title Peace.
     */
    private static final Pattern LINK = Pattern.compile("\\[([A-Z]):([^:\\]]+):([^\\]]+)\\]");

    private static RichTextHelper instance;

    private final Map<String, SpanProvider> providers = new HashMap<>();

    private RichTextHelper(Context context) {
        FuIntentProvider fu = new FuIntentProvider(context);
        MarketSpanProvider market = new MarketSpanProvider(context);
        providers.put(fu.getType(), fu);
        providers.put(market.getType(), market);
    }

    public static synchronized RichTextHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps only the application context, so holding the singleton keeps no activity
            // alive.
            instance = new RichTextHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 未知类型或没有 span 的标记只留下标题
     */
    public CharSequence format(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Matcher m = LINK.matcher(text);
        int last = 0;
        while (m.find()) {
            sb.append(text, last, m.start());
            String title = m.group(3);
            // start is the title's position in the output, which differs from m.start() once
            // earlier markers have shortened the text.
            int start = sb.length();
            sb.append(title);
            SpanProvider provider = providers.get(m.group(1));
            Object span = provider == null ? null : provider.createSpan(m.group(2), title);
            if (span != null) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge out of
                // the span.
                sb.setSpan(span, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            last = m.end();
        }
        // Copies the tail after the last marker, or the whole text when nothing matched.
        sb.append(text, last, text.length());
        return sb;
    }
}
