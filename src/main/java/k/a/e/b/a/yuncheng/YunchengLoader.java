/*
 * Builds, off the main thread, a styled text of a contact's fortune for today. It uses the
 * contact's gender and lunar data to create a FortuneChart. The text holds the name, a line naming
 * an earthly branch, and four percentage scores in their own colors. If no chart can be made, the
 * result is an error text.
 */
package k.a.e.b.a.yuncheng;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Calendar;

import app.tracking.util.FortuneChart;

import androidx.loader.content.AsyncTaskLoader;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

public class YunchengLoader extends AsyncTaskLoader<SpannableStringBuilder>{
	public ElrevanContact contact;
	public YunchengLoader(Context context, ElrevanContact contact) {
		super(context);
		this.contact = contact;
	}
	
	/**
	 * Colors the whole string; used for each percentage value.
	 */
	public final SpannableString buildColorSpan(String content, int color){
		SpannableString ss = new SpannableString(content);
		ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	@Override
	public SpannableStringBuilder loadInBackground() {
		Resources res = getContext().getResources();
		Calendar calendar = Calendar.getInstance();
		// Only the hour is changed, to 1, so the chart uses today's date at that hour.
		calendar.set(Calendar.HOUR_OF_DAY, 1);
		FortuneChart dayYuncheng = FortuneChart.create(getContext(), contact.getGender(), contact.getLunar(), calendar);
		SpannableStringBuilder error = new SpannableStringBuilder();
		// A null chart yields a builder holding only the error string, not an exception.
		if(dayYuncheng == null){
			error.append(res.getString(R.string.elrevan_plug_day_yuncheng_error));
			return error;
		}
		String[] dizhi = res.getStringArray(R.array.oms_mmc_di_zhi);
		// This value indexes the earthly-branch array, so it must fall within that array's bounds.
		int chen = dayYuncheng.dailyComponent.getLiuRiDay();
		String mingGongInfo = res.getString(R.string.elrevan_plug_main_minggong_info, dizhi[chen]);
		
		int score2 = dayYuncheng.getScoreAt2();
		int score8 = dayYuncheng.getScoreAt8();
		int score4 = dayYuncheng.getScoreAt4();
		int score5 = dayYuncheng.getScoreAt5();
		
		String content2 = res.getString(R.string.elrevan_plug_yuncheng_notify_content2);
		String content3 = res.getString(R.string.elrevan_plug_yuncheng_notify_content3);
		String content4 = res.getString(R.string.elrevan_plug_yuncheng_notify_content4);
		String content5 = res.getString(R.string.elrevan_plug_yuncheng_notify_content5);
		
		String name = contact.getName();
		SpannableString nameSpan = new SpannableString(name);
		int nameColor = res.getColor(R.color.elrevan_main_name_color);
		nameSpan.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The true flag makes 14 a dip size rather than pixels.
		nameSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableStringBuilder span = new SpannableStringBuilder();
		// Layout: name, comma and branch line, then a newline; then two label-and-score pairs per
		// line. For example, score2 = 75 appends the text 75% in the fuqi color.
		span.append(nameSpan).append("，");
		span.append(mingGongInfo).append("\n");
		span.append(content2).append(buildColorSpan(score2 + "%", res.getColor(R.color.elrevan_main_fuqi_color))).append(" ");
		span.append(content3).append(buildColorSpan(score8 + "%", res.getColor(R.color.elrevan_main_shiyue_color))).append("\n");
		span.append(content4).append(buildColorSpan(score4 + "%", res.getColor(R.color.elrevan_main_caiyun_color))).append(" ");
		span.append(content5).append(buildColorSpan(score5 + "%", res.getColor(R.color.elrevan_main_jiankan_color)));
		return span;
	}

	@Override
	public void onStartLoading() {
		// Every start forces a fresh load; no result is cached between starts.
		forceLoad();
	}
}
