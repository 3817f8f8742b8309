/*
 * Abstract base for drawing a chart onto a Canvas. The constructor caches screen size, font sizes
 * and divider sizes from dimension resources; subclasses implement measureRow, measureColumn and
 * drawContent and reuse the text helpers. Every text helper treats its y argument as the top of
 * the text, not the baseline. A MingPanComponent can be attached, and the touch hooks do nothing
 * by default.
 */
package app.elrevan.base.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import app.util.StringUtils;

import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;

/**
     * 抽象类
     */
    public abstract class MingPanRenderer {
        /**
         * Palette fields are ARGB ints used by subclasses when drawing; only six of them (primary,
         * shadow, brown, blue, accent, overlay) have setters, and the rest can be changed only
         * through the public fields.
         */
        public int colorPrimary = -8496956;
        public int colorHighlight = -22493;
        public int colorSecondary = -13321226;
        public int colorTeal = -16753706;
        public int colorGreen = -16732496;
        public int colorBlue = -8453953;
        public int colorShadow = -1871642416;
        public int colorOverlay = -2137223983;
        public int colorBackground = -851968;
        public int colorMuted = -8892476;
        public int colorDim = -10066330;
        public int colorBlack = -16777216;
        public int colorWhite = -1;

        public int colorBrown = -9371440;
        public int colorTextLight = -1;
        public int colorAccent = -8496956;
        public int colorDarkGreen = -16744448;
        public int colorGray = -10066330;
        public int colorSlate = -10588434;
        public int colorGrayDark = -10066330;
        public int colorDarkGray = -13421773;

        public Context context;
        public Resources resources;
        public MingPanComponent mingPanComponent;

        /**
         * Both values are read once in the constructor from the display metrics and are not
         * refreshed later.
         */
        public int screenWidth;//屏幕宽度
        public int screenHeight;// 屏幕高度
        public int borderFontSize;
        public int gongFontSize;
        public int xingdiFontSize;
        public int daxianFontSize;
        public int littleFontSize;
        public View view;
        public int dividerSize;
        public int divider3dpSize;
        public int divider8dpSize;
        /**
         * context must be non-null because its resources are read immediately; view may be null,
         * since invalidateView, getViewHeight and getViewWidth check for it.
         */
        public MingPanRenderer(Context context, View view) {
            super();
            this.context = context;
            this.view = view;
            this.resources = context.getResources();
            DisplayMetrics dm = this.resources.getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            // getDimension returns pixels as a float, and the cast truncates it, so every font and
            // divider size here is a whole number of pixels.
            borderFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_boder_fontsize);
            gongFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_gong_fontsize);
            xingdiFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_xingdi_fontsize);
            daxianFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_daxian_fontsize);
            littleFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_little_fontsize);

            dividerSize = (int) resources.getDimension(R.dimen.elrevan_plug_divider);
            divider3dpSize = (int) resources.getDimension(R.dimen.elrevan_plug_divider_dp3);
            divider8dpSize = (int) resources.getDimension(R.dimen.elrevan_plug_divider_dp8);
            resources.getDimension(R.dimen.elrevan_plug_divider_dp1);
        }

        /**
         * 刷新
         */
        public void invalidateView() {
            if (view != null) {
                view.invalidate();
            }
        }

        /**
         * 以 y 作为文字顶部绘制文字
         */
        public void drawText(Canvas canvas, Paint paint, int x, int y, String value) {
            Paint.FontMetrics fm = paint.getFontMetrics(); // 计算高度
            // FontMetrics.ascent is negative, so subtracting it moves the baseline down; with
            // y=100 and ascent=-30 the baseline is 130 and the glyph tops sit near 100.
            y = (int) (y - fm.ascent);
            canvas.drawText(value, x, y, paint);
        }

        public void drawTextLimited(Canvas canvas, Paint paint, int x, int y, String value, int limit) {
            int length = value.length();
            // Keeps at most limit characters; with "ABCDE" and limit 3 it draws "ABC", and with
            // limit 10 it draws the whole string. A negative limit makes substring throw.
            value = value.substring(0, length <= limit ? length : limit);
            drawText(canvas, paint, x, y, value);
        }

        public void drawTextWithColor(Canvas canvas, String value, int valueColor, Paint paint, int x, int y) {
            // -1 means keep the given paint's color. A colored copy is made so the caller's Paint
            // is not changed. colorWhite is also -1, so passing it keeps the paint's color.
            if (valueColor != -1) {
                Paint textPaint = new Paint(paint);
                textPaint.setColor(valueColor);
                paint = textPaint;
            }
            drawText(canvas, paint, x, y, value);
        }

        public abstract int measureRow(int index);

        public abstract int measureColumn(int index);

        public abstract void drawContent(Canvas canvas);

        public void drawBadgeText(Canvas canvas, String value, int valueColor, int x, int y) {
            // A new white paint at xingdiFontSize is made on each call, and the badge is sized for
            // the string's full length.
            Paint textPaint = this.createTextPaint(xingdiFontSize, colorWhite);
            this.drawTextBadge(canvas, textPaint, valueColor, value, x, y, value.length());
        }

        /**
         * 在圆角色块上居中绘制文字
         */
        public void drawTextBadge(Canvas canvas, Paint textPaint, int textBackColor, String value, int x, int y, int newTextSize) {
            int padding = 3;// text padding
            int cornerRadious = 5;
            // The badge width assumes each character takes one text-size square: with text size 30
            // and 2 characters it is 60px, and if the text measures 56px, leftOffsets is 2, which
            // centers it.
            float width = textPaint.getTextSize() * newTextSize;
            float startX = x;
            float leftOffsets = (width - textPaint.measureText(value)) / 2;
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = fontMetrics.descent - fontMetrics.ascent;
            Paint paint = new Paint();
            paint.setColor(textBackColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // The background covers the text box plus 3px on every side, from y-3 to
            // y+textHeight+3, with 5px rounded corners.
            RectF textRectF = new RectF((startX - padding), (y - padding), (startX + width + padding), (y + textHeight
                    + padding));
            canvas.drawRoundRect(textRectF, cornerRadious, cornerRadious, paint);
            // Uses drawText, so y is the top of the text and lines up with the top edge of the
            // rectangle.
            drawText(canvas, textPaint, (int) (startX + leftOffsets), y, value);
        }

        /**
         * 逐字竖向绘制文字
         */
        public void drawSpacedText(Canvas canvas, String value, int x, int y, Paint paint) {
            int remainingTextY = y;
            int length = value.length();
            int i = 0;
            while (i < length) {
                // Each character's horizontal advance is used as its vertical step; two characters
                // 24px wide starting at y=10 are drawn at tops 10 and 34.
                float height = paint.measureText(value, i, i + 1);// 单个汉字高度
                String key = String.valueOf(value.charAt(i));
                drawText(canvas, paint, x, remainingTextY, key);
                remainingTextY = (int) (remainingTextY + height);
                i++;
            }
        }

        public int getViewHeight() {
            // Returns 0 when there is no view; a view that has not been laid out yet also reports
            // 0.
            if (view != null) {
                return view.getHeight();
            }
            return 0;
        }

        public int getViewWidth() {
            if (view != null) {
                return view.getWidth();
            }
            return 0;
        }

        /**
         * 取星名的最后一个字
         */
        public String getStarSuffix(Star star) {
            // Returns null when the star is null or its display name is empty; otherwise it
            // returns only the last character, e.g. the final character of a three-character name.
            String suffix = null;
            if (star != null) {
                String starName = star.getDisplayName();
                if (!StringUtils.isEmpty(starName)) {
                    suffix = String.valueOf(starName.charAt(starName.length() - 1));
                }
            }
            return suffix;
        }

        public Paint createTextPaint(int textSize, int textColor) {
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            // FILL_AND_STROKE draws both the glyph fill and its outline with this paint.
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            return textPaint;
        }

        /**
         * 触摸事件
         */
        public void onTouchDown(MotionEvent event) {

        }

        /**
         * Empty by default, like onTouchDown; subclasses override these to react to touches.
         */
        public void onTouchUp(MotionEvent event) {

        }

        public void setMingPanComponent(MingPanComponent mingPanComponent) {
            // Only stores the component; call invalidateView afterwards for the view to redraw
            // with it.
            this.mingPanComponent = mingPanComponent;
        }

        public void setColorPrimary(int colorPrimary) {
            this.colorPrimary = colorPrimary;
        }

        public void setColorShadow(int colorShadow) {
            this.colorShadow = colorShadow;
        }

        public void setColorBrown(int colorBrown) {
            this.colorBrown = colorBrown;
        }

        public void setColorBlue(int colorBlue) {
            this.colorBlue = colorBlue;
        }

        public void setColorAccent(int colorAccent) {
            this.colorAccent = colorAccent;
        }

        public void setColorOverlay(int colorOverlay) {
            this.colorOverlay = colorOverlay;
        }

    }
