/*
 * Draws the contact's chart for one selected day. It lets the user step one day back or forward,
 * share the chart image, or open the daily analysis for that day. onCreate builds the MingPan from
 * the cached contact's lunar date and gender, and takes the day from intent extras, with today as
 * the default. initViews then attaches a MingPanLiuRiView adapter and calls refreshDay. refreshDay
 * rebuilds the year, month and day components through MingGongFactory and decides which step
 * buttons show. The calendar field is the shared selected day, changed in place by the step
 * buttons.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import app.datalog.DataTracker;
import app.tracking.event.CustomEvent;
import app.elrevan.pay.ContactManager;
import app.share.ShareResultCallback;
import app.share.ShareTask;
import app.braridor.CalendarUtil;
import app.permission.PermissionHelper;
import app.elrevan.base.BaseToolbarActivity;
import app.elrevan.base.draw.MingPanLiuRiView;
import app.elrevan.base.draw.MingPanView2;
import app.tracking.util.ActivityTransitionHelper;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuRiComponent;
import oms.mmc.fortunetelling.independent.ziwei.view.MingPanView;
import oms.mmc.numerology.Lunar;

/**
 * @des 流日运程分析主页面
 */
public class ElrevanPanDailyActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Built once in onCreate; every refreshDay derives the year, month and day components from it.
     */
    public MingPan mingPan;
    /**
     * The selected day at hour 1. The previous and next buttons change it in place, then call
     * refreshDay.
     */
    public Calendar calendar;
    public MingPanView panView;
    public MingPanLiuRiView mingAdapter;

    public View shareView;
    public Button yunchengDayButton;
    public Button preDayButton;
    public Button nextDayButton;
    public LinearLayout bottomBar;
    public View bottomLayout;
    public PermissionHelper permissionHelper;

    public ActivityTransitionHelper tracker;

    /**
     * Only id -1 acts here: it toggles the action bar and the bottom bar together. Every other id
     * is ignored.
     */
    public MingPanView2.SelectionListener dialogListener = new MingPanView2.SelectionListener() {
        @Override
        public void onSelected(int id) {
            if (id == -1) {
                toggleActionBarFromDialog(ElrevanPanDailyActivity.this);
            }
        }
    };
    public ElrevanContact contact;

    public static MingPanLiuRiView getMingAdapter(ElrevanPanDailyActivity activity) {
        return activity.mingAdapter;
    }

    public static void toggleActionBarFromDialog(ElrevanPanDailyActivity activity) {
        activity.toggleActionBar();
    }

    /**
     * Stores monthOfYear exactly as given; onCreate reads it as 1-based and subtracts one.
     */
    public static Bundle createDateBundle(int year, int monthOfYear, int day) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("monthOfYear", monthOfYear);
        bundle.putInt("day", day);
        return bundle;
    }

    public static Bundle createCalendarBundle(Calendar calendar) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        // Calendar.MONTH is 0-based, so January (0) is stored as 1, matching what onCreate
        // expects.
        bundle.putInt("monthOfYear", calendar.get(Calendar.MONTH) + 1);
        bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        return bundle;
    }

    /**
     * 所选日期与联系人日期相差的天数；相差一天以内时按日号判断为 0、1 或 -1
     */
    public final int computeDayOffset() {
        // The contact's calendar is the base. Dividing epoch millis by 86400000 truncates each
        // time to a whole-day count.
        long startTime = contact.getCalendar().getTimeInMillis();
        long selectedTime = calendar.getTimeInMillis();
        long today = startTime / 86400000L;
        long selectedDay = selectedTime / 86400000L;
        int dayOffset = (int) (selectedDay - today);
        // Near the base, the truncated day counts are not trusted. A result of 0 means the same
        // day of the month. Otherwise the sign of the raw millisecond difference gives 1 or -1.
        // Beyond that the count is returned as it is, so five days later gives 5.
        if (Math.abs(dayOffset) <= 1) {
            if (contact.getCalendar().get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                return 0;
            } else if (selectedTime - startTime > 0L) {
                return 1;
            } else {
                return -1;
            }
        }
        return dayOffset;
    }

    /**
     * Needs contact and mingPan already set, since both go into MingPanLiuRiView. Must run after
     * setContentView.
     */
    public void initViews() {
        bottomLayout = findViewById(R.id.liuri_bottom_layout);
        yunchengDayButton = (Button) findViewById(R.id.yuncheng_day_btn);
        preDayButton = (Button) findViewById(R.id.pre_day_btn);
        nextDayButton = (Button) findViewById(R.id.next_day_btn);
        bottomBar = (LinearLayout) findViewById(R.id.elrevan_plug_liuripan_bottom);
        yunchengDayButton.setOnClickListener(this);
        preDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);

        shareView = findViewById(R.id.liuri_container_layout);
        panView = (MingPanView) findViewById(R.id.liuri_view);
        panView.configure(true, true);
        // The adapter draws the chart inside panView; the drawables and colors below are given to
        // it before it is attached.
        mingAdapter = new MingPanLiuRiView(getActivity(), panView, mingPan, contact);
        mingAdapter.setSelectionListener(dialogListener);

        Resources res = getResources();
        mingAdapter.setBackground(res.getDrawable(R.drawable.elrevan_plug_mingpan_center_bg));
        mingAdapter.setSideIcon(res.getDrawable(R.drawable.elrevan_plug_lingji_share_logo));
        mingAdapter.setCenterIcon(res.getDrawable(R.drawable.elrevan_plug_share_logo_qianse));
        mingAdapter.setDetailIcon(res.getDrawable(R.drawable.elrevan_plug_lingji_share_logo_small));
        mingAdapter.setPlaceholder(res.getDrawable(R.drawable.elrevan_plug_watermark_logo));
        mingAdapter.setColorAccent(res.getColor(R.color.elrevan_plug_gong_name_bg_color));
        mingAdapter.setColorBlue(res.getColor(R.color.elrevan_plug_gong_line_color));
        mingAdapter.setColorShadow(res.getColor(R.color.elrevan_plug_gong_sanfangsizheng_line_color));
        mingAdapter.setColorOverlay(res.getColor(R.color.elrevan_plug_gong_bgfocus_color));
        mingAdapter.setColorBrown(res.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        mingAdapter.setColorPrimary(getResources().getColor(R.color.elrevan_plug_gong_name_bg_color));
        panView.setMingAdapter(mingAdapter);
        // Called last, because it needs the buttons and the attached adapter.
        refreshDay();

    }

    public final void initTracker() {
        tracker = new ActivityTransitionHelper(this);
    }

    /**
     * 分享流日命盘
     */
    public final void shareMingPan() {
        // Birth details are hidden while the share image is taken; the callback below shows them
        // again.
        mingAdapter.setBirthInfoHidden(true);
        ShareResultCallback shareResultCallback = new ShareResultCallback() {
            @Override
            public void onShareResult(boolean b, String s) {
                CustomEvent.Builder builder = DataTracker.getInstance().newUserBuilder("Share");
                builder.putProperty("content", "流日运程排盘分享");
                builder.putProperty("channel", s);
                // A successful share is recorded as "1" and a failed one as "0", with the channel
                // string from the callback.
                builder.putProperty("status", String.valueOf(b ? 1 : 0));
                builder.build().send();
                mingAdapter.setBirthInfoHidden(false);

            }
        };
        // permissionHelper receives the permission results forwarded in
        // onRequestPermissionsResult.
        ShareTask.startShare(getActivity(), shareView, permissionHelper, false, shareResultCallback);
    }

    /**
     * 打开运程分析界面
     */
    public final void openYunchengAnalysis() {
        Intent intent = new Intent(this, ElrevanAnalysisDailyActivity.class);
        // Passes the currently selected day to the analysis screen.
        intent.putExtras(ElrevanAnalysisDailyActivity.createDateBundle(calendar));
        startActivity(intent);
    }

    /**
     * 更新流日
     */
    public final void refreshDay() {
        Lunar lunar = CalendarUtil.toLunar(calendar);

        // The solar year, plus the solar month shown one higher, and the day, fill the day
        // button's label.
        yunchengDayButton.setText(lunar.getSolarYear() + "年" + getString(R.string.elrevan_plug_liuri_yuncheng,lunar.getSolarMonth() + 1,lunar.getSolarDay()));
        int year = calendar.get(Calendar.YEAR);

        // After 2048 no chart is drawn and only the previous button shows. During 2048 the next
        // button is hidden, so stepping forward stops at the first day of 2048 reached from the
        // year before.
        if (year > 2048) {
            preDayButton.setVisibility(View.VISIBLE);
            nextDayButton.setVisibility(View.GONE);
            mingAdapter.setMingPanComponent(null);
            return;
        } else if (year == 2048) {
            preDayButton.setVisibility(View.VISIBLE);
            nextDayButton.setVisibility(View.GONE);
        } else {
            // Before 2048 only the next button is set here; the previous button depends on the day
            // offset below.
            nextDayButton.setVisibility(View.VISIBLE);
        }
        int dayOffset = computeDayOffset();
        // A day before the contact's base day clears the chart and hides the previous button.
        if (dayOffset < 0) {
            mingAdapter.setMingPanComponent(null);
            preDayButton.setVisibility(View.GONE);
            return;
        }
        // At offset 0 the previous button is hidden, so stepping back stops at the contact's base
        // day.
        if (dayOffset == 0) {
            preDayButton.setVisibility(View.GONE);
        } else {
            preDayButton.setVisibility(View.VISIBLE);
        }

        MingGongFactory elreVanFactory = MingGongFactory.getInstance(getActivity());
        // The year component is built from the lunar year. If it cannot be built, the screen is
        // left through onBackPressed.
        MingPanLiuNianComponent liuNianComponent = elreVanFactory.createLiuNianComponent(mingPan, lunar.getLunarYear());
        if (liuNianComponent == null) {
            onBackPressed();
            return;
        }

        // The components chain year to month to day, with the month and day built from the same
        // lunar date.
        MingPanLiuRiComponent liuRiComponent = elreVanFactory.createLiuRiComponent(elreVanFactory.createLiuYueComponent(liuNianComponent, lunar), lunar);

        mingAdapter.setMingPanComponent(liuRiComponent);
    }


    /**
     * Hides or shows the support action bar and the bottom button bar together, so they stay in
     * step.
     */
    public final void toggleActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar.isShowing()) {
            actionBar.hide();
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            actionBar.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from a screen started with request code 1 closes this screen as well.
        if (requestCode == 1 && resultCode == 1) {
            finish();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pre_day_btn) {
            // Calendar.add rolls across month and year ends, for example from the first of a month
            // back to the last day of the month before.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            refreshDay();
        } else if (id == R.id.next_day_btn) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            refreshDay();
        } else if (id == R.id.yuncheng_day_btn) {
            openYunchengAnalysis();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.elrevan_plug_yueli_liuri_paipan);
        requestAds(false);
        setContentView(R.layout.elrevan_plug_liuri_fragment);
        Bundle extras = getIntent().getExtras();
        contact = ContactManager.getInstance().loadCachedContact();
        // The chart is built from the contact's lunar birth data and gender.
        mingPan = MingGongFactory.getInstance(getActivity()).createMingPan(getActivity(), contact.getLunar(), contact.getGender());

        // This local Calendar hides the field until it is assigned below, after the date has been
        // set.
        Calendar calendar = Calendar.getInstance();
        int year = extras.getInt("year", calendar.get(Calendar.YEAR));
        // Extras hold a 1-based month, while Calendar needs 0-based, so one is subtracted. The
        // default, current month plus one, becomes the current month.
        int monthOfYear = extras.getInt("monthOfYear", calendar.get(Calendar.MONTH) + 1) - 1;
        int day = extras.getInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        // Sets the hour to 1 and the minute to 0; the seconds and milliseconds keep the current
        // time's values.
        calendar.set(year, monthOfYear, day, 1, 0);
        this.calendar = calendar;
        // Created before any share can start, because shareMingPan passes it to ShareTask.
        permissionHelper = new PermissionHelper();
        initViews();
        // The tracker must exist before onResume, which hides the system UI through it.
        initTracker();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the share item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.liunian_daily_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.elrevan_plug_liunian_share) { // 命盘分享
            shareMingPan();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the system UI while the screen is not in the foreground.
        tracker.showSystemUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the system UI each time the screen returns to the foreground.
        tracker.hideSystemUi();
    }

    @Override
    public void onRequestPermissionsResult(
            int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Forwards permission results to the helper that ShareTask uses during sharing.
        permissionHelper.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }
}
