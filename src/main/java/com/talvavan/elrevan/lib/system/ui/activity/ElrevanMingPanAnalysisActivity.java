/*
 * Hosts a swipeable set of analysis pages for one cached contact's chart, kept in step with a row
 * of action-bar tabs. onCreate loads the contact and builds its MingPan, attaches the pay helper,
 * creates the pager adapter, fills the tip and title arrays, adds a tab for every gong code and a
 * page for most of them, then jumps to the requested page. A static fragmentCache, keyed by page
 * position, is shared by getItem, setupTabs, refreshData and the teardown paths, and is cleared
 * whenever pages must be rebuilt. Purchase callbacks reload the contact and refresh all pages, and
 * a rating guide may appear on defaultTab while the user scrolls.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.umeng.analytics.MobclickAgent;

import app.datalog.DataTracker;
import app.tracking.event.CustomEvent;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay.LoginHandlerHolder;
import app.elrevan.pay2.Refreshable;
import app.elrevan.pay2.UnlockChecker;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import app.elrevan.pay2.ElrevanPayHelper;
import app.elrevan.pay.dialog.FullAnalysisPayDialog;
import app.share.ShareResultCallback;
import app.share.ShareTask;
import ui.dialog.DialogHelper;
import ui.dialog.PayCancelRemindDialog;
import ui.list.DashiAnalysisFragment;
import ui.list.MingPanAnalysisFragment;
import app.permission.PermissionHelper;
import app.elrevan.base.BaseToolbarActivity;
import elrevan.plus.ui.RatingDialog;
import elrevan.plus.ui.ElrevanFloatPromptTask;
import k.a.e.b.a.guide.GuideDialog;
import app.tracking.util.ElrevanPreferences;
import app.elrevan.config.PluginSetting;
import lib.common.util.AppUtils;
import app.payview.PayViewCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;

/**
 * 紫微斗数排盘分析
 * Show all elrevan menu
 */
public class ElrevanMingPanAnalysisActivity extends BaseToolbarActivity implements PayViewCallback, Refreshable {

    /**
     * Maps a page position to a tab index by its place in this array; as written it is the
     * identity for 0 through 12, so toTabIndex(5) is 5.
     */
    public static final int[] tabOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,};

    /**
     * Builds the extras that onCreate reads: "position" picks the first page, and "isflg" turns on
     * the full-screen window flags.
     */
    public static Bundle buildArgs(int menuPosition, boolean isFromMine) {
        Bundle args = new Bundle();
        args.putInt("position", menuPosition);
        args.putBoolean("isflg", isFromMine);
        return args;
    }

    /**
     * Same as buildArgs, plus "showLoginTips", which makes onCreate show the login prompt at once.
     */
    public static Bundle buildArgsWithTips(int menuPosition, boolean isFromMine, boolean showLoginTips) {
        Bundle args = new Bundle();
        args.putInt("position", menuPosition);
        args.putBoolean("isflg", isFromMine);
        args.putBoolean("showLoginTips", showLoginTips);
        return args;
    }

    /**
     * Linear search of tabOrder for pos; when pos is not found, pos is returned unchanged, so
     * toTabIndex(20) gives 20.
     */
    public static int toTabIndex(int pos) {
        for (int i = 0; i < tabOrder.length; i++) {
            if (tabOrder[i] == pos) {
                return i;
            }
        }
        // should not go here
        return pos;
    }

    /**
     * Page index where the rating guide may show; onResume and updateTabFragment both compare the
     * current page with it.
     */
    public int defaultTab = 1; // 好评引导所在的页面

    /**
     * Static, so it outlives this activity instance; getItem stores fragments under
     * String.valueOf(position), and refreshData, clearCache and onBackPressed empty it so
     * fragments are created again.
     */
    public static Map<String, Fragment> fragmentCache = new HashMap<>();
    /**
     * Raw entries from elrevan_plug_result_title; getResultTitle splits each one on "#".
     */
    public String[] analysisTitles; // 分析结果标题
    public MingPanPagerAdapter pagerAdapter;
    public ElrevanPayHelper payManager;
    public ElrevanPayBaseActivity payHelper;
    public ViewPager viewPager;
    /**
     * Set only by onPageSelected; clickBtnChange reads it to step to the page before or after.
     */
    public int currentTab;
    public ElrevanContact contact;
    public MingPan mingPan;

    public FullAnalysisPayDialog payDialog;

    public PayCancelRemindDialog remindDialog;
    /**
     * A single thread, so tasks given to submitTask run one at a time in the order they were
     * submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public ElrevanFloatPromptTask loadTask;
    /**
     * Holds only the Future of the most recent submitTask call, and that is the one onDestroy
     * cancels.
     */
    public Future<?> backgroundTask;
    public boolean sharePending;
    /**
     * Five arrays, filled by loadTips in a fixed order; index 4 is the dashi entry that
     * getTipTitle and getTipContent handle as a special case.
     */
    public List<String[]> tipTitles = new ArrayList<>();
    public List<String[]> tipContents = new ArrayList<>();
    /**
     * Records whether checkSetup showed the first-run guide; while it is true, updateTabFragment
     * does not offer the rating guide.
     */
    public boolean setupShown = false;

    public PermissionHelper permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry the extras built by buildArgs or buildArgsWithTips,
        // because getBoolean is called on them directly below.
        super.onCreate(savedInstanceState);

        // 获取界面参数
        Bundle args = getIntent().getExtras();

        if (args.getBoolean("isflg")) {
            Window window = this.getWindow();
            // Writes the flags straight into the current window attributes before setContentView,
            // so the layout opens full screen.
            window.getAttributes().flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }

        if (args.getBoolean("showLoginTips", false)) {
            DialogHelper.showLoginPromptWithAction(getActivity(), null);
        }

        // 获取命盘对象
        contact = ContactManager.getInstance().loadCachedContact();
        // The contact has to be loaded before the title is set, because the title string is
        // formatted with its name.
        setTitleText(getString(R.string.elrevan_plug_top_title, contact.getName()));
        mingPan = MingGongFactory.getInstance(getActivity()).createMingPan(getActivity(), contact.getLunar(), contact.getGender());

        // 初始化页面
        int menuPosition = args.getInt("position");

        setContentView(R.layout.elrevan_plug_activity_liunian_detail);

        permissionHelper = new PermissionHelper();

        // The pay helper is created and attached before the pager, so that onActivityResult and
        // onDestroy can forward to it.
        payHelper = (ElrevanPayBaseActivity) getVersionHelper().create(getActivity(), "elrevan_pay_version_helper");
        payHelper.onCreate(savedInstanceState);
        payHelper.attach(this);

        pagerAdapter = new MingPanPagerAdapter(this, contact, getSupportFragmentManager());
        analysisTitles = getResources().getStringArray(R.array.elrevan_plug_result_title);

        // Runs before setupTabs so that setupShown is already known when scroll callbacks reach
        // updateTabFragment.
        checkSetup();

        // The order matters: setupTabs needs viewPager for fragment tags and tipTitles filled, and
        // the pager holds no pages until setupTabs adds them.
        setupViewPager();
        loadTips();
        setupTabs();

        // Comes after setupTabs; before that the adapter count is zero, so the requested page
        // would not exist.
        viewPager.setCurrentItem(toTabIndex(menuPosition));

        loadTask = new ElrevanFloatPromptTask(contact, getActivity());
        // Starts the floating prompt task for this contact with the key "mingpan_hunyin";
        // onDestroy cancels it if it is still running.
        loadTask.execute("mingpan_hunyin");

        boolean showPayDialog = args.getBoolean("show_pay_dialog", false);
        if (showPayDialog) {
            showPayDialog();
        }

        initPayHelper();
    }

    /**
     * Builds a new pay helper and dialog, with this activity as the callback target;
     * onProductChecked calls it again after a purchase so the dialog matches the refreshed
     * contact.
     */
    public void initPayHelper() {
        payManager = new ElrevanPayHelper(this, this, this);
        payDialog = new FullAnalysisPayDialog(this, payManager);
        payDialog.onPaymentResult(payHelper);
    }

    /**
     * The five title arrays and the five content arrays are added in the same order, so one index
     * selects a matching title and content.
     */
    public void loadTips() {
        Resources resources = getResources();
        tipTitles.add(resources.getStringArray(R.array.elrevan_pay_tips_hunyin));
        tipTitles.add(resources.getStringArray(R.array.elrevan_pay_tips_shiyue));
        tipTitles.add(resources.getStringArray(R.array.elrevan_pay_tips_caiyun));
        tipTitles.add(resources.getStringArray(R.array.elrevan_pay_tips_jiankang));
        tipTitles.add(resources.getStringArray(R.array.elrevan_pay_tip_dashi));

        tipContents.add(resources.getStringArray(R.array.elrevan_pay_content_hunyin));
        tipContents.add(resources.getStringArray(R.array.elrevan_pay_content_shiyue));
        tipContents.add(resources.getStringArray(R.array.elrevan_pay_content_caiyun));
        tipContents.add(resources.getStringArray(R.array.elrevan_pay_content_jiankang));
        tipContents.add(resources.getStringArray(R.array.elrevan_pay_content_dashi));
    }

    /**
     * View setup
     */

    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager_layout);
        viewPager.setAdapter(pagerAdapter);
        // The adapter also acts as the page-change listener, so swipes update currentTab, the
        // selected tab and the rating guide.
        viewPager.setOnPageChangeListener(pagerAdapter);
    }

    /**
     * Click handler for the prev and next buttons; with currentTab 0 the prev button does nothing,
     * and with currentTab 11 the next button moves to page 12, the highest it can reach.
     */
    public void clickBtnChange(View v) {
        if (v.getId() == R.id.liunian_tv_prev) {
            if (currentTab >= 1) {
                viewPager.setCurrentItem(currentTab - 1);
            }
        } else if (v.getId() == R.id.liunian_tv_next) {
            if (currentTab <= 11) {
                viewPager.setCurrentItem(currentTab + 1);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.liunian_daily_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item goes straight to the superclass, before any getItemId call.
        if (item == null) {
            return super.onOptionsItemSelected(item);
        }

        // The toolbar home button closes the activity, and the share item captures the screen
        // through shareScreen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.elrevan_plug_liunian_share) {
            shareScreen();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setupTabs() {
        ActionBar actionBar = getSupportActionBar();
        // Uses the tab navigation mode of the action bar, so every addTab call below adds one
        // entry to the tab row.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        Resources resource = getResources();
        // Gong codes and display names are parallel arrays; the loop reads both at index pos.
        final int[] gongcode = resource.getIntArray(R.array.elrevan_plug_mingpan_menu_gong_position);
        final String[] gongNames = resource.getStringArray(R.array.elrevan_plug_mingpan_menu_analysis);
        ActionBar.TabListener tabListener = new ActionBarTabListener();

        // A tab is added for every gong code, but a page only for codes other than 12 and 13, so
        // the tab count can be larger than the page count.
        for (int i = 0; i < gongcode.length; i++) {
            int pos = toTabIndex(i);
            int gong = gongcode[pos];
            ActionBar.Tab tab = actionBar.newTab();
            tab.setText(gongNames[pos]);
            tab.setTabListener(tabListener);
            actionBar.addTab(tab);

            // Code 13 gets a tab but no page; code 12 gets a DashiAnalysisFragment page only when
            // fragmentCache has no entry under the key "12".
            if (gong == 12 || gong == 13) {
                if (gong == 12 && fragmentCache.get(String.valueOf(gong)) == null) {
                    Bundle args = DashiAnalysisFragment.createArguments("", true);
                    pagerAdapter.addPage(DashiAnalysisFragment.class, args, fragmentTag(viewPager.getId(), i));
                }
            } else {
                // Every other code gets a MingPanAnalysisFragment, built from the contact digest
                // and that gong code.
                Bundle args = MingPanAnalysisFragment.createArguments(contact.getContact_digest(), gong, "");
                pagerAdapter.addPage(MingPanAnalysisFragment.class, args, fragmentTag(viewPager.getId(), i));
            }
        }
    }

    /**
     * Called from onDestroy: it closes any rating guide still showing and then empties the shared
     * static cache.
     */
    public void clearCache() {
        pagerAdapter.dismissGuide();
        if (!fragmentCache.isEmpty()) {
            fragmentCache.clear();
        }
    }

    /**
     * Tag format "android:switcher:" + viewId + ":" + id, so viewId 7 and id 3 give
     * "android:switcher:7:3"; PageInfo does not keep it.
     */
    public static String fragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * ---------- 以下为系统回调函数 --------------
     */

    @Override
    public void onDestroy() {
        // Teardown order: pay callbacks are cancelled first, then the running prompt task, the
        // guide and the cache, then the pay helper, and last the background Future with
        // interruption.
        if (payManager != null) {
            payManager.cancelPendingCallbacks();
        }
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        clearCache();
        payHelper.onDestroy();
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 好评
        if (ElrevanPreferences.isHunyinRated(getActivity())) {
            return;
        }

        if (viewPager.getCurrentItem() != defaultTab) {
            return;
        }

        if (!ElrevanPreferences.isGoingToMarket(getActivity())) {
            return;
        } else {
            // Records when the user came back from the market; shouldPromptRating then decides
            // between the success path and the failure path.
            ElrevanPreferences.saveEndTime(getActivity());
        }

        if (ElrevanPreferences.shouldPromptRating(getActivity())) {
            Toast.makeText(this, R.string.elrevan_plug_pingjia_sucess, Toast.LENGTH_SHORT).show();
            // Members skip the refresh; for other users refreshData rebuilds the pages.
            if (!isMember) {
                refreshData();
            }
        } else {
            // On failure the marketing flag is cleared, so the next onResume returns at the
            // isGoingToMarket check.
            ElrevanPreferences.setMarketing(getActivity(), false);
            Toast.makeText(this, R.string.elrevan_plug_pingjia_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with result 1 passes result 1 to the caller and finishes, but the result is
        // still forwarded to the pay helper below.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            finish();
        }
        payHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after super, so a later instance of this screen does not reuse fragments from
        // this one.
        fragmentCache.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds the chart lazily, reloading the contact first if it is null; if anything throws, the
     * activity finishes and the current mingPan value, possibly null, is returned.
     */
    public MingPan getMingPan() {
        try {
            if (mingPan == null) {
                if (contact == null) {
                    contact = ContactManager.getInstance().loadCachedContact();
                }
                mingPan = MingGongFactory.getInstance(getActivity()).createMingPan(getActivity(), contact.getLunar(), contact.getGender());
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        return mingPan;
    }

    public void showPayDialog() {
        payDialog.show();
    }

    /**
     * Index 4 always reads the fifth entry; any other index goes through toTabIndex, which with
     * the identity tabOrder returns the same index.
     */
    public String[] getTipContent(int index) {
        if (index == 4) {
            return tipContents.get(4);
        }
        return tipContents.get(toTabIndex(index));
    }

    public String[] getTipTitle(int index) {
        if (index == 4) {
            return tipTitles.get(4);
        }
        return tipTitles.get(toTabIndex(index));
    }

    /**
     * Reloads the titles if they are not loaded yet and splits the entry at index on "#", so "A#B"
     * gives {"A", "B"}.
     */
    public String[] getResultTitle(int index) {
        if (analysisTitles == null) {
            analysisTitles = getResources().getStringArray(R.array.elrevan_plug_result_title);
        }
        return analysisTitles[index].split("#");
    }


    @Override
    public void onRemindRequested() {
        showRemindDialog();
    }

    /**
     * The remind dialog is built once and reused; type 2 is passed in its arguments, and "open
     * now" shows the pay dialog again.
     */
    public void showRemindDialog() {
        if (remindDialog == null) {
            remindDialog = new PayCancelRemindDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("keyRemindType", 2);
            remindDialog.setArguments(bundle);
            remindDialog.setListener(new PayCancelRemindDialog.PayCancelListener() {
                @Override
                public void onOpenNow() {
                    showPayDialog();
                }

                @Override
                public void onClose() {
                }
            });
        }
        // Uses the class simple name as the fragment tag each time the dialog is shown.
        remindDialog.show(getSupportFragmentManager(), remindDialog.getClass().getSimpleName());
    }

    /**
     * Queues the runnable on the single-thread executor and replaces backgroundTask with its
     * Future.
     */
    public void submitTask(Runnable runnable) {
        backgroundTask = executor.submit(runnable);
    }

    @Override
    public void onProductChecked(String skuId) {
        // Ignores purchase results that arrive while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The contact is reloaded so that refreshData and initPayHelper see the state after the
        // purchase.
        contact = ContactManager.getInstance().loadCachedContact();
        if ("hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyandiscount".equals(skuId)) {
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
            // For this one sku, canUseCoupon is written synchronously with commit, and the refresh
            // only happens if that write succeeded.
            boolean result = preference.edit().putBoolean("canUseCoupon", false).commit();
            if (result) {
                refreshData();
                DialogHelper.showLoginPrompt(getActivity());
                initPayHelper();
            }
        } else {
            refreshData();
            DialogHelper.showLoginPrompt(getActivity());
            initPayHelper();
        }
    }

    @Override
    public void onPaySuccess(String serviceId) {

    }

    @Override
    public void refresh() {

    }

    /**
     * refreshPages only notifies the pager; clearing the cache makes getItem create new fragments,
     * and POSITION_NONE makes the pager drop every old page on notifyDataSetChanged.
     */
    public void refreshData() {
        pagerAdapter.refreshPages(contact);
        getMingPan();
        fragmentCache.clear();
        pagerAdapter.notifyDataSetChanged();
        requestAds(false);
    }

    public void checkSetup() {
        // Shows the first-run guide once for this key; the returned flag is stored in setupShown.
        boolean success = GuideDialog.showIfFirstTime(getActivity(), getSupportFragmentManager(), "mingpan_analysis_setup2.0.6", GuideDialog.lastItem, false);
        setupShown = success;
    }

    public void shareScreen() {
        // Sends a "Share" event with the channel and status 1 or 0, and clears sharePending
        // whatever the outcome.
        ShareResultCallback callback = new ShareResultCallback() {
            @Override
            public void onShareResult(boolean success, String channel) {
                CustomEvent.Builder builder = DataTracker.getInstance().newUserBuilder("Share");
                builder.putProperty("content", "命盘分析分享");
                builder.putProperty("channel", channel);
                builder.putProperty("status", String.valueOf(success ? 1 : 0));
                builder.build().send();

                sharePending = false;
            }
        };
        // Members share a default image; other users share a capture of the window's decor view.
        if (isMember) {
            ShareTask.shareDefaultImage(getActivity(), permissionHelper, callback);
        } else {
            // 获取当前的ScreenShot
            View decorView;
            try {
                decorView = getWindow().getDecorView();
                // Turns on the drawing cache and builds it, so ShareTask can read the current
                // screen from the view.
                decorView.setDrawingCacheEnabled(true);
                decorView.buildDrawingCache();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (decorView == null) {
                return;
            }
            ShareTask.startShare(getActivity(), decorView, permissionHelper, false, callback);
        }
    }

    /**
     * Moves the pager to the chosen tab; together with onPageSelected this keeps the tab row and
     * the pager in step in both directions.
     */
    public class ActionBarTabListener implements ActionBar.TabListener {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            int pos = tab.getPosition();
            String msg;
            msg = "onTabSelected pos:" + pos;
            viewPager.setCurrentItem(pos);
            // 好评
            if (ElrevanPreferences.isHunyinRated(getActivity())) {
                return;
            }

            // Unless the rating is already recorded, choosing tab 0 sets the "self" flag and
            // choosing any other tab sets the "looked" flag.
            if (pos == 0) {
                ElrevanPreferences.setSelf(getActivity(), true);
            } else {
                ElrevanPreferences.setLooked(getActivity(), true);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }

    /**
     * Pages are described by PageInfo entries in the order they were added, and the fragments come
     * from the shared static cache.
     */
    public class MingPanPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        public ArrayList<PageInfo> pageList = new ArrayList<PageInfo>();
        public AppCompatActivity hostActivity;
        public RatingDialog guideDialog;
        /**
         * Goes false after the guide is shown once, so one adapter shows the rating guide at most
         * once.
         */
        public boolean firstRun = true;

        public MingPanPagerAdapter(AppCompatActivity hostActivity, ElrevanContact contact, FragmentManager fm) {
            super(fm);
            this.hostActivity = hostActivity;
        }

        /**
         * Each call adds one page and notifies the pager at once, so getCount grows while
         * setupTabs runs.
         */
        public void addPage(Class<?> fragment, Bundle args, String tag) {
            PageInfo pi = new PageInfo(fragment, args, tag);
            pageList.add(pi);
            notifyDataSetChanged();
        }

        /**
         * Dismisses the guide and drops the reference, so a later scroll builds a new dialog.
         */
        public void dismissGuide() {
            if (guideDialog != null) {
                guideDialog.dismiss();
                guideDialog = null;
            }
        }

        /**
         * Keeps only the fragment class and its arguments; the name passed to the constructor is
         * not stored.
         */
        public final class PageInfo {
            public final Class<?> fragmentClass;
            public final Bundle arguments;

            public PageInfo(Class<?> fragmentClass, Bundle args, String name) {
                this.fragmentClass = fragmentClass;
                this.arguments = args;
            }
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Looks in the static cache first; on a miss it creates the fragment from PageInfo and
            // caches it under the position string.
            Fragment f = fragmentCache.get(String.valueOf(position));
            String temple = "pos:" + position;

            if (f == null) {
                PageInfo info = pageList.get(position);
                f = Fragment.instantiate(hostActivity, info.fragmentClass.getName(), info.arguments);
                fragmentCache.put(String.valueOf(position), f);
            }
            return f;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Runs on every scroll callback, so the checks in updateTabFragment run many times
            // during one swipe.
            updateTabFragment(position);
        }

        /**
         * Fetching through getItem can create and cache a fragment that has not been added yet;
         * isAdded guards every step that follows.
         */
        public void updateTabFragment(int position) {
            Fragment f = getItem(position);
            if (f != null && f instanceof MingPanAnalysisFragment && f.isAdded()) {
                ((MingPanAnalysisFragment) f).setMenuPosition(position);
            } else if (f != null && f instanceof DashiAnalysisFragment && f.isAdded()) {
                ((DashiAnalysisFragment) f).updateNavButtons(position);
            }
            // 好评
            if (f != null && f.isAdded() && !ElrevanPreferences.isNormalRated(f.getActivity()) &&
                    !getResources().getString(R.string.is_huawei_channel).equals("true") &&
                    !setupShown) {
                // The guide is offered only on defaultTab, when the rating guide option is on and
                // it has not been shown yet; once firstRun is false, later calls take the else
                // branch and close a guide that is showing.
                if (position == defaultTab && PluginSetting.getOptions().isRatingGuideEnabled() && firstRun) {
                    // The guide also needs a contact that is not an example, no unlock key for
                    // "marriage", the first visit to that page and no recorded rating.
                    boolean needUnlock = !UnlockChecker.getInstance().hasUnlockKey(contact, "marriage");
                    boolean isFirstEnter = ElrevanPreferences.isFirstEnterHunyin(f.getActivity());
                    boolean isNotRated = !ElrevanPreferences.isHunyinRated(f.getActivity());
                    if (!contact.isExample() && needUnlock && isFirstEnter && isNotRated) {
                        // The dialog is configured only once, and later calls reuse the same
                        // instance.
                        if (guideDialog == null) {
                            guideDialog = new RatingDialog(f.getActivity());
                            // Members get a feedback button, which triggers the login-change
                            // handler when one is set; other users get a star layout with no
                            // cancel button.
                            if (isMember) {
                                guideDialog.setTipText(getString(R.string.guide_comment));
                                guideDialog.setOkText(getString(R.string.guide_comment_wuxing));
                                guideDialog.setCancelText(getString(R.string.guide_comment_fankui));
                                guideDialog.setCancelTextColor(R.color.elrevan_tool_bar_color);
                                guideDialog.setCloseVisible(false);
                                guideDialog.setCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isMember && (LoginHandlerHolder.getHandler() != null)) {
                                            LoginHandlerHolder.getHandler().onLoginChanged(getActivity());
                                        }
                                        MobclickAgent.onEvent(f.getActivity(), "haoping_yijianfankui", "每日运势意见反馈");
                                        guideDialog.dismiss();

                                    }
                                });
                            } else {
                                guideDialog.setOkText(f.getString(R.string.comment_want_wuxing));
                                guideDialog.setCancelVisible(false);
                                guideDialog.setCancelable(true);
                                guideDialog.setCloseVisible(false);
                                guideDialog.setStarLayoutVisible(true);
                                guideDialog.setTipText(f.getString(R.string.coment_tips));
                            }
                            guideDialog.setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Starts the marketing flow that onResume later checks, opens
                                    // the rating path for members or for other users, logs the
                                    // event and closes the dialog.
                                    ElrevanPreferences.startMarketing(f.getActivity());
                                    if (isMember) {
                                        AppUtils.rateMember(f.getActivity().getApplicationContext());
                                    } else {
                                        AppUtils.rateNormal(f.getActivity().getApplicationContext());
                                    }
                                    MobclickAgent.onEvent(ElrevanMingPanAnalysisActivity.this, "haoping_hunyin", "好评统计_婚姻");
                                    guideDialog.dismiss();
                                }
                            });

                        }
                        guideDialog.show();
                        firstRun = false;
                    }
                } else {
                    if (guideDialog != null && guideDialog.isShowing()) {
                        guideDialog.dismiss();
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stores the page for clickBtnChange and selects the matching tab, which calls
            // onTabSelected.
            currentTab = position;
            ActionBar bar = hostActivity.getSupportActionBar();
            bar.selectTab(bar.getTabAt(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged recreate every page instead of keeping the old fragments.
            return POSITION_NONE;
        }

        /**
         * The contact argument is not stored; the method only notifies the pager.
         */
        public void refreshPages(ElrevanContact contact) {
            notifyDataSetChanged();
        }
    }
}
