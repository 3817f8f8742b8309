/*
 * Draws a chart view for a daily flow layer on top of MingPanView2, overriding how stars, the
 * central summary block and each palace cell are painted, and how large the view measures itself.
 * setMingPanComponent must first receive a MingPanLiuRiComponent, since it fills liuRiComponent,
 * cycleInfo, ganNames and zhiNames, and the drawing methods read all of them. drawStar and
 * drawGongInfo show the major period, flow year and flow month layers with badges in
 * colorHighlight, colorSecondary and colorTeal. drawDetails paints a legend with the same three
 * colors, plus colorPrimary, so each badge can be matched to its layer. Font sizes, colors, cell
 * sizes and the contact are inherited shared state.
 */
package app.elrevan.base.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.Calendar;
import java.util.List;

import app.braridor.ShiShenNames;
import app.braridor.SolarTermCalendar;
import app.util.StringUtils;
import app.elrevan.pay4.DateLabels;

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

/**
 * 紫微流日宫位盘视图
 */
public class MingPanLiuRiView2 extends MingPanView2 {

	/**
	 * One entry per value of cycleInfo.getSixtyYearCycles(), built in setMingPanComponent from
	 * ShiShenNames.getShiShen; drawDetails draws them as the first row of its bottom area and
	 * indexes ganNames[0], so it needs at least one entry.
	 */
	public String[] ganNames;
    /**
     * Parallel to ganNames: entry i is Lunar.getCyclicalString of the same cycle value, drawn as
     * the second row.
     */
    public String[] zhiNames;
    /**
     * Assigned only when setMingPanComponent gets a MingPanLiuRiComponent; drawStar, drawDetails
     * and drawGongInfo dereference it without a null check.
     */
    public MingPanLiuRiComponent liuRiComponent;
    /**
     * Rebuilt from the component's lunar data and birth year on each accepted component; it
     * supplies the decade years for the third row and the cycle values behind ganNames and
     * zhiNames.
     */
    public SolarTermCalendar cycleInfo;

    
    /**
     * Passing colorPrimary back through the overridden setColorPrimary makes colorBrown and
     * colorAccent match the primary color from the start.
     */
    public MingPanLiuRiView2(Context c, View targetView, MingPan mMinPan, ElrevanContact contact) {
        super(c, targetView, mMinPan, contact);
        setColorPrimary(colorPrimary);
    }

    @Override
    public void drawStar(Canvas canvas, Star star, int x, int y, Paint paint) {
        String name = star.getDisplayName();
        // Only the first two characters are shown, so a three-character name advances y by 2 *
        // xingdiFontSize + divider3dpSize.
        String showName = name.substring(0, name.length() > 2 ? 2 : name.length());
        drawSpacedText(canvas, showName, x, y, paint);
        // 下一行开始的坐标
        y += xingdiFontSize * showName.length() + divider3dpSize;

        // 星曜四化
        String saveName = null;
        // A phase of -1 leaves saveName null, so nothing is drawn and y does not move; every later
        // slot then sits one row higher.
        if(star.getPhase() != -1) {
            saveName = star.getShortName();
    	}
        if (!StringUtils.isEmpty(saveName)) {
            drawText(canvas, createTextPaint(xingdiFontSize, colorBlack), x, y, saveName);
            y += xingdiFontSize + divider3dpSize;
        }
        // 星曜六亲宫位
        saveName = getStarSuffix(star.getPartner());
        if (!StringUtils.isEmpty(saveName)) {
            drawBadgeText(canvas, saveName, colorBrown, x, y);
        }
        // The step happens even when no partner badge is drawn, so the three layer badges below
        // keep fixed rows from star to star.
        y += xingdiFontSize + divider3dpSize;
        

        // 大小流四化宫位
        String id = "sihua" + star.getCode();
        // 大限四化
        Star daxianStar = liuRiComponent.getDaXianStarByName(id);
        if (daxianStar != null) {
            saveName = getStarSuffix(daxianStar.getPartner());
            if (!StringUtils.isEmpty(saveName)) {
                drawBadgeText(canvas, saveName, colorHighlight, x, y);
            }
        }
        y += xingdiFontSize + divider3dpSize;
        // 流年四化
        Star liunianStar = liuRiComponent.getLiuNianStarByName(id);
        if (liunianStar != null) {
            saveName = getStarSuffix(liunianStar.getPartner());
            if (!StringUtils.isEmpty(saveName)) {
                drawBadgeText(canvas, saveName, colorSecondary, x, y);
            }
        }
        y += xingdiFontSize + divider3dpSize;
        // 流月四化
        Star liuyueStar = liuRiComponent.getLiuYueStarByName(id);
        if (liuyueStar != null) {
            saveName = getStarSuffix(liuyueStar.getPartner());
            if (!StringUtils.isEmpty(saveName)) {
                drawBadgeText(canvas, saveName, colorTeal, x, y);
            }
        }
    }

    @Override
    public void drawDetails(Canvas canvas, int offsetX, int offsetY, int paddingX, int paddingY) {
        // Paints the summary block: a left column of birth data, a right column of chart facts,
        // two boxed stem/branch tables, a color legend on the right and three rows of cycle names
        // at the bottom.
        Resources res = context.getResources();
    	int colorL1 = colorDarkGreen;
        int colorL2 = colorBackground;
        int colorL3 = colorMuted;
        int colorL4 = colorGray;
        int colorL5 = colorDim;
        int colorL6 = colorSlate;
        int colorL11 = colorBlack;

    	int textColor = Color.WHITE;
        // The block starts at the cell position for index -1 and spans two cells each way; startX
        // and startY include the offsets and are the origin for all text below.
        Point endPoint = getGongPoint(-1);
        int startX = offsetX + endPoint.x * cellWidth;
        int startY = offsetY + endPoint.y * cellHeight;
        int endX = endPoint.x * cellWidth + cellWidth * 2 - paddingX; 
        int endY = endPoint.y * cellHeight + cellHeight * 2 - paddingY; 
        
        // 字体
        int fontSize = (int) resources.getDimension(R.dimen.elrevan_plug_liuri_center_detail_font_margin);
    	int daxianFontSize = (int) res.getDimension(R.dimen.elrevan_plug_liuri_detail_fontsize);
    	int shishenFontSize = (int) res.getDimension(R.dimen.elrevan_plug_mingpan_shishen_fontsize);

    	
        Paint paint = new Paint();
        paint.setStyle(Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setTextSize(daxianFontSize);

        // 摘要信息生成
        Calendar cal = contact.getCalendar();
        Lunar lunar = contact.getLunar();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        final String lunarNaYinWuXing = Lunar.getNaYingWuXing(context, lunar.getNaYinWuXing());
        String lunarTime = DateLabels.getTimeLabel(context, 
        		contact.getLunarTime(), false, "no".equals(contact.getDefault_hour()));
        
        // Each cyclical string needs at least two characters, because charAt(0) fills the upper
        // row and charAt(1) the lower row of the tables built below.
        String sizhuyear = Lunar.getCyclicalString(context, cyclicalDate.getYearIndex());
        String sizhumonth = Lunar.getCyclicalString(context, cyclicalDate.getMonthValue());
        String sizhuday = Lunar.getCyclicalString(context, cyclicalDate.getDayCycle());
        String sizhutime = Lunar.getCyclicalString(context, Lunar.getCyclicalTime(lunar, contact.getLunarTime()));
        
        String lunar_sn = Lunar.getCyclicalString(context, lunar.getCyclicalYear());
        String lunar_sy = Lunar.getCyclicalString(context, lunar.getCyclicalMonth());
        String lunar_sr = Lunar.getCyclicalString(context, lunar.getCyclicalDay());
        String lunar_st = Lunar.getCyclicalString(context, Lunar.getCyclicalTime(lunar, contact.getLunarTime()));

        // A gender of 1 selects the male label; any other value selects the female one.
        String genderName = res.getString(contact.getGender() == 1 ? R.string.elrevan_plug_gender_male : R.string.elrevan_plug_gender_female);
        
        String year_gender = mingPanComponent.getCyclicYear() + genderName;
        String detail_name = res.getString(R.string.elrevan_plug_mingpan_detail_name);
        String xingming = contact.getName();
        String detail_age = res.getString(R.string.elrevan_plug_mingpan_detail_age);
        String detail_animal = res.getString(R.string.elrevan_plug_mingpan_detail_animal, Lunar.getAnimal(context, lunar.getAnimal()));
        String detail_solar = contact.getBirthdaySolarString(context);
        String detail_lunar = contact.getBirthdayLunarString(context);
        String detail_jq = res.getString(R.string.elrevan_plug_mingpan_detail_bulunjieqi);
        String detail_sz = res.getString(R.string.elrevan_plug_mingpan_detail_jieqisizhu);
        String detail_cic_solar_nian = res.getString(R.string.elrevan_plug_mingpan_detail_bazi0);
        String detail_cic_solar = res.getString(R.string.elrevan_plug_mingpan_detail_bazi1, 
        		String.valueOf(sizhuyear.charAt(0)), String.valueOf(sizhumonth.charAt(0)), 
        		String.valueOf(sizhuday.charAt(0)), String.valueOf(sizhutime.charAt(0)));
        
        String detail_cic_solar_ge = res.getString(R.string.elrevan_plug_mingpan_detail_bazi1, 
        		String.valueOf(sizhuyear.charAt(1)), String.valueOf(sizhumonth.charAt(1)), 
        		String.valueOf(sizhuday.charAt(1)), String.valueOf(sizhutime.charAt(1)));
        String detail_cic_lunar = res.getString(R.string.elrevan_plug_mingpan_detail_bazi1, 
        		String.valueOf(lunar_sn.charAt(0)), String.valueOf(lunar_sy.charAt(0)), 
        		String.valueOf(lunar_sr.charAt(0)), String.valueOf(lunar_st.charAt(0)));
        String detail_cic_lunar_ge = res.getString(R.string.elrevan_plug_mingpan_detail_bazi1, 
        		String.valueOf(lunar_sn.charAt(1)), String.valueOf(lunar_sy.charAt(1)), 
        		String.valueOf(lunar_sr.charAt(1)), String.valueOf(lunar_st.charAt(1)));

        String detail_fate_tag = res.getString(R.string.elrevan_plug_mingpan_detail_panlei_tag);
        String detail_fate_liuyue = res.getString(R.string.elrevan_plug_mingpan_detail_panlei_liuyue);
        // 命局
        String detail_mingju_tag = res.getString(R.string.elrevan_plug_mingpan_detail_mingju_tag);
        String detail_mingju = mingPanComponent.getMonthBranch();
        // 所在宫位
        String[] zhi = res.getStringArray(R.array.oms_mmc_di_zhi);
        String detail_minggong_in = res.getString(R.string.elrevan_plug_mingpan_detail_minggong_in, zhi[mingPanComponent.getYearBranch()]);
        String detail_shengong_in = res.getString(R.string.elrevan_plug_mingpan_detail_shenggong_in, zhi[mingPanComponent.getYearOffset()]);
        // 命主
        String detail_mingzhu_tag = res.getString(R.string.elrevan_plug_mingpan_detail_mingzhu_tag);
        String detail_mingzhu = mingPanComponent.getHourStem();
        // 身主
        String detail_shenzhu_tag = res.getString(R.string.elrevan_plug_mingpan_detail_shengzhu_tag);
        String detail_shenzhu = mingPanComponent.getHourBranch();
        // 子年斗君
        String detail_feiyuetime_tag = res.getString(R.string.elrevan_plug_mingpan_detail_ziniandoujun);
        String detail_feiyuetime = zhi[mingPanComponent.getBureau()];
        // 流年斗君
        String detail_liunian_tag = res.getString(R.string.elrevan_plug_mingpan_detail_liuniandoujun);
        String detail_liunian = zhi[liuRiComponent.getLiuNianTime()];

        int[] xiantian = cycleInfo.getDecadeYears();

        String tag_xiantian = resources.getString(R.string.elrevan_plug_mingpan_detail_xiantian);
        String tag_daxian = resources.getString(R.string.elrevan_plug_mingpan_detail_daxian);
        String tag_liunian = resources.getString(R.string.elrevan_plug_mingpan_detail_liunian);
        String tag_liuyue = resources.getString(R.string.elrevan_plug_mingpan_detail_liuyue);
        
        // The right column starts one cell width plus three star-font widths to the right of
        // startX.
        final int tempX = startX + cellWidth + xingdiFontSize * 3;
        int y = startY + borderFontSize;
        
        // With birth info hidden, y stays at the first line, so the chart-type line below moves up
        // to the second line.
        if (!birthInfoHidden) {
            drawTextWithColor(canvas, detail_name, textColor, paint, startX, y);
        	drawTextWithColor(canvas, xingming, colorL3, paint, startX + (int) paint.measureText(detail_name), y);
            
            y += daxianFontSize + fontSize;
        	drawTextWithColor(canvas, detail_age, textColor, paint, startX, y);
            
        	int xx1 = startX + (int) paint.measureText(detail_age);
            
            // The red number is mingGongIndex, computed in setMingPanComponent from
            // MingGongFactory.getAge.
            drawTextWithColor(canvas, String.valueOf(mingGongIndex), Color.RED, paint, xx1, y);
            int xx2 = xx1 + (int) paint.measureText(detail_age) + fontSize;
            drawTextWithColor(canvas, year_gender, colorL4, paint, xx2, y);

            y += daxianFontSize + fontSize;
            drawTextWithColor(canvas, detail_solar, textColor, paint, startX, y);
            y += daxianFontSize + fontSize;
            drawTextWithColor(canvas, detail_lunar, textColor, paint, startX, y);
            
            // infoBottomY is recorded only while it still holds -1, so later redraws keep the
            // first value.
            if (infoBottomY == -1) {
                infoBottomY = y;
            }
            
        }
        
        y += daxianFontSize + fontSize;
    	drawTextWithColor(canvas, detail_fate_tag, textColor, paint, startX, y);
    	drawTextWithColor(canvas, detail_fate_liuyue, colorL1, paint, startX + (int) paint.measureText(detail_fate_tag), y);
        
        // The right column restarts at the top so both columns share baselines.
        y = startY + borderFontSize;
    	drawTextWithColor(canvas, detail_mingju_tag, textColor, paint, tempX, y);
    	drawTextWithColor(canvas, detail_mingju, colorL2, paint, tempX + (int) paint.measureText(detail_mingju_tag), y);
        
        y += daxianFontSize + fontSize;
    	drawTextWithColor(canvas, detail_mingzhu_tag, textColor, paint, tempX, y);
    	drawTextWithColor(canvas, detail_mingzhu, colorL3, paint, tempX + (int) paint.measureText(detail_mingzhu_tag), y);
        
        y += daxianFontSize + fontSize;
    	drawTextWithColor(canvas, detail_shenzhu_tag, textColor, paint, tempX, y);
    	drawTextWithColor(canvas, detail_shenzhu, colorL3, paint, tempX + (int) paint.measureText(detail_shenzhu_tag), y);

        y += daxianFontSize + fontSize;
    	drawTextWithColor(canvas, detail_feiyuetime_tag, textColor, paint, tempX, y);
    	drawTextWithColor(canvas, detail_feiyuetime, colorL3, paint, tempX + (int) paint.measureText(detail_feiyuetime_tag), y);
        
        y += daxianFontSize + fontSize;
    	drawTextWithColor(canvas, detail_liunian_tag, textColor, paint, tempX, y);
    	drawTextWithColor(canvas, detail_liunian, colorL3, paint, tempX + (int) paint.measureText(detail_liunian_tag), y);

        y += daxianFontSize + fontSize + 10;

        // 字体
        Paint textPaint = new Paint(paint);
        textPaint.setTextSize(xingdiFontSize);
        
        // 排版算法
        int width = (endX - startX)/2;
        int pwidth = (int) textPaint.measureText(detail_cic_solar_nian);
        // The box height is the measured width of detail_jq plus 9.
        int pheight = (int) textPaint.measureText(detail_jq) + 9;
        
        final Paint bgPaint = new Paint(textPaint);
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Style.FILL);
        final Paint linePaint = new Paint(textPaint);
        linePaint.setColor(colorL5);
        linePaint.setStyle(Style.STROKE);
        
        final int xxx = startX + (width - pwidth)/2;
        // 第一个方框
        Rect drawRect = new Rect(xxx-5, y-5, xxx+pwidth+5, y+pheight+5);
        canvas.drawRect(drawRect, bgPaint);
        canvas.drawRect(drawRect, linePaint);
        // 第二个方框
        drawRect.left += width;
        // The right edge is recomputed from the shifted left edge, so the second box keeps the
        // first box's width of pwidth + 10.
        drawRect.right = drawRect.left + pwidth + 10;
        canvas.drawRect(drawRect, bgPaint);
        canvas.drawRect(drawRect, linePaint);
        
        int xx = startX + (width - (int) textPaint.measureText(detail_jq))/2;
        drawTextWithColor(canvas, detail_jq, colorL2, textPaint, xx, y);
        drawTextWithColor(canvas, detail_sz, colorL3, textPaint, xx+width, y);
        y += (textPaint.getTextSize() + 3);
        
    	// All four table rows are placed using the header's width, so the stem and branch rows
    	// align under the header in both halves.
    	drawTextWithColor(canvas, detail_cic_solar_nian, -1, textPaint, startX + (width - (int) textPaint.measureText(detail_cic_solar_nian))/2, y);
    	drawTextWithColor(canvas, detail_cic_solar_nian, -1, textPaint, startX + (width - (int) textPaint.measureText(detail_cic_solar_nian))/2 + width, y);
        y += (textPaint.getTextSize() + 3);
        
    	drawTextWithColor(canvas, detail_cic_solar, colorL6, textPaint, startX + (width - (int) textPaint.measureText(detail_cic_solar_nian))/2, y);
    	drawTextWithColor(canvas, detail_cic_lunar, colorL6, textPaint, startX + (width - (int) textPaint.measureText(detail_cic_solar_nian))/2 + width, y);
        y += (textPaint.getTextSize() + 3);
    	drawTextWithColor(canvas, detail_cic_solar_ge, colorL6, textPaint, startX + (width - (int) textPaint.measureText(detail_cic_solar_nian))/2, y);
    	drawTextWithColor(canvas, detail_cic_lunar_ge, colorL6, textPaint, startX + (width - (int) textPaint.measureText(detail_cic_solar_nian))/2 + width, y);

        // 流月、流年、大限、先天的色块标签，自上而下
        int tagX = endX - daxianFontSize * 3 - 5;
        int liuyueTagY = y + daxianFontSize * 2;
        Paint tagPaint = createTextPaint(daxianFontSize, colorL5);
        drawTextBox(canvas, tag_liuyue, tagX, liuyueTagY, tagPaint, colorTeal);
        int tagGap = daxianFontSize / 2;
        int liunianTagY = liuyueTagY + daxianFontSize + tagGap;
    	drawTextBox(canvas, tag_liunian, tagX, liunianTagY, tagPaint, colorSecondary);
        int daxianTagY = liunianTagY + daxianFontSize + tagGap;
    	drawTextBox(canvas, tag_daxian, tagX, daxianTagY, tagPaint, colorHighlight);
        int xiantianTagY = daxianTagY + daxianFontSize + tagGap;
    	drawTextBox(canvas, tag_xiantian, tagX, xiantianTagY, tagPaint, colorPrimary);

        // 十神区域的起始Y坐标
        int tagsHeight = xiantianTagY - liuyueTagY;
    	int shishenHeight = (shishenFontSize + shishenFontSize / 2) * 2 + shishenFontSize * 2 + shishenFontSize / 2;
    	int shishenY = xiantianTagY - (tagsHeight - shishenHeight) / 2 - tagsHeight / 2 - borderFontSize;
        Paint shishenPaint = new Paint(paint);
        shishenPaint.setTextSize(shishenFontSize);
        // 天干十神
        float letterWidth = shishenPaint.measureText(ganNames[0]);
        final float zhiWidth = shishenPaint.measureText(String.valueOf(xiantian[0]));
        shishenPaint.measureText(zhiNames[0]);
        float shiWidth = zhiWidth / 2.0F;
        int shixX = startX + (int) (shiWidth - letterWidth / 2.0F);
        for (int i = 0; i < ganNames.length; i++) {
        	drawText(canvas, shishenPaint, shixX, shishenY ,ganNames[i]);
        	shixX += (letterWidth + shishenFontSize /2);
        }
        // 地支
        shixX = startX + (int) (shiWidth - shishenFontSize / 2);
        shishenY += (shishenFontSize + shishenFontSize /2);
        shishenPaint.setColor(colorL2);
        for (int i = 0; i < zhiNames.length; i++) {
        	drawSpacedText(canvas, zhiNames[i], shixX, shishenY, shishenPaint);
        	shixX += (letterWidth + shishenFontSize /2);
        }
        // 年下十二宫
        shishenY += (shishenFontSize *2 + shishenFontSize /2);
        shishenPaint.setColor(colorL11);
        for (int i = 0; i < xiantian.length; i++) {
        	drawText(canvas, shishenPaint, startX ,shishenY,String.valueOf(xiantian[i]));
        	startX += (letterWidth + shishenFontSize /2);
        }
        
        // The second argument works out to 2 * (endY - h) + h = 2 * endY - h, where h is the
        // icon's intrinsic height.
        if (sideIcon != null) {
            int intrinsicHeight = sideIcon.getIntrinsicHeight();
            int iconY = endY - intrinsicHeight;
            
            drawCenterIcon(canvas, getViewWidth(), iconY * 2 + sideIcon.getIntrinsicHeight());
        }
    }

    /**
     * 绘制格子文字信息
     *
     * @param canvas     画布
     * @param gongIndex         宫位下标
     * @param gongData          宫位数据
     */
    @Override
    public void drawGongInfo(Canvas canvas,
                                int offsetX, int offsetY, int gongTextX, int gongTextY, int paddingX, int paddingY,
                                int width, int height, int gongIndex, GongData gongData) {
        // 边缘坐标
        final int endX = offsetX + width - paddingX;
        // The cell is laid out bottom-up from endY, the bottom edge inside the padding.
        final int endY = offsetY + height - paddingY;

        // 宫位信息的开始X坐标
        int fontSize, x, y;
        x = gongTextX + offsetX;

        // 流月宫位和三合、对宫、綜宫
        Paint paint = createTextPaint(xingdiFontSize, colorDarkGreen);
        // The left column stacks the opposing, trine and opposite stars one font height apart,
        // leaves a 10-pixel gap, then stacks major period stars and flow year stars above them.
        y = endY - xingdiFontSize;
        // getOpposing, getTrine and getOpposite are dereferenced directly, so each must return a
        // star.
        final Star sangongData = gongData.getOpposing();
        drawTextLimited(canvas, paint, x, y, sangongData.getDisplayName(), 2);
        y -= xingdiFontSize;
        final Star trineGongData = gongData.getTrine();
        drawTextLimited(canvas, paint, x, y, trineGongData.getDisplayName(), 2);
        y -= xingdiFontSize;
        // 综宫
        Star zonggongData = gongData.getOpposite();
        drawTextLimited(canvas, paint, x, y, zonggongData.getDisplayName(), 2);
        y -= 10;

        List<Star> stars;
        
        // 大限星曜
        GongData daxianGongData = liuRiComponent.getDaXianGong(gongIndex);
        stars = daxianGongData.getStars();
        if (!stars.isEmpty()) {
            for (int i = 0; i < stars.size(); i++) {
                Star star = stars.get(i);
                y -= xingdiFontSize;
                paint.setColor(colorHighlight);
                drawTextLimited(canvas, paint, x, y, star.getDisplayName(), 2);
            }
        }
        
        // 流年星曜
        GongData liunianGongData = liuRiComponent.getLiuNianGong(gongIndex);
        // This index feeds both the number and the month name drawn in the second column.
        int liuniangongIndex = liunianGongData.getIndex();
        stars = liunianGongData.getStars();
        if (!stars.isEmpty()) {
            for (int i = 0; i < stars.size(); i++) {
                Star star = stars.get(i);
                y -= xingdiFontSize;
                paint.setColor(colorSecondary);
                drawTextLimited(canvas, paint, x, y, star.getDisplayName(), 2);
            }
        }
        
        // 流月星曜
        GongData liuyueGongData = liuRiComponent.getLiuYueGong(gongIndex);
        
        // 综合信息
        String name;
        // Vertical gap added between consecutive badge rows.
        int padding = 10;
        Paint badgePaint = createTextPaint(gongFontSize, colorTextLight);
        badgePaint.setStyle(Style.FILL);
        // 身宫所在宫位显示“身”字加宫名首字
        if (mingPanComponent.getYearOffset() == gongIndex) {
            name = String.valueOf(context.getString(R.string.elrevan_plug_sheng_gong).charAt(0))
            		+ String.valueOf(gongData.getName().charAt(0));
        } else {
            name = gongData.getName();
            if (name.length() > 2) {
                name = name.substring(0, 2);
            }
        }

    	// 大限
        int width_label = gongFontSize * 3 + xingdiFontSize * 3;
        int px = x + width/2 - width_label/2;

        y = endY - gongFontSize;
        drawTextBadge(canvas, badgePaint, colorAccent, name, px ,y, 3);
        
        // The four badges stack upward from the bottom edge, one step of gongFontSize + padding
        // each, in this order: palace name, major period, flow year, flow month.
        y -= (gongFontSize + padding);
        String daxiangGong = daxianGongData.getName();
        drawTextBadge(canvas, badgePaint, colorHighlight, daxiangGong, px, y, 3);
        y -= (gongFontSize + padding);
        String liunianGong = liunianGongData.getName();
        drawTextBadge(canvas, badgePaint, colorSecondary, liunianGong, px, y, 3);
        y -= (gongFontSize + padding);
        String liuyueGong = liuyueGongData.getName();
        drawTextBadge(canvas, badgePaint, colorTeal, liuyueGong, px, y, 3);
        paint.setColor(colorSecondary);

        // The second column sits three palace-font widths plus padding to the right. It walks back
        // down from the flow month row: the flow year row gets the number, the major period row
        // gets the month name and the palace-name row gets the age range.
        px +=(gongFontSize * 3 + padding);

    	// The mod result plus getLiuNianBureau is drawn as a number. Example: index 7 and stem 2
    	// give mod(5, 12) = 5 plus the bureau.
    	int sn = (liuniangongIndex-liuRiComponent.getLiuNianYearStem());
        y += (gongFontSize + padding);
        drawText(canvas, paint, px ,y, 
        		String.valueOf(MingGongFactory.mod(sn,12)+liuRiComponent.getLiuNianBureau()));
        paint.setColor(colorHighlight);

        y += (gongFontSize + padding);
    	// mn indexes the lunar month array, so the mod result must fall inside it. Example: index
    	// 9 and liuNianTime 4 give 5, the sixth entry.
    	int mn = MingGongFactory.mod((liuniangongIndex-liuRiComponent.getLiuNianTime()),12);
        drawText(canvas, paint, px ,y, resources.getStringArray(R.array.oms_mmc_lunar_month)[mn]);
        Paint agePaint = createTextPaint(daxianFontSize, colorGrayDark);
        // getAgeRange must hold at least two values, drawn as "first-second".
        int[] age = gongData.getAgeRange();
        name = age[0] + "-" + age[1];
        y += gongFontSize + padding;
        drawText(canvas, agePaint, px, y, name);
        // 回到流月宫名所在行
        y -= (gongFontSize + padding) * 3;

        // Flow month stars start on the flow month badge row in the second column and climb one
        // badge step each.
        stars = liuyueGongData.getStars();
        if (!stars.isEmpty()) {
            for (int i = 0; i < stars.size(); i++) {
                Star star = stars.get(i);
                paint.setColor(colorTeal);
                drawTextLimited(canvas, paint, px, y, star.getDisplayName(), 2);
                y -= gongFontSize + padding;
            }
        }

        // 宫位干支
        fontSize = xingdiFontSize;
        Paint ganZhiPaint = createTextPaint(fontSize, colorSlate);
        // getStem and getIndex index the stem and branch arrays directly, so both must lie within
        // them.
        String ele = resources.getStringArray(R.array.oms_mmc_tian_gan)[gongData.getStem()]
                + resources.getStringArray(R.array.oms_mmc_di_zhi)[gongData.getIndex()];
        drawSpacedText(canvas, ele, endX - fontSize, endY - fontSize * 2, ganZhiPaint);

        // 宫星
        paint.setColor(colorGray);
        // getMainStar is dereferenced directly, so every palace needs one.
        name = gongData.getMainStar().getDisplayName();
        drawText(canvas, paint, endX - fontSize * 2, endY - fontSize * 2 - fontSize, name);
    }
    
    @Override
    public int measureColumn(int width) {
    	// This is 50 star-font heights, e.g. 600 for a font size of 12. A larger screenHeight wins.
    	int minSize = xingdiFontSize * 12 * 4 + xingdiFontSize * 2;
		if (screenHeight > minSize) {
			return screenHeight;
		} else {
			return minSize;
		}
	}

	@Override
	public void setMingPanComponent(MingPanComponent mingPanData) {
        // The base class receives the component first. A null component only triggers a redraw and
        // keeps the previous liuRiComponent, cycleInfo and name arrays.
        super.setMingPanComponent(mingPanData);
        if(mingPanData == null) {
        	invalidateView();
        	return;
        }
        // Components of any other type leave this class's fields untouched and get no redraw from
        // this method.
        if(mingPanData instanceof MingPanLiuRiComponent) {
			MingPanLiuRiComponent FatePanComponent = (MingPanLiuRiComponent) mingPanData;
        	this.liuRiComponent = FatePanComponent;
            this.cycleInfo = new SolarTermCalendar(mingPanData.getLunar(), mingPanData.getBirthYear());
            
            // mingGongIndex is the number shown in red on the age line of drawDetails.
            mingGongIndex = MingGongFactory.getAge(
            		contact.getLunar(), liuRiComponent.getPeriod());
            
            // Only the day value's remainder by 10 is used, paired with each cycle value's
            // remainder by 10. Example: day 23 and cycle value 47 pass 3 and 7.
            int index = mingPanData.getLunar().getCyclicalDay() % 10;
            int[] data = cycleInfo.getSixtyYearCycles();
        	
        	ganNames = new String[data.length];
        	zhiNames = new String[data.length];
        	
        	for (int i = 0; i < ganNames.length; i++) {
        		ganNames[i] = ShiShenNames.getShiShen(resources, index, data[i] % 10 );
        		zhiNames[i] = Lunar.getCyclicalString(context, data[i]);
        	}
        	
            // The detail view is switched off, then the view is invalidated so it repaints with
            // the new layer data.
            setShowDetail(false);
            invalidateView();
        }
    }
    
    @Override
    public int measureRow(int height) {
		// This is 44 border-font heights, e.g. 616 for a size of 14. A larger screenWidth wins.
		int minSize = borderFontSize * 11 * 4;
		if (screenWidth > minSize) {
			return screenWidth;
		} else {
			return minSize;
		}
	}
	
	@Override
	public void setColorPrimary(int color) {
		// After the base call, partner badges in drawStar and palace-name badges in drawGongInfo
		// use the primary color, matching the innate legend square.
		super.setColorPrimary(color);
		this.colorBrown = color;
		this.colorAccent = color;
	}

	/**
	 * 画个小色块，右侧画文字
	 */
	public final void drawTextBox(Canvas canvas, String text, int px, int py, Paint paint, int color) {
		// The square's side equals the paint's text size, with its top-left corner at (px, py);
		// the text starts 5 pixels to its right on the same y. Example: size 20 draws a 20 by 20
		// square and text at px + 25.
		int width = (int) paint.getTextSize();
		
		Rect rect = new Rect(px, py, px + width, py + width);
		Paint xPaint = new Paint();
		xPaint.setColor(color);
		xPaint.setAntiAlias(true);
		xPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, xPaint);
		drawText(canvas, paint, px + width + 5, py, text);
	}
}
