/*
 * Renders one palace cell of the chart with annual layers added on top of the MingPanGongView
 * layout. drawContent paints a white rounded card and the background, then calls the inherited
 * drawGong with isCenter false. drawGong dispatches to this class's drawGongInfo and, through
 * drawStars, to this class's drawStar. Both overrides read liuNianComponent, which
 * setMingPanComponent fills only when the component is a MingPanLiuNianComponent. Data from
 * getDaXianGong and getDaXianStarByName is drawn in colorHighlight, and data from getLiuNianGong
 * and getLiuNianStarByName in colorSecondary.
 */
package app.elrevan.base.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import app.util.StringUtils;

import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;

/**
 *
 * 每年的宫的渲染处理
 *
 */
public class LiuNianGongView extends MingPanGongView {

    /**
     * Assigned only by setMingPanComponent, and only for a MingPanLiuNianComponent. The super
     * constructor already calls that override, and the field has no initializer, so the value
     * assigned there survives construction. drawGongInfo and drawStar dereference it without a
     * check, so they need such a component.
     */
    public MingPanLiuNianComponent liuNianComponent;

    public LiuNianGongView(Context context, MingPanComponent component, View renderView, int gongIndex) {
        super(context, component, renderView, gongIndex, -1);
        // Re-applies the inherited colorPrimary through this class's override, so colorBrown and
        // colorAccent take the primary colour from the start.
        setColorPrimary(colorPrimary);
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (mingPanComponent == null) {
            return;
        }
        final int right = getViewWidth();
        final int bottom = getViewHeight();

        Rect r = new Rect(0, 0, right, bottom);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(0xffffffff);
        // Opaque white card with corner radius 5, so a translucent background drawable is laid
        // over white and not over whatever sits behind the view.
        canvas.drawRoundRect(new RectF(0, 0, right, bottom), 5, 5, p);

        drawBackground(canvas, r);

        int paddingLeft = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_left);
        int paddingTop = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_top);
        int paddingRigth = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_right);
        int paddingBottom = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_bottom);

        // isCenter false means drawGong reserves no extra bottom strip and skips the year-range
        // line, leaving that space to the annual stack drawn by drawGongInfo.
        drawGong(canvas, 0, 0, right, bottom, paddingLeft, paddingTop, paddingRigth, paddingBottom, gongIndex, false);
    }

    @Override
    public void drawGongInfo(Canvas canvas, final int left, final int top, final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom, final int right, final int bottom, int gongIndex, GongData gong) {
        int offsetLeft = left + right - paddingRight;
        int offsetBottom = top + bottom - paddingBottom;
        final int notOffsetLeft = left + paddingLeft;

        Paint paint = createTextPaint(xingdiFontSize, colorDarkGreen);
        int x;
        int y;
        String value;

        //左下
        y = offsetBottom - this.xingdiFontSize;
        // The stack starts one xingdiFontSize above the bottom padding and grows upward: opposing,
        // then trine, then opposite. Each name goes through drawTextLimited with a limit of 2.
        value = gong.getOpposing().getDisplayName();
        drawTextLimited(canvas, paint, notOffsetLeft, y, value, 2);

        y = y - this.xingdiFontSize;
        value = gong.getTrine().getDisplayName();
        drawTextLimited(canvas, paint, notOffsetLeft, y, value, 2);

        y = y - this.xingdiFontSize;
        value = gong.getOpposite().getDisplayName();
        drawTextLimited(canvas, paint, notOffsetLeft, y, value, 2);

        //流年星曜
        y = y - 10;

        // After a 10 pixel gap, stars of the getDaXianGong palace continue the upward stack, one
        // xingdiFontSize per star. The stars of the getLiuNianGong palace follow above them. The
        // paint colour is reset per star, so the two groups keep their own colours.
        GongData year = liuNianComponent.getDaXianGong(gongIndex);
        List<Star> stars = year.getStars();
        if (!stars.isEmpty()) {
            for (int i = 0; i < stars.size(); i++) {
                Star star = stars.get(i);
                y = y - this.xingdiFontSize;
                paint.setColor(colorHighlight);
                drawTextLimited(canvas, paint, notOffsetLeft, y, star.getDisplayName(), 2);
            }
        }

        GongData month = liuNianComponent.getLiuNianGong(gongIndex);
        stars = month.getStars();
        if (!stars.isEmpty()) {
            for (int i = 0; i < stars.size(); i++) {
                Star star = stars.get(i);
                y = y - this.xingdiFontSize;
                paint.setColor(colorSecondary);
                drawTextLimited(canvas, paint, notOffsetLeft, y, star.getDisplayName(), 2);
            }
        }

        Paint badgePaint = createTextPaint(this.gongFontSize, colorTextLight);
        badgePaint.setStyle(Style.FILL);
        String xing;
        // gong.getName().charAt(0) requires a non-empty name in the year-offset branch. The other
        // branch keeps at most the first two characters.
        if (mingPanComponent.getYearOffset() == gongIndex) {
            char s = context.getString(R.string.elrevan_plug_sheng_gong).charAt(0);
            xing = String.valueOf(s) + String.valueOf(gong.getName().charAt(0));
        } else {
            xing = gong.getName();
            if (xing.length() > 2) {
                xing = xing.substring(0, 2);
            }
        }
        // Centres a block three gongFontSize plus three xingdiFontSize wide, then shifts it by the
        // left padding. With right 240, gongFontSize 20, xingdiFontSize 14 and padding 8, this
        // gives 120 - 51 + 8 = 77.
        x = right / 2 - (this.gongFontSize * 3 + this.xingdiFontSize * 3) / 2 + notOffsetLeft;
        y = offsetBottom - this.gongFontSize;
        drawTextBadge(canvas, badgePaint, colorAccent, xing, x, y, 3);

        // Three badges stack upward from the bottom: the palace label, the getDaXianGong name,
        // then the getLiuNianGong name. Each step is gongFontSize + 10 + dividerSize.
        y = y - this.gongFontSize - 10 - this.dividerSize;
        drawTextBadge(canvas, badgePaint, colorHighlight, year.getName(), x, y, 3);
        y = y - this.gongFontSize - 10 - this.dividerSize;
        drawTextBadge(canvas, badgePaint, colorSecondary, month.getName(), x, y, 3);

        paint.setColor(colorSecondary);
        x = x + this.gongFontSize * 3 + 10;
        // The number shown beside the top badge is mod(liuNian palace index - year stem, 12) plus
        // getLiuNianBureau. For example, index 4, stem 1 and bureau 2 give 3 + 2 = 5.
        int index = MingGongFactory.mod(month.getIndex() - liuNianComponent.getLiuNianYearStem(), 12);
        int liunianZhuGong = index + liuNianComponent.getLiuNianBureau();
        drawText(canvas, paint, x, y, String.valueOf(liunianZhuGong));

        paint.setColor(colorHighlight);
        // The text column steps back down by gongFontSize + 10 without dividerSize. The month name
        // comes from oms_mmc_lunar_month, indexed by mod(palace index - getLiuNianTime, 12), so
        // that array needs at least 12 entries.
        y = y + this.gongFontSize + 10;
        index = MingGongFactory.mod(month.getIndex() - liuNianComponent.getLiuNianTime(), 12);
        drawText(canvas, paint, x, y, resources.getStringArray(R.array.oms_mmc_lunar_month)[index]);

        Paint agePaint = createTextPaint(daxianFontSize, colorGrayDark);
        int[] ages = gong.getAgeRange();
        value = ages[0] + "-" + ages[1];
        y = y + this.gongFontSize + 10;
        drawText(canvas, agePaint, x, y, value);

        Paint stemPaint = createTextPaint(xingdiFontSize, colorSlate);
        offsetLeft = offsetLeft - this.xingdiFontSize;
        offsetBottom = offsetBottom - xingdiFontSize * 2;
        // Heavenly-stem and earthly-branch names, indexed by getStem and getIndex. They are drawn
        // at the right edge, two xingdiFontSize lines above the bottom padding.
        value = resources.getStringArray(R.array.oms_mmc_tian_gan)[gong.getStem()] + resources.getStringArray(R.array.oms_mmc_di_zhi)[gong.getIndex()];
        drawSpacedText(canvas, value, offsetLeft, offsetBottom, stemPaint);

        paint.setColor(colorGray);
        value = gong.getMainStar().getDisplayName();
        drawText(canvas, paint, offsetLeft - xingdiFontSize, offsetBottom - xingdiFontSize, value);
    }

    @Override
    public int measureRow(int available) {
        // Both measures ignore available and return borderFontSize * 12, so the cell always asks
        // for a square.
        return borderFontSize * 12;
    }

    @Override
    public int measureColumn(int available) {
        return borderFontSize * 12;
    }

    @Override
    public void setMingPanComponent(MingPanComponent component) {
        // The super call runs first, so mingPanComponent is updated even for a component that is
        // not annual. A null component returns early and leaves liuNianComponent unchanged.
        super.setMingPanComponent(component);
        if (component == null) {
            return;
        }

        if (component instanceof MingPanLiuNianComponent) {
            liuNianComponent = (MingPanLiuNianComponent) component;
        }
    }

    @Override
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
        // The slot is advanced whether or not a partner badge was drawn. This keeps the two annual
        // transformation rows below at fixed offsets.
        offsetTop = offsetTop + xingdiFontSize + divider3dpSize;


        // The key "sihua" plus the star code is looked up in both annual star sets. A null result
        // leaves its slot empty, but the position still moves down.
        String code = "sihua" + star.getCode();
        // 流年四化
        Star sihua = liuNianComponent.getDaXianStarByName(code);
        if (sihua != null) {
            suffix = getStarSuffix(sihua.getPartner());
            if (!StringUtils.isEmpty(suffix)) {
                drawBadgeText(canvas, suffix, colorHighlight, offsetLeft, offsetTop);
            }
        }
        offsetTop = offsetTop + xingdiFontSize + divider3dpSize;

        // 流月四化
        sihua = liuNianComponent.getLiuNianStarByName(code);
        if (sihua != null) {
            suffix = getStarSuffix(sihua.getPartner());
            if (!StringUtils.isEmpty(suffix)) {
                drawBadgeText(canvas, suffix, colorSecondary, offsetLeft, offsetTop);
            }
        }
    }

    @Override
    public void setColorPrimary(int colorPrimary) {
        // Partner badges (colorBrown) and the palace label badge (colorAccent) follow the primary
        // colour whenever it is set.
        super.setColorPrimary(colorPrimary);
        colorBrown = colorPrimary;
        colorAccent = colorPrimary;
    }
}
