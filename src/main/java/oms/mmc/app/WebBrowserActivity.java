/*
 * Activity that hosts a web fragment for a given URL. Every goBrowser overload funnels into the
 * WebIntentParams version, which parcels the parameters into an intent extra and falls back to the
 * system browser if the launch throws. onCreate reads the extra back and closes the screen when it
 * is absent or has no URL. Otherwise it keeps the title and pay version and loads the fragment.
 * Back presses, activity results and refresh clicks reach the fragment only when it is an
 * AvatarUploader, and getPayActClass picks the payment activity from the stored pay version.
 */
package oms.mmc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvavan.pay.PayActivity;

import app.base.activity.BaseAdBarActivity;
import app.base.activity.fragment.AvatarUploader;
import app.base.web.PayActivityHost;
import fu.WebBrowserFragment;
import lib.common.util.AppUtils;
import star.util.Logger;

import oms.mmc.R;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.WebIntentParams;
import oms.mmc.widget.MMCTopBarView;

/**
 * 浏览器类
 * <p>
 * 作为装入点加载网页fragment
 */
public class WebBrowserActivity extends BaseAdBarActivity implements PayActivityHost {


    public static final String TAG = MMCPayActivity.class.getSimpleName();

    /**
     * Created in initEvent, so it stays null if onCreate finishes early.
     */
    public WebBrowserFragment webFragment;

    /**
     * Read from the intent; setupTopTitle applies it only when it is non-empty.
     */
    public String mTitle;

    /**
     * A value of 1 selects MMCPayActivity; any other value goes through v3Class.
     */
    public int mPayversion;

    /**
     * 跳转进入浏览器
     *
     * @param context 上下文
     * @param url     网址
     */
    @Deprecated
    public static void goBrowser(Context context, String url) {
        goBrowser(context, url, "");
    }


    /**
     * 跳转进入浏览器
     *
     * @param context   上下文
     * @param url       网址
     * @param actiIntnt 未使用
     */
    @Deprecated
    public static void goBrowser(Context context, String url, Intent actiIntnt) {
        // The Intent argument is not read; both from and title are passed as null.
        goBrowser(context, url, null, null);
    }

    /**
     *
     * @param context
     * @param url
     * @param from  来源
     */
    public static void goBrowser(Context context, String url, String from) {
        // Title is null here, so the top bar keeps its default text.
        goBrowser(context, url, from, null);
    }

    /**
     *
     * @param context
     * @param url
     * @param from 来源
     * @param title 用于设置网页的标题
     */
    public static void goBrowser(Context context, String url, String from, String title) {
        WebIntentParams intentParams = new WebIntentParams();
        intentParams.setUrl(url);
        intentParams.setTitle(title);
        intentParams.setFrom(from);
        goBrowser(context, intentParams);
    }

    /**
     * 跳转进入浏览器
     *
     * @param context      上下文
     * @param intentParams 传入参数
     */
    public static void goBrowser(Context context, WebIntentParams intentParams) {
        // A null or empty URL does nothing at all: no activity is started and there is no browser
        // fallback.
        if (!TextUtils.isEmpty(intentParams.getUrl())) {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            // A context that is not an Activity has no task to launch into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // This key must match the one onCreate reads, or the screen closes immediately.
            intent.putExtra("com_velviria_web_intent_params", intentParams);
            // If the launch throws, for example because the activity is not declared in the
            // manifest, the same URL opens in the external browser instead.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.error("是否忘记在manifest里声明 <activity name=\"oms.mmc.app.WebBrowserActivity\" />", e);
                AppUtils.openBrowser(context, intentParams.getUrl());//启动本地浏览器
            }
        }
    }


    /**
     * 初始化一些信息
     */
    public void initEvent(WebIntentParams params) {

        webFragment = WebBrowserFragment.newInstance(params);
        replaceFragmentNo(R.id.com_velviria_frame_container, webFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Three guards follow (no intent, no params, empty URL); each one closes the screen before
        // any layout is set.
        if (intent == null) {
            finish();
            return;
        }

        WebIntentParams intentExtra = intent.getParcelableExtra("com_velviria_web_intent_params");
        if (intentExtra == null) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(intentExtra.getUrl())) {
            getActivity().finish();
            return;
        }
        mTitle = intentExtra.getTitle();
        mPayversion = intentExtra.getPayVersion();
        //新建布局
        setContentView(R.layout.com_velviria_frame_layout);

        // Ads and the bottom view are both requested with false before the page loads.
        requestAds(false);
        requestBottomView(false);


        // Runs after setContentView so that the com_velviria_frame_container view from that layout
        // exists when the fragment is placed.
        initEvent(intentExtra);
    }


    public boolean isFragRight() {
        // True only when a fragment exists and it is an AvatarUploader; back handling, result
        // forwarding and refresh all depend on this check.
        return webFragment != null && webFragment instanceof AvatarUploader;
    }


    @Override
    public void onBackPressed() {
        // A true result from the fragment means it handled the press, so the default back action
        // is skipped.
        if (isFragRight() && webFragment.onBackPressed())
            return;

        super.onBackPressed();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment; super.onActivityResult is not called.
        if (isFragRight()) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void setupTopTitle(TextView title) {
        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
        }
    }

    @Override
    public void setupTopRightBottom(Button rightButton) {
        // The label and listener are set, but the button is made GONE at the end, so it cannot be
        // clicked while hidden.
        rightButton.setText(R.string.oms_mmc_web_refresh_text);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFragRight())
                    webFragment.reloadPage();
            }
        });
        //屏蔽刷新按钮
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public void setupTopLeftBottom(Button leftButton) {
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setupTopBarView(MMCTopBarView mTopBarView) {
        // Optional extra; the -1 default means the top bar keeps its own layout.
        int layout = getIntent().getIntExtra("topbarview_layout", -1);
        if (layout != -1) {
            mTopBarView.setLayout(layout);
        }
    }

    /**
     * Returns PayActivity when the class lookup by name succeeds; otherwise it prints the stack
     * trace and returns null.
     */
    private Class v3Class() {
        Class clazz;
        try {
            Class.forName("com.talvavan.pay.PayActivity");
            clazz = PayActivity.class;
        } catch(ClassNotFoundException e) {
            e.printStackTrace();
            clazz = null;
        }
        return clazz;
    }


    @Override
    public Class<?> getPayActClass() {
       // Example: pay version 1 gives MMCPayActivity; 0 or any other value gives v3Class's result,
       // which can be null.
       if(mPayversion == 1){
           return MMCPayActivity.class;
       }else{
           return v3Class();
       }
    }



}
