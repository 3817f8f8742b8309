/*
 * Hosts a WebFragment that loads a URL passed in a LanvaVikWebIntentParams parcel. launchSimple
 * fills in an empty title and calls launchWeb, which builds the params and calls launch, which
 * starts this activity. onCreate reads the params back under the same extra key, checks them, sets
 * the layout and then shows the fragment. Activity results and back presses reach the fragment
 * only when it is an AvatarUploader. In the top bar the left button closes the page, the title is
 * left blank and the right button opens user management.
 */
package com.velviria.lib.jieyizhuanqu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lanvavik.core.LanvaVikConfig;
import lanvavik.core.LanvaVikManager;
import app.base.AdFragment;
import app.lanvavik.fragment.WebFragment;
import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikWebIntentParams;

import oms.mmc.pay.MMCPayActivity;

import app.base.activity.fragment.AvatarUploader;
import lib.common.util.AppUtils;
import star.util.Logger;

/**
 * 解疑专区 - webview 容器页面
 */

public class LanvaVikDetailActivity extends AdFragment {


    /**
     * Holds the simple name of MMCPayActivity, so this class's log lines carry that name, not its
     * own.
     */
    public static final String TAG = MMCPayActivity.class.getSimpleName();
    /**
     * Set by showFragment and null until onCreate has passed its checks.
     */
    public WebFragment fragment;

    /**
     * 入口
     */
    public static void launch(Context context, LanvaVikWebIntentParams params) {
        // TextUtils.isEmpty treats both null and an empty URL as missing, and then nothing is
        // started and no error is raised.
        if (TextUtils.isEmpty(params.getUrl())) {
            // 必须有 Url
        } else {
            Intent intent = new Intent(context, LanvaVikDetailActivity.class);
            // Starting an activity from a non-Activity context, such as an application or service
            // context, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The key must match the one onCreate reads with getParcelableExtra.
            intent.putExtra("lanvavik_web_intent_params", params);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.error("是否忘记在manifest里声明 <activity name=\"com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikDetailActivity\" />", e);
                AppUtils.openUrl(context, params.getUrl());
            }
        }
    }

    public static void launchWeb(Context context,
                                 String url, String appSpell, String title,
                                 boolean isNeedHead) {
        LanvaVikWebIntentParams params = new LanvaVikWebIntentParams();
        params.setUrl(url);
        params.setTitle(title);
        params.setNeedHead(isNeedHead);
        params.setAppSpell(appSpell);
        launch(context, params);
    }

    /**
     * 启动新的页面
     *
     * @param context
     * @param url       统一
     * @param appSpell  当前产品
     * @param isNeedHead 是否需要头部信息
     */
    public static void launchSimple(Context context, String url, String appSpell, boolean isNeedHead) {
        // The title is passed as an empty string, not null.
        launchWeb(context, url, appSpell, "", isNeedHead);
    }

    /**
     * webview
     *
     * @param params
     */
    public void showFragment(LanvaVikWebIntentParams params) {
        // Calling this again creates a new fragment that replaces the one in the container and in
        // the field.
        fragment = WebFragment.newInstance(params);
        replaceFragmentNo(R.id.com_velviria_frame_container, fragment);
    }

    /**
     * True only for a non-null fragment that implements AvatarUploader; any other WebFragment gets
     * neither results nor back presses.
     */
    public boolean isFragRight() {
        return fragment != null && fragment instanceof AvatarUploader;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the page only when it is an AvatarUploader. Otherwise they stop here.
        if (isFragRight())
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first, and a true return means it handled it, for
        // example by going back in its own history, so the activity stays open.
        if (isFragRight()) {
            if (fragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The top view and the floating top view are turned off before the layout is set.
        requestTopView(false);
        requestFloatTopView(false);
        Intent intent = getIntent();
        // Each failed check logs and finishes before setContentView, so an invalid launch never
        // shows a layout or builds a fragment.
        if (intent == null) {
            Logger.error(TAG, "intent 必须不能为空");
            finish();
            return;
        }

        LanvaVikWebIntentParams params = intent.getParcelableExtra("lanvavik_web_intent_params");
        if (params == null) {
            Logger.error(TAG, "WebIntentParams 必须不能为空");
            finish();
            return;
        }

        if (TextUtils.isEmpty(params.getUrl())) {
            Logger.error(TAG, "Url不能为空");
            getActivity().finish();
            return;
        }

        // Must come before showFragment, because the fragment is placed into
        // com_velviria_frame_container from this layout.
        setContentView(R.layout.com_velviria_frame_layout);
        requestAds(false);
        requestBottomView(false);
        showFragment(params);
    }

    @Override
    public void setupTopLeftBottom(Button view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty on purpose, so nothing is written into the title view.
     */
    @Override
    public void setupTopTitle(TextView view) {
        // DO NOT SHOW
    }

    @Override
    public void setupTopRightBottom(Button view) {
        view.setText(R.string.lanvavik_userinfo_manager);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action comes from the listener held by LanvaVikManager, and the click is logged
                // after it.
                LanvaVikManager.getInstance().getClickListener().openUserManager(getActivity());
                LanvaVikConfig.formatLogTag("点击用户管理");
            }
        });
    }
}
