/*
 * Shows a year-by-year chart for the cached contact, lets the user step between years, and routes
 * a request for the detailed reading either to ElrevanAnalysisYearActivity or to a payment dialog.
 * onCreate runs a fixed order: title, layout, initData (contact, chart, pay helpers, dialog),
 * initViews (chart view and buttons, then the first showYear), and finally setupTransitions, which
 * creates transitionHelper. The shared state is year plus the yunchengPending flag. Clicks and
 * menu items set these, showYear redraws, updateYearText uses up the flag, and onPaySuccess opens
 * the reading once the year is unlocked.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.umeng.analytics.MobclickAgent;

import app.highlight.HighLightListener;
import app.permission.PermissionHelper;
import app.payview.PayViewCallback;
import app.elrevan.base.BaseToolbarActivity;
import app.elrevan.base.draw.MingPanLiuNianView;
import app.elrevan.base.draw.MingPanView2;
import app.tracking.util.ActivityTransitionHelper;
import app.tracking.util.EventKeys;
import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import app.tracking.event.CustomEvent;
import app.elrevan.calendar.YearCalendar;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay2.Refreshable;
import app.elrevan.pay2.UnlockChecker;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import app.elrevan.pay2.ElrevanPayHelper;
import app.elrevan.pay.dialog.LiannianDialog;
import app.share.ShareResultCallback;
import app.share.ShareTask;
import ui.dialog.DialogHelper;
import ui.dialog.PayCancelRemindDialog;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.ziwei.view.MingPanView;
import oms.mmc.lib_highlight.HighLightView;

import java.util.Calendar;

public class ElrevanPanYearActivity extends BaseToolbarActivity implements View.OnClickListener, PayViewCallback {
    public ElrevanContact contact;
    public MingPan mingPan;
    /**
     * Year currently drawn. Every change is followed by showYear, and unlock lookups use
     * String.valueOf(year) as the key.
     */
    public int year;

    public View buttonLayout;
    public View containerLayout;
    public MingPanView mingPanView;

    public MingPanLiuNianView mingAdapter;

    /**
     * Marks that the user asked for the detailed reading of year. updateYearText clears it once it
     * has acted, and onPaySuccess clears it after a payment.
     */
    public boolean yunchengPending = false;
    public View preYearFly, preYearBtn, nextYearBtn;
    public Button yunchengYearBtn;

    public ActivityTransitionHelper transitionHelper;
    public PermissionHelper permissionHelper = new PermissionHelper();
    public ElrevanPayBaseActivity payVersionHelper;

    public ElrevanPayHelper presenter;

    public LiannianDialog liunianDialog;
    public PayCancelRemindDialog remindFragment;

    /**
     * Only area -1 matters here; other areas are ignored. Each such tap toggles between two
     * states: bar and button layout hidden, or both revealed with system UI kept hidden. It
     * dereferences transitionHelper, so it relies on setupTransitions having run.
     */
    public MingPanView2.SelectionListener actionBarListener = new MingPanView2.SelectionListener() {
        @Override
        public void onSelected(int area) {
            ActionBar bar = getSupportActionBar();
            if (area == -1) {
                if (bar.isShowing()) {
                    transitionHelper.hideWithCircularReveal(buttonLayout);
                    bar.hide();
                } else {
                    transitionHelper.hideSystemUi();
                    transitionHelper.showWithCircularReveal(buttonLayout);
                    bar.show();
                }
            }
        }
    };

    /**
     * 生成流年的bundle
     */
    public static Bundle createYearBundle(int year, boolean isGoDetail) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_to_liunina_year", year);
        bundle.putBoolean("isGoDetail", isGoDetail);
        return bundle;
    }

    /**
     * Same extras plus showLoginTips, which onCreate turns into a login prompt. initData and
     * onCreate read getExtras() without a null check, so launches need one of these bundles.
     */
    public static Bundle createYearBundleWithTips(int year, boolean isGoDetail, boolean needShowLoginTips) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_to_liunina_year", year);
        bundle.putBoolean("isGoDetail", isGoDetail);
        bundle.putBoolean("showLoginTips", needShowLoginTips);
        return bundle;
    }

    /**
     * Must run before initViews, which needs contact and mingPan. payVersionHelper and presenter
     * are built before initLiunianDialog because the dialog takes both as listeners. A missing
     * year key gives 0, Bundle.getInt's default.
     */
    public final void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        year = bundle.getInt("key_to_liunina_year");
        contact = ContactManager.getInstance().loadCachedContact();
        int currentYear = contact.getCalendar().get(Calendar.YEAR);

        // The pay helper comes from the version helper by its string key, then gets the activity's
        // lifecycle start and is attached to this screen.
        payVersionHelper = (ElrevanPayBaseActivity) getVersionHelper().create(getActivity(), "elrevan_pay_version_helper");
        payVersionHelper.onCreate(savedInstanceState);
        payVersionHelper.attach(this);

        MingGongFactory factory = MingGongFactory.getInstance(getActivity());
        // The base chart is built once from lunar birth data and gender. Later year changes only
        // swap the per-year component in showYear.
        mingPan = factory.createMingPan(getActivity(), contact.getLunar(), contact.getGender());

        Object serviceIds = ElrevanPayHelper.yearServiceIds;
        Refreshable refreshable = new Refreshable() {
            @Override
            public void refresh() {
            }
        };
        // The refresh callback is empty, so the screen's update after payment happens in
        // onPaySuccess rather than through it.
        presenter = new ElrevanPayHelper(this, refreshable, this);
        initLiunianDialog();
    }

    /**
     * Hides the previous-year controls once the contact's age for the shown year is 1 or less, so
     * the user cannot step further back. INVISIBLE keeps their space so the layout does not shift.
     * The next button is shown on every call; there is no upper limit.
     */
    public final void updateYearButtons() {
        if (MingGongFactory.getAge(contact.getLunar(), year) <= 1) {
            preYearFly.setVisibility(View.INVISIBLE);
            preYearBtn.setVisibility(View.INVISIBLE);
        } else {
            preYearFly.setVisibility(View.VISIBLE);
            preYearBtn.setVisibility(View.VISIBLE);
        }
        nextYearBtn.setVisibility(View.VISIBLE);
    }
    /**
     * isRefreshData is passed through to the analysis screen. onPaySuccess passes true; the
     * pending-flag path in updateYearText passes false.
     */
    public final void openAnalysis(int year, boolean isRefreshData) {
        Bundle arguments = ElrevanAnalysisYearActivity.createArgsWithLoginTips(year, isRefreshData);
        Intent intent = new Intent(getActivity(), ElrevanAnalysisYearActivity.class);
        intent.putExtras(arguments);
        startActivity(intent);
    }

    /**
     * Also re-run after each successful payment, which replaces the dialog with a new instance
     * wired to the same two listeners.
     */
    public final void initLiunianDialog() {
        liunianDialog = new LiannianDialog(this);
        liunianDialog.setDetailListener(payVersionHelper);
        liunianDialog.setPayListener(presenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        payVersionHelper.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    /**
     * Relies on initData having filled contact and mingPan. The adapter is fully styled before
     * setMingAdapter attaches it. The closing showYear runs with yunchengPending false, so the
     * first draw only sets labels and opens nothing.
     */
    public void initViews() {
        buttonLayout = findViewById(R.id.liunian_button_layout);
        containerLayout = findViewById(R.id.liunian_container_layout);
        mingPanView = (MingPanView) findViewById(R.id.liunian_view);
        mingPanView.configure(true, true);
        mingAdapter = new MingPanLiuNianView(getActivity(), mingPanView, mingPan, contact);
        mingAdapter.setSelectionListener(actionBarListener);
        mingAdapter.setCenterIcon(getResources().getDrawable(R.drawable.elrevan_plug_share_logo_qianse));
        mingAdapter.setSideIcon(getResources().getDrawable(R.drawable.elrevan_plug_lingji_share_logo));
        mingAdapter.setPlaceholder(getResources().getDrawable(R.drawable.elrevan_plug_watermark_logo));
        mingAdapter.setBackground(getResources().getDrawable(R.drawable.elrevan_plug_mingpan_center_bg));
        // ====== 颜色设置 ======
        mingAdapter.setColorAccent(getResources().getColor(R.color.elrevan_plug_gong_name_bg_color));
        mingAdapter.setColorBlue(getResources().getColor(R.color.elrevan_plug_gong_line_color));
        mingAdapter.setColorShadow(getResources().getColor(R.color.elrevan_plug_gong_sanfangsizheng_line_color));
        mingAdapter.setColorOverlay(getResources().getColor(R.color.elrevan_plug_gong_bgfocus_color));
        mingAdapter.setColorBrown(getResources().getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        mingAdapter.setColorPrimary(getResources().getColor(R.color.elrevan_plug_gong_name_bg_color));
        mingPanView.setMingAdapter(mingAdapter);
        preYearFly = findViewById(R.id.pre_year_fly);
        preYearBtn = findViewById(R.id.pre_year_btn);
        preYearBtn.setOnClickListener(this);
        nextYearBtn = findViewById(R.id.next_year_btn);
        nextYearBtn.setOnClickListener(this);
        yunchengYearBtn = (Button) findViewById(R.id.yuncheng_year_btn);
        yunchengYearBtn.setOnClickListener(this);
        showYear(year);
    }

    /**
     * Sets the button label and, when the flag is set, acts on it. If the year is unlocked, the
     * pending request opens the reading. If it is locked, a pending request for a year before the
     * device's calendar year hides the bar, while the current or a later year opens the pay
     * dialog. Example: with the device in 2024, a locked 2022 collapses the bar and a locked 2025
     * shows the dialog. Without a pending request, past locked years get the plain years label and
     * all others get the yuncheng label.
     */
    public void updateYearText() {
        boolean hasUnlockKey = UnlockChecker.getInstance().hasUnlockKey(contact, String.valueOf(year));
        if (hasUnlockKey) {
            // Cleared after opening so a later redraw of the same year does not open the reading
            // again.
            if (yunchengPending) { // 之前挂起的流运，直接跳转到流年中
                openAnalysis(year, false);
                yunchengPending = false;
            }
            yunchengYearBtn.setText(getString(R.string.elrevan_plug_liunian_year_yuncheng, year)); // 流运按钮
        } else {
            if (yunchengPending) {
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                if (year < currentYear) { // 已经过去的流年，动画收起
                    // Needs transitionHelper, which is why the isGoDetail path in onCreate posts
                    // its showYear.
                    transitionHelper.hideWithCircularReveal(buttonLayout);
                    yunchengYearBtn.setText(getString(R.string.elrevan_plug_liunian_years, year)); // 流年按钮
                } else {
                    showYearDialog();
                }
                yunchengPending = false;
            } else { // 之前没有挂起
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                if (year < currentYear) { // 过去的流年
                    yunchengYearBtn.setText(getString(R.string.elrevan_plug_liunian_years, year)); // 流年按钮
                } else {
                    yunchengYearBtn.setText(getString(R.string.elrevan_plug_liunian_year_yuncheng, year)); // 流运按钮
                }
            }
        }
    }

    /**
     * Shows the one-time overlay over the yuncheng button. Runs on every focus gain, and the
     * preference key stops repeats.
     */
    public final void showGuide() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean hasShowedGuide = prefs.getBoolean("Key_elrevan_liunian_guide", false);
        if (hasShowedGuide) return;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.elrevan_plug_guide_lilunian_detail);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        yunchengYearBtn.measure(widthSpec, heightSpec);
        // Centres the tip image on screen, then re-expresses that position relative to the
        // button's left edge. Example: screen 1080 and image 600 give 240; a button at x=700 gives
        // -460 before toDip. The screen location is only meaningful after layout, which focus gain
        // guarantees.
        int marginLeft = screenWidth - width;
        yunchengYearBtn.getMeasuredWidth();
        int guideLeft = (marginLeft) / 2;
        int[] location = new int[2];
        yunchengYearBtn.getLocationOnScreen(location);
        guideLeft = HighLightView.toDip(getActivity(), -location[0] + guideLeft);
        HighLightView hightLightView = new HighLightView(this);
        hightLightView.setTarget(yunchengYearBtn);
        hightLightView.setDismissOnTouch(true);
        hightLightView.setTipView(view);
        hightLightView.setLocationType(HighLightView.LOCATIONTYPE.TOP);
        hightLightView.setMaskType(HighLightView.MASK_TYPE.ROUNDRECT);
        hightLightView.setOffsetLeft(guideLeft);
        hightLightView.setOffsetTop(0);
        hightLightView.setHighLightListener(new HighLightListener() {
            @Override
            public void onShow(HighLightView v) {
                // The flag is written only once the overlay actually shows, so a guide that never
                // appeared is tried again on the next focus gain.
                prefs.edit().putBoolean("Key_elrevan_liunian_guide", true).apply();
            }

            @Override
            public void onDismiss(HighLightView v) {

            }
        });
        hightLightView.show();
    }

    /**
     * Called before setContentView in onCreate.
     */
    public final void initTitle() {
        requestAds(false);
        setTitleText(R.string.elrevan_plug_liunian_title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pre_year_btn) {
            year--;
            showYear(year);

            //描述：点击上一年
            ClickEvent.Builder clickEvent = DataTracker.getInstance().newPropertyBuilder();
            clickEvent.setTitle("\u6d41\u5e74\u8fd0\u7a0b\u6392\u76d8");
            clickEvent.setModule("\u4e0a\u4e00\u5e74");
            clickEvent.build().send();
        } else if (id == R.id.next_year_btn) {
            //描述：点击下一年
            ClickEvent.Builder clickEvent = DataTracker.getInstance().newPropertyBuilder();
            clickEvent.setTitle("\u6d41\u5e74\u8fd0\u7a0b\u6392\u76d8");
            clickEvent.setModule("\u4e0b\u4e00\u5e74");
            clickEvent.build().send();

            year++;
            showYear(year);
        } else if (id == R.id.yuncheng_year_btn) {
            yunchengPending = true;
            updateYearText();

            //描述：点击
            ClickEvent.Builder clickEvent = DataTracker.getInstance().newPropertyBuilder();
            clickEvent.setTitle("\u6d41\u5e74\u8fd0\u7a0b\u6392\u76d8");
            clickEvent.setModule(year + "\u8fd0\u7a0b\u8be6\u6279");
            clickEvent.build().send();

            // Analytics event whose label is built from a fixed key, the shown year and a fixed
            // suffix.
            MobclickAgent.onEvent(getActivity(), EventKeys.liuNianAnalysisClick, EventKeys.liuNianFortuneAnalysisClickCount + ":" + year + "\u5e74");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        setContentView(R.layout.elrevan_plug_liunian_layout);
        initData(savedInstanceState);
        initViews();
        if (getIntent().getBooleanExtra("isGoDetail", false)) { // 是否直接进入流年详批
            // Re-running showYear with the flag set makes updateYearText act on it. It runs once the
            // bar is attached and transitionHelper exists, since a past year animates the bar away.
            yunchengPending = true;
            buttonLayout.post(new Runnable() {
                @Override
                public void run() {
                    showYear(year);
                }
            });
        }
        // Reads the same extras initData already required to be present.
        Bundle extras = getIntent().getExtras();
        boolean showLoginTips = extras.getBoolean("showLoginTips", false);
        if (showLoginTips) { // 去登录提示
            DialogHelper.showLoginPrompt(getActivity());
        }
        // transitionHelper exists only from here on, after initViews. onResume, the selection
        // listener and the posted showYear all use it later.
        setupTransitions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.liunianpan_menu, menu);
        MenuItem thisYear = menu.findItem(R.id.elrevan_plug_liunian_this_year);
        MenuItem nextYear = menu.findItem(R.id.elrevan_plug_liunian_next_year);
        thisYear.setTitle(getString(R.string.elrevan_plug_liunian_2014_item, ElrevanMainActivity.hotYear));
        nextYear.setTitle(getString(R.string.elrevan_plug_liunian_2014_item, ElrevanMainActivity.hotYear + 1));
        return true;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.cancelPendingCallbacks();
        }
        if (payVersionHelper != null) {
            payVersionHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        transitionHelper.hideSystemUi();
        int id = item.getItemId();
        if (id == R.id.elrevan_plug_liunian_share) {
            shareLiunian();
            return true;
        } else if (id == R.id.elrevan_plug_liunian_this_year) {
            yunchengPending = true;
            year = ElrevanMainActivity.hotYear;
            //描述：点击
            ClickEvent.Builder clickEvent = DataTracker.getInstance().newPropertyBuilder();
            clickEvent.setTitle("\u6d41\u5e74\u8fd0\u7a0b\u6392\u76d8");
            clickEvent.setModule(year + "\u8fd0\u7a0b\u8be6\u6279");
            clickEvent.build().send();

            showYear(year);
            return true;
        } else if (id == R.id.elrevan_plug_liunian_next_year) {
            yunchengPending = true;
            year = ElrevanMainActivity.hotYear + 1;
            //描述：点击
            ClickEvent.Builder clickEvent = DataTracker.getInstance().newPropertyBuilder();
            clickEvent.setTitle("\u6d41\u5e74\u8fd0\u7a0b\u6392\u76d8");
            clickEvent.setModule(year + "\u8fd0\u7a0b\u8be6\u6279");
            clickEvent.build().send();

            showYear(year);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        transitionHelper.hideSystemUi();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        transitionHelper.hideSystemUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            showGuide();
        }
    }

    /**
     * On Lollipop and later, the end of the enter transition reveals the chart and then the button
     * layout. The start of the return transition hides the action bar and both views. Each
     * listener removes itself on first call, so it acts once. On older versions nothing is
     * animated.
     */
    public final void setupTransitions() {
        transitionHelper = new ActivityTransitionHelper(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transitionHelper.setupEnterTransition(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Removed before acting so a repeated end callback cannot reveal the views
                    // twice.
                    transition.removeListener(this);
                    getTransitionHelper(ElrevanPanYearActivity.this).showWithCircularReveal(getMingPanView(ElrevanPanYearActivity.this))
                            .addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
                    getTransitionHelper(ElrevanPanYearActivity.this).showWithCircularReveal(getButtonLayout(ElrevanPanYearActivity.this));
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
                    // Removed first for the same reason; the hide animations run once per exit.
                    transition.removeListener(this);
                    ElrevanPanYearActivity.this.getSupportActionBar().hide();
                    getTransitionHelper(ElrevanPanYearActivity.this).hideWithCircularReveal(getMingPanView(ElrevanPanYearActivity.this));
                    getTransitionHelper(ElrevanPanYearActivity.this).hideWithCircularReveal(getButtonLayout(ElrevanPanYearActivity.this));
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
    }

    public final void shareLiunian() {
        // Birth info is hidden before the container is captured and restored only in the result
        // callback. If no result arrives, it stays hidden.
        mingAdapter.setBirthInfoHidden(true);
        ShareResultCallback subscriber = new ShareResultCallback() {
            @Override
            public void onShareResult(boolean success, String channel) {
                //描述：点击
                CustomEvent.Builder customEvent = DataTracker.getInstance().newUserBuilder("Share");
                customEvent.putProperty("content", "\u6d41\u5e74\u8fd0\u7a0b\u6392\u76d8\u5206\u4eab");
                customEvent.putProperty("channel", channel);
                // Share status is sent as "1" or "0".
                customEvent.putProperty("status", String.valueOf((success ? 1 : 0)));
                customEvent.build().send();

                getMingAdapter(ElrevanPanYearActivity.this).setBirthInfoHidden(false);
            }
        };
        ShareTask.startShare(getActivity(), containerLayout, permissionHelper, false, subscriber);
    }

    /**
     * Order matters: the buttons are updated, then the label and flag, which may open the reading
     * or dialog, then the new year's component is built from the same base chart and drawn.
     */
    public final void showYear(int year) {
        updateYearButtons();
        updateYearText();
        MingPanLiuNianComponent component = MingGongFactory.getInstance(getActivity()).createLiuNianComponent(mingPan, year);
        mingAdapter.setMingPanComponent(component);
    }

    @Override
    public void onPaySuccess(String unlockedServiceId) {
        if (isFinishing()) {
            return;
        }
        contact = ContactManager.getInstance().loadCachedContact();
        int y = year;
        if ("liunian_detail_2019".equals(unlockedServiceId)) {
            y = YearCalendar.getInstance().getCurrentYear();
        } else if ("liunian_detail_2020".equals(unlockedServiceId)) {
            y = YearCalendar.getInstance().getNextYear();
        }
        boolean hasUnlockKey = UnlockChecker.getInstance().hasUnlockKey(contact, String.valueOf(y));
        if (hasUnlockKey) { // 打开当前的流年
            openAnalysis(y, true);
        }
        initLiunianDialog();
        if (yunchengPending) {
            yunchengPending = false;
        }
    }

    @Override
    public void onRemindRequested() {
        showRemindDialog();
    }

    @Override
    public void onRemindDismissed() {
    }

    /**
     * The dialog is created once and reused on later calls. Its open-now action shows the pay
     * dialog for the shown year, and close does nothing.
     */
    public final void showRemindDialog() {
        if (remindFragment == null) {
            remindFragment = new PayCancelRemindDialog();
            Bundle args = new Bundle();
            args.putInt("keyRemindType", 1);
            remindFragment.setArguments(args);
            remindFragment.setListener(new PayCancelRemindDialog.PayCancelListener() {
                @Override
                public void onOpenNow() {
                    showYearDialog();
                }

                @Override
                public void onClose() {
                }
            });
        }
        remindFragment.show(getSupportFragmentManager(), remindFragment.getClass().getSimpleName());
    }

    /**
     * The selected year is reset on every show so the dialog matches the year currently drawn.
     * Closing it re-hides system UI.
     */
    public final void showYearDialog() {
        liunianDialog.setSelectedYear(year);
        liunianDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getTransitionHelper(ElrevanPanYearActivity.this).hideSystemUi();
            }
        });
        liunianDialog.show();
    }

    /**
     * Static accessors used by the anonymous listeners above to reach this activity's fields.
     */
    public static MingPanView getMingPanView(ElrevanPanYearActivity elrevanPanYearActivity) {
        return elrevanPanYearActivity.mingPanView;
    }

    public static ActivityTransitionHelper getTransitionHelper(ElrevanPanYearActivity activity) {
        return activity.transitionHelper;
    }

    public static View getButtonLayout(ElrevanPanYearActivity elrevanPanYearActivity) {
        return elrevanPanYearActivity.buttonLayout;
    }

    public static MingPanLiuNianView getMingAdapter(ElrevanPanYearActivity activity) {
        return activity.mingAdapter;
    }
}
