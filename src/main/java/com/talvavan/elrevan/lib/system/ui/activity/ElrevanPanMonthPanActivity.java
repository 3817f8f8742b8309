/*
 * Shows a lunar-month chart screen for the cached contact: onCreate builds the MingPan once and
 * stores the working date in `date`. Every navigation path (previous/next buttons, the back
 * button, picking a paid record) changes `date` and then calls refreshUi, which relabels and
 * rewires the buttons and rebuilds the day component shown by mingAdapter. Unlock keys shaped as
 * year plus two-digit lunar month (e.g. "202303") decide whether the previous button opens a
 * paid-record dialog and whether the next button becomes a back button. The analysis screen is
 * started for result with request code 1, and this screen finishes when it returns result 1.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

import com.umeng.analytics.MobclickAgent;

import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import app.tracking.event.CustomEvent;
import app.elrevan.pay.ContactManager;
import app.share.ShareResultCallback;
import app.share.ShareTask;
import app.elrevan.pay2.UnlockChecker;
import app.braridor.CalendarUtil;
import app.permission.PermissionHelper;
import app.elrevan.base.BaseToolbarActivity;
import elrevan.plus.ui.PaidRecordDialog;
import app.elrevan.base.draw.MingPanLiuRiView2;
import app.elrevan.base.draw.MingPanView2;
import app.tracking.util.ActivityTransitionHelper;
import app.tracking.util.CalendarUtils;
import app.tracking.util.EventKeys;

import java.util.Calendar;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuRiComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuYueComponent;
import oms.mmc.fortunetelling.independent.ziwei.view.MingPanView;
import oms.mmc.numerology.Lunar;

/**
 * 流月排盘界面
 */
public class ElrevanPanMonthPanActivity extends BaseToolbarActivity implements View.OnClickListener {

    public ElrevanContact contact;
    public MingPan mingPan;

    /**
     * 当前排盘日期
     */
    public Calendar date;

    public MingPanView panView;
    public MingPanLiuRiView2 mingAdapter;
    public ActivityTransitionHelper transitionHelper;
    public View bottomLayout;
    public View liuriContainer;
    public FrameLayout preMonthLayout;
    public Button preDayButton, nextDayButton;
    public Button yunchengDayButton;

    public PermissionHelper permissionHelper;

    public boolean sharing;
    public boolean isFromRecord = false;

    /**
     * Shared selection callback: a gong index of -1 toggles the action bar together with the
     * bottom layout through toggleActionBar; other indexes are ignored here.
     */
    public MingPanView2.SelectionListener dialogListener = new MingPanView2.SelectionListener() {
        @Override
        public void onSelected(int gongIndex) {
            if (gongIndex == -1) {
                toggleActionBar();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.elrevan_plug_yueli_liuyue_paipan);

        requestAds(false);
        setContentView(R.layout.elrevan_plug_liuyue_fragment);

        // The contact must be non-null, because its lunar date and gender are read right away to
        // build the chart used for every later refresh.
        contact = ContactManager.getInstance().loadCachedContact();

        MingGongFactory mingGongFactory = MingGongFactory.getInstance(getActivity());
        mingPan = mingGongFactory.createMingPan(getActivity(), contact.getLunar(), contact.getGender());

        // Initial date; the back button in updateNavButtons resets `date` with this same call.
        date = CalendarUtils.shiftLunarDate(0, null);

        permissionHelper = new PermissionHelper();
        // initViews calls refreshUi, which needs contact, mingPan and date, so those are set
        // first; transitionHelper is created afterwards, so anything that reaches it during
        // initViews would find it null.
        initViews();
        initTransitions();
    }

    public void initViews() {
        bottomLayout = findViewById(R.id.liuyue_bottom_layout);
        yunchengDayButton = findViewById(R.id.yuncheng_day_btn);
        preMonthLayout = findViewById(R.id.pre_month_fly);
        preDayButton = findViewById(R.id.pre_day_btn);
        nextDayButton = findViewById(R.id.next_day_btn);
        // These listeners are only the starting wiring: refreshUi right below reassigns the
        // previous and next buttons' listeners based on the date and unlock keys.
        yunchengDayButton.setOnClickListener(this);
        preDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);

        liuriContainer = findViewById(R.id.liuri_container_layout);

        panView = findViewById(R.id.liuri_view);
        panView.configure(true, true);
        mingAdapter = new MingPanLiuRiView2(getActivity(), panView, mingPan, contact);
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

        // The adapter is fully configured before it is attached and before refreshUi assigns its
        // first component.
        panView.setMingAdapter(mingAdapter);
        refreshUi();

        // Opens the analysis screen directly when the launching intent asks for it; openDetail
        // then clears the flag.
        if (getIntent().getBooleanExtra("isGoDetail", false)) {
            openDetail();
        }
    }

    /**
     * Recomputes everything shown for `date`. Months above 12 from Lunar are folded by subtracting
     * 12 (15 becomes 3) before going into the title. Buttons are updated before the chart
     * component, so updateLiuRiComponent runs last on every refresh.
     */
    public final void refreshUi() {
        Lunar lunar = CalendarUtil.toLunar(date);
        int year = lunar.getLunarYear();
        int monthOfYear = lunar.getLunarMonth() <= 12 ? lunar.getLunarMonth() : lunar.getLunarMonth() - 12;
        yunchengDayButton.setText(getString(R.string.elrevan_plug_liuyue_yuncheng_, String.valueOf(year), String.valueOf(monthOfYear)));

        updateRecordButtons();
        updateNavButtons();
        updateLiuRiComponent(lunar);
    }

    /**
     * Builds the chart in three steps: a year component for the lunar year, then a month component
     * from it, then a day component from the month, and hands the day component to the adapter. If
     * the year component cannot be built the screen backs out and the adapter keeps its previous
     * component.
     */
    public final void updateLiuRiComponent(Lunar lunar) {
        MingGongFactory gongFactory = MingGongFactory.getInstance(getActivity());
        MingPanLiuNianComponent liuNianComponent = gongFactory.createLiuNianComponent(mingPan, lunar.getLunarYear());
        if (liuNianComponent == null) {
            onBackPressed();
            return;
        }
        MingPanLiuYueComponent liuYueComponent = gongFactory.createLiuYueComponent(liuNianComponent, lunar);
        MingPanLiuRiComponent component = gongFactory.createLiuRiComponent(liuYueComponent, lunar);
        mingAdapter.setMingPanComponent(component);

        String mingPanDate = "Tongson liuyueMingPanDate[mMingPanDate:" + date
                + "(" + date.get(Calendar.YEAR) + date.get(Calendar.MONTH) + date.get(Calendar.DATE)
                + ")]";
    }

    /**
     * Handles a tap on one entry of the paid-record dialog, turning that record back into a
     * working date.
     */
    public class PaidRecordItemListener implements AdapterView.OnItemClickListener {

        public PaidRecordDialog dialog;
        public List<String> records;

        public PaidRecordItemListener(PaidRecordDialog dialog, List<String> records) {
            this.dialog = dialog;
            this.records = records;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Marks that the current date came from a record, which makes updateRecordButtons
            // check whether the previous month is also unlocked.
            isFromRecord = true;

            String record = records.get(position);
            // Records are expected to be at least six digits, four for the year and two for the
            // month (e.g. "202303" gives 2023 and 3); shorter or non-numeric records throw here.
            String year = record.substring(0, 4);
            String month = record.substring(4, 6);
            // The lunar year, month and day 19 are converted to a solar date, then shifted with
            // offset 2 before becoming the new `date`.
            date = CalendarUtils.shiftLunarDate(2, CalendarUtil.lunarToSolar(Integer.parseInt(year), Integer.parseInt(month), 19));
            dialog.dismiss();

            refreshUi();
            transitionHelper.hideSystemUi();
        }
    }

    /**
     * Opens the paid-record dialog listing the given unlock keys; a cancelled dialog only hides
     * the system UI again.
     */
    public class PaidRecordsClickListener implements View.OnClickListener {

        public List<String> records;

        public PaidRecordsClickListener(List<String> records) {
            this.records = records;
        }

        @Override
        public void onClick(View v) {
            PaidRecordDialog dialog = new PaidRecordDialog(getActivity());
            dialog.setItems(records);
            dialog.setItemClickListener(new PaidRecordItemListener(dialog, records));
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    transitionHelper.hideSystemUi();
                }
            });
        }
    }

    /**
     * 下个月是不是等待结清
     */
    public final boolean isNextMonthUnpaid() {
        // Looks one lunar month ahead of `date` and builds its key, e.g. year 2023 and month 14
        // give "202302". The month counts as unpaid when that key is not among the contact's valid
        // unlock keys.
        Lunar currentLunar = CalendarUtil.toLunar(CalendarUtils.shiftLunarDate(1, date));
        int year = currentLunar.getLunarYear();
        int month = currentLunar.getLunarMonth();
        String monthString = String.format(year + "%02d", (month > 12 ? month - 12 : month));
        List<String> validUnlockKeys = UnlockChecker.getInstance().getValidUnlockKeys(contact);
        return !validUnlockKeys.contains(monthString);
    }

    /**
     * 上个月是不是等待结清
     */
    public final boolean isPrevMonthUnpaid(List<String> records) {
        // Same key format as isNextMonthUnpaid but one month back, and checked against the
        // caller's list instead of fetching the keys again.
        Lunar currentLunar = CalendarUtil.toLunar(CalendarUtils.shiftLunarDate(-1, date));
        int year = currentLunar.getLunarYear();
        int month = currentLunar.getLunarMonth();
        String monthString = String.format(year + "%02d", (month > 12 ? month - 12 : month));
        return !records.contains(monthString);
    }

    /**
     * 判断当前排盘时间是否在今天之前
     */
    public boolean isDateBeforeToday() {
        Calendar now = Calendar.getInstance();
        Lunar nowLunar = CalendarUtil.toLunar(now);
        int nowYear = nowLunar.getLunarYear();
        int nowMonth = nowLunar.getLunarMonth();

        nowMonth = nowMonth > 12 ? nowMonth - 12 : nowMonth;

        String nowString = String.format(nowYear + "%02d", nowMonth);

        Lunar dateLunar = CalendarUtil.toLunar(date);
        int historyYear = dateLunar.getLunarYear();
        int historyMonth = dateLunar.getLunarMonth();
        historyMonth = historyMonth > 12 ? historyMonth - 12 : historyMonth;
        String historyString = String.format(historyYear + "%02d", historyMonth);

        return Integer.valueOf(nowString) > Integer.valueOf(historyString);
    }

    /**
     * Sets the next button's visibility, label and listener. For lunar years above 2048 the next
     * button is hidden, the adapter component is cleared and the method stops; in 2048 the next
     * button is hidden but its label and listener are still set below.
     */
    public final void updateNavButtons() {
        Lunar currentLunar = CalendarUtil.toLunar(date);
        int currentYear = currentLunar.getLunarYear();
        int currentMonth = currentLunar.getLunarMonth();
        if (currentYear > 2048) {
            preMonthLayout.setVisibility(View.VISIBLE);
            preDayButton.setVisibility(View.VISIBLE);
            nextDayButton.setVisibility(View.INVISIBLE);
            mingAdapter.setMingPanComponent(null);
            return;
        }


        if (currentYear == 2048) {
            preMonthLayout.setVisibility(View.VISIBLE);
            preDayButton.setVisibility(View.VISIBLE);
            nextDayButton.setVisibility(View.INVISIBLE);
        } else {
            nextDayButton.setVisibility(View.VISIBLE);
        }

        // When the following month is not unlocked and the chart month is earlier than today's
        // month, the next button becomes a back button that clears isFromRecord and resets `date`
        // the way onCreate does. Otherwise it goes back to the shared onClick handler, which moves
        // forward one month.
        if (isNextMonthUnpaid() && isDateBeforeToday()) {
            nextDayButton.setText(R.string.elrevan_plug_back_button);
            nextDayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isFromRecord = false;
                    date = CalendarUtils.shiftLunarDate(0, null);
                    refreshUi();
                }
            });
        } else {
            nextDayButton.setText(R.string.elrevan_plug_liuri_next_month);
            nextDayButton.setOnClickListener(ElrevanPanMonthPanActivity.this);
        }
    }

    /**
     * Chooses what the previous button does. For dates not later than now it depends on the unlock
     * keys: none hides the button; otherwise it opens the paid-record dialog, except when the date
     * came from a record and the previous month is also unlocked, where it steps back one month.
     * Dates later than now always step back one month.
     */
    public final void updateRecordButtons() {

        if (date.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
            List<String> records = UnlockChecker.getInstance().getValidUnlockKeys(contact);

            if (records.isEmpty()) {
                preDayButton.setVisibility(View.INVISIBLE);
                preMonthLayout.setVisibility(View.INVISIBLE);
            } else if (isFromRecord) {
                if (isPrevMonthUnpaid(records)) {
                    preMonthLayout.setVisibility(View.VISIBLE);
                    preDayButton.setVisibility(View.VISIBLE);
                    preDayButton.setText(R.string.elrevan_plug_liuri_paid_record_month);
                    preDayButton.setOnClickListener(new PaidRecordsClickListener(records));
                } else {
                    preDayButton.setText(R.string.elrevan_plug_liuri_prev_month);
                    preMonthLayout.setVisibility(View.VISIBLE);
                    preDayButton.setVisibility(View.VISIBLE);
                    preDayButton.setOnClickListener(this);
                }
            } else {
                preMonthLayout.setVisibility(View.VISIBLE);
                preDayButton.setVisibility(View.VISIBLE);
                preDayButton.setText(R.string.elrevan_plug_liuri_paid_record_month);
                preDayButton.setOnClickListener(new PaidRecordsClickListener(records));
            }
        } else {
            preDayButton.setText(R.string.elrevan_plug_liuri_prev_month);
            preDayButton.setVisibility(View.VISIBLE);
            preMonthLayout.setVisibility(View.VISIBLE);
            preDayButton.setOnClickListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * transitionHelper is created before the SDK check so onResume and the record dialogs can use
     * it on every version; the transitions themselves are set up only on Lollipop and later.
     */
    public final void initTransitions() {
        transitionHelper = new ActivityTransitionHelper(getActivity());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        transitionHelper.setupEnterTransition(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // The listener removes itself, so the circular reveal of the chart and bottom
                // layout runs only on the first end of the enter transition.
                transition.removeListener(this);
                // to show content information
                transitionHelper.showWithCircularReveal(panView)
                        .addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                transitionHelper.showWithCircularReveal(bottomLayout);
            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
        transitionHelper.setupReturnTransition(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                // On the return transition the action bar is hidden and the chart and bottom
                // layout are hidden with a circular reveal, once, since the listener removes
                // itself first.
                transition.removeListener(this);
                getSupportActionBar().hide();

                transitionHelper.hideWithCircularReveal(panView);
                transitionHelper.hideWithCircularReveal(bottomLayout);
            }

            @Override
            public void onTransitionEnd(Transition transition) {

            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        transitionHelper.hideSystemUi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.liunian_daily_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen directly; the share item captures the chart, and
        // anything else goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.elrevan_plug_liunian_share) {
            share();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides birth details on the adapter before liuriContainer is captured for sharing; the
     * callback restores them, records a share event with the platform and success as 1 or 0, and
     * clears `sharing`.
     */
    public final void share() {
        mingAdapter.setBirthInfoHidden(true);

        ShareResultCallback callback = new ShareResultCallback() {
            @Override
            public void onShareResult(boolean success, String platform) {
                CustomEvent.Builder builder = DataTracker.getInstance().newUserBuilder("Share");
                builder.putProperty("content", "流月运程排盘分享");
                builder.putProperty("channel", platform);
                builder.putProperty("status", String.valueOf(success ? 1 : 0));
                builder.build().send();

                mingAdapter.setBirthInfoHidden(false);
                sharing = false;
            }
        };

        ShareTask.startShare(getActivity(), liuriContainer, permissionHelper, false, callback);
    }

    /**
     * One handler serves three buttons, told apart by view id. Because updateRecordButtons and
     * updateNavButtons replace the previous and next listeners, this method only runs for those
     * buttons while they are wired back to `this`.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yuncheng_day_btn) {
            MobclickAgent.onEvent(getActivity(), EventKeys.liuYueAnalysisClick, EventKeys.liuYueAnalysisDetailClickCount);
            openDetail();

            ClickEvent.Builder analysisLiuyue = DataTracker.getInstance().newPropertyBuilder();
            analysisLiuyue.setTitle("流月运程排盘");
            analysisLiuyue.setModule(yunchengDayButton.getText().toString());
            analysisLiuyue.build().send();
        } else if (id == R.id.pre_day_btn) {
            // The previous-month event is sent after refreshUi, so it logs the button's label as
            // it reads after the move; the next-month branch logs before moving, so it logs the
            // label that was tapped.
            date = CalendarUtils.shiftLunarDate(-1, date);
            refreshUi();

            ClickEvent.Builder preLiuyue = DataTracker.getInstance().newPropertyBuilder();
            preLiuyue.setTitle("流月运程排盘");
            preLiuyue.setModule(preDayButton.getText().toString());
            preLiuyue.build().send();
        } else if (id == R.id.next_day_btn) {
            ClickEvent.Builder nextLiuyue = DataTracker.getInstance().newPropertyBuilder();
            nextLiuyue.setTitle("流月运程排盘");
            nextLiuyue.setModule(nextDayButton.getText().toString());
            nextLiuyue.build().send();

            date = CalendarUtils.shiftLunarDate(1, date);
            refreshUi();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from openDetail; result 1 from the analysis screen closes this
        // screen too.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    public final void openDetail() {

        // The detail flag is forwarded from the current intent together with the Gregorian fields
        // of `date`, and then cleared on the intent so that a later initViews (for example after
        // the activity is recreated from the same intent) does not open the analysis screen again.
        Bundle buildDetailBundle = ElrevanAnalysisMonthActivity.buildDetailBundle(getIntent().getBooleanExtra("isGoDetail", false));
        Intent intent = new Intent(getActivity(), ElrevanAnalysisMonthActivity.class);
        intent.putExtras(buildDetailBundle);
        intent.putExtras(ElrevanAnalysisMonthActivity.buildDateBundle(date));
        startActivityForResult(intent, 1);
        getIntent().putExtra("isGoDetail", false);
    }


    public static Bundle buildDetailBundle(boolean isGoDetail) {
        Bundle intent = new Bundle();
        intent.putBoolean("isGoDetail", isGoDetail);
        return intent;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the helper that was handed to the share task.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Shows or hides the action bar and animates the bottom layout the same way, so the two always
     * switch together.
     */
    public final void toggleActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar.isShowing()) {
            actionBar.hide();
            transitionHelper.hideWithCircularReveal(bottomLayout);
        } else {
            actionBar.show();
            transitionHelper.showWithCircularReveal(bottomLayout);
        }
    }

    /**
     * Stores Gregorian calendar fields, not lunar ones; Calendar.MONTH is zero-based, so a March
     * date is stored as monthOfYear 2.
     */
    public static Bundle buildDateBundle(Calendar calendar) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("monthOfYear", calendar.get(Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DATE));
        return bundle;
    }
}
