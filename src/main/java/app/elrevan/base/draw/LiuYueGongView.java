/*
 * Draws one palace cell of the monthly flow chart. drawContent paints a grey framed rounded
 * background and then hands the whole view to the inherited drawGong as a single palace. drawStar
 * and drawGongInfo override base-class drawing hooks. They layer the decade, yearly and monthly
 * data from liuYueComponent over the natal palace, each layer in its own colour.
 * setMingPanComponent must have received a MingPanLiuYueComponent before these hooks run, because
 * they read liuYueComponent without a null check.
 */
package app.elrevan.base.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import app.util.StringUtils;

import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuYueComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;

/**
 * 流月宫view
 */
public class LiuYueGongView extends MingPanGongView {

	/**
	 * Assigned only in setMingPanComponent, and only when the component passed is a
	 * MingPanLiuYueComponent; otherwise it keeps its previous value, which starts as null.
	 */
	public MingPanLiuYueComponent liuYueComponent;
	/**
	 * -16777216 is 0xFF000000, opaque black, used for the star level text in drawStar.
	 */
	public int colorLevel = -16777216;

	public LiuYueGongView(Context context, MingPanComponent component, View view, int gongIndex) {
		super(context, component, view, gongIndex, -1);
		// Re-applies colorPrimary through this class's override so that colorBrown and colorAccent
		// follow it.
		setColorPrimary(colorPrimary);
	}

	@Override
	public void drawStar(Canvas canvas, Star star, int x, int y, Paint paint) {
		String name = star.getDisplayName();
		int len = name.length();
		len = len > 2 ? 2 : len;
		name = name.substring(0, len);

		drawSpacedText(canvas, name, x, 5, paint);
		// Moves y below the name. For a two-character name with xingdiFontSize 30 and dividerSize
		// 6, y becomes 5 + 60 + 6 = 71.
		y = 5 + xingdiFontSize * name.length() + dividerSize;

		// 星曜等级，-1 表示没有
		String level = star.getLevel() != -1 ? star.getShortName() : null;
		if (!StringUtils.isEmpty(level)) {
			drawText(canvas, createTextPaint(xingdiFontSize, colorLevel), x, y, level);
			y += xingdiFontSize + divider3dpSize;
		}

		// The star's own four-transformation badge, drawn in colorBrown, which equals colorPrimary
		// after setColorPrimary.
		String sihuaName = getStarSuffix(star.getPartner());
		if (!StringUtils.isEmpty(sihuaName)) {
			drawBadgeText(canvas, sihuaName, colorBrown, x, y);
		}
		// 各流盘的四化
		y += xingdiFontSize + divider3dpSize;
		// The same key is looked up in the decade, yearly and monthly layers in turn, one row
		// each.
		String code = "sihua" + star.getCode();

		Star sihua = liuYueComponent.getDaXianStarByName(code);
		if (sihua != null) {
			sihuaName = getStarSuffix(sihua.getPartner());
			if (!StringUtils.isEmpty(sihuaName)) {
				drawBadgeText(canvas, sihuaName, colorHighlight, x, y);
			}
		}
		y += xingdiFontSize + divider3dpSize;
		sihua = liuYueComponent.getLiuNianStarByName(code);
		if (sihua != null) {
			sihuaName = getStarSuffix(sihua.getPartner());
			if (!StringUtils.isEmpty(sihuaName)) {
				drawBadgeText(canvas, sihuaName, colorSecondary, x, y);
			}
		}
		y += xingdiFontSize + divider3dpSize;
		sihua = liuYueComponent.getLiuYueStarByName(code);
		if (sihua != null) {
			sihuaName = getStarSuffix(sihua.getPartner());
			if (!StringUtils.isEmpty(sihuaName)) {
				drawBadgeText(canvas, sihuaName, colorTeal, x, y);
			}
		}
	}

	@Override
	public void drawContent(Canvas canvas) {
		// Without a component nothing is drawn, not even the frame.
		if (mingPanComponent == null) {
			return;
		}

		int width = getViewWidth();
		int height = getViewHeight();

		Rect contentRect = new Rect(0, 0, width, height);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffe6e6e6); // 边框颜色
		paint.setStyle(Paint.Style.STROKE);
		// The 10-pixel stroke is centred on the view edge, so the fill rect inset by 5 on each
		// side starts where the stroke's inner half ends.
		paint.setStrokeWidth(10);

		RectF f = new RectF(0, 0, width, height);
		canvas.drawRoundRect(f, 5, 5, paint);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xfff5f5f5); // 背景颜色

		RectF f2 = new RectF(5, 5, width - 5, height - 5);
		canvas.drawRoundRect(f2, 5, 5, paint);

		drawBackground(canvas, contentRect);

		int paddingLeft = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_left);
		int paddingTop = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_top);
		int paddingRight = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_right);
		int paddingBottom = (int) resources.getDimension(R.dimen.elrevan_plug_mingpan_center_detail_padding_bottom);

		// The whole view is one palace, laid out with the centre-detail padding dimensions.
		drawGong(canvas, 0, 0, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom, gongIndex, false);
	}

	@Override
	public int measureColumn(int gongIndex) {
		// The size depends only on borderFontSize, not on gongIndex, and is 14 font sizes wide.
		return borderFontSize * 14;
	}

	@Override
	public int measureRow(int gongIndex) {
		// The height is 13 font sizes, also independent of gongIndex.
		return borderFontSize * 13;
	}

	/**
	 * 设置命盘
	 * 
	 * @param component
	 */
	@Override
	public void setMingPanComponent(MingPanComponent component) {
		super.setMingPanComponent(component);
		// Clearing the component only redraws the view; liuYueComponent keeps its last value.
		if (component == null) {
			invalidateView();
		} else if (component instanceof MingPanLiuYueComponent) {
			liuYueComponent = (MingPanLiuYueComponent) component;
		}
	}

	@Override
	public void setColorPrimary(int colorPrimary) {
		super.setColorPrimary(colorPrimary);
		// Ties the natal badge colour and the palace-name badge colour to the primary colour.
		colorBrown = colorPrimary;
		colorAccent = colorPrimary;
	}

	@Override
	public void drawGongInfo(Canvas canvas, int startX, int startY, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int width, int height, int gongIndex, GongData gongData) {
		// starX and starY mark the inner right and bottom edges; most text below is stacked upward
		// from them.
		int starX = startX + width - paddingRight;
		int starY = startY + height - paddingBottom;

		startX += paddingLeft;

		Paint paint;
		int x = 0, y = 0;
		int len;
		// 绘制官禄，迁移，财帛等信息
		{
			paint = createTextPaint(xingdiFontSize, colorDarkGreen);
			String name;
			// The two-character cap is reused for the decade and yearly star lists further down.
			len = 2;

			x = startX;
			// The three related palace names are drawn upward from the bottom-left, one line each.
			y = starY - xingdiFontSize;
			name = gongData.getOpposing().getDisplayName();
			drawTextLimited(canvas, paint, x, y, name, len);

			y -= xingdiFontSize;
			name = gongData.getTrine().getDisplayName();
			drawTextLimited(canvas, paint, x, y, name, len);

			y -= xingdiFontSize;
			name = gongData.getOpposite().getDisplayName();
			drawTextLimited(canvas, paint, x, y, name, len);
		}

		// 绘制各流盘的星
		y -= 10;
		GongData firstGongData;
		GongData secondGongData;
		{
			List<Star> stars;
			Star star;
			String name;

			firstGongData = liuYueComponent.getDaXianGong(gongIndex);
			stars = firstGongData.getStars();
			if (stars.isEmpty() == false) {
				for (int i = 0, size = stars.size(); i < size; i++) {
					star = stars.get(i);
					y -= xingdiFontSize;
					paint.setColor(colorHighlight);
					name = star.getDisplayName();
					drawTextLimited(canvas, paint, x, y, name, len);
				}
			}

			secondGongData = liuYueComponent.getLiuNianGong(gongIndex);
			stars = secondGongData.getStars();
			if (stars.isEmpty() == false) {
				for (int i = 0, size = stars.size(); i < size; i++) {
					star = stars.get(i);
					y -= xingdiFontSize;
					paint.setColor(colorSecondary);
					name = star.getDisplayName();
					drawTextLimited(canvas, paint, x, y, name, len);
				}
			}
		}

		// 绘制宫名、流盘宫名及其信息
		{
			GongData liuyueGongData = liuYueComponent.getLiuYueGong(gongIndex);
			Paint gongPaint = createTextPaint(gongFontSize, colorTextLight);
			gongPaint.setStyle(Paint.Style.FILL);

			String gongzhi;
			// The birth-year palace shows the first character of the sheng_gong string plus the
			// first character of the palace name; other palaces show up to two characters.
			if (mingPanComponent.getYearOffset() == gongIndex) {
				gongzhi = context.getString(R.string.elrevan_plug_sheng_gong);
				gongzhi = String.valueOf(gongzhi.charAt(0)) + String.valueOf(gongData.getName().charAt(0));
			} else {
				gongzhi = gongData.getName();
				len = gongzhi.length();
				len = len > 2 ? 2 : len; // 只显示2字
				gongzhi = gongzhi.substring(0, len);
			}

			x = startX;

			int width2 = gongFontSize * 3 + xingdiFontSize * 3;
			// Centres the badges horizontally: width2 covers three palace-font and three star-font
			// characters, and x2 = x + width/2 - width2/2.
			int x2 = x + width / 2 - width2 / 2;
			int y2;

			// Four badges (natal, decade, yearly, monthly) stack upward, each gongFontSize + 10 +
			// dividerSize above the previous one.
			y2 = starY - gongFontSize;
			drawTextBadge(canvas, gongPaint, colorAccent, gongzhi, x2, y2, 3);

			String name = firstGongData.getName();
			y2 = y2 - gongFontSize - 10 - dividerSize;
			drawTextBadge(canvas, gongPaint, colorHighlight, name, x2, y2, 3);

			name = secondGongData.getName();
			y2 = y2 - gongFontSize - 10 - dividerSize;
			// Remembers the yearly badge's row so the number, month and age text can line up
			// beside it.
			int secondY = y2;
			drawTextBadge(canvas, gongPaint, colorSecondary, name, x2, y2, 3);

			name = liuyueGongData.getName();
			y2 = y2 - gongFontSize - 10 - dividerSize;
			drawTextBadge(canvas, gongPaint, colorTeal, name, x2, y2, 3);

			// 第二个流盘宫名右侧的数字和农历月份
			paint.setColor(colorSecondary);
			int textX = x2 + gongFontSize * 3 + 10;
			int index = secondGongData.getIndex();
			// The number is mod(index - yearStem, 12) + bureau. For example, index 7, stem 3 and
			// bureau 4 give 4 + 4 = 8.
			name = String.valueOf(MingGongFactory.mod(index - liuYueComponent.getLiuNianYearStem(), 12)
					+ liuYueComponent.getLiuNianBureau());
			drawText(canvas, paint, textX, secondY, name);

			paint.setColor(colorHighlight);
			int textY = gongFontSize + secondY + 10;
			// The result indexes the lunar month name array, so mod must yield 0 to 11 for it to
			// stay in bounds.
			int month = MingGongFactory.mod(index - liuYueComponent.getLiuNianTime(), 12);
			name = resources.getStringArray(R.array.oms_mmc_lunar_month)[month];
			drawText(canvas, paint, textX, textY, name);

			Paint agePaint = createTextPaint(daxianFontSize, colorGrayDark);
			// The natal palace's age range is drawn one line below the month as "from-to".
			int[] age_ = gongData.getAgeRange();
			name = age_[0] + "-" + age_[1];
			drawText(canvas, agePaint, textX, textY + gongFontSize + 10, name);

			// The monthly stars are listed upward at textX, starting one row above the yearly
			// badge.
			int starTextY = secondY - gongFontSize - 10;
			List<Star> stars = liuyueGongData.getStars();
			if (stars.isEmpty() == false) {
				for (int i = 0; i < stars.size(); i++) {
					Star star = stars.get(i);
					paint.setColor(colorTeal);
					drawTextLimited(canvas, paint, textX, starTextY, star.getDisplayName(), 2);
					starTextY = starTextY - gongFontSize - 10;
				}
			}
		}

		// 绘制地盘干支等信息
		{
			// The heavenly stem and earthly branch are drawn at the bottom right. The stem array
			// is indexed by getStem and the branch array by the palace index.
			x = starX - xingdiFontSize;
			y = starY - xingdiFontSize * 2;
			Paint ganZhiPaint = createTextPaint(xingdiFontSize, colorSlate);
			String name;
			name = resources.getStringArray(R.array.oms_mmc_tian_gan)[gongData.getStem()];
			name += resources.getStringArray(R.array.oms_mmc_di_zhi)[gongData.getIndex()];
			drawSpacedText(canvas, name, x, y, ganZhiPaint);

			x = starX - xingdiFontSize * 2;
			y -= xingdiFontSize;
			// The main star name sits one line above, shifted a further character width to the
			// left.
			name = gongData.getMainStar().getDisplayName();
			paint.setColor(colorGray);
			drawText(canvas, paint, x, y, name);
		}

	}
}
