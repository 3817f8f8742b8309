/*
 * A chart view that draws one day's layers over a birth chart. setMingPanComponent keeps only a
 * MingPanLiuRiComponent, and from its lunar date and birth year it builds two parallel label
 * arrays. The three draw methods read that component and those arrays, so a daily component must
 * be set before any drawing. drawGongInfo fills each palace cell with the names of five layers:
 * natal, decade, year, month and day. drawStar stacks each star's name over badges from four of
 * those layers. drawDetails fills the centre area with personal data, two pillar tables, a colour
 * legend and a row of cycle columns.
 */
package app.elrevan.base.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Calendar;
import java.util.List;

import app.braridor.ShiShenNames;
import app.braridor.SolarTermCalendar;
import app.elrevan.pay4.DateLabels;

import app.util.StringUtils;

import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuRiComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;
import oms.mmc.numerology.Lunar;

public class MingPanLiuRiView extends MingPanView2 {

    /**
     * Set only by setMingPanComponent; drawStar, drawGongInfo and drawDetails all read it without
     * a null check.
     */
    public MingPanLiuRiComponent liuRiComponent;
    /**
     * One label per entry of ganZhiPair.getSixtyYearCycles(). Each label relates that cycle's stem
     * to the day stem of the component's lunar date. drawDetails uses it as the top row of the
     * cycle columns.
     */
    public String[] heavenlyStemNames;
    /**
     * Parallel to heavenlyStemNames: the cyclic text for each of the same cycle values, drawn as
     * the middle row of the columns.
     */
    public String[] earthlyBranchNames;
    /**
     * Rebuilt from the component's lunar date and birth year each time a daily component is set.
     * It supplies the cycle values and the decade years shown in drawDetails.
     */
    public SolarTermCalendar ganZhiPair;
    /**
     * Packed colour for the highlighted values in drawDetails: the chart pattern value, the title
     * of the left pillar table and the cycle-text row.
     */
    public int colorInfo = -1;
    /**
     * Packed colour for the plain values in drawDetails, such as the name, the chart stars and the
     * title of the right pillar table.
     */
    public int colorValue = 0xff7e58c4;

    public MingPanLiuRiView(Context context, View viewGroup, MingPan mingPan, ElrevanContact contact) {
        // Calling setColorPrimary again with the current primary makes colorBrown and colorAccent
        // follow it from the start, not only after a later change.
        super(context, viewGroup, mingPan, contact);
        setColorPrimary(colorPrimary);
    }

    @Override
    public void setColorPrimary(int primary) {
        // The partner badges in drawStar use colorBrown and the natal palace badge in drawGongInfo
        // uses colorAccent. Tying both to the primary makes every primary change recolour them
        // too.
        super.setColorPrimary(primary);
        colorBrown = primary;
        colorAccent = primary;
    }

    @Override
    public int measureColumn(int view) {
        // Minimum height is 50 star-font heights: 12 per row over four rows, plus 2 for margin. A
        // font of 20 gives 1000, and the larger of this and the screen height is returned.
        int column = 4 * (xingdiFontSize * 12);
        column += 2 * xingdiFontSize;
        int screenColumn = screenHeight;
        return screenColumn > column ? screenColumn : column;
    }


    @Override
    public int measureRow(int view) {
        // Minimum width is 44 border-font heights: 11 per column over four columns. A border font
        // of 24 gives 1056 unless the screen is wider.
        int row = 4 * (borderFontSize * 11);
        int screenRow = screenWidth;
        return screenRow > row ? screenRow : row;
    }

    @Override
    public void setMingPanComponent(MingPanComponent mingPanComponent) {
        // The superclass runs first so its own fields are current before the daily fields are
        // derived.
        super.setMingPanComponent(mingPanComponent);

        // On null the previously derived daily fields are kept; only a redraw is requested.
        if (mingPanComponent == null) {
            invalidateView();
            return;
        }

        // Any other component type leaves the daily fields untouched and requests no redraw here.
        if (mingPanComponent instanceof MingPanLiuRiComponent) {
            this.liuRiComponent = (MingPanLiuRiComponent) mingPanComponent;

            ganZhiPair = new SolarTermCalendar(mingPanComponent.getLunar(), mingPanComponent.getBirthYear());
            // The value stored here is drawn as the age figure in drawDetails.
            mingGongIndex = MingGongFactory.getAge(contact.getLunar(), mingPanComponent.getPeriod());

            // The remainder by 10 gives the stem index of the day. Each cycle value's own
            // remainder by 10 is compared with it below; for example a cycle value of 23 gives
            // stem 3.
            int tianGan = mingPanComponent.getLunar().getCyclicalDay() % 10;
            int[] sixtyYearCycles = ganZhiPair.getSixtyYearCycles();
            heavenlyStemNames = new String[sixtyYearCycles.length];
            earthlyBranchNames = new String[sixtyYearCycles.length];
            // Both arrays get the same length as the cycle array, so index i in either refers to
            // the same cycle value.
            for (int i = 0; i < heavenlyStemNames.length; i++) {
                heavenlyStemNames[i] = ShiShenNames.getShiShen(resources, tianGan, sixtyYearCycles[i] % 10);
                earthlyBranchNames[i] = Lunar.getCyclicalString(context, sixtyYearCycles[i]);
            }

            // The detail flag is switched off each time a daily component arrives.
            setShowDetail(false);
            invalidateView();
        }
    }

    @Override
    public void drawStar(Canvas canvas, Star star, int startX, int startY, Paint paint) {
        // Only the first two characters of the name are kept. drawSpacedText then places them, and
        // the cursor moves down one font height per character plus a 3dp gap.
        String shortName = star.getDisplayName();
        shortName = shortName.substring(0, shortName.length() > 2 ? 2 : shortName.length());
        drawSpacedText(canvas, shortName, startX, startY, paint);
        startY += (shortName.length() * xingdiFontSize) + divider3dpSize;

        String phaseName = null;
        // A phase of -1 means none. The phase row takes space only when a non-empty label is
        // drawn, so every row below shifts down one step for stars that have a phase.
        if (star.getPhase() != -1) {
            phaseName = star.getShortName();
        }
        if (!StringUtils.isEmpty(phaseName)) {
            Paint phasePaint = createTextPaint(xingdiFontSize, colorBlack);
            drawText(canvas, phasePaint, startX, startY, phaseName);
            startY += xingdiFontSize + divider3dpSize;
        }

        Star partner = star.getPartner();
        String partnerName = getStarSuffix(partner);
        if (!StringUtils.isEmpty(partnerName)) {
            drawBadgeText(canvas, partnerName, colorBrown, startX, startY);
        }
        // The partner row always takes space, even with no badge, so the four layer rows below
        // stay in the same place for stars with equal name and phase rows.
        startY += xingdiFontSize + divider3dpSize;

        // 显示流日禄权科忌
        int fourHuaId = star.getCode();
        Star liuRilu = liuRiComponent.getDaXianStarByName("sihua" + fourHuaId);
        if (liuRilu != null) {
            String liuYuelu = getStarSuffix(liuRilu.getPartner());
            if (!StringUtils.isEmpty(liuYuelu)) {
                drawBadgeText(canvas, liuYuelu, colorHighlight, startX, startY);
            }
        }
        startY += xingdiFontSize + divider3dpSize;

        Star liuRiquan = liuRiComponent.getLiuNianStarByName("sihua" + fourHuaId);
        if (liuRiquan != null) {
            String liuYueQuan = getStarSuffix(liuRiquan.getPartner());
            if (!StringUtils.isEmpty(liuYueQuan)) {
                drawBadgeText(canvas, liuYueQuan, colorSecondary, startX, startY);
            }
        }
        startY += xingdiFontSize + divider3dpSize;

        Star liuRike = liuRiComponent.getLiuYueStarByName("sihua" + fourHuaId);
        if (liuRike != null) {
            String liuYueKe = getStarSuffix(liuRike.getPartner());
            if (!StringUtils.isEmpty(liuYueKe)) {
                drawBadgeText(canvas, liuYueKe, colorTeal, startX, startY);
            }
        }
        startY += xingdiFontSize + divider3dpSize;

        Star liuRiji = liuRiComponent.getLiuRiStarByName("sihua" + fourHuaId);
        if (liuRiji != null) {
            String liuYueJi = getStarSuffix(liuRiji.getPartner());
            if (!StringUtils.isEmpty(liuYueJi)) {
                drawBadgeText(canvas, liuYueJi, colorGreen, startX, startY);
            }
        }
    }

    @Override
    public void drawGongInfo(Canvas canvas, int drawLeft, int drawTop, int drawStart, int drawEnd, int drawPaddingLeft, int drawPadding, int colWidth, int rowHeight, int currentGong, GongData gongData) {
        // Right and bottom edges of the usable cell area. y starts at the bottom edge and moves
        // upward (decreasing) as lines are added.
        int drawRight = drawLeft + colWidth - drawPaddingLeft;
        int drawBottom = drawTop + rowHeight - drawPadding;

        int x = drawLeft + drawStart;
        int y = drawBottom;

        Paint paint = createTextPaint(xingdiFontSize, colorDarkGreen);
        // The three related palaces take the lowest three lines of the left column, each name cut
        // to two characters in the dark green paint.
        y -= xingdiFontSize;
        drawTextLimited(canvas, paint, x, y, gongData.getOpposing().getDisplayName(), 2);
        y -= xingdiFontSize;
        drawTextLimited(canvas, paint, x, y, gongData.getTrine().getDisplayName(), 2);
        y -= xingdiFontSize;
        drawTextLimited(canvas, paint, x, y, gongData.getOpposite().getDisplayName(), 2);

        // A 10 px gap, then the decade stars and the year stars continue upward in the same
        // column. The shared paint is recoloured per layer, so later draws inherit the last colour
        // set.
        y -= 10;
        GongData daxianGongData = liuRiComponent.getDaXianGong(currentGong);
        List<Star> daxianStars = daxianGongData.getStars();
        if (!daxianStars.isEmpty()) {
            for (int i = 0; i < daxianStars.size(); i++) {
                Star star = daxianStars.get(i);
                y -= xingdiFontSize;
                paint.setColor(colorHighlight);
                drawTextLimited(canvas, paint, x, y, star.getDisplayName(), 2);
            }
        }
        GongData liuniangongData = liuRiComponent.getLiuNianGong(currentGong);
        List<Star> liuNianStars = liuniangongData.getStars();
        if (!liuNianStars.isEmpty()) {
            for (int i = 0; i < liuNianStars.size(); i++) {
                Star star = liuNianStars.get(i);
                y -= xingdiFontSize;
                paint.setColor(colorSecondary);
                drawTextLimited(canvas, paint, x, y, star.getDisplayName(), 2);
            }
        }
        GongData liuYueGong = liuRiComponent.getLiuYueGong(currentGong);
        GongData liuRiGong = liuRiComponent.getLiuRiGong(currentGong);

        // 宫位
        Paint namePaint = createTextPaint(gongFontSize, colorTextLight);
        namePaint.setStyle(Paint.Style.FILL);
        String gongName;
        // The palace matching the component's year offset gets a combined label: the first
        // character of the sheng_gong string plus the first character of the palace name. Other
        // names are cut to two characters.
        if (mingPanComponent.getYearOffset() == currentGong) {
            gongName = String.valueOf(context.getString(R.string.elrevan_plug_sheng_gong).charAt(0)) + String.valueOf(gongData.getName().charAt(0));
        } else {
            gongName = gongData.getName();
            gongName = gongName.length() > 2 ? gongName.substring(0, 2) : gongName;
        }
        // Width reserved for the badge column: three star-font plus three palace-font widths. For
        // colWidth 200, fonts 12 and 16, nameWidth is 84 and nameX is x + 58, centring the column
        // in the cell.
        int nameWidth = xingdiFontSize * 3 + gongFontSize * 3;
        int nameX = x + colWidth / 2 - nameWidth / 2;
        // The five palace badges stack upward from one palace-font height above the bottom, each
        // step gongFontSize + 10: natal, decade, year, month, day.
        y = drawBottom - gongFontSize;
        drawTextBadge(canvas, namePaint, colorAccent, gongName, nameX, y, 3);

        gongName = daxianGongData.getName();
        y -= (gongFontSize + 10);
        drawTextBadge(canvas, namePaint, colorHighlight, gongName, nameX, y, 3);

        gongName = liuniangongData.getName();
        y -= (gongFontSize + 10);
        drawTextBadge(canvas, namePaint, colorSecondary, gongName, nameX, y, 3);
        // The year badge's baseline anchors the right-hand column: the age and month are drawn
        // below it, and the month and day stars above it.
        int liuNianY = y;

        gongName = liuYueGong.getName();
        y -= (gongFontSize + 10);
        drawTextBadge(canvas, namePaint, colorTeal, gongName, nameX, y, 3);

        gongName = liuRiGong.getName();
        y -= (gongFontSize + 10);
        drawTextBadge(canvas, namePaint, colorGreen, gongName, nameX, y, 3);

        // 绘制小限
        paint.setColor(colorSecondary);
        // This column starts just right of the badges: three palace-font widths plus 10 px.
        int sectionX = nameX + gongFontSize * 3 + 10;
        int ganzhiIndex = liuniangongData.getIndex();

        // The age is the year layer bureau plus the distance, modulo 12, from the year stem to
        // this palace's year-layer index. With index 3 and stem 7, a result of 8 gives an age of
        // bureau + 8.
        int firstIndex = liuRiComponent.getLiuNianYearStem();
        int xiaoXianOffset = ganzhiIndex - firstIndex;
        int xiaoXianIndex = MingGongFactory.mod(xiaoXianOffset, 12);
        int age = liuRiComponent.getLiuNianBureau() + xiaoXianIndex;
        drawText(canvas, paint, sectionX, liuNianY, String.valueOf(age));

        // 显示流月
        paint.setColor(colorHighlight);
        String[] lunarMonths = resources.getStringArray(R.array.oms_mmc_lunar_month);
        // Moving from this palace's year-layer index back by the year-layer time gives a position
        // in the month list. The result indexes the twelve-entry month array, so it must fall
        // within 0..11.
        int liuYueOffset = ganzhiIndex - liuRiComponent.getLiuNianTime();
        liuYueOffset = MingGongFactory.mod(liuYueOffset, 12);
        String lunarMonth = lunarMonths[liuYueOffset];
        // y grows downward, so the month goes one step below the year badge and the age range one
        // further step below it.
        y = liuNianY + gongFontSize + 10;
        drawText(canvas, paint, sectionX, y, lunarMonth);

        // 交运时间
        Paint agePaint = createTextPaint(daxianFontSize, colorGrayDark);
        int[] ageRange = gongData.getAgeRange();
        // The natal palace's age range is shown as first-last, for example 14-23.
        String daYunTime = ageRange[0] + "-" + ageRange[1];
        y += gongFontSize + 10;
        drawText(canvas, agePaint, sectionX, y, daYunTime);

        // 流月、流日星曜
        y = liuNianY - gongFontSize - 10;
        List<Star> liuYueStars = liuYueGong.getStars();
        if (!liuYueStars.isEmpty()) {
            for (int i = 0; i < liuYueStars.size(); i++) {
                Star star = liuYueStars.get(i);
                paint.setColor(colorTeal);
                drawTextLimited(canvas, paint, sectionX, y, star.getDisplayName(), 2);
                y -= (gongFontSize + 10);
            }
        }
        List<Star> liuRiStars = liuRiGong.getStars();
        if (!liuRiStars.isEmpty()) {
            for (int i = 0; i < liuRiStars.size(); i++) {
                Star star = liuRiStars.get(i);
                paint.setColor(colorGreen);
                drawTextLimited(canvas, paint, sectionX, y, star.getDisplayName(), 2);
                y -= (gongFontSize + 10);
            }
        }
        // 十二宫干支
        y = drawBottom - (xingdiFontSize * 2);
        Paint ganzhiPaint = createTextPaint(xingdiFontSize, colorSlate);
        String[] tianGans = resources.getStringArray(R.array.oms_mmc_tian_gan);
        String[] diZhis = resources.getStringArray(R.array.oms_mmc_di_zhi);
        // The stem and branch of this palace are drawn spaced at the right edge. getStem() and
        // getIndex() must be valid indexes into the two resource arrays.
        String ganZhi = tianGans[gongData.getStem()] + diZhis[gongData.getIndex()];
        drawSpacedText(canvas, ganZhi, drawRight - xingdiFontSize, y, ganzhiPaint);

        // 显示十二宫主星
        Star mainStar = gongData.getMainStar();
        // The main star is read without a null check and drawn one font height above the
        // stem-branch text, two font widths in from the right edge.
        String starName = mainStar.getDisplayName();
        paint.setColor(colorGray);
        drawText(canvas, paint, drawRight - xingdiFontSize * 2, y - xingdiFontSize, starName);
    }

    @Override
    public void drawDetails(Canvas canvas, int left, int top, int right, int bottom) {

        Resources res = context.getResources();

        int infoColor = colorInfo;
        int textColor = colorValue;
        int dividerColor = colorMuted;
        int compStarNameColor = colorSlate;
        int numberColor = colorBlack;

        int gongWidth = cellWidth;
        int gongHeight = cellHeight;

        // getGongPoint(-1) gives the grid cell where the centre area begins. The parameters arrive
        // as insets and become absolute edges spanning two cells each way. With point (1,1), width
        // 200 and inset 10: left is 210 and right is 200 + 400 - 10 = 590.
        final Point gongPoint = getGongPoint(-1);

        left = gongPoint.x * gongWidth + left;
        top = gongPoint.y * gongHeight + top;
        right = gongPoint.x * gongWidth + gongWidth * 2 - right;
        bottom = gongPoint.y * gongHeight + gongHeight * 2 - bottom;

        int miniParagraph = (int) this.resources.getDimension(R.dimen.elrevan_plug_liuri_center_detail_font_margin);
        int detailSize = (int) res.getDimension(R.dimen.elrevan_plug_liuri_detail_fontsize);
        int secSize = (int) res.getDimension(R.dimen.elrevan_plug_mingpan_shishen_fontsize);

        Paint detailPaint = new Paint();
        detailPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        detailPaint.setAntiAlias(true);
        detailPaint.setTextSize(detailSize);

        Calendar calendar = contact.getCalendar();
        Lunar lunarDate = contact.getLunar();

        calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);

        Lunar.getNaYingWuXing(context, lunarDate.getNaYinWuXing());
        DateLabels.getTimeLabel(context, contact.getLunarTime(), false, "no".equals(contact.getDefault_hour()));

        // The left pillar table is built from the characters of these four cyclic strings. The
        // right table uses the four strings built from the contact's lunar date below.
        String cycleYear = Lunar.getCyclicalString(context, cyclicalDate.getYearIndex());
        String cycleMonth = Lunar.getCyclicalString(context, cyclicalDate.getMonthValue());
        String cycleDay = Lunar.getCyclicalString(context, cyclicalDate.getDayCycle());
        String cycleTime = Lunar.getCyclicalString(context, Lunar.getCyclicalTime(lunarDate, contact.getLunarTime()));
        String currentTianGanCycle = Lunar.getCyclicalString(context, lunarDate.getCyclicalYear());
        String currentDiZhiCycle = Lunar.getCyclicalString(context, lunarDate.getCyclicalMonth());
        String currentTianGanDay = Lunar.getCyclicalString(context, lunarDate.getCyclicalDay());
        String currentDiZhiDay = Lunar.getCyclicalString(context, Lunar.getCyclicalTime(lunarDate, contact.getLunarTime()));

        String gender = res.getString(contact.getGender() == 1 ? R.string.elrevan_plug_gender_male
                : R.string.elrevan_plug_gender_female);
        String yearGender = mingPanComponent.getCyclicYear() + gender;
        String nameDetail = res.getString(R.string.elrevan_plug_mingpan_detail_name);
        String name = contact.getName();
        String ageDetail = res.getString(R.string.elrevan_plug_mingpan_detail_age);
        res.getString(R.string.elrevan_plug_mingpan_detail_animal, Lunar.getAnimal(context, lunarDate.getAnimal()));
        String sonar = contact.getBirthdaySolarString(context);
        String lunar = contact.getBirthdayLunarString(context);

        String bazi = res.getString(R.string.elrevan_plug_mingpan_detail_bulunjieqi);
        String jieqi = res.getString(R.string.elrevan_plug_mingpan_detail_jieqisizhu);
        String bazi0 = res.getString(R.string.elrevan_plug_mingpan_detail_bazi0);

        // bazi1 takes the first character of the year, month, day and hour strings, and bazi2
        // takes the second. Each cyclic string must therefore have at least two characters, or
        // charAt(1) throws.
        String bazi1 = res.getString(R.string.elrevan_plug_mingpan_detail_bazi1,
                String.valueOf(cycleYear.charAt(0)),
                String.valueOf(cycleMonth.charAt(0)),
                String.valueOf(cycleDay.charAt(0)),
                String.valueOf(cycleTime.charAt(0)));

        String bazi2 = res.getString(R.string.elrevan_plug_mingpan_detail_bazi1,
                String.valueOf(cycleYear.charAt(1)),
                String.valueOf(cycleMonth.charAt(1)),
                String.valueOf(cycleDay.charAt(1)),
                String.valueOf(cycleTime.charAt(1)));

        String bazi3 = res.getString(R.string.elrevan_plug_mingpan_detail_bazi1,
                String.valueOf(currentTianGanCycle.charAt(0)),
                String.valueOf(currentDiZhiCycle.charAt(0)),
                String.valueOf(currentTianGanDay.charAt(0)),
                String.valueOf(currentDiZhiDay.charAt(0)));

        String bazi4 = res.getString(R.string.elrevan_plug_mingpan_detail_bazi1,
                String.valueOf(currentTianGanCycle.charAt(1)),
                String.valueOf(currentDiZhiCycle.charAt(1)),
                String.valueOf(currentTianGanDay.charAt(1)),
                String.valueOf(currentDiZhiDay.charAt(1)));

        String pan = res.getString(R.string.elrevan_plug_mingpan_detail_panlei_tag);
        String panLiuRi = res.getString(R.string.elrevan_plug_mingpan_detail_panlei_liuri);
        String mingju = res.getString(R.string.elrevan_plug_mingpan_detail_mingju_tag);
        String mingjuValue = mingPanComponent.getMonthBranch();

        String[] sjdz = res.getStringArray(R.array.oms_mmc_di_zhi);// 十二地支
        res.getString(R.string.elrevan_plug_mingpan_detail_minggong_in, sjdz[mingPanComponent.getYearBranch()]);
        res.getString(R.string.elrevan_plug_mingpan_detail_shenggong_in, sjdz[mingPanComponent.getYearOffset()]);

        String mingzhu = res.getString(R.string.elrevan_plug_mingpan_detail_mingzhu_tag);
        String mingzhuValue = mingPanComponent.getHourStem();
        String shenzhu = res.getString(R.string.elrevan_plug_mingpan_detail_shengzhu_tag);
        String shenzhuValue = mingPanComponent.getHourBranch();
        String ziNianDouJun = res.getString(R.string.elrevan_plug_mingpan_detail_ziniandoujun);
        String ziNianDouJunValue = sjdz[mingPanComponent.getBureau()];
        String liuNianDouJun = res.getString(R.string.elrevan_plug_mingpan_detail_liuniandoujun);
        String liuNianDouJunValue = sjdz[liuRiComponent.getLiuNianTime()];

        int[] gans = ganZhiPair.getDecadeYears();

        String lnbg = resources.getString(R.string.elrevan_plug_mingpan_detail_xiantian);
        String daxtj = resources.getString(R.string.elrevan_plug_mingpan_detail_daxian);
        String lntj = resources.getString(R.string.elrevan_plug_mingpan_detail_liunian);
        String lytj = resources.getString(R.string.elrevan_plug_mingpan_detail_liuyue);
        String lrtj = resources.getString(R.string.elrevan_plug_mingpan_detail_liuri);

        // The second text column starts one cell width plus three star-font widths to the right of
        // the left edge.
        int x = left + cellWidth + xingdiFontSize * 3;

        int y = top + borderFontSize;

        // Every text line in both columns advances by one detail font height plus the resource
        // margin.
        int tem = detailSize + miniParagraph;
        // When birth details are hidden, the name, age and birth dates are skipped and the chart
        // type line moves up to the top.
        if (!birthInfoHidden) {
            drawTextWithColor(canvas, nameDetail, -1, detailPaint, left, y);
            drawTextWithColor(canvas, name, textColor, detailPaint, (int) (left + detailPaint.measureText(nameDetail)), y);

            y += tem;
            drawTextWithColor(canvas, ageDetail, -1, detailPaint, left, y);
            int ageX = (int) (left + detailPaint.measureText(ageDetail));
            drawTextWithColor(canvas, String.valueOf(mingGongIndex), -65536, detailPaint, ageX, y);
            // The year-and-gender text is offset from ageX by the width of the age label plus the
            // margin.
            drawTextWithColor(canvas, yearGender, -8892476, detailPaint,
                    ageX + ((int) detailPaint.measureText(ageDetail) + miniParagraph), y);

            y += tem;
            drawTextWithColor(canvas, sonar, -1, detailPaint, left, y);

            y += tem;
            drawTextWithColor(canvas, lunar, -1, detailPaint, left, y);

            // -1 marks the value as unset. It is recorded only on the first draw with visible
            // details, as the baseline of the lunar-date line.
            if (infoBottomY == -1) {
                infoBottomY = y;
            }
        }

        y += tem;
        drawTextWithColor(canvas, pan, -1, detailPaint, left, y);
        drawTextWithColor(canvas, panLiuRi, -8496956, detailPaint,
                (int) (left + detailPaint.measureText(pan)), y);

        // 命局基本信息
        y = top + borderFontSize;
        drawTextWithColor(canvas, mingju, -1, detailPaint, x, y);
        drawTextWithColor(canvas, mingjuValue, infoColor, detailPaint, (int) (x + detailPaint.measureText(mingju)), y);

        y += tem;
        drawTextWithColor(canvas, mingzhu, -1, detailPaint, x, y);
        drawTextWithColor(canvas, mingzhuValue, textColor, detailPaint, (int) (x + detailPaint.measureText(mingzhu)), y);

        y += tem;
        drawTextWithColor(canvas, shenzhu, -1, detailPaint, x, y);
        drawTextWithColor(canvas, shenzhuValue, textColor, detailPaint, (int) (x + detailPaint.measureText(shenzhu)), y);

        y += tem;
        drawTextWithColor(canvas, ziNianDouJun, -1, detailPaint, x, y);
        drawTextWithColor(canvas, ziNianDouJunValue, textColor, detailPaint, (int) (x + detailPaint
                .measureText(ziNianDouJun)), y);

        y += tem;
        drawTextWithColor(canvas, liuNianDouJun, -1, detailPaint, x, y);
        drawTextWithColor(canvas, liuNianDouJunValue, textColor, detailPaint, (int) (x + detailPaint
                .measureText(liuNianDouJun)), y);

        y += (tem + 10);

        final Paint ssTextPaint = new Paint(detailPaint);
        ssTextPaint.setTextSize(xingdiFontSize);
        // The area is split into two halves of width defaultSizeX. The left half holds the table
        // built from cyclicalDate, and the right half holds the table from the contact's lunar
        // date.
        int defaultSizeX = (right - left) / 2;

        int w = (int) ssTextPaint.measureText(bazi0);
        // The box height comes from the title's measured text width plus 9, and the box width from
        // the header row's text width.
        int h = (int) ssTextPaint.measureText(bazi) + 9;

        //填充背景设置
        Paint fillBgPaint = new Paint(ssTextPaint);
        fillBgPaint.setColor(0x22D2B4E6);
        fillBgPaint.setStyle(Paint.Style.FILL);

        // 描边背景设置
        Paint strokeBgPaint = new Paint(ssTextPaint);
        strokeBgPaint.setColor(0x22D2B4E6);
        strokeBgPaint.setStyle(Paint.Style.STROKE);

        int boxLeft = (defaultSizeX - w) / 2 + left;
        // Each box is padded 5 px on every side and painted twice with the same translucent
        // colour, once filled and once as an outline.
        Rect r = new Rect(boxLeft - 5, y - 5, boxLeft + w + 5, h + y + 5);
        canvas.drawRect(r, fillBgPaint);
        canvas.drawRect(r, strokeBgPaint);

        // The second box is the first moved right by half the area's width, with its right edge
        // set so its width is w + 10.
        r.left = r.left + defaultSizeX;
        r.right = r.left + w + 10;
        canvas.drawRect(r, fillBgPaint);
        canvas.drawRect(r, strokeBgPaint);

        int titleX = (defaultSizeX - (int) ssTextPaint.measureText(bazi)) / 2 + left;
        drawTextWithColor(canvas, bazi, infoColor, ssTextPaint, titleX, y);
        drawTextWithColor(canvas, jieqi, textColor, ssTextPaint, titleX + defaultSizeX, y);

        // Rows under the title follow one text size plus 3 px apart: header, then stems, then
        // branches.
        y += (ssTextPaint.getTextSize() + 3);
        int baziX = (defaultSizeX - (int) ssTextPaint.measureText(bazi0)) / 2 + left;
        drawTextWithColor(canvas, bazi0, -1, ssTextPaint, baziX, y);
        drawTextWithColor(canvas, bazi0, -1, ssTextPaint, baziX + defaultSizeX, y);

        y += (ssTextPaint.getTextSize() + 3);
        drawTextWithColor(canvas, bazi1, compStarNameColor, ssTextPaint, baziX, y);
        drawTextWithColor(canvas, bazi3, compStarNameColor, ssTextPaint, baziX + defaultSizeX, y);

        y += (ssTextPaint.getTextSize() + 3);
        drawTextWithColor(canvas, bazi2, compStarNameColor, ssTextPaint, baziX, y);
        drawTextWithColor(canvas, bazi4, compStarNameColor, ssTextPaint, baziX + defaultSizeX, y);

        y += detailSize * 2;

        // 图例色块
        Paint starPaint = createTextPaint(detailSize, dividerColor);
        // Five swatches stack down from y along the right edge, each step 1.5 detail font heights.
        // With detailSize 20 the step is 30 and the last swatch sits at y + 120.
        int blockX = right - detailSize * 3 - 5;
        int textBlockHeight = (detailSize / 2) + detailSize;
        drawTextBlock(canvas, lrtj, blockX, y, starPaint, colorGreen);
        drawTextBlock(canvas, lytj, blockX, y + textBlockHeight, starPaint, colorTeal);
        drawTextBlock(canvas, lntj, blockX, y + textBlockHeight * 2, starPaint, colorSecondary);
        drawTextBlock(canvas, daxtj, blockX, y + textBlockHeight * 3, starPaint, colorHighlight);
        int lastBlockY = y + textBlockHeight * 4;
        drawTextBlock(canvas, lnbg, blockX, lastBlockY, starPaint, colorPrimary);

        // 3列
        int blocksHeight = lastBlockY - y;
        int gap = secSize / 2;
        int fullLineGapSize = secSize + gap;
        int twoLineSize = secSize * 2;
        // The three rows are placed relative to the legend's height. With secSize 16 and
        // detailSize 20, the rows take 24·2 + 32 + 8 = 88 px against a span of 120. y becomes
        // lastBlockY - 16 - 60 - borderFontSize.
        y = lastBlockY - (blocksHeight - (fullLineGapSize * 2 + twoLineSize + gap)) / 2 - blocksHeight / 2 - borderFontSize;

        final Paint paint = new Paint(detailPaint);
        paint.setTextSize(secSize);

        // All column spacing comes from the widths of element 0 of the name array and the decade
        // array. Both arrays must be non-empty, and other entries are assumed to be no wider.
        float textColumStartYOffset = paint.measureText(heavenlyStemNames[0]);
        float numberWidth = paint.measureText(String.valueOf(gans[0]));
        paint.measureText(earthlyBranchNames[0]);
        float halfNumberWidth = numberWidth / 2.0F;
        int xn = (int) (halfNumberWidth - textColumStartYOffset / 2.0F) + left;

        // Row one holds the stem-relation names, each column one name width plus half a secSize
        // apart.
        for (int i = 0; i < heavenlyStemNames.length; i++) {
            drawText(canvas, paint, xn, y, heavenlyStemNames[i]);
            xn = (int) (xn + (gap + textColumStartYOffset));
        }

        float gapSize = gap;
        y += fullLineGapSize;
        paint.setColor(infoColor);

        xn = (int) (halfNumberWidth - gapSize) + left;
        for (int i = 0; i < earthlyBranchNames.length; i++) {
            // Row two holds the cyclic strings drawn spaced. The next row is pushed down by two
            // text heights plus a gap.
            drawSpacedText(canvas, earthlyBranchNames[i], xn, y, paint);
            xn = (int) (xn + (textColumStartYOffset + gapSize));
        }

        y += twoLineSize + gap;
        paint.setColor(numberColor);
        xn = left;
        // Row three holds the decade years starting at the left edge. It loops over its own array,
        // so its column count can differ from the two rows above.
        for (int i = 0; i < gans.length; i++) {
            drawText(canvas, paint, xn, y, String.valueOf(gans[i]));
            xn = (int) (xn + (textColumStartYOffset + gapSize));
        }

        // 右下角
        Drawable icon = sideIcon;
        if (icon != null) {
            // The icon's height is subtracted from the bottom edge, and twice that offset plus the
            // height is passed on. Bottom 600 with an 80 px icon gives 1120.
            int iconOffset = bottom - icon.getIntrinsicHeight();
            drawCenterIcon(canvas, getViewWidth(), iconOffset * 2 + sideIcon.getIntrinsicHeight());
        }
    }

    /**
     * Draws a legend entry: a square as tall and wide as the paint's text size, filled with the
     * given colour at (left, top). The label follows 5 px to its right at the same top value, in
     * the caller's paint. A new fill paint is made on each call.
     */
    public final void drawTextBlock(Canvas canvas, String text, int left, int top, Paint paint, int color) {
        int fontSize = (int) paint.getTextSize();
        Rect r = new Rect(left, top, left + fontSize, top + fontSize);
        Paint bgPaint = new Paint();
        bgPaint.setColor(color);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(r, bgPaint);
        drawText(canvas, paint, left + fontSize + 5, top, text);
    }
}
