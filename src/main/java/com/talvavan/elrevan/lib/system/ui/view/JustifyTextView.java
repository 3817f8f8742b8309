/*
 * Draws the text by hand line by line, following the line breaks of the TextView's own layout.
 * Each soft-wrapped line except the last is spread to the measured width by drawing one character
 * at a time with an equal extra gap. Lines ending in a newline, and the last line, are drawn
 * unchanged. onDraw sets viewWidth and baselineY, which drawJustifiedLine reads, so
 * drawJustifiedLine depends on being called from inside onDraw.
 */
package com.talvavan.elrevan.lib.system.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义两端对齐的 TextView
 */

public class JustifyTextView extends AppCompatTextView {

    /**
     * Taken from getMeasuredWidth on each draw, with no padding subtracted.
     */
    public int viewWidth;
    /**
     * Baseline y of the line being drawn; it starts at the text size and advances by one line
     * height after each line.
     */
    public int baselineY;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 调用{@link Canvas#drawText(String, float, float, Paint)}
     *
     * @param canvas    画布
     * @param rangeLine 此行在文本中的起始位置
     * @param line      此行文字
     * @param lineWidth 此行文字总长度
     */
    public final void drawJustifiedLine(Canvas canvas, int rangeLine, String line, float lineWidth) {
        float startXCoordinate = 0;
        String subline;
        // Two leading half-width spaces are drawn at natural width and only the rest of the line
        // is stretched.
        if (startsWithIndent(rangeLine, line)) {
            canvas.drawText("  ", startXCoordinate, baselineY, getPaint());
            startXCoordinate += StaticLayout.getDesiredWidth("  ", getPaint());
            subline = line.substring(2);
        } else {
            subline = line;
        }

        int numberOfGaps = subline.length() - 1;
        int startIndex = 0;
        float floatBlankWidth = 0f;
        // Two leading full-width spaces are likewise drawn as one block at natural width, and the
        // loop starts after them.
        if (subline.length() > 2 && subline.charAt(0) == '\u3000' && subline.charAt(1) == '\u3000') {
            startIndex = 2; // 跳过开头的两个全角空格
            String blank = subline.substring(0, startIndex);
            float blankWidth = StaticLayout.getDesiredWidth(blank, getPaint());
            canvas.drawText(blank, startXCoordinate, baselineY, getPaint());
            startXCoordinate += blankWidth;
        }
        // Spreads the leftover width over the gaps between characters. For example, a viewWidth of
        // 600, a lineWidth of 560 and 21 characters give 20 gaps, so 2 px is added after each
        // character. lineWidth is measured over the whole line, indents included.
        floatBlankWidth = (viewWidth - lineWidth) / (float) numberOfGaps;
        for (int i = startIndex; i < subline.length(); i++) {
            String c = String.valueOf(subline.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, startXCoordinate, baselineY, getPaint());
            startXCoordinate += cw + floatBlankWidth;
        }
    }


    /**
     * 判断<code>line</code>是否开头有两个空格
     *
     * @param rangeLine 此行在文本中的起始位置
     * @param line      此行文字
     * @return 若<code>line</code>的第一个和第二个字符有一个不是半角空格，返回<code>false</code>
     */
    public final boolean startsWithIndent(int rangeLine, String line) {
        // Needs more than three characters, so "  ab" qualifies but "  a" does not.
        return (line.length() > 3) && (line.charAt(0) == ' ') && (line.charAt(1) == ' ');
    }

    /**
     * 判断此行是否为自动换行的行
     *
     * @param line 此行文字
     * @return 文字非空且末尾没有换行符时返回<code>true</code>
     */
    public final boolean isWrappedLine(String line) {
        // Lines taken from getLineStart/getLineEnd keep their trailing newline, so a newline at
        // the end marks a hard break that must not be stretched.
        return (line != null) && (line.length() != 0) && (line.charAt(line.length() - 1) != '\n');
    }


    @Override
    public void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        int mPaddingLeft = 0;
        viewWidth = getMeasuredWidth();

        String text = getText().toString();
        baselineY = 0 + mPaddingLeft;
        baselineY += (int) getTextSize();

        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // The line step is the font's ascent-to-descent height scaled by the layout's spacing. For
        // example, 40 px × 1.2 + 4 = 52 px.
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            // The last line is never stretched, even when it has no trailing newline.
            if (isWrappedLine(line) && i < layout.getLineCount() - 1) {
                drawJustifiedLine(canvas, lineStart, line, lineWidth);
            } else {
                // Unstretched lines are drawn whole, starting at x = 0.
                canvas.drawText(line, 0, baselineY, paint);
            }
            baselineY += textHeight;
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
