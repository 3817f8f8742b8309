/*
 * Draws a Zi Wei-style chart as a 4×4 grid: the twelve outer cells hold gongs 0–11, and the 2×2
 * centre block holds a detail panel. Gong 0 sits in the bottom row, second column from the right.
 * The gongs run left along the bottom, up the left side, right along the top and down the right
 * side to gong 11 in the bottom-right corner. setMingPanComponent derives the cyclical date, the
 * age value and the two decade text arrays, and drawDetails later reads them. drawContent
 * recomputes the cell size on every pass and then draws borders, the highlight, the gongs and the
 * centre details in that order. Taps are mapped to a grid cell with clampPoint and gridIndexOf,
 * which update the selection fields and notify the listener.
 */
package app.elrevan.base.draw;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import app.braridor.CyclicalDate;
import app.braridor.ShiShenNames;
import app.braridor.SolarTermCalendar;
import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanComponent;
import oms.mmc.numerology.Lunar;

/**
 * 命盘视图：绘制十二宫格、选中高亮以及中央的详情信息
 */
public class MingPanView2 extends MingPanGongView implements MingPanGongView.GongClickListener {

	/**
	 * Drawn by drawCenterIcon at its intrinsic size; when null nothing is drawn.
	 */
	public Drawable centerIcon; // 盘中图标
	public Drawable sideIcon; // 边上的图标
	/**
	 * Drawn by drawDetails against the top-right corner of the centre detail area; when null it is
	 * skipped.
	 */
	public Drawable detailIcon; // 详细图标

	/**
	 * Recomputed on each drawContent and drawOverlay as a quarter of the view size minus grid
	 * padding, with integer division; for example a view width of 803 gives 200. Both values stay
	 * 0 until the first draw, and onTouchUp checks for that.
	 */
	public int cellWidth; // 宫格宽度
	public int cellHeight; // 宫格高度
	public int gridPaddingLeft = 0;   //表格与边的距离（左）
	public int gridPaddingRight = 0;  //表格与边的距离（右）
	public int gridPaddingTop = 0;    //表格与边的距离（顶）
	public int gridPaddingBottom = 0; //表格与边的距离（下）

	//detail 详情
	public int detailPaddingLeft = 0;
	/**
	 * These starting values are overwritten by initPadding from dimension resources during
	 * construction.
	 */
	public int detailPaddingTop = 30;
	public int detailPaddingRight = 0;
	public int detailPaddingBottom = 0;
	/**
	 * When false, drawGong skips the number rows but still draws stars and gong info.
	 */
	public boolean showDetail = true;

	// Selection(选中)
	public final RectF highlightRect = new RectF();
	public Paint highlightPaint = new Paint(); // 选中画笔
	/**
	 * -1 means nothing is highlighted; gridIndexOf also returns -1 for a tap on the centre block,
	 * so such a tap clears the highlight.
	 */
	public int selectedIndex = -1;    //被选中宫的索引
	/**
	 * Grid column and row of the last tap, each clamped to 0–3.
	 */
	public int selectedX;   //被选中宫的位置
	public int selectedY;   //被选中宫的位置
	public SelectionListener selectionListener;

	public ElrevanContact contact;
	/**
	 * Taken from MingGongFactory.getAge and drawn in red after the age label.
	 */
	public int mingGongIndex;
	/**
	 * Set only once, on the first drawDetails call, to the baseline after the personal-info lines,
	 * and never reset afterwards.
	 */
	public int infoBottomY = -1;    //info的底部Y坐标，这个值表示上部分的内容位置高
	public int sectionGap = 10;    //信息分段的间隙
	public int colorDayunText = 0xff7e58c4;    //大运十神文字颜色

	/**
	 * Built from the component's lunar date; its year, month, day and hour strings feed the bz1
	 * and bz2 rows in drawDetails.
	 */
	public CyclicalDate cyclicalDate;

	public boolean birthInfoHidden = false;

	/**
	 * Supplies getSixtyYearCycles, from which the text arrays are built, and getDecadeYears, which
	 * drawDetails reads.
	 */
	public SolarTermCalendar starSet; //十年大运
	/**
	 * Parallel with dayunTexts, with one entry per value of getSixtyYearCycles; drawDetails reads
	 * index 0, so both arrays must be filled and non-empty before the first draw with contact and
	 * component set.
	 */
	public String[] shiShenTexts; //十年大运十神集合
	public String[] dayunTexts; //十年大运集合

	/**
	 * The order matters: the view registers itself as the gong click listener, then stores the
	 * contact, then derives the chart data, and finally initPadding replaces the detail paddings
	 * and gives the highlight paint the overlay colour.
	 */
	public MingPanView2(Context context, View parent, MingPan mingPan, ElrevanContact contact) {
		super(context, parent);
		setListener(this);
		setContact(contact);
		setMingPanComponent(mingPan);
		initPadding();
	}

	/**
	 * Dimensions are truncated to whole pixels. The highlight colour is copied from colorOverlay
	 * here and again in setColorOverlay.
	 */
	public final void initPadding() {
		//布局设置
		detailPaddingLeft = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_left);
		detailPaddingTop = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_top);
		detailPaddingRight = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_right);
		detailPaddingBottom = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_bottom);
		highlightPaint.setAntiAlias(true);
		highlightPaint.setColor(colorOverlay);
	}

	public boolean isShowDetail() {
		return showDetail;
	}

	public void setShowDetail(boolean showDetail) {
		this.showDetail = showDetail;
	}

	/**
	 * 空实现，不做任何处理
	 *
	 * @param background 图标
	 */
	public void setPlaceholder(Drawable background) {
	}

	/**
	 * 设置中央图标
	 *
	 * @param centerLogo 图标
	 */
	public void setCenterIcon(Drawable centerLogo) {
		this.centerIcon = centerLogo;
	}

	/**
	 * 设置命盘的边上的图标
	 */
	public void setSideIcon(Drawable sideLogo) {
		this.sideIcon = sideLogo;
	}

	/**
	 * 设置详情中的图标
	 */
	public void setDetailIcon(Drawable detailLogo) {
		this.detailIcon = detailLogo;
	}

	public void setContact(ElrevanContact contact) {
		this.contact = contact;
	}

	/**
	 * 内部直接隐藏个人信息，只对显示有效果，对获取无效果
	 */
	public void setBirthInfoHidden(boolean hidden) {
		this.birthInfoHidden = hidden;
	}

	/**
	 * Keeps the highlight paint in step with the overlay colour and redraws at once.
	 */
	@Override
	public void setColorOverlay(int color) {
		super.setColorOverlay(color);
		highlightPaint.setColor(color);
		invalidateView();
	}

	/**
	 * 设置星盘
	 */
	@Override
	public void setMingPanComponent(final MingPanComponent mingPanComponent) {
		// The superclass setter runs first, so a null component still replaces the stored one; the
		// derived fields below then keep their earlier values.
		super.setMingPanComponent(mingPanComponent);
		if (mingPanComponent == null) return;

		Calendar.getInstance();
		Lunar lunar = mingPanComponent.getLunar();

		cyclicalDate = new CyclicalDate(lunar);
		mingGongIndex = MingGongFactory.getAge(lunar, mingPanComponent.getPeriod());

		starSet = new SolarTermCalendar(mingPanComponent.getLunar(), mingPanComponent.getBirthYear());
		// The cyclical day index modulo 10 gives a position in a cycle of ten. Each decade value
		// is reduced the same way, and ShiShenNames maps the pair to a label.
		int dayGan = mingPanComponent.getLunar().getCyclicalDay() % 10;
		int[] decadeYears = starSet.getSixtyYearCycles();

		shiShenTexts = new String[decadeYears.length];
		dayunTexts = new String[decadeYears.length];

		for (int i = 0; i < shiShenTexts.length; i++) {
			shiShenTexts[i] = ShiShenNames.getShiShen(resources, dayGan, decadeYears[i] % 10);
			dayunTexts[i] = Lunar.getCyclicalString(context, decadeYears[i]);
		}
	}

	/**
	 * The grid and the selection are drawn before the gongs so that the highlight sits under the
	 * text. Without a contact or a component, only the empty borders and the highlight appear.
	 */
	@Override
	public void drawContent(Canvas canvas) {
		int width = getViewWidth();
		int height = getViewHeight();

		cellHeight = (height - gridPaddingTop - gridPaddingBottom) / 4;
		cellWidth = (width - gridPaddingLeft - gridPaddingRight) / 4;

		drawGrid(canvas, width, height);
		drawSelection(canvas, width, height);

		if (contact == null || mingPanComponent == null)
			return;

		for (int i = 0; i < 12; i++) {
			drawGong(canvas, i);
		}

		drawOverlay(canvas, width, height);
	}

	public void drawGrid(Canvas canvas, int width, int height) {
		// The centre block is drawn as a single 2×2 rounded rectangle. The loop skips cells 5, 6,
		// 9 and 10, the four inner cells, so no lines are drawn through the centre.
		drawBorder(canvas, cellWidth, cellHeight, cellWidth * 2, cellHeight * 2);
		for (int i = 0; i < 16; i++) {
			if (i == 5 || i == 6 || i == 9 || i == 10) {
				continue;
			}

			// The row is i / 4 and the column is i % 4; for example i = 7 is row 1, column 3.
			int cy = cellHeight * (i / 4);
			int cx = cellWidth * (i % 4);
			drawBorder(canvas, cx, cy, cellWidth, cellHeight);
		}
	}

	/**
	 * The highlight is a rounded rectangle with radius 5. The background drawable from the
	 * superclass is then fitted into the centre block, which starts at grid (1,1).
	 */
	public void drawSelection(Canvas canvas, int width, int height) {
		if (selectedIndex != -1) {
			Point point = getGongPoint(selectedIndex);
			computeHighlightRect(point.x, point.y, highlightRect);
			canvas.drawRoundRect(highlightRect, 5, 5, highlightPaint);
		}

		if (background != null) {
			Point centerPoint = getGongPoint(-1);
			int left = centerPoint.x * cellWidth;
			int top = centerPoint.y * cellHeight;
			int right = left + cellWidth * 2 - 1;
			int bottom = top + cellHeight * 2 - 1;
			// The bounds are shrunk by about a pixel on each side so that the block's border stays
			// visible around the background.
			Rect dst = new Rect(left + 1, top + 1, right, bottom);
			background.setBounds(dst);
			background.draw(canvas);
		}
	}

	/**
	 * Draws faint lines (alpha 48 of 255, width 3) from the selected gong to the gongs 4 before, 4
	 * after and 6 before it, plus a line between the first two of those. This closes a triangle
	 * with one extra spoke.
	 */
	public void drawSelectionLines(Canvas canvas, int gongIndex) {
		Point[] points = getGongAnchors(gongIndex);
		int alpha = 48;
		Paint paint;
		paint = new Paint();
		paint.setColor(colorShadow);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		paint.setAlpha(alpha);
		canvas.drawLine(points[0].x, points[0].y, points[1].x, points[1].y, paint);
		canvas.drawLine(points[0].x, points[0].y, points[2].x, points[2].y, paint);
		canvas.drawLine(points[0].x, points[0].y, points[3].x, points[3].y, paint);
		canvas.drawLine(points[1].x, points[1].y, points[2].x, points[2].y, paint);

	}

	/**
	 * Returns pixel anchors for the gong and its three related gongs. For index 0 these are gongs
	 * 8, 4 and 6, since wrap12(-4) = 8 and wrap12(-6) = 6.
	 */
	public final Point[] getGongAnchors(int index) {
		int i1 = wrap12(index - 4);
		int i2 = wrap12(index + 4);
		int i3 = wrap12(index - 6);

		Point[] points = {
			getGongPoint(index),
			getGongPoint(i1),
			getGongPoint(i2),
			getGongPoint(i3),
		};

		adjustPoint(index, points[0]);
		adjustPoint(i1, points[1]);
		adjustPoint(i2, points[2]);
		adjustPoint(i3, points[3]);
		return points;
	}

	/**
	 * Adding |index| * 12 makes the sum non-negative before the remainder, so negative inputs wrap
	 * around; for example -4 gives (-4 + 48) % 12 = 8.
	 */
	public static int wrap12(int index) {
		final int c = 12;
		return (index + Math.abs(index) * c) % c;
	}

	/**
	 * Turns a grid cell from getGongPoint into a pixel point on the side of that cell that faces
	 * the centre block. Gong 0 at (2,3) becomes (2w + w/2, 3h), the middle of its top edge. Corner
	 * gongs 2, 5, 8 and 11 map to the block's corners; for example gong 5 maps to (w, h). A gong
	 * outside 0–11 leaves the point in grid units.
	 */
	public final void adjustPoint(int gong, Point point) {
		switch (gong) {
			case 0:
			case 1:
				point.x = point.x * cellWidth + cellWidth / 2;
				point.y *= cellHeight;
				break;
			case 2:
				point.x = cellWidth;
				point.y *= cellHeight;
				break;
			case 3:
				point.x = (point.x + 1) * cellWidth;
				point.y = point.y * cellHeight + cellHeight / 2;
				break;
			case 4:
				point.x = (point.x + 1) * cellWidth;
				point.y = point.y * cellHeight + cellHeight / 2;
				break;
			case 5:
				point.x = cellWidth;
				point.y = cellHeight;
				break;
			case 6:
				point.x = point.x * cellWidth + cellWidth / 2;
				point.y = (point.y + 1) * cellHeight;
				break;
			case 7:
				point.x = point.x * cellWidth + cellWidth / 2;
				point.y = (point.y + 1) * cellHeight;
				break;
			case 8:
				point.x *= cellWidth;
				point.y = cellHeight;
				break;
			case 9:
				point.x *= cellWidth;
				point.y = point.y * cellHeight + cellHeight / 2;
				break;
			case 10:
				point.x *= cellWidth;
				point.y = point.y * cellHeight + cellHeight / 2;
				break;
			case 11:
				point.x *= cellWidth;
				point.y *= cellHeight;
				break;
		}
	}

	/**
	 * True for columns 1–2 and rows 1–2 inclusive, the four cells of the centre block.
	 */
	public static boolean isCenterCell(int x, int y) {
		return (x <= 2 && x >= 1) && (y >= 1 && y <= 2);
	}

	/**
	 * Cell sizes are recomputed with the same formula as in drawContent. The lines are drawn after
	 * the detail text so they appear on top of it.
	 */
	public void drawOverlay(Canvas canvas, int width, int height) {
		cellHeight = (height - gridPaddingTop - gridPaddingBottom) / 4;
		cellWidth = (width - gridPaddingLeft - gridPaddingRight) / 4;

		// The left detail padding is passed in doubled, so the text starts twice that far from the
		// centre block's left edge.
		drawDetails(canvas, detailPaddingLeft * 2, detailPaddingTop, detailPaddingRight, detailPaddingBottom);
		if (selectedIndex != -1) {
			drawSelectionLines(canvas, selectedIndex);
		}
	}

	/**
	 * Turns the padding arguments into absolute bounds inside the centre block. For example, with
	 * cellWidth 200, left 20 and right 10, the bounds are left = 220 and right = 200 + 400 - 10 =
	 * 590. Text then runs top to bottom in sections, and rows stop once the next one would pass
	 * bottom.
	 */
	public void drawDetails(Canvas canvas, int left, int top, int right, int bottom) {
		Resources resources = context.getResources();

		int backgroundBlue = colorBackground;
		int blue = colorMuted;
		int darkWhite = colorSlate;

		// 详情区域以中央宫格为基准，right/bottom 为距中央宫格边缘的内边距
		int topGap = top;
		Point centerPoint = getGongPoint(-1);
		int inHeight = cellHeight * 2;
		left += cellWidth * centerPoint.x;
		top += cellHeight * centerPoint.y;
		right = cellWidth * centerPoint.x + cellWidth * 2 - right;
		bottom = cellHeight * centerPoint.y + inHeight - bottom;

		int padding = (int) this.resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_font_margin);
		int detailFontSize = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_detail_fontsize);

		// Because top already includes topGap and topGap is subtracted later, the first text
		// baseline ends up at the block top plus the detail font size and the border font size.
		// The top padding therefore moves only the detail icon.
		int y = top + detailFontSize + borderFontSize;
		Drawable rightIcon = detailIcon;
		if (rightIcon != null) {
			int rightIconWidth = rightIcon.getIntrinsicWidth();
			int rightIconHeight = rightIcon.getIntrinsicHeight();

			// This simplifies to right minus the icon width, which right-aligns the icon.
			int boundsLeft = (right - left) - rightIconWidth + left;
			rightIcon.setBounds(boundsLeft, top, boundsLeft + rightIconWidth, top + rightIconHeight);
			rightIcon.draw(canvas);
		}

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		paint.setTextSize(detailFontSize);

		contact.getCalendar();
		Lunar lunar = contact.getLunar();
		// This set comes from cyclicalDate, and the one below from the contact's own lunar date.
		// Each string is split by character index 0 and 1, so every string must be at least two
		// characters long.
		String parity = Lunar.getCyclicalString(context, cyclicalDate.getYearIndex());
		String siedrealistic = Lunar.getCyclicalString(context, cyclicalDate.getMonthValue());
		String yaw = Lunar.getCyclicalString(context, cyclicalDate.getDayCycle());
		String precession = Lunar.getCyclicalString(context, Lunar.getCyclicalTime(lunar, contact.getLunarTime()));

		String year = Lunar.getCyclicalString(context, lunar.getCyclicalYear());
		String month = Lunar.getCyclicalString(context, lunar.getCyclicalMonth());
		String day = Lunar.getCyclicalString(context, lunar.getCyclicalDay());
		String hour = Lunar.getCyclicalString(context, Lunar.getCyclicalTime(lunar, contact.getLunarTime()));

		String gender = resources.getString(contact.getGender() == 1 ? R.string.elrevan_plug_gender_male : R.string.elrevan_plug_gender_female);
		String cyclicYearAndGender = mingPanComponent.getCyclicYear() + gender;
		String name = resources.getString(R.string.elrevan_plug_mingpan_detail_name);
		String contactName = contact.getName();
		String age = resources.getString(R.string.elrevan_plug_mingpan_detail_age);
		resources.getString(R.string.elrevan_plug_mingpan_detail_animal, Lunar.getAnimal(context, lunar
			.getAnimal()));
		String solar = contact.getBirthdaySolarString(context);
		String lunarStr = contact.getBirthdayLunarString(context);
		String jieqi = resources.getString(R.string.elrevan_plug_mingpan_detail_bulunjieqi);
		String sizhu = resources.getString(R.string.elrevan_plug_mingpan_detail_jieqisizhu);
		String bazi0 = resources.getString(R.string.elrevan_plug_mingpan_detail_bazi0);

		// bz1 joins the first characters of the year, month, day and hour strings, and bz2 joins
		// the second characters; bz3 and bz4 do the same for the contact's strings.
		String bz1 = resources.getString(R.string.elrevan_plug_mingpan_detail_bazi1, String.valueOf(parity.charAt(0)), String.valueOf
			(siedrealistic.charAt(0)), String.valueOf(yaw.charAt(0)), String.valueOf(precession.charAt(0)));
		String bz2 = resources.getString(R.string.elrevan_plug_mingpan_detail_bazi1, String.valueOf(parity.charAt(1)), String.valueOf
			(siedrealistic.charAt(1)), String.valueOf(yaw.charAt(1)), String.valueOf(precession.charAt(1)));

		String bz3 = resources.getString(R.string.elrevan_plug_mingpan_detail_bazi1, String.valueOf(year.charAt(0)), String.valueOf
			(month.charAt(0)), String.valueOf(day.charAt(0)), String.valueOf(hour.charAt(0)));

		String bz4 = resources.getString(R.string.elrevan_plug_mingpan_detail_bazi1, String.valueOf(year.charAt(1)), String.valueOf
			(month.charAt(1)), String.valueOf(day.charAt(1)), String.valueOf(hour.charAt(1)));

		String panlei = resources.getString(R.string.elrevan_plug_mingpan_detail_panlei_tag);
		String panleiContact = resources.getString(R.string.elrevan_plug_mingpan_detail_panlei);

		String mingZhu = resources.getString(R.string.elrevan_plug_mingpan_detail_mingju_tag);
		String mingZhuContent = mingPanComponent.getMonthBranch();

		// The year branch, year offset and bureau values are used as indices here, so each must
		// lie within this string array.
		String[] dizhi = resources.getStringArray(R.array.oms_mmc_di_zhi);
		resources.getString(R.string.elrevan_plug_mingpan_detail_minggong_in, dizhi[mingPanComponent.getYearBranch()]);
		resources.getString(R.string.elrevan_plug_mingpan_detail_shenggong_in, dizhi[mingPanComponent.getYearOffset()]);

		String mingZhu1 = resources.getString(R.string.elrevan_plug_mingpan_detail_mingzhu_tag);
		String mingZhu1Contact = mingPanComponent.getHourStem();

		String shengZhu = resources.getString(R.string.elrevan_plug_mingpan_detail_shengzhu_tag);
		String shengZhuContact = mingPanComponent.getHourBranch();

		String ziniandoujun = resources.getString(R.string.elrevan_plug_mingpan_detail_ziniandoujun);
		String ziniandoujunContact = dizhi[mingPanComponent.getBureau()];

		// 顶部间隙校正
		y -= topGap;

		// When hidden, the name, age and birth-date lines are skipped, y stays at the first
		// baseline, and the sections below move up.
		if (!birthInfoHidden) { // 对信息进行隐藏，
			int paddingName = y;
			drawTextWithColor(canvas, name, Color.WHITE, paint, left, paddingName);
			drawTextWithColor(canvas, contactName, blue, paint, (int) (left + paint.measureText(name)), paddingName);

			int paddingAge = paddingName + detailFontSize + padding;
			drawTextWithColor(canvas, age, Color.WHITE, paint, left, paddingAge);
			int ageX = (int) (left + paint.measureText(age));
			drawTextWithColor(canvas, String.valueOf(mingGongIndex), Color.RED, paint, ageX, paddingAge);
			// The gender text starts one age-label width plus padding after the age number, which
			// leaves that much room for the number.
			drawTextWithColor(canvas, cyclicYearAndGender, 0xff784fc4, paint, ageX + ((int) paint.measureText(age) + padding),
				paddingAge);

			int paddingSolar = paddingAge + detailFontSize + padding;
			float solarWidth = paint.measureText(solar);
			float ageWidth = paint.measureText(age);
			// If the text overruns right, the number of characters to move to a second line is
			// estimated with each character taken as one font size wide. For example, left 220,
			// width 400 and right 590 overflow by 30; adding a font size of 20 gives 50 / 20 = 2
			// characters moved. The second line is indented by the age label width.
			if (left + solarWidth > right) {
				float unitWidth = left + solarWidth - right + detailFontSize;
				int count = (int) (unitWidth / detailFontSize);
				String solar1 = solar.substring(0, solar.length() - count);
				String solar2 = solar.substring(solar.length() - count, solar.length());
				drawTextWithColor(canvas, solar1, Color.WHITE, paint, left, paddingSolar);
				paddingSolar += detailFontSize;
				drawTextWithColor(canvas, solar2, Color.WHITE, paint, (int) (left + ageWidth), paddingSolar);
			} else {
				drawTextWithColor(canvas, solar, Color.WHITE, paint, left, paddingSolar);
			}

			int paddingLunar = paddingSolar + detailFontSize + padding;
			float lunarWidth = paint.measureText(lunarStr);
			if (left + lunarWidth > right) {
				float lunar1WidthCount = left + lunarWidth - right + detailFontSize;
				int lunar1Count = (int) (lunar1WidthCount / detailFontSize);
				String lunar1 = lunarStr.substring(0, lunarStr.length() - lunar1Count);
				String lunar2 = lunarStr.substring(lunarStr.length() - lunar1Count, lunarStr.length());
				drawTextWithColor(canvas, lunar1, Color.WHITE, paint, left, paddingLunar);
				paddingLunar += detailFontSize;
				drawTextWithColor(canvas, lunar2, Color.WHITE, paint, (int) (left + ageWidth), paddingLunar);
			} else {
				drawTextWithColor(canvas, lunarStr, Color.WHITE, paint, left, paddingLunar);
			}

			y = paddingLunar;
		}

		// Captured only on the first call, so later draws keep the first measured value even if
		// birthInfoHidden changes.
		if (infoBottomY == -1) {
			infoBottomY = y;
		}
		y += detailFontSize;
		y += padding;
		y += sectionGap;
		// Splits the area into two equal columns; the left column uses cyclicalDate and the right
		// column uses the contact's date.
		int halfX = (right - left) / 2;
		int jieqiY = y;
		{
			int x;
			int bazi0TextWidth = (int) paint.measureText(bazi0);
			int jieqiTextWidth = (int) paint.measureText(jieqi);

			Paint fillPaint = new Paint(paint);
			fillPaint.setColor(0x22d2b4e6);
			fillPaint.setStyle(Paint.Style.FILL);

			Paint oPaint = new Paint(paint);
			oPaint.setColor(0x22d2b4e6);
			oPaint.setStyle(Paint.Style.STROKE);

			// The shaded box is centred in the left column at the label width plus 5 px on each
			// side. The same box is repeated below in the right column, shifted by halfX.
			x = (halfX - bazi0TextWidth) / 2;
			Rect dst = new Rect(x + left - 5, jieqiY - 5, x + left + bazi0TextWidth + 5, jieqiY + jieqiTextWidth + 5);
			canvas.drawRect(dst, fillPaint);
			canvas.drawRect(dst, oPaint);

			dst.left += halfX;
			dst.right = dst.left + bazi0TextWidth + 10;
			canvas.drawRect(dst, fillPaint);
			canvas.drawRect(dst, oPaint);

			// The right column reuses the left column's centring offset, so its labels line up
			// with those on the left.
			x = (halfX - (int) paint.measureText(jieqi)) / 2;
			drawTextWithColor(canvas, jieqi, backgroundBlue, paint, x + left, jieqiY);
			drawTextWithColor(canvas, sizhu, blue, paint, x + left + halfX, jieqiY);
			jieqiY += detailFontSize;

			x = (halfX - (int) paint.measureText(bazi0)) / 2;
			drawTextWithColor(canvas, bazi0, Color.WHITE, paint, x + left, jieqiY);
			drawTextWithColor(canvas, bazi0, Color.WHITE, paint, x + halfX + left, jieqiY);
			jieqiY += detailFontSize;

			x = (halfX - (int) paint.measureText(bazi0)) / 2;
			drawTextWithColor(canvas, bz1, darkWhite, paint, x + left, jieqiY);
			drawTextWithColor(canvas, bz3, darkWhite, paint, x + halfX + left, jieqiY);
			jieqiY += detailFontSize;

			x = (halfX - (int) paint.measureText(bazi0)) / 2;
			drawTextWithColor(canvas, bz2, darkWhite, paint, x + left, jieqiY);
			drawTextWithColor(canvas, bz4, darkWhite, paint, x + halfX + left, jieqiY);
		}
		y = jieqiY;
		y += detailFontSize;
		y += padding;
		y += sectionGap;

		// 盘类
		drawTextWithColor(canvas, panlei, Color.WHITE, paint, left, y);
		drawTextWithColor(canvas, panleiContact, 0xff7e58c4, paint, (int) (left + paint.measureText(panlei)), y);

		y += detailFontSize;
		y += padding;
		// From here on, each row checks the space left against bottom and returns early. The
		// decade rows at the end are reached only when every earlier row fits.
		if (y > bottom) {
			return;
		}

		// 命局
		drawTextWithColor(canvas, mingZhu, Color.WHITE, paint, left, y);
		drawTextWithColor(canvas, mingZhuContent, backgroundBlue, paint, (int) (left + paint.measureText(mingZhu)), y);

		int nextY = y + detailFontSize + padding;
		if (nextY > bottom) {
			return;
		}
		// Integer arithmetic: a font size of 21 gives 10 * 3 = 30.
		int fontOffset = detailFontSize / 2 * 3;
		// The second column starts at two thirds of the absolute right edge plus fontOffset; for
		// example right 590 and fontOffset 30 give 196 * 2 + 30 = 422.
		int paddingX = right / 3 * 2 + fontOffset;
		// 命主
		drawTextWithColor(canvas, mingZhu1, Color.WHITE, paint, paddingX, y);
		drawTextWithColor(canvas, mingZhu1Contact, blue, paint, (int) (paddingX + paint.measureText(mingZhu1)), y);
		if (nextY > bottom) {
			return;
		}

		y += detailFontSize;
		y += padding;

		// 子年斗君
		drawTextWithColor(canvas, ziniandoujun, Color.WHITE, paint, left, y);
		drawTextWithColor(canvas, ziniandoujunContact, blue, paint, (int) (left + paint.measureText(ziniandoujun)), y);
		if (y + detailFontSize + padding > bottom) {
			return;
		}

		// 身主
		drawTextWithColor(canvas, shengZhu, Color.WHITE, paint, paddingX, y);
		drawTextWithColor(canvas, shengZhuContact, blue, paint, (int) (paddingX + paint.measureText(shengZhu)), y);

		int mDayunTextSize = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_dayun_fontsize);
		int mShiShenTextSize = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_shishen_fontsize);
		int dividerHeight = (int) resources.getDimension(R.dimen.elrevan_plug_divider);
		int[] decadeYears = starSet.getDecadeYears();
		Paint dayunPaint = new Paint(paint);
		dayunPaint.setColor(colorDayunText);
		dayunPaint.setTextSize(mShiShenTextSize);
		dayunPaint.measureText(shiShenTexts[0]);
		dayunPaint.measureText(String.valueOf(decadeYears[0]));
		dayunPaint.measureText(dayunTexts[0]);
		// Moves one and a half font sizes plus the section gap below the last info row to start
		// the decade heading.
		y += (fontOffset + sectionGap);
		int h = y;
		drawTextWithColor(canvas, resources.getString(R.string.elrevan_plug_mingpan_detail_dayun), blue, paint, left, h);

		h += detailFontSize;
		h += dividerHeight;
		{ // 十年大运
			// Eight evenly spaced slots across the width: the step is (w - 8 * size) / 8 + size.
			// For example w = 370 and size 20 give 26 + 20 = 46.
			int dayunX = mShiShenTextSize / 2 + left;
			int w = right - left;
			int spacing = (w - mDayunTextSize * 8) / 8 + mDayunTextSize;
			dayunPaint.setTextSize(mDayunTextSize);
			for (int i = 0; i < dayunTexts.length; i++) {
				drawSpacedText(canvas, dayunTexts[i], dayunX, h, dayunPaint);
				dayunX += spacing;
			}
		}
		// Leaves room for two decade text sizes plus a divider before the ten-god row.
		h += mDayunTextSize * 2;
		h += dividerHeight;
		{ // 十年大运十神
			// Same eight-slot spacing, but each slot is two ten-god sizes wide. The loop moves
			// left itself, so left no longer holds the area's edge afterwards; this is its last
			// use in the method.
			int shiShenOriginX = mShiShenTextSize * 2;
			int w = right - left;
			int spacing = (w - shiShenOriginX * 8) / 8 + shiShenOriginX;
			dayunPaint.setTextSize(mShiShenTextSize);
			for (int i = 0; i < shiShenTexts.length; i++) {
				drawText(canvas, dayunPaint, left, h, shiShenTexts[i]);
				left += spacing;
			}
		}
	}

	// Matrix

	public Point getGongPoint(int index) {
		// Maps a gong index to its grid cell as (column, row); -1 gives (1,1), the top-left cell
		// of the centre block, and any other value returns null. A new Point is returned on each
		// call, so callers such as adjustPoint may change it.
		Point point = new Point();
		switch (index) {
			case -1:
				point.x = 1;
				point.y = 1;
				break;
			case 0:
				point.x = 2;
				point.y = 3;
				break;
			case 1:
				point.x = 1;
				point.y = 3;
				break;
			case 2:
				point.x = 0;
				point.y = 3;
				break;
			case 3:
				point.x = 0;
				point.y = 2;
				break;
			case 4:
				point.x = 0;
				point.y = 1;
				break;
			case 5:
				point.x = 0;
				point.y = 0;
				break;
			case 6:
				point.x = 1;
				point.y = 0;
				break;
			case 7:
				point.x = 2;
				point.y = 0;
				break;
			case 8:
				point.x = 3;
				point.y = 0;
				break;
			case 9:
				point.x = 3;
				point.y = 1;
				break;
			case 10:
				point.x = 3;
				point.y = 2;
				break;
			case 11:
				point.x = 3;
				point.y = 3;
				break;
			default:
				return null;
		}
		return point;
	}

	/**
	 * Centres the icon in the box from (0,0) to (l,t); for example l = 800 and an icon width of
	 * 100 give left = 350.
	 */
	public void drawCenterIcon(Canvas canvas, int l, int t) {
		Drawable logo = centerIcon;
		if (logo != null) {
			int width = logo.getIntrinsicWidth();
			int height = logo.getIntrinsicHeight();

			int left = (l - width) / 2;
			int top = (t - height) / 2;
			logo.setBounds(left, top, left + width, top + height);
			logo.draw(canvas);
		}
	}

	public void drawSideIcon(Canvas canvas, int l, int t) {
		Drawable logo = sideIcon;
		if (logo != null) {
			int width = logo.getIntrinsicWidth();
			int height = logo.getIntrinsicHeight();
			int left = (l - width) / 2;
			int top = (t - height) / 2;
			logo.setBounds(left, top, left + width, top + height);
			logo.draw(canvas);
		}
	}

	/**
	 * Converts the gong's grid cell to a pixel origin. The four padding dimensions are read from
	 * resources on every call. The stars and the gong info each get their own padding set, and the
	 * component must return non-null gong data for this index.
	 */
	public void drawGong(Canvas canvas, int index) {
		Point point = getGongPoint(index);

		int l;
		int t;
		// Reached only for indices outside -1..11; the origin then falls back to the centre
		// block's top-left cell.
		if (point == null) {
			l = cellWidth;
			t = cellHeight;
		} else {
			l = point.x * cellWidth;
			t = point.y * cellHeight;
		}

		int bottomH;
		int topH;
		int leftW;
		int rightW;
		bottomH = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_gong_padding_bottom);
		topH = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_gong_padding_top);
		leftW = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_gong_padding_left);
		rightW = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_gong_padding_right);

		GongData gongData = mingPanComponent.getGong(index);

		drawStars(canvas, l, t, cellWidth, cellHeight, leftW, topH, rightW, 0, gongData.getStars());
		if (isShowDetail()) {
			drawNumberRows(canvas, l, t, cellWidth, cellHeight, 0, 0, 0, 0, index, gongData);
		}
		drawGongInfo(canvas, l, t, leftW, 0, rightW, bottomH, cellWidth, cellHeight, index, gongData);
	}

	/**
	 * Strokes a rounded rectangle with radius 5 in colorBlue, using a new Paint on each call.
	 */
	public void drawBorder(Canvas canvas, int l, int t, int w, int h) {
		int radius = 5; // 边框圆角
		RectF rect = new RectF();
		rect.set(l, t, l + w, t + h);
		Paint cellPaint = new Paint();
		cellPaint.setColor(colorBlue);
		cellPaint.setStyle(Paint.Style.STROKE);
		cellPaint.setAntiAlias(true);
		canvas.drawRoundRect(rect, radius, radius, cellPaint);

	}

	//---------------------------------------
	//---------------------------------------
	// Listener

	@Override
	public void onTouchDown(MotionEvent event) {
		super.onTouchDown(event);
	}

	/**
	 * Touches before the first draw, while the cell sizes are still 0, are ignored. The
	 * coordinates are divided by the cell size without removing grid padding; for example x 450
	 * and y 130 with 200 px cells give (2,0), which is gong 7.
	 */
	@Override
	public void onTouchUp(MotionEvent event) {
		if (cellWidth == 0 || cellHeight == 0) {
			return;
		}
		float x = event.getX();
		float y = event.getY();
		Point point = clampPoint((int) (x / cellWidth), (int) (y / cellHeight));

		selectedX = point.x;
		selectedY = point.y;
		selectedIndex = gridIndexOf(selectedX, selectedY);

		computeHighlightRect(selectedX, selectedY, highlightRect);
		notifySelected(selectedIndex);
		invalidateView();
	}

	/**
	 * Keeps coordinates from touches at or beyond the view edges within the 0–3 grid range.
	 */
	public Point clampPoint(int x, int y) {
		Point point = new Point();
		point.x = Math.min(Math.max(x, 0), 3);
		point.y = Math.min(Math.max(y, 0), 3);
		return point;
	}

	/**
	 * A centre cell highlights the whole 2×2 block; any other cell gets its own rectangle. Both
	 * are inset by 3 px.
	 */
	public final void computeHighlightRect(int x, int y, RectF rect) {
		final int padding = 3;
		if (isCenterCell(x, y)) {
			rect.set(cellWidth + padding,
				cellHeight + padding,
				cellWidth * 3 - padding,
				cellHeight * 3 - padding);
		} else {
			rect.set(x * cellWidth + padding,
				y * cellHeight + padding,
				x * cellWidth + cellWidth - padding,
				y * cellHeight + cellHeight - padding);
		}
	}

	/**
	 * The inverse of getGongPoint for the twelve outer cells; centre cells and any other
	 * coordinates return -1.
	 */
	public int gridIndexOf(int x, int y) {
		if (x == 0 && y == 0) {
			return 5;
		}
		if (x == 1 && y == 0) {
			return 6;
		}
		if (x == 2 && y == 0) {
			return 7;
		}
		if (x == 3 && y == 0) {
			return 8;
		}

		if (x == 0 && y == 1) {
			return 4;
		}
		if (x == 3 && y == 1) {
			return 9;
		}

		if (x == 0 && y == 2) {
			return 3;
		}
		if (x == 3 && y == 2) {
			return 10;
		}

		if (x == 0 && y == 3) {
			return 2;
		}
		if (x == 1 && y == 3) {
			return 1;
		}
		if (x == 2 && y == 3) {
			return 0;
		}
		if (x == 3 && y == 3) {
			return 11;
		}
		return -1;
	}

	/**
	 * Copies the field to a local first; when no listener is set, the index is dropped.
	 */
	public void notifySelected(int selectedIndex) {
		SelectionListener listener = selectionListener;
		if (listener != null) {
			listener.onSelected(selectedIndex);
		}
	}

	public void setSelectionListener(SelectionListener l) {
		selectionListener = l;
	}

	/**
	 * Works like onTouchUp, but the cell size comes from the caller. After the first handled click
	 * the view unregisters itself, so later selections arrive only through onTouchUp.
	 */
	@Override
	public void onGongClick(int w, int h, int x, int y) {
		if (w != 0 && h != 0) {
			Point point = clampPoint(x / w, y / h);
			selectedX = point.x;
			selectedY = point.y;
			selectedIndex = gridIndexOf(selectedX, selectedY);

			computeHighlightRect(selectedX, selectedY, highlightRect);
			notifySelected(selectedIndex);
			invalidateView();
			setListener(null);
		}
	}

	@Override
	public int measureRow(int spec) {
		return -1;
	}

	@Override
	public int measureColumn(int spec) {
		return -1;
	}

	/**
	 * Selection Listener
	 */
	public interface SelectionListener {
		/**
		 * Receives a gong index from 0 to 11, or -1 when the centre block is tapped.
		 */
		void onSelected(int index);
	}
}
