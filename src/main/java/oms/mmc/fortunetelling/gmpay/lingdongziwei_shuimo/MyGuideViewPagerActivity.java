/*
 * Guide pager that builds one page and one indicator dot per configured guide image, highlights
 * the dot of the selected page, and closes when the last page's login button is tapped. An extra
 * ad page is prepared only when Wi-Fi is available, the remote guide switch is on, the stored date
 * limits allow it and the guide JSON is non-empty. In that case the JSON is parsed into guideModel
 * and a background thread attaches a logo drawable. The thread then signals adHandler, which
 * appends an ad page with an install checkbox and one more dot. adChecked is shared between that
 * checkbox and the static setter.
 */
package oms.mmc.fortunetelling.gmpay.lingdongziwei_shuimo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import e.l.e.a.facade.LoginSession;

import lib.common.util.AppUtils;
import lib.common.util.DateUtils;

import lib.common.guide.adapter.GuideAdapter;
import lib.common.guide.config.AdConfig;
import lib.common.guide.listener.GuidePageListener;

import oms.mmc.viewpaper.model.GuideModel;

/**
 * 引导页实现类
 */
public class MyGuideViewPagerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, GuidePageListener {

    /**
     * Index 0 is the unselected dot and index 1 the selected one. The field is static, so a
     * replacement made in onCreate stays in place for later instances.
     */
    public static int[] pointDrawables = new int[]{R.drawable.guide_point_nor,
            R.drawable.guide_point_sel};

    public ViewPager viewPager;
    public GuideAdapter adapter;
    /**
     * Set once in onCreate; it gates the ad page and is checked again in onClick.
     */
    public boolean networkAvailable; //WIFI网络是否可用
    public GuideModel guideModel;
    public AdConfig adConfig;

    public LinearLayout pointGroup;

    /**
     * When true, the image becomes the background of guide_pageper_bg; when false, it is shown in
     * the guide_pageper_img view.
     */
    public boolean useBackground = true; // 是否使用背景
    /**
     * Starts false, becomes true when the ad page is inserted, then follows the checkbox.
     */
    public boolean adChecked;//是否勾选了广告安装
    /**
     * A Handler built without a Looper binds to the thread that creates the activity. Every
     * message, whatever its what value, appends one ad page unless the activity is finishing.
     */
    public Handler adHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                insertAdInfo(inflateGuideView(MyGuideViewPagerActivity.this));
            }
        }
    };


    /**
     * One dot is made per page; the caller sets its background.
     */
    public final ImageView createPointView() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(12, 12));
        imageView.setPadding(50, 0, 50, 0);
        return imageView;
    }

    public final View createGuideView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a null parent ignores the root's layout params, so the adapter's
        // container decides the page size.
        return inflater.inflate(R.layout.guide_view_common, null);
    }

    public static View inflateGuideView(MyGuideViewPagerActivity pagerActivity) {
        return pagerActivity.createGuideView();
    }

    /**
     * 根据时间戳记录和日期记录判断引导是否开启
     */
    public boolean isGuideOpen() {
        // Either stored value can be null.
        String limitTime1 = AppUtils.getString(this, "MMC_GUIDE_LIMIT_TIME1");
        String limitTime2 = AppUtils.getString(this, "MMC_GUIDE_LIMIT_TIME2");
        // Trace: both null gives true; TIME1 set but not containing today's text gives true;
        // otherwise TIME2 decides, and a null TIME2 in that branch gives false.
        if (limitTime1 == null && limitTime2 == null) {
            //没有限制，返回true
            return true;
        } else if (isNotToday(limitTime1)) {
            return true;
        } else {
            return isLimitExpiredByDate(limitTime2);
        }
    }

    /**
     * 判断是否是指定日期之后
     * true:是，日期解析异常时也返回true
     * false:不是
     * @param limitTime
     * @return
     */
    public boolean isLimitExpiredByDate(String limitTime) {
        //限制内
        if (null == limitTime)
            return false;
        String limitMessage = "[guide]isOpen2 limitTime:" + limitTime;
        // Expects year-month-day joined by '-'; the month in the text counts from 1, so it is
        // reduced by one for Calendar.
        String[] strings = limitTime.split("-");
        // The true default covers parse failures: fewer than three parts throws
        // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException, both
        // caught here, leaving the result true.
        boolean expired = true;
        int year;
        int month;
        int day;
        try {
            year = Integer.valueOf(strings[0]);
            month = Integer.valueOf(strings[1]);
            day = Integer.valueOf(strings[2]);
            String dateMessage = "[guide]year:" + year + "month:" + month + "day:" + day;

            //限制的时间,转换为天
            Calendar limitCalendar = Calendar.getInstance();
            // Clearing zeroes the time fields, so both calendars sit at midnight and the
            // comparison works in whole days.
            limitCalendar.clear();
            limitCalendar.set(year, month - 1, day);

            //当前的时间,转换为天
            Calendar systemCalendar = Calendar.getInstance();
            int sy = systemCalendar.get(Calendar.YEAR);
            int sm = systemCalendar.get(Calendar.MONTH);
            int sd = systemCalendar.get(Calendar.DAY_OF_MONTH);
            systemCalendar.clear();
            systemCalendar.set(sy, sm, sd);

            String timeMessage = "[guide]limitCalendar: " + limitCalendar.getTimeInMillis() + " system time:" + systemCalendar.getTimeInMillis();
            // The comparison is strictly greater. On the limit day itself both values are equal
            // and the result is false; from the next day it is true.
            expired = systemCalendar.getTimeInMillis() > limitCalendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return expired;
    }

    /**
     * 判断限制记录是否不是当天
     */
    public boolean isNotToday(String limitTime) {
        // The argument is overwritten by the stored TIME1 value below, so the result is false
        // whenever nothing is stored.
        boolean isNotToday = false;
        //当天日期
        String today = DateUtils.getToday();

        //限制内
        limitTime = AppUtils.getString(this, "MMC_GUIDE_LIMIT_TIME1");
        if (limitTime != null) {
            String limitMessage = "[guide]isOpen1 limitTime is: " + limitTime;
            // This is a substring test: true when the stored text does not contain the
            // DateUtils.getToday() string.
            if (!limitTime.contains(today)) {
                isNotToday = true;
            }
        }

        return isNotToday;
    }


    public void updateButtons(View guideView, int position) {
        View goButton = guideView.findViewById(R.id.guide_btn_go);
        View loginButton = guideView.findViewById(R.id.guide_btn_login);
        // Only the current last index shows the login button; once the ad page is appended, that
        // page becomes the last.
        if (position == adapter.getCount() - 1) {
            // hide "go" button / show login button
            goButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(this);
        } else {
            // hide both buttons
            goButton.setVisibility(View.GONE);
            // The go button is hidden on every page and its listener is cleared.
            goButton.setOnClickListener(null);
            loginButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_viewpager_layout);

        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);

        adapter = new GuideAdapter(this);

        adConfig = AdConfig.getInstance();

        // Stays null if getGuideImages throws or returns null; either case closes the activity
        // below.
        int[] guideImages = null;

        try {
            guideImages = adConfig.getGuideImages();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (guideImages == null) {
            finish();
            return;
        }

        // Replaces the shared dot pair; indices 0 and 1 are both read later, so the array needs at
        // least two entries.
        if (adConfig.getDefaultImages() != null) {
            pointDrawables = adConfig.getDefaultImages();
        }

        // 1.开关判断
        // 2.网络判断
        String switchMessage = "[guide]本地开关：" + isGuideOpen();
        networkAvailable = isNetworkAvailable(this);
        // All three conditions must hold before the guide JSON is even read.
        if (networkAvailable && adConfig.isGuideEnabled() && isGuideOpen()) {
            // 3.数据是否为空
            if (!TextUtils.isEmpty(adConfig.getGuideJson())) {
                guideModel = GuideModel.newIntance(adConfig.getGuideJson(),1);
                String jsonMessage = "JsonData:" + adConfig.getGuideJson();
                // Marked loaded as soon as the JSON is parsed, before the logo thread runs.
                adConfig.setGuideLoaded(true);
                // The thread reports back through adHandler, so the ad page always lands after the
                // static pages built below.
                new LogoLoaderThread(guideModel.getImgUrl()).start();
            }
        }


        pointGroup = (LinearLayout) findViewById(R.id.guide_piont_group);

        for (int i = 0; i < guideImages.length; i++) {
            View guideView = createGuideView();
            setPageBackground(guideView, guideImages[i]);
            ImageView pointImage = createPointView();
            // The first dot starts selected to match the pager's initial page 0.
            if (i == 0) {
                pointImage.setBackgroundResource(pointDrawables[1]);
            } else {
                pointImage.setBackgroundResource(pointDrawables[0]);
            }
            pointGroup.addView(pointImage);
            adapter.addView(guideView);
        }

        viewPager.setAdapter(adapter);

        // Keeps up to four pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * 判断WIFI网络是否可用
     *
     * @param context
     * @return true/false
     */
    public boolean isNetworkAvailable(Context context) {
        // Only Wi-Fi is checked; a null context, or mobile data alone, gives false.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo infoWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (infoWifi != null) {
                return infoWifi.isAvailable(); // 返回WIFI是否可用
            }
            return false;
        }
        return false;
    }

    /**
     * 设置页面背景
     *
     * @param guideView
     * @param resid
     */
    public void setPageBackground(View guideView, int resid) {
        if (useBackground) {
            guideView.findViewById(R.id.guide_pageper_bg)
                    .setBackgroundResource(resid);
        } else {
            ImageView imageGuide = (ImageView) guideView.findViewById(R.id.guide_pageper_img);
            imageGuide.setVisibility(View.VISIBLE);
            imageGuide.setImageResource(resid);
        }
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindPage(View guideView, int position) {
        // Ignores a null view, a missing adapter or a position outside 0 to getCount() - 1.
        if (guideView == null || adapter == null || position < 0
                || position >= adapter.getCount()) {
            return;
        }
        updateButtons(guideView, position);
    }

    public class LogoLoaderThread extends Thread {

        // Logo 使用本地资源，logoUrl 未使用
        public LogoLoaderThread(String logoUrl) {
        }

        @Override
        public void run() {
            // Runs off the main thread and only loads the drawable and stores it; the view work is
            // left to adHandler.
            Drawable logoDrawable = getResources().getDrawable(R.drawable.guide_shunli);
            guideModel.setDrawableLogo(logoDrawable);
            adHandler.sendEmptyMessage(0);
        }

    }

    /**
     * 把广告信息插入pageview中
     */
    public void insertAdInfo(View guideAdView) {
        guideAdView.findViewById(R.id.guide_show_ad_logo_view).setVisibility(View.VISIBLE);
        // A logo resource id of 0 means no background is set.
        if (adConfig.getLogoResId() != 0) {
            guideAdView.setBackgroundResource(adConfig.getLogoResId());
        }
        ImageView imageLogo = (ImageView) guideAdView
                .findViewById(R.id.guide_show_ad_logo);
        final CheckBox guideChexBox = (CheckBox) guideAdView.findViewById(R.id.guide_chexbox);
        guideChexBox.setText(getString(R.string.guide_install_app, guideModel.getAppName()));

        imageLogo.setImageDrawable(guideModel.getDrawableLogo());

        // The install box starts checked.
        adChecked = true;
        guideChexBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                adChecked = isChecked;
            }
        });
        // The page is appended and then bound at the last index, so updateButtons shows the login
        // button on it.
        adapter.addView(guideAdView);
        adapter.bindView(guideAdView, adapter.getCount() - 1);

        // The new dot gets no background until the next onPageSelected pass sets one.
        pointGroup.addView(createPointView());
        pointGroup.postInvalidate();
    }

    public void login(View v) {
        // Opens user info when logged in and the login home otherwise; the activity finishes in
        // both cases.
        if (LoginSession.getInstance().isLogin()) {
            LoginSession.getInstance().getLoginService().openUserInfo(this);
        } else {
            LoginSession.getInstance().getLoginService().openLoginHome(this);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both buttons end the guide by finishing; the go branch reads the current page first.
        if (v.getId() == R.id.guide_btn_go) {
            int curItem = viewPager.getCurrentItem();
            if (networkAvailable && adConfig.isGuideEnabled() && curItem == adapter.getCount() - 1) {
            }
            finish();
        } else if (v.getId() == R.id.guide_btn_login) {
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {

        String idx = "选中：" + position + "长度：" + adapter.getCount();
        LinearLayout grop = (LinearLayout) findViewById(R.id.guide_piont_group);
        // Dot i is highlighted only when i equals the page position; this lines up because each
        // page adds exactly one dot in the same order.
        for (int i = 0; i < grop.getChildCount(); i++) {
            if (grop.getChildAt(i) instanceof ImageView) {
                ImageView imageView = (ImageView) grop.getChildAt(i);
                if (i == position) {
                    imageView.setBackgroundResource(pointDrawables[1]);
                } else {
                    imageView.setBackgroundResource(pointDrawables[0]);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public static GuideModel getGuideModel(MyGuideViewPagerActivity pagerActivity) {
        return pagerActivity.guideModel;
    }

    public static boolean setAdChecked(MyGuideViewPagerActivity pagerActivity, boolean b) {
        // Assigns the flag and returns the value it assigned.
        return pagerActivity.adChecked = b;
    }
}
