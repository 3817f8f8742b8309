/*
 * Shows one day's fortune reading for the cached contact. initData turns the requested date, or
 * the current time, into a lunar date and builds yearly, monthly and daily chart components, then
 * restarts a loader that computes a FortuneChart off the main thread. bindViews fills the header
 * texts and builds ten item rows whose holders are kept in itemHolders; bindScores fills those
 * rows once onLoadFinished has stored the chart in dailyData. Score bars animate through
 * ProgressThread, which posts messages to a main-thread handler that this activity serves in
 * handleMessage. Around this flow sit a rating dialog with a six-second return check, an
 * online-configured link, ads, sharing and enter/return transitions.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.talvavan.elrevan.lib.system.bean.ElrevanOnlineBean;
import com.umeng.analytics.MobclickAgent;

import app.share.ShareResultCallback;
import app.share.ShareTask;

import java.util.Calendar;

import app.elrevan.base.BaseToolbarActivity;
import app.tracking.util.FortuneChart;
import app.tracking.util.ElrevanPreferences;
import app.tracking.util.ActivityTransitionHelper;
import k.a.e.b.a.web.BackHandler;
import app.elrevan.config.PluginSetting;
import elrevan.plus.ui.RatingDialog;
import elrevan.plus.ui.WaitDialog;
import lib.common.util.AppUtils;
import app.permission.PermissionHelper;
import app.braridor.CalendarUtil;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay.LoginHandlerHolder;
import app.elrevan.pay.UserIdProviderHolder;
import app.elrevan.pay2.UnlockChecker;
import com.talvavan.pay.http.GsonUtils;
import app.datalog.DataTracker;
import app.tracking.event.CustomEvent;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.YueLiActivity;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuRiComponent;
import oms.mmc.fortunetelling.independent.ziwei.view.ZiWeiScrollView;
import oms.mmc.gmad.adview.card.NativeAdView;
import oms.mmc.numerology.Lunar;

public class ElrevanAnalysisDailyActivity extends BaseToolbarActivity implements LoaderManager.LoaderCallbacks<FortuneChart>, Handler.Callback {
    /**
     * Non-cancelable wait dialog; initData shows it before restarting the loader and
     * onLoadFinished dismisses it.
     */
    private WaitDialog loadingHelper2;
    private View allLayout;
    private ActivityTransitionHelper transitionHelper;
    private Calendar calendar;
    private Lunar lunar;
    private ElrevanContact currentContact;
    /**
     * Loaded chart for the shown day; once set, onLoadFinished ignores later loader results until
     * onNewIntent clears it.
     */
    private FortuneChart dailyData;
    private MingPanLiuRiComponent liuRiComponent;
    private MingPanLiuNianComponent liuNianComponent;
    /**
     * Slots 0–4 hold the progress rows (four category scores plus their average) and slots 5–9
     * hold the text rows, both filled by initItemViews.
     */
    private final ItemHolder[] itemHolders = new ItemHolder[10];
    /**
     * Created in onCreate with this activity as callback, so progress messages from ProgressThread
     * are handled by handleMessage.
     */
    private Handler handler;

    /**
     * Loaded once in onCreate and read only by the scroll listener's example check; currentContact
     * is reloaded on every initData.
     */
    private ElrevanContact contact;


    private RatingDialog guideDialog;

    /**
     * Set after the rating dialog opens from scrolling, so it opens that way at most once per
     * activity instance.
     */
    private boolean scrollStateShown = false;
    /**
     * -1 means no pending rating tap; the dialog's OK button stores the tap time, and onResume
     * reads and resets it.
     */
    private long commentStartTime = -1;
    private NativeAdView adView;
    private ZiWeiScrollView scrollView;
    private PermissionHelper permissionHelper;

    /**
     * Stores the month one-based: a calendar on 5 March has MONTH 2, stored as 3, and initData
     * subtracts one again, so the round trip keeps the date.
     */
    public static Bundle createDateBundle(Calendar calendar) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("monthOfYear", calendar.get(Calendar.MONTH) + 1);
        bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        return bundle;
    }

    /**
     * For callers that already hold a one-based month; all three keys must be present or initData
     * keeps the current time.
     */
    public static Bundle createDateBundle(int year, int monthOfYear, int day) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("monthOfYear", monthOfYear);
        bundle.putInt("day", day);
        return bundle;
    }

    private void setItemText(ItemHolder itemHolder, String s) {
        TextView contentText = itemHolder.contentText;
        contentText.setText(s);
    }

    /**
     * Runs on the handler's thread; obj is the ProgressBar and what is the new progress value,
     * exactly as ProgressThread posts them.
     */
    @Override
    public boolean handleMessage(Message msg) {
        ProgressBar progressBar = (ProgressBar) msg.obj;
        progressBar.setProgress(msg.what);
        return true;
    }

    /**
     * Rebuilds all chart state for the date in the bundle; it is called from onCreate, onNewIntent
     * and onActivityResult.
     */
    public void initData(Bundle bundle) {
        // 获取命盘信息
        currentContact = ContactManager.getInstance().loadCachedContact();
        if (currentContact == null) {
            onBackPressed();
            return;
        }

        calendar = Calendar.getInstance();

        // A missing key reads as -1. Only when all three are present is the calendar moved to that
        // date at 01:00:00; h is fixed at 1, so its check always passes.
        int y = bundle.getInt("year", -1);
        int m = bundle.getInt("monthOfYear", -1);
        int d = bundle.getInt("day", -1);
        int h = 1;
        if (y != -1 && m != -1 && d != -1 && h != -1) {
            m = m - 1;
            calendar.set(y, m, d, h, 0, 0);
        }
        // The lunar date's year selects the yearly component below, and the full lunar date
        // selects the month and day components.
        lunar = CalendarUtil.toLunar(calendar);
        Context context = getActivity();
        MingGongFactory factory = MingGongFactory.getInstance(context);
        Context context1 = getActivity();
        // 流年宫位
        liuNianComponent = factory.createLiuNianComponent(factory.createMingPan(context1, currentContact.getLunar(), currentContact.getGender()), lunar.getLunarYear());
        // Without a yearly component the error view replaces the content, and no loader or
        // bindViews runs, so liuRiComponent keeps its earlier value.
        if (liuNianComponent == null) {
            findViewById(R.id.elrevan_day_yuncheng_error).setVisibility(View.VISIBLE);
            findViewById(R.id.elrevan_day_content).setVisibility(View.GONE);
            return;
        }
        // 流日命盘
        liuRiComponent = factory.createLiuRiComponent(factory.createLiuYueComponent(liuNianComponent, lunar), lunar);
        // restartLoader drops any earlier loader and calls onCreateLoader, which reads
        // liuRiComponent, so the component must be built first.
        loadingHelper2.show();
        getSupportLoaderManager().restartLoader(0, null, this);
        // On first open the loader has usually not finished yet, so bindScores inside bindViews
        // returns early and onLoadFinished fills the scores later.
        bindViews();
    }

    /**
     * Builds the rating dialog once; it is left null when the channel flag string is "true", and
     * then the scroll listener never shows it.
     */
    private void initGuideDialog() {
        if (!"true".equals(getResources().getString(R.string.is_huawei_channel))) {
            if (guideDialog == null) {
                guideDialog = new RatingDialog(this);
                guideDialog.setTipText(getString(R.string.guide_comment));
                guideDialog.setOkText(getString(R.string.guide_comment_wuxing));
                guideDialog.setCancelText(this.getString(R.string.guide_comment_fankui));
                guideDialog.setCancelTextColor(R.color.elrevan_tool_bar_color);
                guideDialog.setCloseVisible(false);
                BackHandler backHandler = (BackHandler) getApplication();
                guideDialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap time lets onResume judge how long the user stayed away before
                        // returning.
                        commentStartTime = System.currentTimeMillis();
                        MobclickAgent.onEvent(ElrevanAnalysisDailyActivity.this, "haoping_meiriyunshi", "好评统计_每日运势");

                        // When handleBack() returns true, a fixed package's store page opens;
                        // otherwise the default market opens.
                        if (backHandler.handleBack()) {
                            Context context = getActivity();
                            String pakcage = "oms.mmc.fortunetelling.gmpay.lingdongziwei2";
                            AppUtils.goToMarket((Activity) context, pakcage);
                        } else {
                            Context context = getActivity();
                            AppUtils.goToDefaultMarket((Activity) context);
                        }
                        guideDialog.dismiss();
                    }
                });

                guideDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The login handler is notified only when handleBack() is true and a
                        // handler is registered; the feedback event is sent either way.
                        if (backHandler.handleBack() && LoginHandlerHolder.getHandler() != null) {
                            LoginHandlerHolder.LoginHandler handler = LoginHandlerHolder.getHandler();
                            Context context = getActivity();
                            handler.onLoginChanged(context);
                        }

                        MobclickAgent.onEvent(ElrevanAnalysisDailyActivity.this, "haoping_yijianfankui", "每日运势意见反馈");

                        guideDialog.dismiss();
                    }
                });


            }
        }
    }

    /**
     * Reads the "488_CN_Daily_Link" online value as JSON; the link view stays untouched unless
     * parsing succeeds, the open flag is set and there is at least one title.
     */
    private void initLinkText() {
        String linkStr = UserIdProviderHolder.getProvider().getOnlineValue(this, "488_CN_Daily_Link", null);
        final ElrevanOnlineBean bean = GsonUtils.fromJson(linkStr, ElrevanOnlineBean.class);
        if (bean != null && bean.isOpenUrl() && bean.getTitles() != null && !bean.getTitles().isEmpty()) {
            TextView view = (TextView) findViewById(R.id.tv_link);
            view.setVisibility(View.VISIBLE);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            String text = bean.getTitles().get(0);
            SpannableString spannableString = new SpannableString(text);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Any exception, for example when getOpenUrls() is empty, is caught and the
                    // tap does nothing.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(bean.getOpenUrls().get(0)));
                        ElrevanAnalysisDailyActivity.this.startActivity(Intent.createChooser(intent, ElrevanAnalysisDailyActivity.this.getString(R.string.elrevan_tips_chose_browser)));
                    } catch (Exception e) {
                    }
                }
            };
            // The span covers the whole first title, so a tap anywhere on the text opens the first
            // URL through a browser chooser.
            spannableString.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returning result 1 closes the page; finish() does not return from this method,
        // so the reload below still runs.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }

        // Reloads for the date already in calendar. initData calls bindViews itself, so the rows
        // are bound twice; bindViews clears both containers first, so rows are not stacked.
        this.initData(createDateBundle(calendar));
        bindViews();

    }

    /**
     * The handler, wait dialog and permission helper are created before initContent, because
     * initData shows the dialog and bindScores may start progress threads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.elrevan_plug_daily_yuncheng_fragment);
        setTitleText(R.string.elrevan_plug_day_title);

        contact = ContactManager.getInstance().loadCachedContact();

        handler = new Handler(this);
        Context context = getActivity();
        loadingHelper2 = new WaitDialog(this);
        loadingHelper2.setCancelable(false);
        permissionHelper = new PermissionHelper();

        // Runs after setContentView, because initData and initContent look up views in this
        // layout.
        initContent();

        initTransitions();
        initLinkText();
    }

    @Override
    public Loader<FortuneChart> onCreateLoader(int i, Bundle bundle) {
        Context context = getActivity();
        MingPanLiuRiComponent riComponent = liuRiComponent;
        DailyDataLoader loader = new DailyDataLoader(this, riComponent);
        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.daily_yuncheng, menu);

        return true;
    }

    /**
     * Marks the first visit as done when ElrevanPreferences still reports it as first; the scroll
     * listener opens the rating dialog only when isFirstEnterNormal is false.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Context context = getActivity();
        if (ElrevanPreferences.isFirstEnterNormal(this)) {
            ElrevanPreferences.markFirstNormalEntered(this);

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 更新每日运势时，清除每日运势缓存
        setIntent(intent);
        // Clearing dailyData lets onLoadFinished accept the chart for the new date instead of
        // discarding it.
        dailyData = null;
        initContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing runs only when a yearly component was built, so not on the error view; the menu
        // item is consumed either way.
        if (item.getItemId() == R.id.elrevan_plug_menu_daily_share) {
            if (liuNianComponent != null) {
                share();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: a user who tapped OK and returns after 8 s is marked rated and sees the success
        // toast; after 3 s they see the failure toast and are not marked. The tap time is reset
        // either way, so a second check needs a new tap.
        if (commentStartTime != -1) {
            if (!ElrevanPreferences.isNormalRated(this)) {
                long time = System.currentTimeMillis();
                if ((time - commentStartTime) >= 6_000) {
                    // 标记已好评
                    ElrevanPreferences.setNormalRated(this);
                    Toast.makeText(getApplication(), R.string.comment_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplication(), R.string.comment_fail, Toast.LENGTH_SHORT).show();
                }
            }
            commentStartTime = -1;
        }
    }

    /**
     * Binds the header texts, rebuilds all ten rows, then applies scores if a chart is loaded and
     * shows the ad when needed.
     */
    public void bindViews() {
        allLayout = findViewById(R.id.day_all_layout);

        TextView personInfoView = (TextView) findViewById(R.id.day_person_info);
        TextView dayDateView = (TextView) findViewById(R.id.day_solar_today_date);
        TextView dayView = (TextView) findViewById(R.id.day_solar_today_date_day);
        TextView dayLiunianView = (TextView) findViewById(R.id.elrevan_plug_menu_daily_liuri);
        TextView daylunarInfoView = (TextView) findViewById(R.id.day_lunar_today_date);
        TextView weekInfoView = (TextView) findViewById(R.id.day_week);
        TextView dayMinggongInfoView = (TextView) findViewById(R.id.day_minggong_info);
        ViewGroup container = (ViewGroup) findViewById(R.id.day_data_container);
        ViewGroup container2 = (ViewGroup) findViewById(R.id.day_data_container2);
        adView = (NativeAdView) findViewById(R.id.YunChengDay_AdView);
        // Clearing first keeps repeated calls from adding another set of rows to the containers.
        container.removeAllViews();
        container2.removeAllViews();

        TextView gominpan = (TextView) findViewById(R.id.day_tv_gomingpan);
        gominpan.setMovementMethod(LinkMovementMethod.getInstance());
        String contentMP = getString(R.string.elrevan_plug_analysis_tips_goMinpan, ElrevanMainActivity.hotYear);
        SpannableString spannableString = new SpannableString(contentMP);
        ElrevanAnalysisDailyActivity.PanYearSpan span = new ElrevanAnalysisDailyActivity.PanYearSpan();
        // 末尾 8 个字符为可点击的链接
        spannableString.setSpan(span, contentMP.length() - 8, contentMP.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        gominpan.setText(spannableString);

        // The solar date shown comes from lunar, not from calendar, and the month has one added
        // before display.
        int year = lunar.getSolarYear();
        int month = lunar.getSolarMonth();
        int day = lunar.getSolarDay();
        int time = lunar.getSolarHour();

        // 排盘信息
        if (currentContact == null) {
            onBackPressed();
        }

        String name = currentContact.getName();
        String sex = getString(currentContact.getGender() == 1 ? R.string.elrevan_plug_male : R.string.elrevan_plug_famale);
        int w = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar's Sunday-first constants map to 0–6; for example, WEDNESDAY gives 3, used as
        // the index into elrevan_plug_week2.
        w = toWeekIndex(w);
        String week = getResources().getStringArray(R.array.elrevan_plug_week2)[w];

        // getLiuRiDay() is used directly as the index into the earthly-branch string array.
        String position = getResources().getStringArray(R.array.oms_mmc_di_zhi)[liuRiComponent.getLiuRiDay()];

        String minggong = getString(R.string.elrevan_plug_day_minggong_info, position);

        personInfoView.setText(getString(R.string.elrevan_plug_day_info, name, sex, currentContact.getBirthdayString(getActivity())));
        dayDateView.setText(getString(R.string.elrevan_plug_day_solar_day_date, year, month + 1));
        dayView.setText("" + day);

        StringBuilder builder = new StringBuilder();
        String ganzhiString = Lunar.getCyclicalString(this, lunar.getCyclicalYear());

        // Builds the lunar line as cyclical year string, year label, lunar month string and lunar
        // day string, in that order.
        builder.append(ganzhiString).append(getString(R.string.oms_mmc_year)).append(Lunar.getLunarMonthString(this, lunar)).append(Lunar.getLunarDayString(this, lunar));


        dayLiunianView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MingPanLiuNianComponent liuNian = liuNianComponent;
                // YueLiActivity opens only when the yearly component exists; no extras are passed
                // to it.
                if (liuNian != null) {
                    Context context = getActivity();
                    Intent intent = new Intent(context, YueLiActivity.class);
                    startActivity(intent);
                }
            }
        });
        daylunarInfoView.setText(builder);
        weekInfoView.setText(week);
        dayMinggongInfoView.setText(minggong);
        initItemViews(container, container2);

        bindScores();
        showAdIfNeeded();
    }

    private void showAdIfNeeded() {
        // Re-reads the cached contact; any unlock skips the ad, otherwise adView is made visible
        // and asked to load.
        ElrevanContact contact = ContactManager.getInstance().loadCachedContact();
        boolean unlock = UnlockChecker.getInstance().hasAnyUnlock(contact);
        if (unlock) {
            return;
        }
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAds();
        }
    }

    @Override
    public void onLoadFinished(Loader<FortuneChart> loader, FortuneChart data) {
        // A result that arrives while dailyData is already set, for example after the loader
        // restarts on onStartLoading, is discarded, but the wait dialog is still dismissed.
        if (dailyData != null) {
            loadingHelper2.dismiss();
            return;
        }
        dailyData = data;
        bindScores();
        loadingHelper2.dismiss();
    }

    /**
     * Rebuilds the data from the current intent's extras, then wires the scroll view to the rating
     * dialog.
     */
    private void initContent() {
        initData(getIntent().getExtras());
        scrollView = (ZiWeiScrollView) findViewById(R.id.elrevan_day_content);
        initGuideDialog();
        scrollView.setOnScrollStateChanged(new ZiWeiScrollView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged() {
                boolean shown = scrollStateShown;
                // The dialog opens on scroll only if it exists and is not showing, has not opened
                // by scrolling yet, the contact is not an example, the first visit is over,
                // neither rating flag is set and the rating guide option is enabled.
                if (guideDialog != null && !guideDialog.isShowing() && !shown && !contact.isExample()) {
                    Context context = getActivity();
                    if (!ElrevanPreferences.isFirstEnterNormal(context)) {
                        boolean normalRated = ElrevanPreferences.isNormalRated(context);
                        if (!normalRated && !ElrevanPreferences.isHunyinRated(context) && PluginSetting.getOptions().isRatingGuideEnabled()) {
                            guideDialog.show();
                            scrollStateShown = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * The status text and bar stay hidden until setScoreStyle shows them; an image of -1 keeps the
     * layout's own icon, and contentText stays null for these rows.
     */
    private void initProgressItem(View view, ItemHolder holder, int image, int titleId) {


        ImageView imageView = (ImageView) view.findViewById(R.id.day_item_icon);
        TextView titleView = (TextView) view.findViewById(R.id.day_item_text);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.day_item_progressBar);
        TextView jixiongText = (TextView) view.findViewById(R.id.day_item_jixiong_text);
        jixiongText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        holder.progressBar = progressBar;
        holder.statusText = jixiongText;
        if (image != -1) {
            imageView.setImageResource(image);
        }
        titleView.setText(titleId);
    }

    /**
     * Text rows read their title from day_item_title and keep day_item_text as contentText, which
     * bindScores later fills.
     */
    private void initIconItem(View view, ItemHolder holder, int image, int titleId) {
        ImageView imageView = (ImageView) view.findViewById(R.id.day_item_icon);
        TextView titleView = (TextView) view.findViewById(R.id.day_item_title);
        TextView contentView = (TextView) view.findViewById(R.id.day_item_text);

        titleView.setText(titleId);
        imageView.setImageResource(image);
        holder.contentText = contentView;
    }

    private void initItemViews(ViewGroup container1, ViewGroup container2) {
        // 标题
        int[] titles1 = new int[]{
                R.string.elrevan_plug_day_marriage_analysis, R.string.elrevan_plug_day_career_analysis, R.string.elrevan_plug_day_wealth_analysis,
                R.string.elrevan_plug_day_health_analysis, R.string.elrevan_plug_day_complex_analysis
        };

        // 小图标
        int[] icons2 = new int[]{
                R.drawable.elrevan_plug_day_item_color_icon, R.drawable.elrevan_plug_day_item_number_icon, R.drawable.elrevan_plug_day_item_food_icon,
                R.drawable.elrevan_plug_day_item_yi_icon, R.drawable.elrevan_plug_day_item_ji_icon
        };
        int[] titles2 = new int[]{
                R.string.elrevan_plug_day_color_analysis, R.string.elrevan_plug_day_number_analysis, R.string.elrevan_plug_day_food_analysis,
                R.string.elrevan_plug_day_adantage_factor, R.string.elrevan_plug_day_disadantage_factor
        };

        Context context = getActivity();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Five progress rows fill slots 0–4; the text rows start at slot 5, matching the indexes
        // bindScores uses.
        int count1 = 5;
        int count2 = titles2.length;
        for (int i = 0; i < count1; i++) {
            int titleId = titles1[i];
            View view = inflater.inflate(R.layout.elrevan_plug_daily_yuncheng_item, null);
            ItemHolder holder = new ItemHolder();
            initProgressItem(view, holder, -1, titleId);
            container1.addView(view);
            itemHolders[i] = holder;
        }

        for (int i = 0; i < count2; i++) {
            View view2 = inflater.inflate(R.layout.elrevan_plug_daily_yuncheng_item2, null);
            ItemHolder holder = new ItemHolder();
            initIconItem(view2, holder, icons2[i], titles2[i]);
            container2.addView(view2);
            // Offset by five so text rows occupy slots 5–9 of itemHolders.
            itemHolders[i + 5] = holder;
        }

    }

    private void initTransitions() {
        transitionHelper = new ActivityTransitionHelper(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transitionHelper.setupEnterTransition(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Removing the listener makes the circular reveal of allLayout run only once.
                    transition.removeListener(this);
                    transitionHelper.showWithCircularReveal(allLayout);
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
                    // The listener removes itself, then hides the action bar and collapses
                    // allLayout as the page returns.
                    transition.removeListener(this);
                    getSupportActionBar().hide();
                    transitionHelper.hideWithCircularReveal(allLayout);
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

    private void share() {
        // Each share result is reported as a "Share" event with the channel and a status of 1 for
        // success or 0 for failure.
        ShareResultCallback callback = new ShareResultCallback() {
            @Override
            public void onShareResult(boolean success, String channel) {
                CustomEvent.Builder builder = DataTracker.getInstance().newUserBuilder("Share");

                builder.putProperty("content", "流日运程详批分享");
                builder.putProperty("channel", channel);
                builder.putProperty("status", String.valueOf(success ? 1 : 0));

                CustomEvent customEvent = builder.build();
                customEvent.send();
            }
        };

        // When isMember is true, a default image is shared; otherwise allLayout is passed to
        // ShareTask.startShare.
        if (isMember) {
            Context context = getActivity();
            ShareTask.shareDefaultImage(this, permissionHelper, callback);
        } else {
            Context context = getActivity();
            ShareTask.startShare(this, allLayout, permissionHelper, false, callback);
        }
    }

    /**
     * Does nothing until a chart is loaded, so it is safe to call from bindViews before the loader
     * finishes.
     */
    private void bindScores() {
        FortuneChart chart = dailyData;
        if (chart == null) {
            return;
        }
        int[] scores = new int[]{chart.getScoreAt2(), chart.getScoreAt8(), chart.getScoreAt4(), chart.getScoreAt5(), chart.getScoreAt0()};
        int sum = 0;
        // Holder i takes scores[i] for i from 0 to 3, in the order of the first four titles in
        // initItemViews.
        for (int i = 0; i < 4; i++) {
            ItemHolder holder = itemHolders[i];
            sum += scores[i];
            setScoreStyle(holder, scores[i]);
        }
        // Integer average: for example, scores 85, 70, 62 and 40 sum to 257, and 257 / 4 = 64, so
        // the overall row uses the 60–79 style.
        sum = sum / 4;
        ItemHolder holder = itemHolders[4];
        setScoreStyle(holder, sum);

        String info = chart.describeTopPalaces();
        // Entries are split on "~" and each entry on "#" into three fields; for example,
        // "a#b#c~d#e#f" gives "a、d", "b、e" and "c；f". An entry with fewer than three fields
        // throws.
        String[] infos = info.split("~");

        StringBuilder builder2 = new StringBuilder();
        StringBuilder builder3 = new StringBuilder();
        StringBuilder builder4 = new StringBuilder();
        FortuneChart daily = dailyData;
        if (daily != null) {
            String s;
            for (int i = 0; i < infos.length; i++) {
                s = infos[i];
                String[] rets = s.split("#");
                if (i != infos.length - 1) {
                    builder2.append(rets[0]).append("、");
                    builder3.append(rets[1]).append("、");
                    builder4.append(rets[2]).append("；");
                } else {
                    builder2.append(rets[0]);
                    builder3.append(rets[1]);
                    builder4.append(rets[2]);
                }
            }
        }

        String keys = daily.describeExtremes();
        // The first two "~" parts become the favourable and unfavourable rows; a string with no
        // "~" makes keysArr[1] throw.
        String[] keysArr = keys.split("~");

        String[] values = new String[5];
        values[0] = builder2.toString();
        values[1] = builder3.toString();
        values[2] = builder4.toString();

        values[3] = keysArr[0];
        values[4] = keysArr[1];

        ItemHolder[] items = itemHolders;
        // values[0..4] go to holders 5–9: colour, number, food, favourable and unfavourable.
        for (int i = 0; i < 5; i++) {
            ItemHolder item = items[5 + i];
            String text1 = values[i];
            setItemText(item, text1);
        }
    }

    private void setScoreStyle(ItemHolder holder, int score) {
        TextView textView = holder.statusText;
        ProgressBar progressBar = holder.progressBar;
        // Ranges are inclusive: 100 and 80 use the top style and 79 the second. Anything below 20,
        // including negative values or values above 100, falls into the lowest style.
        if (score >= 80 && score <= 100) {
            textView.setText(R.string.elrevan_plug_day_xingxiang_4);
            textView.setBackgroundResource(R.drawable.elrevan_plug_day_xingxiang_4);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.elrevan_plug_day_progressbar_bg_100));
        } else if (score >= 60 && score <= 79) {
            textView.setText(R.string.elrevan_plug_day_xingxiang_3);
            textView.setBackgroundResource(R.drawable.elrevan_plug_day_xingxiang_3);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.elrevan_plug_day_progressbar_bg_80));
        } else if (score >= 40 && score <= 59) {
            textView.setText(R.string.elrevan_plug_day_xingxiang_2);
            textView.setBackgroundResource(R.drawable.elrevan_plug_day_xingxiang_2);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.elrevan_plug_day_progressbar_bg_60));
        } else if (score >= 20 && score <= 39) {
            textView.setText(R.string.elrevan_plug_day_xingxiang_1);
            textView.setBackgroundResource(R.drawable.elrevan_plug_day_xingxiang_1);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.elrevan_plug_day_progressbar_bg_40));
        } else {
            textView.setText(R.string.elrevan_plug_day_xingxiang_0);
            textView.setBackgroundResource(R.drawable.elrevan_plug_day_xingxiang_0);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.elrevan_plug_day_progressbar_bg_20));
        }
        textView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Each call starts a new thread that animates the bar from 1 up to the score.
        ProgressThread thread = new ProgressThread(progressBar, score);
        thread.start();
    }

    private int toWeekIndex(int dayofweek) {
        switch (dayofweek) {
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            case Calendar.SUNDAY:
            default:
                return 0;
        }
    }

    @Override
    public void onLoaderReset(Loader<FortuneChart> loader) {

    }


    /**
     * Computes the FortuneChart for one daily component off the main thread.
     */
    private static class DailyDataLoader extends AsyncTaskLoader<FortuneChart> {
        FortuneChart data;
        MingPanLiuRiComponent component;

        DailyDataLoader(Context context, MingPanLiuRiComponent component) {
            super(context);
            this.component = component;
        }

        @Override
        public FortuneChart loadInBackground() {
            data = new FortuneChart(getContext(), component);
            return data;
        }

        @Override
        public void onStartLoading() {
            // Every start forces a new load, so returning to the page recomputes; onLoadFinished
            // discards the result while dailyData is set.
            forceLoad();
        }
    }


    /**
     * Progress rows use progressBar and statusText; text rows use only contentText.
     */
    private class ItemHolder {
        TextView contentText;
        ProgressBar progressBar;
        TextView statusText;
    }

    /**
     * Animates a bar by posting steps 1, 2, … up to the target to the main-thread handler, 30 ms
     * apart.
     */
    class ProgressThread extends Thread {
        ProgressBar progressBar;
        int target;

        public ProgressThread(ProgressBar progressBar, int target) {
            this.progressBar = progressBar;
            this.target = target;
        }

        @Override
        public void run() {
            int i = 0;
            // Example: a target of 64 posts 64 messages over about 63 × 30 ms ≈ 1.9 s. A target of
            // 0 or less still posts 1 before stopping; finishing the activity or an interrupt ends
            // the loop early.
            while (!isFinishing()) {
                i++;

                handler.obtainMessage(i, progressBar).sendToTarget();

                if (i >= target) {
                    break;
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /**
     * Link span in the go-to-chart text that opens the year chart.
     */
    class PanYearSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Context context = getActivity();
            Intent intent = new Intent(getActivity(), ElrevanPanYearActivity.class);
            int currentYear = ElrevanMainActivity.hotYear;
            // The year chart always opens at ElrevanMainActivity.hotYear, the same year shown in the
            // link text.
            Bundle bundle = ElrevanPanYearActivity.createYearBundle(currentYear, true);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.elrevan_global_color_pink));
            ds.setUnderlineText(true);
        }
    }
}
