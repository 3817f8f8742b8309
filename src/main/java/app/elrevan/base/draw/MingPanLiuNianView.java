/*
 * Draws a year-by-year variant of the chart on top of MingPanView2, adding decade and yearly
 * layers taken from a MingPanLiuNianComponent to each star, each palace cell and the center panel.
 * setMingPanComponent must run first: it stores liuNianComponent, builds liuNianLimits, computes
 * infoAge and fills the two name arrays that drawDetails reads. drawStar, drawGongInfo and
 * drawDetails use liuNianComponent without a null check, so drawing before a
 * MingPanLiuNianComponent is set fails. Colors are inherited fields, and setColorPrimary keeps
 * colorBrown and colorAccent equal to the primary color. The two measure methods return the larger
 * of the screen size and a font-based minimum.
 */
package app.elrevan.base.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.Calendar;
import java.util.List;

import app.util.StringUtils;

import app.braridor.ShiShenNames;
import app.braridor.SolarTermCalendar;
import app.elrevan.pay4.DateLabels;

import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;
import oms.mmc.numerology.Lunar;

public class MingPanLiuNianView extends MingPanView2 {
    /**
     * Assigned only when setMingPanComponent receives a MingPanLiuNianComponent. It stays null
     * until then, and the draw methods read it directly.
     */
    public MingPanLiuNianComponent liuNianComponent;
    /**
     * Built in setMingPanComponent from the component's lunar and birth year. drawDetails reads
     * getDecadeYears from it for the bottom number row.
     */
    public SolarTermCalendar liuNianLimits;
    /**
     * getLiuNianBureau() minus the lunar solar year plus one. For example, 2024 and 2000 give 25.
     */
    public int infoAge;
    /**
     * Holds the same number of entries as tianGanNames, one Lunar cyclical string per value from
     * getSixtyYearCycles. drawDetails draws it as the middle row.
     */
    public String[] ganZhiNames;
    /**
     * Holds one ShiShenNames entry per cycle value. drawDetails measures entry 0 to size every
     * column, so the array must not be empty when details are drawn.
     */
    public String[] tianGanNames;

    public MingPanLiuNianView(Context context, View view, MingPan mingPan, ElrevanContact contact) {
        super(context, view, mingPan, contact);
        // Calls the override below, so colorBrown and colorAccent follow the primary color from
        // construction on.
        this.setColorPrimary(this.colorPrimary);
    }

    @Override
    public void drawStar(Canvas canvas, Star star, int x, int y, Paint paint) {
        String name = star.getDisplayName();
        // Keeps at most two characters. Names of length 0 to 2 pass whole, and a four-character
        // name is cut to its first two.
        String shortName = name.substring(0, name.length() > 2 ? 2 : name.length());
        this.drawSpacedText(canvas,shortName, x, y, paint);
        // Moves y below the drawn name by one font size per character plus the gap. With font 30
        // and gap 9, a two-character name adds 69.
        y += this.xingdiFontSize * shortName.length() + this.divider3dpSize;

        String s;
        // Phase -1 leaves s null. An empty s draws nothing and does not advance y, so the rows
        // below move up one slot.
        if (star.getPhase() == -1) {
            s = null;
        } else {
            s = star.getShortName();
        }
        if (!StringUtils.isEmpty(s)) {
            this.drawText(canvas, this.createTextPaint(this.xingdiFontSize, this.colorBlack), x, y, s);
            y += (this.xingdiFontSize + this.divider3dpSize);
        }

        // The partner badge uses colorBrown, which setColorPrimary keeps equal to the primary
        // color.
        s = this.getStarSuffix(star.getPartner());
        if (!StringUtils.isEmpty(s)) {
            this.drawBadgeText(canvas, s, this.colorBrown, x, y);
        }
        // Advances even when no badge was drawn, so the decade and yearly rows keep fixed slots.
        y += (this.xingdiFontSize + this.divider3dpSize);

        // The same key is looked up in both the decade set and the yearly set.
        String code = "sihua" + star.getCode();

        // The decade badge uses colorHighlight, the same color drawDetails gives the decade legend
        // box.
        Star sHuaStar = liuNianComponent.getDaXianStarByName(code);
        if (sHuaStar != null) {
            s = this.getStarSuffix(sHuaStar.getPartner());
            if (!StringUtils.isEmpty(s)) {
                this.drawBadgeText(canvas, s, this.colorHighlight, x, y);
            }
        }

        // Advances unconditionally, so the yearly badge keeps its slot when the decade lookup
        // finds nothing.
        y += (this.xingdiFontSize + this.divider3dpSize);

        // The yearly badge uses colorSecondary, matching the yearly legend box drawn in
        // drawDetails.
        Star liuNianStar = liuNianComponent.getLiuNianStarByName(code);
        if (liuNianStar != null) {
            s = this.getStarSuffix(liuNianStar.getPartner());
            if (!StringUtils.isEmpty(s)) {
                this.drawBadgeText(canvas, s, this.colorSecondary, x, y);
            }
        }
    }

    /**
     * Fills the center two-by-two block of cells. The left column gets birth info unless hidden,
     * plus the chart type. The right column gets fixed attributes, followed by two side-by-side
     * pillar tables, three aligned rows from the cycle arrays, and a legend stacked upward.
     */
    @Override
    public void drawDetails(Canvas canvas, int dividerX, int dividerY, int textAreaX, int textAreaY) {
        final Resources resources = this.context.getResources();

        // commonTextColorBlack holds colorBackground rather than colorBlack, so every value drawn
        // with it uses the background color.
        int commonTextColorBlack = this.colorBackground;
        int detailTextColor = this.colorMuted;
        int daxianTextColor = this.colorDim;
        int daxianTextColorSize2 = this.colorSlate;
        int xingdiTextColor = this.colorBlack;

        // The center spans two cells each way. For example, a center at (1,1) with cellWidth 200,
        // dividerX 10 and textAreaX 20 gives left 210 and right 580.
        Point center = this.getGongPoint(-1);
        int left = center.x * this.cellWidth + dividerX;
        int top = center.y * this.cellHeight + dividerY;
        int right = center.x * this.cellWidth + this.cellWidth * 2 - textAreaX;
        int bottom = center.y * this.cellHeight + this.cellHeight * 2 - textAreaY;

        final int centerDetailFontMargin = (int) this.resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_font_margin);
        final int detailFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_detail_fontsize);
        final int shiShenFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_shishen_fontsize);
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setTextSize(detailFontSize);
        Calendar c = this.contact.getCalendar();
        int calendarYear = c.get(Calendar.YEAR);
        int calendarMonth = c.get(Calendar.MONTH);
        int calendarDay = c.get(Calendar.DAY_OF_MONTH);

        final Lunar lunar = this.contact.getLunar();
        String naYingWuXingString = Lunar.getNaYingWuXing(this.context, lunar.getNaYinWuXing());
        String timeLabel = DateLabels.getTimeLabel(this.context, this.contact.getLunarTime(), false,
                "no".equals(this.contact.getDefault_hour()));

        // Builds two sets of four pillars, one from cyclicalDate and one from the contact's lunar,
        // with the hour pillar computed the same way for both. Each string is split into two rows
        // by charAt(0) and charAt(1), so a string shorter than two characters throws
        // StringIndexOutOfBoundsException.
        String yearString = Lunar.getCyclicalString(this.context, this.cyclicalDate.getYearIndex());
        String monthString = Lunar.getCyclicalString(this.context, this.cyclicalDate.getMonthValue());
        String dayString = Lunar.getCyclicalString(this.context, this.cyclicalDate.getDayCycle());
        String shichenString = Lunar.getCyclicalString(this.context, Lunar.getCyclicalTime(lunar, this.contact.getLunarTime()));

        String clYear = Lunar.getCyclicalString(this.context, lunar.getCyclicalYear());
        String clMonth = Lunar.getCyclicalString(this.context, lunar.getCyclicalMonth());
        String clDay = Lunar.getCyclicalString(this.context, lunar.getCyclicalDay());
        String clTime = Lunar.getCyclicalString(this.context, Lunar.getCyclicalTime(lunar, this.contact.getLunarTime()));

        // Gender 1 picks the male string, and any other value picks the female one.
        String gender = resources
                .getString(this.contact.getGender() == 1 ? R.string.elrevan_plug_gender_male : R.string.elrevan_plug_gender_female);

        String ming_nan = this.mingPanComponent.getCyclicYear() + gender;

        String label_name = resources.getString(R.string.elrevan_plug_mingpan_detail_name);
        String name = this.contact.getName();

        String label_age = resources.getString(R.string.elrevan_plug_mingpan_detail_age);
        String label_animal = resources.getString(R.string.elrevan_plug_mingpan_detail_animal,
                Lunar.getAnimal(this.context, lunar.getAnimal()));
        String label_rl = this.contact.getBirthdaySolarString(this.context);
        String label_ql = this.contact.getBirthdayLunarString(this.context);

        String label_apply_jieqi = resources.getString(R.string.elrevan_plug_mingpan_detail_bulunjieqi);
        String label_apply_jieqi_sizhu = resources.getString(R.string.elrevan_plug_mingpan_detail_jieqisizhu);

        String label_time0 = resources.getString(R.string.elrevan_plug_mingpan_detail_bazi0);
        // label_time1 and label_time2 hold the first and second characters of the cyclicalDate
        // pillars. label_time3 and label_time4 hold the same characters of the lunar pillars.
        String label_time1 = resources.getString(R.string.elrevan_plug_mingpan_detail_bazi1, String.valueOf(yearString.charAt(0)),
                String.valueOf(monthString.charAt(0)), String.valueOf(dayString.charAt(0)),
                String.valueOf(shichenString.charAt(0)));
        String label_time2 = resources.getString(R.string.elrevan_plug_mingpan_detail_bazi1, String.valueOf(yearString.charAt(1)),
                String.valueOf(monthString.charAt(1)), String.valueOf(dayString.charAt(1)),
                String.valueOf(shichenString.charAt(1)));

        String label_time3 = resources.getString(R.string.elrevan_plug_mingpan_detail_bazi1, String.valueOf(clYear.charAt(0)),
                String.valueOf(clMonth.charAt(0)), String.valueOf(clDay.charAt(0)),
                String.valueOf(clTime.charAt(0)));
        String label_time4 = resources.getString(R.string.elrevan_plug_mingpan_detail_bazi1, String.valueOf(clYear.charAt(1)),
                String.valueOf(clMonth.charAt(1)), String.valueOf(clDay.charAt(1)),
                String.valueOf(clTime.charAt(1)));

        String label_paileimiao = resources.getString(R.string.elrevan_plug_mingpan_detail_panlei_tag);
        String paileimiao = resources.getString(R.string.elrevan_plug_mingpan_detail_panlei_liunian);
        String label_mingju = resources.getString(R.string.elrevan_plug_mingpan_detail_mingju_tag);
        String mingju = mingPanComponent.getMonthBranch();

        // Four component values index this array directly, so any value outside its bounds throws
        // ArrayIndexOutOfBoundsException.
        String[] diZhiArrays = resources.getStringArray(R.array.oms_mmc_di_zhi);
        int mingGongIndex = mingPanComponent.getYearBranch();
        int shengGongIndex = mingPanComponent.getYearOffset();
        String label_minggonginfo = resources.getString(R.string.elrevan_plug_mingpan_detail_minggong_in, diZhiArrays[mingGongIndex]);
        String label_shenggonginfo = resources.getString(R.string.elrevan_plug_mingpan_detail_shenggong_in, diZhiArrays[shengGongIndex]);

        String label_mingzhu = resources.getString(R.string.elrevan_plug_mingpan_detail_mingzhu_tag);
        String mingzhu = mingPanComponent.getHourStem();
        String label_shenzhu = resources.getString(R.string.elrevan_plug_mingpan_detail_shengzhu_tag);
        String shenzhu = mingPanComponent.getHourBranch();

        String label_ziniandoujun = resources.getString(R.string.elrevan_plug_mingpan_detail_ziniandoujun);
        String ziniandoujungong = diZhiArrays[mingPanComponent.getBureau()];
        String label_liuniandoujun = resources.getString(R.string.elrevan_plug_mingpan_detail_liuniandoujun);
        String liuniandoujungong = diZhiArrays[liuNianComponent.getLiuNianTime()];

        final int[] decadeYears = this.liuNianLimits.getDecadeYears();

        String currentYearString = this.resources.getString(R.string.elrevan_plug_mingpan_detail_xiantian);
        String currentDecadeString = this.resources.getString(R.string.elrevan_plug_mingpan_detail_daxian);
        String currentLiuNianString = this.resources.getString(R.string.elrevan_plug_mingpan_detail_liunian);

        // The right column starts one cell width plus three xingdiFontSize right of left.
        int textDrawX = left + this.cellWidth, textDrawY;
        textDrawX += this.xingdiFontSize * 3;
        textDrawY = top + this.borderFontSize;
        // When birthInfoHidden is set, these rows are skipped and textDrawY has not moved, so the
        // chart-type row lands one row below the top.
        if (!birthInfoHidden) {
            drawTextWithColor(canvas, label_name,  Color.WHITE, paint,left, textDrawY);
            drawTextWithColor(canvas, name, detailTextColor, paint,(int) (left + paint.measureText(label_name)), textDrawY);

            textDrawY += detailFontSize + centerDetailFontMargin;

            drawTextWithColor(canvas, label_age,  Color.WHITE, paint,left, textDrawY);
            // The age value starts after the label's width. ming_nan is placed by adding the label
            // width a second time plus the margin, so its x does not depend on the age's own
            // width.
            drawTextWithColor(canvas, String.valueOf(/* 岁 */this.infoAge), 0xffec346f, paint,(int) (left + paint.measureText(label_age)), textDrawY);
            drawTextWithColor(canvas, ming_nan, 0xff784fc4, paint,
                    (int) (left + paint.measureText(label_age)) + (int) (paint.measureText(label_age)) + centerDetailFontMargin, textDrawY);

            textDrawY += detailFontSize + centerDetailFontMargin;

            drawTextWithColor(canvas, label_rl, Color.WHITE, paint,left, textDrawY);
            textDrawY += detailFontSize + centerDetailFontMargin;
            drawTextWithColor(canvas, label_ql, Color.WHITE,paint, left, textDrawY);

            // Latched once, at the first draw that shows birth info. -1 means not yet recorded,
            // and the stored value is the y of the lunar birthday row.
            if (infoBottomY == -1) {
                infoBottomY = textDrawY;
            }
        }

        textDrawY += detailFontSize + centerDetailFontMargin;
        drawTextWithColor(canvas, label_paileimiao,Color.WHITE,paint,  left, textDrawY);
        drawTextWithColor(canvas, paileimiao,0xff7e58c4, paint,(int) (left + paint.measureText(label_paileimiao)), textDrawY);

        // Resets y to the top so the right column starts level with the left one.
        textDrawY = top + this.borderFontSize;

        drawTextWithColor(canvas, label_mingju, Color.WHITE,paint, textDrawX, textDrawY);
        drawTextWithColor(canvas, mingju,  commonTextColorBlack,paint,(int) (textDrawX + paint.measureText(label_mingju)) , textDrawY);

        textDrawY += detailFontSize + centerDetailFontMargin;
        drawTextWithColor(canvas, label_mingzhu,Color.WHITE, paint,textDrawX, textDrawY);
        drawTextWithColor(canvas, mingzhu,  detailTextColor,paint,(int) (textDrawX + paint.measureText(label_mingzhu)), textDrawY);

        textDrawY += detailFontSize + centerDetailFontMargin;
        drawTextWithColor(canvas, label_shenzhu,Color.WHITE,paint, textDrawX, textDrawY);
        drawTextWithColor(canvas, shenzhu,  detailTextColor,paint, (int) (textDrawX + paint.measureText(label_shenzhu)), textDrawY);

        textDrawY += detailFontSize + centerDetailFontMargin;
        drawTextWithColor(canvas, label_ziniandoujun,Color.WHITE, paint,textDrawX, textDrawY);
        drawTextWithColor(canvas, ziniandoujungong,  detailTextColor,paint, (int) (textDrawX + paint.measureText(label_ziniandoujun)), textDrawY);

        textDrawY += detailFontSize + centerDetailFontMargin;
        drawTextWithColor(canvas, label_liuniandoujun, Color.WHITE,paint,textDrawX, textDrawY);
        drawTextWithColor(canvas, liuniandoujungong,  detailTextColor,paint, (int) (textDrawX + paint.measureText(label_liuniandoujun)), textDrawY);

        textDrawY += detailFontSize + centerDetailFontMargin + 10;
        Paint tPaint = new Paint(paint);
        tPaint.setTextSize(xingdiFontSize);
        // deW is half the block width, and each table is centered in its own half.
        int bw = right - left;
        int deW = bw / 2;

        // th comes from a measured text width plus 9, and it sets the highlight rectangles'
        // height. tw, the header width, sets their width.
        int tw = (int) tPaint.measureText(label_time0), th = (int) tPaint.measureText(label_apply_jieqi) + 9;
        Paint paint2 = new Paint(tPaint);
        paint2.setColor(0x22d2b4e6);
        paint2.setStyle(Paint.Style.FILL);

        Paint paint3 = new Paint(tPaint);
        paint3.setColor(0x22d2b4e6);
        paint3.setStyle(Paint.Style.STROKE);
        // Centers the box on the header with 5 px of padding. With deW 180, tw 100 and left 210,
        // the box spans x 245 to 355.
        Rect rect = new Rect((deW - tw) / 2 + left - 5, textDrawY - 5, (deW - tw) / 2 + left + tw + 5, th + textDrawY + 5);
        // Draws a fill and then a stroke, both with the same translucent color.
        canvas.drawRect(rect, paint2);
        canvas.drawRect(rect, paint3);
        // Moves the box into the right half. Right is recomputed as left + tw + 10, so both boxes
        // have the same width.
        rect.left += deW;
        rect.right = rect.left + tw + 10;
        canvas.drawRect(rect, paint2);
        canvas.drawRect(rect, paint3);

        // Both headers use the x centered on label_apply_jieqi. The second header adds deW and is
        // not centered on its own width.
        int tx2 = (deW - (int) tPaint.measureText(label_apply_jieqi)) / 2 + left;
        drawTextWithColor(canvas, label_apply_jieqi, commonTextColorBlack,tPaint, tx2, textDrawY);
        drawTextWithColor(canvas, label_apply_jieqi_sizhu, detailTextColor,tPaint, tx2 + deW, textDrawY);

        textDrawY += tPaint.getTextSize() + 3;
        // Each pillar row is centered on the label_time0 width, so the rows line up under the
        // boxes sized by tw.
        int tx = (deW - (int) tPaint.measureText(label_time0)) / 2 + left;
        drawTextWithColor(canvas, label_time0,  Color.WHITE,tPaint, tx, textDrawY);
        tx += deW;
        drawTextWithColor(canvas, label_time0,  Color.WHITE,tPaint, tx, textDrawY);

        textDrawY += tPaint.getTextSize() + 3;
        tx = (deW - (int) tPaint.measureText(label_time0)) / 2 + left;
        drawTextWithColor(canvas, label_time1,  daxianTextColorSize2,tPaint,tx, textDrawY);
        tx += deW;
        drawTextWithColor(canvas, label_time3,  daxianTextColorSize2,tPaint,tx, textDrawY);

        textDrawY += tPaint.getTextSize() + 3;
        tx = (deW - (int) tPaint.measureText(label_time0)) / 2 + left;
        drawTextWithColor(canvas, label_time2,  daxianTextColorSize2,tPaint,tx, textDrawY);
        tx += deW;
        drawTextWithColor(canvas, label_time4,daxianTextColorSize2,tPaint,  tx, textDrawY);

        final Paint detailShishenPaint = new Paint(paint);
        detailShishenPaint.setTextSize(shiShenFontSize);
        // Column widths come from the first entry of each array only. All three rows step by
        // shiShenWidth + shiShenFontSize / 2 so their columns align.
        final float shiShenWidth = detailShishenPaint.measureText(this.tianGanNames[0]);
        final float ganZhiWidth = detailShishenPaint.measureText(String.valueOf(decadeYears[0]));
        final float ganZhiShenWidth = detailShishenPaint.measureText(this.ganZhiNames[0]);

        textDrawY += detailFontSize * 2;
        // Offsets the first row so each name sits centered over a year number: half the year width
        // minus half the name width.
        int detailWidth = (int) (ganZhiWidth * 0.5f - shiShenWidth * 0.5f );
        textDrawX = left + detailWidth;
        for (int i = 0; i < this.tianGanNames.length; i++) {
            this.drawText(canvas, detailShishenPaint, textDrawX, textDrawY, this.tianGanNames[i]);
            textDrawX += (shiShenWidth + shiShenFontSize / 2);
        }

        // detailWidth is reused here as a half-font gap.
        detailWidth = shiShenFontSize / 2;
        textDrawY += (shiShenFontSize + detailWidth);
        detailShishenPaint.setColor(commonTextColorBlack);
        textDrawX = left + (int) (ganZhiWidth * 0.5f - detailWidth);
        for (int i = 0; i < this.ganZhiNames.length; i++) {
            this.drawSpacedText(canvas, this.ganZhiNames[i], textDrawX, textDrawY, detailShishenPaint);
            textDrawX += (shiShenWidth + shiShenFontSize / 2);
        }

        // The year row starts at left itself. The loop moves left, so after it left no longer
        // marks the block's edge.
        textDrawY += (shiShenFontSize * 2 + detailWidth);
        detailShishenPaint.setColor(xingdiTextColor);
        // The count comes from getDecadeYears, which can differ from the length of the two name
        // arrays taken from getSixtyYearCycles.
        for (int i = 0; i < decadeYears.length; i++) {
            this.drawText(canvas, detailShishenPaint, left, textDrawY, String.valueOf(decadeYears[i]));
            left += (shiShenWidth + shiShenFontSize / 2);
        }

        final Paint daxian = this.createTextPaint(detailFontSize, daxianTextColor);
        // The legend boxes stack upward by 1.5 font sizes: primary at the bottom, then decade in
        // highlight, then yearly in secondary. With font 24 they sit at y, y-36 and y-72.
        int daixianX = right - detailFontSize * 3 - 5;
        int daixianY = textDrawY;
        this.drawTextBox(canvas, currentYearString, daixianX, daixianY, daxian, this.colorPrimary);
        daixianY = daixianY - detailFontSize - (detailFontSize / 2);
        this.drawTextBox(canvas, currentDecadeString, daixianX, daixianY, daxian, this.colorHighlight);
        daixianY = daixianY - detailFontSize - (detailFontSize / 2);
        this.drawTextBox(canvas, currentLiuNianString, daixianX, daixianY, daxian, this.colorSecondary);

        // The reduced bottom is doubled and the icon height added back. For example, bottom 600
        // and height 40 give 1160.
        if (this.sideIcon != null) {
            bottom = bottom - this.sideIcon.getIntrinsicHeight();
            this.drawSideIcon(canvas, this.getViewWidth(), bottom * 2 + this.sideIcon.getIntrinsicHeight());
        }
    }

    /**
     * Draws a square as wide and tall as the text size, with the text 5 px to its right at the
     * same y.
     */
    public final void drawTextBox(Canvas canvas, String text, int x, int y, Paint textPaint, int boxColor) {
        final int boxWidth = (int) textPaint.getTextSize();
        final int boxHeight = (int) textPaint.getTextSize();
        final Rect rect = new Rect(x, y, x + boxWidth, y + boxHeight);

        final Paint boxPaint = new Paint();
        boxPaint.setColor(boxColor);
        boxPaint.setAntiAlias(true);
        boxPaint.setStyle(Paint.Style.FILL);

        canvas.drawRect(rect, boxPaint);
        this.drawText(canvas, textPaint, x + boxWidth + 5, y, text);
    }

    @Override
    public int measureColumn(int column) {
        // Sets a minimum of 42 xingdiFontSize, which is 1260 at font 30, and returns the screen
        // height when that is larger.
        int height = this.xingdiFontSize * 10 * 4 + this.xingdiFontSize * 2;
        if (this.screenHeight > height) {
            return this.screenHeight;
        }
        return height;
    }

    @Override
    public int measureRow(int row) {
        // Sets a minimum of 44 borderFontSize, and returns the screen width when that is larger.
        int width = this.borderFontSize * 11 * 4;
        if (this.screenWidth > width) {
            return this.screenWidth;
        }
        return width;
    }

    /**
     * Runs the parent setter first. A null component only invalidates. A component of another type
     * gets nothing beyond the parent setter, so the yearly fields keep their earlier values.
     */
    @Override
    public void setMingPanComponent(MingPanComponent mingPanComponent) {
        super.setMingPanComponent(mingPanComponent);

        if (mingPanComponent == null) {
            this.invalidateView();
            return;
        } else {
            if (mingPanComponent instanceof MingPanLiuNianComponent) {
                this.liuNianComponent = (MingPanLiuNianComponent) mingPanComponent;
                this.liuNianLimits = new SolarTermCalendar(mingPanComponent.getLunar(), mingPanComponent.getBirthYear());

                // Uses the same arithmetic as the infoAge field: the bureau year minus the solar
                // year plus one.
                this.infoAge = this.liuNianComponent.getLiuNianBureau() - mingPanComponent.getLunar().getSolarYear() + 1;
                // Takes the day cycle index mod 10 and pairs it with each cycle value mod 10. For
                // example, day 37 and cycle 23 pass 7 and 3 to getShiShen.
                int birthYear = mingPanComponent.getLunar().getCyclicalDay() % 10;
                int[] decadeYears = this.liuNianLimits.getSixtyYearCycles();
                this.tianGanNames = new String[decadeYears.length];
                this.ganZhiNames = new String[decadeYears.length];
                for (int i = 0; i < this.tianGanNames.length; i++) {
                    this.tianGanNames[i] = ShiShenNames.getShiShen(this.resources, birthYear, decadeYears[i] % 10);
                    this.ganZhiNames[i] = Lunar.getCyclicalString(this.context, decadeYears[i]);
                }

                // Hides the detail view and then redraws with the new data.
                this.setShowDetail(false);
                this.invalidateView();
                return;
            }
        }

    }

    @Override
    public void setColorPrimary(int colorPrimary) {
        super.setColorPrimary(colorPrimary);
        this.colorBrown = colorPrimary;
        this.colorAccent = colorPrimary;
    }

    /**
     * Works in one cell, stacking from the bottom upward. On the left it draws three related
     * palace names, then the decade stars, then the yearly stars. It then draws three title
     * badges, a column of numbers to their right, and the stem-branch pair with the main star at
     * the right edge.
     */
    @Override
    public void drawGongInfo(Canvas canvas, int widthRange, int heightRange, int w, int h, int wLeft, int wRight,
                             int hTop, int hBottom, int column, GongData gongData) {
        // right and bottom are built from the width and height parameters exactly as written here,
        // so callers must keep this argument order.
        final int right = widthRange + hTop - wLeft;
        final int bottom = heightRange + hBottom - wRight;
        final int left = widthRange + w;

        int hh;
        final Paint shortStarPaint = this.createTextPaint(this.xingdiFontSize, this.colorDarkGreen);
        hh = bottom - this.xingdiFontSize;
        drawTextLimited(canvas, shortStarPaint, left, hh, gongData.getOpposing().getDisplayName(), 2);

        hh = hh - this.xingdiFontSize;
        drawTextLimited(canvas, shortStarPaint, left, hh, gongData.getTrine().getDisplayName(), 2);

        hh = hh - this.xingdiFontSize;
        drawTextLimited(canvas, shortStarPaint, left, hh, gongData.getOpposite().getDisplayName(), 2);

        // Adds a 10 px gap, then stacks each decade star and each yearly star one xingdiFontSize
        // higher than the last.
        hh = hh - 10;
        // 大限的数据
        GongData liuNianGongData = this.liuNianComponent.getDaXianGong(column);

        {
            List<Star> sihuaStars = liuNianGongData.getStars();
            if (!sihuaStars.isEmpty()) {
                for (int i = 0; i < sihuaStars.size(); i++) {
                    Star s = sihuaStars.get(i);
                    hh = hh - this.xingdiFontSize;
                    shortStarPaint.setColor(this.colorHighlight);
                    drawTextLimited(canvas, shortStarPaint, left, hh, s.getDisplayName(), 2);
                }
            }
        }
        // Fetches the yearly palace for the same column. Its name and index feed the third badge
        // and the numbers below.
        GongData liuNianMingGongData = this.liuNianComponent.getLiuNianGong(column);
        {
            List<Star> liuNianMingLiuStar = liuNianMingGongData.getStars();
            if (!liuNianMingLiuStar.isEmpty()) {
                for (int i = 0; i < liuNianMingLiuStar.size(); i++) {
                    Star s = liuNianMingLiuStar.get(i);
                    hh = hh - this.xingdiFontSize;
                    shortStarPaint.setColor(this.colorSecondary);
                    drawTextLimited(canvas, shortStarPaint, left, hh, s.getDisplayName(), 2);
                }
            }
        }

        final Paint titlePaint = this.createTextPaint(this.gongFontSize, this.colorTextLight);
        titlePaint.setStyle(Paint.Style.FILL);
        final int shenOffset = this.mingPanComponent.getYearOffset();
        final String dizhi;
        String gongName;
        // When this column is the yearOffset palace, the name becomes the first character of the
        // sheng_gong string plus the palace name's first character. An empty string here throws.
        if (shenOffset == column) {
            gongName = String.valueOf(this.context.getString(R.string.elrevan_plug_sheng_gong).charAt(0))
                    + String.valueOf(gongData.getName().charAt(0));
        } else {
            gongName = gongData.getName();
            if (gongName.length() > 2) {
                gongName = gongName.substring(0, 2);
            }
        }
        dizhi = liuNianGongData.getName();
        // Centers a width of three gong plus three xingdi font sizes within half of hTop, measured
        // from left.
        final int hhInt = this.gongFontSize * 3 + this.xingdiFontSize * 3;
        int indexXXX = hTop / 2 - hhInt / 2 + left;
        hh = bottom - this.gongFontSize;

        // The three badges stack upward gongFontSize + 10 apart: palace name in colorAccent,
        // decade palace in colorHighlight and yearly palace in colorSecondary, matching the legend
        // colors.
        this.drawTextBadge(canvas, titlePaint, this.colorAccent, gongName, indexXXX, hh, 3);

        hh = hh - this.gongFontSize - 10;
        this.drawTextBadge(canvas, titlePaint, this.colorHighlight, dizhi, indexXXX, hh, 3);

        {
            final String shishen = liuNianMingGongData.getName();
            hh = hh - this.gongFontSize - 10;
            this.drawTextBadge(canvas, titlePaint, this.colorSecondary, shishen, indexXXX, hh, 3);
        }

        // The numbers column starts right of the badges and level with the top badge, then goes
        // downward.
        int rightBottomXXX = indexXXX + this.gongFontSize * 3 + 10;
        int rightBottomBottomXXX = hh;
        {

            shortStarPaint.setColor(this.colorSecondary);
            final int daxianBureau = liuNianMingGongData.getIndex();
            // For example, index 7, year stem 3 and bureau 2024 give mod(4, 12) + 2024 = 2028.
            int conv = MingGongFactory.mod(daxianBureau - this.liuNianComponent.getLiuNianYearStem(), 12)
                    + this.liuNianComponent.getLiuNianBureau();
            this.drawText(canvas, shortStarPaint, rightBottomXXX, rightBottomBottomXXX, String.valueOf(conv));

            shortStarPaint.setColor(this.colorHighlight);
            rightBottomBottomXXX = rightBottomBottomXXX + this.gongFontSize + 10;
            // The result indexes the lunar month array, so it must fall between 0 and 11.
            conv = MingGongFactory.mod(daxianBureau - this.liuNianComponent.getLiuNianTime(), 12);
            String liuyue = this.resources.getStringArray(R.array.oms_mmc_lunar_month)[conv];
            this.drawText(canvas, shortStarPaint, rightBottomXXX, rightBottomBottomXXX, liuyue);

            final Paint startPaintTextPaint = this.createTextPaint(this.daxianFontSize, this.colorGrayDark);
            // Draws the palace's age range as "first-second", one row below the month.
            int[] range = gongData.getAgeRange();
            String liunian = range[0] + "-" + range[1];
            this.drawText(canvas, startPaintTextPaint, rightBottomXXX, rightBottomBottomXXX + this.gongFontSize + 10, liunian);
        }

        {
            // Draws this palace's stem and branch, spaced, at one xingdiFontSize in from the
            // right. The main star name goes one column left and one row higher.
            final int yy = bottom - (this.xingdiFontSize * 2);
            final Paint tDxPaint = this.createTextPaint(this.xingdiFontSize, this.colorSlate);
            final String ganZhi = this.resources.getStringArray(R.array.oms_mmc_tian_gan)[gongData.getStem()]
                    + this.resources.getStringArray(R.array.oms_mmc_di_zhi)[gongData.getIndex()];
            this.drawSpacedText(canvas, ganZhi, right - this.xingdiFontSize, yy, tDxPaint);
            final String mainStar = gongData.getMainStar().getDisplayName();
            shortStarPaint.setColor(this.colorGray);
            this.drawText(canvas, shortStarPaint, right - this.xingdiFontSize * 2, yy - this.xingdiFontSize, mainStar);
        }
    }

}
