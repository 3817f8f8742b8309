/*
 * Shows a cached splash image described by Intent extras, then closes itself after a set number of
 * seconds or when tapped. onCreate checks the disk cache and sets the layout. showLaunchImage then
 * binds mainImage and logs a display event, showImage loads the bitmap and attaches the click
 * handler, and finishAfterDelay schedules the close. A tap passes the action to ClickReporter,
 * logs a click event and finishes.
 */
package com.velviria.core.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velviria.core.launch.R;
import com.velviria.core.share.util.LaunchMobEventUtil;

import app.action.ClickReporter;
import launch.LaunchManager;
import app.launch.ImageDiskCache;

/**
 * 启动图广告页
 */
public class LaunchActivity extends Activity {


    /**
     * Assigned in showLaunchImage and null until then, so showImage must run after it.
     */
    public ImageView mainImage;

    public static void handleAction(LaunchActivity activity, int action, String actionContent) {
        activity.startAction(action, actionContent);
    }

    /**
     * 时间到后自动finish掉
     */
    public final void finishAfterDelay(final int showTime) {
        if (!isFinishing()) {
            Handler advHandler = new Handler();
            // Seconds become milliseconds: show_time 3 posts the finish after 3000 ms, and the
            // default 0 posts it with no delay.
            advHandler.postDelayed(new Runnable() {
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }, showTime * 1000);
        }
    }

    /**
     * 显示主图
     */
    public final void showLaunchImage() {
        mainImage = findViewById(R.id.mmc_launch_img_main);
        LaunchMobEventUtil.logEvent(this, LaunchMobEventUtil.Event.SHOW_LAUNCH_IMAGE);
    }


    /**
     * 开始点击事件的逻辑
     */
    public final void startAction(int action, String actionContent) {
        ClickReporter clickReporter = new ClickReporter();
        clickReporter.setStore(LaunchManager.getInstance().getStore());
        // The action code is passed as its decimal string, so 2 becomes "2".
        clickReporter.handleAction(this, String.valueOf(action), actionContent);

    }

    /**
     * 显示缓存的启动图并设置点击事件
     */
    public final void showImage(final int action, final String actionContent, String imgUrl) {
        ImageDiskCache imgCache = new ImageDiskCache(this);
        mainImage.setImageBitmap(imgCache.loadBitmap(imgUrl));
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(LaunchActivity.this, action, actionContent);
                LaunchMobEventUtil.logEvent(LaunchActivity.this, LaunchMobEventUtil.Event.ONCLICK_LAUNCH_IMAGE);
                finish();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String imgUrl = intent.getStringExtra("img_url");

        ImageDiskCache imageDiskCache = new ImageDiskCache(this);
        if (!imageDiskCache.hasBitmap(imgUrl)) {
            finish();
        }
        setContentView(R.layout.mmc_launch_guide_layout);
        // 显示启动图标
        showLaunchImage();
        // The action and show_time extras default to 0 when absent, while actioncontent and
        // img_url come back null.
        showImage(intent.getIntExtra("action", 0), intent.getStringExtra("actioncontent"), imgUrl);
        finishAfterDelay(intent.getIntExtra("show_time", 0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning false without calling super skips the Activity's default back-key
                // handling; every other key goes to super.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
