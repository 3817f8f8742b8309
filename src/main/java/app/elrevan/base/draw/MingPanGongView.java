/*
 * Renders a single palace cell of the chart from the GongData that mingPanComponent returns for
 * gongIndex. drawContent paints a white rounded card, the optional background drawable and an
 * optional centred bitmap, then calls drawGong. drawGong lays the sorted stars out as vertical
 * columns from the right edge through drawStars and drawStar, then the side texts and badges
 * through drawGongInfo. When isCenter is true, it adds a year-range line in a strip reserved at
 * the bottom. Subclasses override drawGongInfo, drawStar and the measures to change the layout
 * while reusing this sequence.
 */
package app.elrevan.base.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.StringUtils;

import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;

/**
 *
 * 宫的渲染处理
 *
 */
public class MingPanGongView extends MingPanRenderer {

    /**
     * Stretched to the full view bounds by drawBackground on each draw. Setting it does not
     * invalidate the view.
     */
    public Drawable background;
    /**
     * Called from drawGongInfo while drawing, not from a touch handler, so it fires on every draw
     * pass of a life palace.
     */
    public GongClickListener listener;

    /**
     * -1 means no centre image; any other value is decoded as a drawable resource in drawContent.
     */
    public int bitmapResId = -1;

    public int gongIndex;

    public MingPanGongView(Context context, View renderView) {
        super(context, renderView);
    }


    /**
     * setMingPanComponent runs before gongIndex and bitmapResId are assigned, so an overriding
     * subclass method sees those fields at their defaults.
     */
    public MingPanGongView(Context context, MingPanComponent component, View renderView, int gongIndex, int bitmapResId) {
        super(context, renderView);
        setMingPanComponent(component);
        this.gongIndex = gongIndex;
        this.bitmapResId = bitmapResId;
    }

    public interface GongClickListener{
        /**
         * Receives the width, height, left and top passed to drawGongInfo for the palace whose
         * label matched.
         */
        void onGongClick(int w, int h, int l, int t);
    }

    public void setListener(GongClickListener listener) {
        this.listener = listener;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setGongIndex(int gongIndex) {
        this.gongIndex = gongIndex;
        // Only this setter triggers a redraw. The listener and background setters rely on a later
        // invalidate.
        invalidateView();
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (mingPanComponent == null) {
            return;
        }
        int paddingLeft = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_right);
        int paddingTop = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_top);
        int paddingRigth = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_right);
        int paddingBottom = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_bottom);
        final int right = getViewWidth();
        final int bottom = getViewHeight();

        Rect r = new Rect(0, 0, right, bottom);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(0, 0, right, bottom), 5, 5, p);

        drawBackground(canvas, r);
        
        if (bitmapResId != -1) {
        	Paint paint = new Paint();
            paint.setAntiAlias(true);
            
        	// The bitmap is decoded again on every draw.
        	Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bitmapResId);
        	int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Only a dimension that reaches the view size is shrunk, to 50 pixels less, so the
			// image may be stretched unevenly. A 300x200 bitmap in a 240x300 view becomes 190x200
			// at left 25, top 50.
			if (w >= right) {
				w = right - 50;
			}
			
			if (h >= bottom) {
				h = bottom - 50;
			}
			int left = right/2 - w/2;
			int top = bottom/2 - h/2;
			
			Rect dstR = new Rect(left, top, w + left, h + top);
        	// A null source rect draws the whole bitmap scaled into dstR.
        	canvas.drawBitmap(bitmap, null, dstR, paint);
        }
        
        drawGong(canvas, 0, 0, right, bottom, paddingLeft, paddingTop, paddingRigth, paddingBottom, gongIndex, true);
    }

    @Override
    public int measureRow(int available) {
        // The cell asks for 15 star-text heights of height and 13 of width, whatever space is
        // available.
        return xingdiFontSize * 15;
    }

    @Override
    public int measureColumn(int available) {
        return xingdiFontSize * 13;
    }

    /**
     * Draws one palace. Stars take the full height with no bottom padding, and drawGongInfo gets
     * no top padding. A centre cell adds gongFontSize to the bottom padding, so the side texts sit
     * above the strip used by the year-range line.
     */
    public void drawGong(Canvas canvas, int left, int top, int right, int bottom, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int gongIndex, boolean isCenter) {
        int particulars = 0;
        if (isCenter) {
            particulars = gongFontSize;
        }

        final GongData gong = mingPanComponent.getGong(gongIndex);

        drawStars(canvas, left, top, right, bottom, paddingLeft, paddingTop, paddingRight, 0, gong.getStars());

        drawGongInfo(canvas, left, top, paddingLeft, 0, paddingRight, paddingBottom + particulars, right, bottom, gongIndex, gong);

        if (!isCenter) {
            return;
        }

        StringBuilder builderGua = new StringBuilder();
        final int[] yearRange = gong.getYearRange();
        // Only values below 100 are kept. The separating space depends on position in the whole
        // array, so a skipped last value leaves a trailing space.
        for (int auspicatory = 0; auspicatory < yearRange.length; auspicatory++) {
            if (yearRange[auspicatory] < 100) {
                builderGua.append(yearRange[auspicatory]);

                if (auspicatory < yearRange.length -1) {
                    builderGua.append(" ");
                }
            }
        }

        String value = builderGua.toString();
        Paint paint = createTextPaint(littleFontSize, Color.BLACK);
        float width = paint.measureText(value);
        final int x = (int) (left + right/2 - width/2);
        // Vertically centres the line in the reserved strip. With top 0, bottom 300, paddingBottom
        // 10, littleFontSize 12 and gongFontSize 20, this gives 300 - 10 - 12 - 4 = 274.
        final int y = top + bottom - paddingBottom - littleFontSize - (particulars - littleFontSize) / 2;
        drawText(canvas, paint, x, y, value);
    }

    public void drawStars(Canvas canvas, final int left, final int top, final int right, final int bottom, final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom, final List<Star> stars) {
        List<Star> temp = new ArrayList<Star>();
        // The stars are sorted on a copy, by Star's natural order, so the palace's own list keeps
        // its order.
        temp.addAll(stars);
        Collections.sort(temp);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(xingdiFontSize);
        paint.setStyle(Style.FILL_AND_STROKE);

        // Spare horizontal space split over nine columns, one character wide each. With width 260,
        // paddings 10 and 10, and xingdiFontSize 20, each is (260 - 20 - 180) / 9 = 6 pixels. A
        // negative value adds no gap.
        int each = (right - paddingLeft - paddingRight - xingdiFontSize * 9 /* 9个字*/) / 9;

        int offsetLeft = left + right - xingdiFontSize - paddingRight;
        int offsetTop = top + paddingTop;
        // Columns are placed right to left, starting one character width inside the right padding.
        // Stars that would start at or left of left are dropped.
        for (int i = 0; i < temp.size() && offsetLeft > left; i++) {
            final Star star = temp.get(i);

            // Categories other than 0, 1, 3 and 5 keep the colour of the previous star. Before any
            // colour is set, that is the Paint default.
            switch (star.getCategory()) {
                case 0:
                case 1:
                    paint.setColor(colorBackground);
                    break;
                case 3:
                    paint.setColor(colorMuted);
                    break;
                case 5:
                    paint.setColor(colorDim);
            }

            drawStar(canvas, star, offsetLeft, offsetTop, paint);

            offsetLeft -= xingdiFontSize;

            if (each > 0) {
                offsetLeft -= each;
            }
        }
    }

    /**
     * Draws one star as a vertical column: up to two name characters, then the short name when the
     * phase is not -1, then a partner badge in colorBrown. Each part starts below the previous
     * one.
     */
    public void drawStar(Canvas canvas, Star star, int offsetLeft, int offsetTop, Paint paint) {
        String fullName = star.getDisplayName();
        String splitName = fullName.substring(0, fullName.length() <= 2 ? fullName.length() : 2);
        drawSpacedText(canvas, splitName, offsetLeft, offsetTop, paint);
        offsetTop += (xingdiFontSize * splitName.length() + dividerSize);

        String suffix = null;

        if (star.getPhase() != -1) {
            suffix = star.getShortName();
        }

        if (!StringUtils.isEmpty(suffix)) {
            paint = createTextPaint(xingdiFontSize, colorBlack);
            drawText(canvas, paint, offsetLeft, offsetTop, suffix);
            offsetTop += xingdiFontSize + divider3dpSize;
        }

        suffix = getStarSuffix(star.getPartner());
        if (!StringUtils.isEmpty(suffix)) {
            drawBadgeText(canvas, suffix, colorBrown, offsetLeft, offsetTop);
        }
    }

    /**
     * Formats up to nine year-range values into rows of three and centres every row on the width
     * of the first.
     */
    public void drawNumberRows (Canvas canvas, final int left, final int top, final int right, final int bottom, final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom, int gongIndex, GongData gong) {
        StringBuilder builderGua = new StringBuilder();
        int[] yearRange = gong.getYearRange();
        for (int i = 0; i < yearRange.length; i++) {
            if (i >= 9) {
                break;
            }

            StringBuilder item = new StringBuilder(yearRange[i] + "");

            // One- and two-digit values are padded on the left with four or two spaces, so columns
            // line up roughly when digits are about two spaces wide.
            if (item.length() == 1) {
                item.insert(0, "    ");
            } else if (item.length() == 2) {
                item.insert(0, "  ");
            }

            builderGua.append(item);
            if (i < yearRange.length -1) {
                builderGua.append(" ");
            }

            if ((i + 1) % 3 == 0) {
                builderGua.append(";");
            }

        }

        // A ";" after every third value splits the text into rows. An empty range still yields one
        // empty row, so value[0] exists.
        String[] value = builderGua.toString().split(";");
        Paint paint = createTextPaint(daxianFontSize, colorGrayDark);
        int dis = (int) paint.measureText(value[0]);
        int startLeft = left+right/2 - dis/2;
        int startTop = top -  daxianFontSize;
        for (int i = 0; i < value.length; i++) {
            // Rows start one daxianFontSize above the vertical middle and step down one
            // daxianFontSize each.
            drawText(canvas, paint, startLeft, startTop + daxianFontSize * i + bottom / 2, value[i]);
        }
    }

    /**
     * Draws the right-hand age range, start-age badge and palace label, then the left-hand related
     * palace names. Last come the stem and branch, and the main star above them at the right edge.
     * Vertical positions are derived from three daxian line heights above the bottom padding.
     */
    public void drawGongInfo(Canvas canvas, final int left, final int top, final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom, final int right, final int bottom, int gongIndex, GongData gong) {
        int offsetLeft = left + right - paddingRight;
        final int notOffsetLeft = left + paddingLeft;

        Paint paint = createTextPaint(daxianFontSize, colorGrayDark);

        int[] ages = gong.getAgeRange();
        String value = ages[0] + "-" + ages[1];

        // The age text is right-aligned so that it ends one badge width plus a divider before the
        // right padding.
        int x = offsetLeft - (int) paint.measureText(value) - this.gongFontSize - this.dividerSize;

        Paint.FontMetrics fm = paint.getFontMetrics();
        // textBottom lies three full text lines (ascent plus descent) above the bottom padding.
        // Both the age line and the left-hand names are positioned from it.
        float textBottom = top + bottom - paddingBottom - (-fm.ascent + fm.descent) * 3;
        int y = (int) (textBottom + this.gongFontSize) - this.dividerSize;

        drawText(canvas, paint, x, y, value);

        if (gong.getStartAge() != -1) {
            paint = createTextPaint(daxianFontSize, Color.WHITE);
            y -= this.daxianFontSize - 5;
            // A start age of -1 means none. Otherwise it is drawn as an amber badge near the
            // horizontal centre, one daxian line above the age text.
            drawTextBadge(canvas, paint, 0xffe0ab45, String.valueOf(gong.getStartAge()), right / 2 - daxianFontSize + left, y, 2);
        }

        paint = createTextPaint(this.gongFontSize, colorTextLight);
        paint.setStyle(Style.FILL);
        String xing;
        // The palace at the year offset shows the first character of elrevan_plug_sheng_gong plus
        // the first character of its name. Other palaces show their name cut to two characters.
        if (mingPanComponent.getYearOffset() == gongIndex) {
            char s = context.getString(R.string.elrevan_plug_sheng_gong).charAt(0);
            xing = String.valueOf(s) + String.valueOf(gong.getName().charAt(0));
        } else {
            xing = gong.getName();
            if (xing.length() > 2) {
                xing = xing.substring(0, 2);
            }
        }
        x = offsetLeft - this.gongFontSize * 2 - this.gongFontSize - this.dividerSize;
        y = y + this.gongFontSize + this.dividerSize;

        // The label is compared with the traditional and simplified forms of the life-palace name
        // and with the combined label built above. Only these palaces report to the listener.
        if (xing.equals("命宮") || xing.equals("身命") || xing.equals("命宫")) {
            if (listener != null) {
                listener.onGongClick(right, bottom, left, top);
            }
        }

        drawTextBadge(canvas, paint, colorAccent, xing, x, y, 2);

        paint = createTextPaint(xingdiFontSize, colorDarkGreen);
        value = gong.getOpposite().getDisplayName();
        // The left-hand names start two dividers above textBottom and step down one line plus a
        // divider each, cut to two characters.
        y = (int) (textBottom - this.dividerSize * 2);
        offsetLeft = notOffsetLeft;
        drawText(canvas, paint, offsetLeft, y, value.substring(0, value.length() > 2 ? 2 : value.length()));

        value = gong.getTrine().getDisplayName();
        y = y + xingdiFontSize + this.dividerSize;
        drawText(canvas, paint, offsetLeft, y, value.substring(0, value.length() > 2 ? 2 : value.length()));

        value = gong.getOpposing().getDisplayName();
        y = y + xingdiFontSize + this.dividerSize;
        drawText(canvas, paint, offsetLeft, y, value.substring(0, value.length() > 2 ? 2 : value.length()));

        Paint stemPaint = createTextPaint(xingdiFontSize, colorSlate);
        offsetLeft = left + right - paddingRight - this.xingdiFontSize;
        // The stem and branch column ends one line above the last left-hand name. The main star is
        // placed two lines above that, in littleFontSize.
        int offsetBottom = y - xingdiFontSize;
        value = resources.getStringArray(R.array.oms_mmc_tian_gan)[gong.getStem()] + resources.getStringArray(R.array.oms_mmc_di_zhi)[gong.getIndex()];
        drawSpacedText(canvas, value, offsetLeft, offsetBottom, stemPaint);

        // The same paint is reused for the main star, so its size and colour change after the
        // related palace names are drawn.
        paint.setTextSize(this.littleFontSize);
        paint.setColor(colorGray);

        value = gong.getMainStar().getDisplayName();
        drawSpacedText(canvas, value, offsetLeft + this.xingdiFontSize - this.littleFontSize, offsetBottom - this.xingdiFontSize*2, paint);
    }

    public void drawBackground(Canvas canvas, Rect rect) {
        Drawable drawable = background;
        if (drawable != null) {
            // Bounds are reset on every call, so the drawable follows the current view size.
            drawable.setBounds(rect);
            background.draw(canvas);
        }
    }

}
