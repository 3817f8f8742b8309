/*
 * Shows a detail screen for one year of the cached contact's chart, as action-bar tabs kept in
 * step with a ViewPager of LiuNianDetailFragment pages. onCreate reads the year from the intent
 * extras and builds the MingPan and its year component. It then creates the adapter, wires the
 * pager and adds the tabs, in that order, because the adapter and the tab listener read tabTitles
 * and viewPager. buildLiuNianItems turns a page position into star entries, borrowing the opposite
 * palace's stars when a palace yields none. A share menu item sends either a screen snapshot or a
 * default image, guarded by isSharing, and a prompt task started in onCreate is cancelled on
 * destroy if it is still running.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.elrevan.pay.ContactManager;
import app.share.ShareTask;
import app.share.ShareResultCallback;

import app.elrevan.base.BaseToolbarActivity;
import app.permission.PermissionHelper;
import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import app.tracking.event.CustomEvent;
import ui.dialog.DialogHelper;
import ui.list.LiuNianDetailFragment;
import elrevan.plus.ui.ElrevanFloatPromptTask;
import star.xml.reader.AnnualStarReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;

public class ElrevanAnalysisYearActivity extends BaseToolbarActivity {
    /**
     * Serves both as the pager's adapter and as its page-change listener.
     */
    public YearPagerAdapter pagerAdapter;
    public ViewPager viewPager;

    public ElrevanContact contact;
    /**
     * True from the start of shareAnalysis until the share callback runs, so a second tap on share
     * does nothing meanwhile.
     */
    public boolean isSharing = false;

    /**
     * Read from the "year" extra; used to build the year component, the title text and the
     * tracking title.
     */
    public int year;
    public MingPan mingPan;
    /**
     * Built in onCreate, and rebuilt lazily by getLiuNianComponent and buildLiuNianItems if it is
     * null.
     */
    public MingPanLiuNianComponent liuNianComponent;

    /**
     * Only the first length minus two entries become tabs and pages; a tab's position also indexes
     * this array for the tracked module name.
     */
    public String[] tabTitles;

    public PermissionHelper permissionHelper;

    /**
     * Builds the extras that onCreate expects; showLoginTips is absent here, so it reads as false.
     */
    public static Bundle createYearArgs(int year) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        return bundle;
    }

    public static Bundle createArgsWithLoginTips(int year, boolean showLoginTips) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showLoginTips", showLoginTips);
        bundle.putInt("year", year);
        return bundle;
    }

    /**
     * Sorts the palace's star list with Star's natural order, which reorders the list returned by
     * getStars, then keeps the codes from 0 to 13 in that order. For example, codes 3, 15 and 0
     * yield only 3 and 0, and a palace with no stars gives a zero-length array.
     */
    public Integer[] getStarPositions(GongData GongData) {
        List<Star> starList = GongData.getStars();
        List<Integer> positions = new ArrayList<>();
        Collections.sort(starList);
        for (Star star : starList) {
            int code = star.getCode();
            if (code >= 0 && code <= 13) {
                positions.add(code);
            }
        }
        return positions.toArray(new Integer[]{});
    }

    public MingPanLiuNianComponent getLiuNianComponent() {
        if (liuNianComponent == null) {
            liuNianComponent = MingGongFactory.getInstance(getActivity()).createLiuNianComponent(mingPan, year);
        }
        return liuNianComponent;
    }

    /**
     * Maps the page position to a palace index through LiuNianDetailFragment.getMingGongIndex,
     * collects that palace's star codes, and passes the position and the codes to
     * AnnualStarReader.
     */
    public List<AnnualStarReader.AnnualStarInfo> buildLiuNianItems(int pos) {
        if (liuNianComponent == null) {
            liuNianComponent = MingGongFactory.getInstance(getActivity()).createLiuNianComponent(mingPan, year);
        }

        int gongIndex = LiuNianDetailFragment.getMingGongIndex(liuNianComponent, pos);
        GongData fragmentGongData = liuNianComponent.getGong(gongIndex);

        String debugInfo = "2016LiuNian" + " pos:" + pos + "   宫名：" + fragmentGongData.getName() + "size:" + fragmentGongData.getStars().size();

        Integer[] starsPosition = getStarPositions(fragmentGongData);
        // A palace counts as empty when none of its stars has a code from 0 to 13, even if
        // getStars is not empty.
        boolean isEmpty = starsPosition.length <= 0;
        //如果宫位中星曜被空宫劫空，则需要借对宫的星曜来宫诀
        if (isEmpty) {
            // The opposite palace is six places away on the ring of twelve; for example, index 8
            // gives 14, which wraps with modulus 12 to 2. If that palace also yields no codes, the
            // empty array is passed on as it is.
            gongIndex = gongIndex + 6;
            gongIndex = MingGongFactory.mod(gongIndex,12);
            fragmentGongData = liuNianComponent.getGong(gongIndex);
            starsPosition = getStarPositions(fragmentGongData);
        }
        return new AnnualStarReader(this).loadAnnualStars(pos, starsPosition);
    }

    /**
     * 创建Tabs
     */
    public void setupTabs() {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        Resources resources = getResources();

        TabSelectListener tabSelectListener = new TabSelectListener();
        // Uses the same count as the adapter's getCount, so each tab index is a valid page index.
        for (int i = 0; i < (tabTitles.length - 2); i++) {
            ActionBar.Tab tab = supportActionBar.newTab();
            tab.setText(tabTitles[i]);//设置Tab显示名称
            tab.setTabListener(tabSelectListener);
            supportActionBar.addTab(tab);
        }
    }

    /**
     * 设置Viewpager
     */
    public void setupViewPager() {
        // Must run before setupTabs, because adding tabs can fire onTabSelected, which calls
        // viewPager.setCurrentItem.
        viewPager = findViewById(R.id.viewpager_layout);//获取ViewPageru
        viewPager.setAdapter(pagerAdapter);//Viewpager绑定滚动类pagerAdapter
        viewPager.setOnPageChangeListener(pagerAdapter);//切换页面ViewPager时触发
    }

    public class TabSelectListener implements ActionBar.TabListener {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle(year + "运程详批");
            builder.setModule(tabTitles[tab.getPosition()]);
            builder.build().send();
            viewPager.setCurrentItem(tab.getPosition());

        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }

    public class YearPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        public List<LiuNianDetailFragment> items;
        public AppCompatActivity activity;

        /**
         * Creates every fragment up front, one per position, so getItem returns the same instance
         * each time. It reads tabTitles, so it must be constructed after onCreate has loaded that
         * array.
         */
        public YearPagerAdapter(AppCompatActivity activity, FragmentManager fm) {
            super(fm);
            LayoutInflater inflater = LayoutInflater.from(activity);
            this.activity = activity;
            items = new ArrayList<>();

            for (int i = 0; i < (tabTitles.length - 2); i++) {
                LiuNianDetailFragment fragment = LiuNianDetailFragment.newInstance(i);
                items.add(fragment);
            }
        }

        @Override
        public LiuNianDetailFragment getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public int getCount() {
            return tabTitles.length - 2;
        }

        //页面滚动时被调用，更新当前页的内容
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only fragments already added to the activity are told to refresh their page buttons
            // for this position.
            LiuNianDetailFragment fragment = getItem(position);
            if (fragment != null && fragment.isAdded()) {
                fragment.updatePageButtons(position);
            }
        }

        //位置发生变化后被调用
        @Override
        public void onPageSelected(int position) {
            // Mirrors a swipe onto the action bar by selecting the tab at the new page index.
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.selectTab(actionBar.getTabAt(position));

        }

        //位置发生变化时会出现  0->1  或者 1->2 或者 2->1
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Assigns the flags outright, so any flags already set in the window attributes are
        // replaced by fullscreen and layout-in-screen.
        window.getAttributes().flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        setContentView(R.layout.elrevan_plug_activity_liunian_detail);
        tabTitles = getResources().getStringArray(R.array.elrevan_plug_liu_nian_xiang_pi);
        //获取跳转Intent里面的数据
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, so callers should build the extras with
        // createYearArgs or createArgsWithLoginTips.
        year = bundle.getInt("year");
        setTitleText(getString(R.string.elrevan_plug_liunian_detail_title, year));

        permissionHelper = new PermissionHelper();
        // A contact must already be cached before this screen opens, since its lunar date and
        // gender feed the chart on the next line.
        contact = ContactManager.getInstance().loadCachedContact();
        mingPan = MingGongFactory.getInstance(getActivity()).createMingPan(this, contact.getLunar(), contact.getGender());//根据联系人来获取命宫
        liuNianComponent = MingGongFactory.getInstance(getActivity()).createLiuNianComponent(mingPan, year);//根据命宫来获取流年

        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new YearPagerAdapter(this, fm);
        setupViewPager();//设置Viewpager
        setupTabs();//设置Tabs

        // The login prompt appears only when the caller passed true through
        // createArgsWithLoginTips.
        boolean showLoginTips = bundle.getBoolean("showLoginTips", false);
        if (showLoginTips) {
            DialogHelper.showLoginPrompt(this);
        }

        dataTask = new ElrevanFloatPromptTask(contact, this);
        // The task is kept in dataTask so that onDestroy can cancel it.
        dataTask.execute("17_liunian");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.liunian_daily_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.elrevan_plug_liunian_share) {
            shareAnalysis();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Allows one share at a time. The flag is cleared by the callback after it reports the channel
     * and the status (1 for success, 0 for failure), or when capturing the view throws.
     */
    public final void shareAnalysis() {
        if (isSharing) {
            return;
        }
        ShareResultCallback callback = new ShareResultCallback() {
            @Override
            public void onShareResult(boolean result, String type) {
                CustomEvent.Builder builder = DataTracker.getInstance().newUserBuilder("Share");
                builder.putProperty("content", "流年运程详批分享");
                builder.putProperty("channel", type);
                builder.putProperty("status", String.valueOf(result ? 1 : 0));
                builder.build().send();
                isSharing = false;
            }

        };
        isSharing = true;
        // When isMember is set, a default image is shared; otherwise the whole decor view is
        // captured through its drawing cache and shared.
        if (isMember) {
            ShareTask.shareDefaultImage(getActivity(), permissionHelper, callback);
        } else {
            View view;
            try {
                view = getWindow().getDecorView();
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
            } catch (Exception e) {
                isSharing = false;
                e.printStackTrace();
                return;
            }
            if (view == null) {
                return;
            }
            ShareTask.startShare(getActivity(), view, permissionHelper, false, callback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the screen only when both the request code and the result code are 1.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to permissionHelper, which the share calls were given, so their
        // permission requests can complete.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public ElrevanFloatPromptTask dataTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task still in the RUNNING state is cancelled, and cancel(true) allows its
        // background work to be interrupted; a finished or pending task is left alone.
        if (dataTask != null && dataTask.getStatus() == AsyncTask.Status.RUNNING) {
            dataTask.cancel(true);
        }
    }
}
