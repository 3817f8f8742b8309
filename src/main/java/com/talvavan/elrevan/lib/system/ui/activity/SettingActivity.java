/*
 * Builds the "more" settings screen: a user header, a list of entry rows and a few rows shown only
 * under conditions, each routed through one click handler. onCreate inflates the layout, wires the
 * rows to onClick, then fills the header, the indicator dots, the dade row and the WeChat row in
 * that order. Two receivers registered on the application redo parts of that setup when a login
 * changes or a dade purchase is broadcast, and onDestroy unregisters them. Taps send a tracking
 * event, then open a web page, another activity or the login flow.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.bean.ElrevanOnlineBean;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.mob.tools.gui.AsyncImageView;
import com.umeng.analytics.MobclickAgent;

import app.elrevan.pay.LoginHandlerHolder;
import app.elrevan.pay.UserIdProviderHolder;
import app.elrevan.pay.ElrevanFortuneHelper;
import com.talvavan.pay.http.GsonUtils;
import e.l.e.a.facade.LoginService;
import e.l.e.a.facade.LoginSession;
import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import lib.common.util.AppUtils;
import lib.util.PriceConfig;
import app.elrevan.base.BaseToolbarActivity;
import k.a.e.b.a.web.BackHandler;
import app.tracking.util.DotPreferences;
import app.tracking.util.EventKeys;
import app.tracking.util.ElrevanGotoHandler;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.independent.elrevan.XueTangActivity;
import oms.mmc.fortunetelling.independent.elrevan.YunChengSettingActivity;
import oms.mmc.fortunetelling.independent.elrevan.commpent.ElreVanBaseApplication;
import oms.mmc.web.WebIntentParams;
import oms.mmc.widget.NewController;
import oms.mmc.widget.NewTextView;

/**
 * 设置列表页
 */
public class SettingActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Header avatar, found in onCreate and refilled by updateUserInfo whenever the login state
     * changes.
     */
    public AsyncImageView avatarView;
    public TextView nicknameView;

    /**
     * The MMC application cast to BackHandler in onCreate; its handleBack() result picks which URL
     * variant, or whether feedback opens at all, in onClick.
     */
    public BackHandler mmcApplication;
    /**
     * Indicator controllers for the order and zaixian rows, created by initControllers and cleared
     * both there and when their rows are tapped.
     */
    public NewController orderController;
    public NewController zaixianController;
    /**
     * Assigned only when initDadeView finds a purchase, so it stays null while the dade row is
     * hidden.
     */
    public NewController dadeController;

    /**
     * Redraws the header after a login broadcast, but only when its package extra equals this
     * app's package name. Broadcasts from other packages on the same action are ignored.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String pkg = intent.getStringExtra("talvavan_login_pkg");
            if (TextUtils.isEmpty(pkg)) return;
            if (pkg.equals(context.getPackageName())) {
                handleLoginChanged(SettingActivity.this);
                intent.getIntExtra("talvavan_login_type", 0);
            }
        }
    };

    /**
     * Rebuilds the dade row only when the extra is true. A false or missing extra leaves the row
     * as it is.
     */
    public BroadcastReceiver dadeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            boolean isPurchased = intent.getBooleanExtra("talvavan_elrevan_dade", false);
            if (isPurchased) {
                handleDadeBroadcast(SettingActivity.this);
            }
        }
    };

    public static void handleLoginChanged(SettingActivity that) {
        that.updateUserInfo();
    }

    public static void handleDadeBroadcast(SettingActivity that) {
        that.initDadeView();
    }

    /**
     * Hides the dade row without a purchase. With one, it shows the row, wires its click and sets
     * up its indicator.
     */
    public final void initDadeView() {
        LinearLayout linearLayout = findViewById(R.id.elrevan_plug_setting_dade);
        if (!ElrevanFortuneHelper.hasPurchased(getActivity())) {
            linearLayout.setVisibility(View.GONE);

        } else {
            linearLayout.setVisibility(View.VISIBLE);
            // A tap records the click under the same key pair that is checked below, then clears
            // the indicator at once so it need not wait for a rebuild.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), EventKeys.settingsDadeClick, EventKeys.settingsDadeClickLabel);

                    DotPreferences.saveDotState(getApplicationContext(), "setting_dade_time", "setting_dade_click");
                    dadeController.setNewDrawable(R.drawable.oms_mmc_transparent);

                    ElrevanFortuneHelper.openFortuneTool(getActivity());
                }
            });
            // The controller is assigned after the listener is set, but before any tap can run the
            // listener.
            NewTextView tv = findViewById(R.id.elrevan_plug_setting_dade_tv);
            dadeController = tv.getNewController();

            if (!DotPreferences.shouldShowDotFor(this, "setting_dade_time", "setting_dade_click")) {
                dadeController.setNewDrawable(R.drawable.oms_mmc_transparent);
            }
        }
    }

    /**
     * Each row's dot is hidden when DotPreferences.shouldShowDotFor returns false for its key
     * pair. The pairs must match the ones saved in onClick, or a tap would not keep the dot
     * cleared on later visits.
     */
    public final void initControllers() {
        NewTextView orderTv = findViewById(R.id.elrevan_plug_setting_order_tv);
        orderController = orderTv.getNewController();
        if (!DotPreferences.shouldShowDotFor(this, "setting_order_time", "setting_order_click")) {
            orderController.setNewDrawable(R.drawable.oms_mmc_transparent);
        }

        NewTextView zaixianTv = findViewById(R.id.elrevan_plug_settin_zaixian_tv);
        zaixianController = zaixianTv.getNewController();
        if (!DotPreferences.shouldShowDotFor(this, "setting_zaixian_time", "setting_zaixian_click")) {
            zaixianController.setNewDrawable(R.drawable.oms_mmc_transparent);
        }

    }


    /**
     * Logged out, the header shows the default avatar and a login prompt. Logged in with no user
     * info, nothing changes.
     */
    public final void updateUserInfo() {
        if (!LoginSession.getInstance().isLogin()) {
            avatarView.execute("", R.drawable.elrevan_plug_male);
            nicknameView.setText(R.string.elrevan_plug_setting_login_tips);
        } else {
            TalvavanUserInFo user = LoginSession.getInstance().getUserInfo();
            if (user != null) {
                String avatar = user.getAvatar();
                // An empty avatar URL leaves the current image in place instead of resetting it to
                // the default.
                if (!TextUtils.isEmpty(avatar)) {
                    avatarView.execute(avatar, R.drawable.elrevan_plug_male);
                }

                String nickname = user.getNickName();
                nicknameView.setText(nickname);
            }
        }
    }

    /**
     * Shows the WeChat row only when the online value for this key parses into a bean whose
     * isOpenUrl() is true. Otherwise the row keeps its layout visibility.
     */
    public final void initWechatView() {
        // For example, isMember true reads "517_GM_Setting_Follow_Wechat"; false reads
        // "488_CN_Setting_Follow_Wechat".
        String key = isMember ? "517_GM_Setting_Follow_Wechat" : "488_CN_Setting_Follow_Wechat";
        String fallowWechat = UserIdProviderHolder.getProvider().getOnlineValue(this, key, null);
        final ElrevanOnlineBean bean = GsonUtils.fromJson(fallowWechat, ElrevanOnlineBean.class);
        if (bean != null && bean.isOpenUrl()) {
            LinearLayout llWechart = findViewById(R.id.elrevan_plug_setting_about_weixin);
            TextView tvWechat = findViewById(R.id.tv_wechat);
            llWechart.setVisibility(View.VISIBLE);
            // If the titles are ["A", "B"], only "A" is shown. With no titles, the row keeps its
            // layout text.
            if (bean.getTitles() != null && !bean.getTitles().isEmpty()) {
                String title = bean.getTitles().get(0);
                tvWechat.setText(title);
            }

            llWechart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any failure, such as an empty URL list making get(0) throw or no app to
                    // handle the chooser, is swallowed, so the tap does nothing.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = bean.getOpenUrls().get(0);
                        intent.setData(Uri.parse(url));
                        Intent chooser = Intent.createChooser(intent, getString(R.string.elrevan_tips_chose_browser));
                        startActivity(chooser);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Logged in, a tap opens the set-password page with false; logged out, it opens the login
     * home.
     */
    public final void onLoginClick() {
        if (LoginSession.getInstance().isLogin()) {
            LoginService lService = LoginSession.getInstance().getLoginService();
            lService.openSetPassword(getActivity(), false);
        } else {
            LoginService lService = LoginSession.getInstance().getLoginService();
            lService.openLoginHome(getActivity());
        }
    }

    /**
     * 专业测算
     */
    public final void openZaixianBrowser() {
        // Falls back to the built-in URL when the config value is null or empty.
        String url = PriceConfig.getConfig(getActivity(), "V486_online_url");
        if (TextUtils.isEmpty(url)) url = "https://touch.fortune-app.example/collect?channel=appzxcs_az_111116_cbl";
        // The false here, against true in openGmZaixianBrowser, is the only difference in the web
        // params the two paths build. Both send the same analytics event.
        WebIntentParams webParams = ElrevanGotoHandler.buildWebParams(false);
        webParams.setUrl(url);
        webParams.setTitle(getString(R.string.elrevan_plug_setting_zaixian));

        WebBrowserActivity.goBrowser(getActivity(), webParams);
        MobclickAgent.onEvent(getActivity(), EventKeys.moreProfessionalAnalysisClick, EventKeys.moreProfessionalAnalysisClickCount);
    }

    /**
     * GM 版专业测算
     */
    public final void openGmZaixianBrowser() {
        WebIntentParams webParams = ElrevanGotoHandler.buildWebParams(true);
        // The online value supplies the URL, and the second argument is the default used when no
        // value is returned.
        String url = UserIdProviderHolder.getProvider().getOnlineValue(this, "GM530_ZAIXIAN_URL", "https://hd.fortune-web.example/cslist/index?channel=app_gm_20600000570833_lanvavik");
        webParams.setUrl(url);
        webParams.setTitle(getString(R.string.elrevan_plug_setting_zaixian));

        WebBrowserActivity.goBrowser(getActivity(), webParams);
        MobclickAgent.onEvent(getActivity(), EventKeys.moreProfessionalAnalysisClick, EventKeys.moreProfessionalAnalysisClickCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK opens the main activity with fromBuyAll set. Other
        // codes and results fall through to the superclass alone.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(SettingActivity.this, ElrevanMainActivity.class);
                intent.putExtra("fromBuyAll", true);
                SettingActivity.this.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Shared by the web branches only, to carry the page title. The other branches leave it
        // unused.
        Intent intent = new Intent();

        // Each branch first sends a ClickEvent titled "更多" with its own module name, then
        // navigates. An id that matches no branch does nothing.
        if (id == R.id.elrevan_plug_setting_about_us) { // 关于我们
            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("关于我们");
            builder.build().send();

            intent.putExtra("title", getString(R.string.elrevan_plug_setting_about_us));
            // A true handleBack() opens the URL variant with a language query parameter; false
            // opens the plain one. The disclaimer branch below follows the same rule.
            if (mmcApplication.handleBack()) {
                WebBrowserActivity.goBrowser(SettingActivity.this, "https://m.fortune-app.example/Index/aboutus?lang=zh-tw", intent);
            } else {
                WebBrowserActivity.goBrowser(SettingActivity.this, "https://m.fortune-app.example/Index/aboutus", intent);
            }

        } else if (id == R.id.elrevan_plug_setting_dashi) {// 大师亲算
            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("大师亲算");
            builder.build().send();

            intent.putExtra("title", getString(R.string.elrevan_plug_setting_qingsuan));
            WebBrowserActivity.goBrowser(SettingActivity.this, "http://m.fortune-app.example/Qinsuan/index2", intent);
            MobclickAgent.onEvent(getActivity(), EventKeys.moreMasterClick, EventKeys.moreMasterCalcClickCount);

        } else if (id == R.id.elrevan_plug_setting_xuetang) {// 知识学堂
            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("知识学堂");
            builder.build().send();

            startActivity(new Intent(SettingActivity.this, XueTangActivity.class));
            MobclickAgent.onEvent(getActivity(), EventKeys.moreElrevanAcademyClick, EventKeys.moreElrevanAcademyClickCount);

        } else if (id == R.id.elrevan_plug_setting_feelback) {// 意见反馈
            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("意见反馈");
            builder.build().send();

            // When handleBack() is false, the tap only records the tracking event.
            if (mmcApplication.handleBack()) {
                AppUtils.openFeedback(v.getContext(), getString(R.string.elrevan_plug_app_name));
            }


        } else if (id == R.id.elrevan_plug_setting_main_zhe) {// 免责声明

            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("免责声明");
            builder.build().send();


            intent.putExtra("title", getString(R.string.elrevan_plug_setting_main_zhe));
            if (mmcApplication.handleBack()) {
                WebBrowserActivity.goBrowser(SettingActivity.this, "https://m.fortune-app.example/Index/pronouncement?lang=zh-tw", intent);
            } else {
                WebBrowserActivity.goBrowser(SettingActivity.this, "https://m.fortune-app.example/Index/pronouncement", intent);
            }

        } else if (id == R.id.elrevan_plug_setting_notify) {// 配置每日运程提醒

            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("配置每日运程提醒");
            builder.build().send();

            startActivity(new Intent(SettingActivity.this, YunChengSettingActivity.class));
            MobclickAgent.onEvent(getActivity(), EventKeys.moreDailyFortuneClick, EventKeys.moreOrderClickLabel);

        } else if (id == R.id.elrevan_plug_setting_pinfen) {// 评价应用

            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("评价应用");
            builder.build().send();

            // Casts the application again here instead of reading mmcApplication; both come from
            // the running application.
            if (((BackHandler) getApplication()).handleBack()) {
                // True opens the market detail page for the given package id; false opens the
                // market in general.
                AppUtils.openMarketDetail(getActivity(), "oms.mmc.fortunetelling.gmpay.lingdongziwei2");
            } else {
                AppUtils.openMarket(getActivity());
            }

        } else if (id == R.id.elrevan_plug_setting_zaixian) {// 专业测算

            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("专业测算");
            builder.build().send();

            if (((BackHandler) getApplication()).handleBack()) {
                openGmZaixianBrowser();
            } else {
                openZaixianBrowser();
            }


            // Saved after the browser is launched, with the same keys that initControllers checks.
            DotPreferences.saveDotState(SettingActivity.this, "setting_zaixian_time", "setting_zaixian_click");
            zaixianController.setNewDrawable(R.drawable.oms_mmc_transparent);

        } else if (id == R.id.elrevan_plug_setting_order_lanvavik) {// Lanvavik 订单
            startActivity(new Intent(SettingActivity.this, LanvavikOrderActivity.class));
        } else if (id == R.id.elrevan_plug_setting_order) {// 我的订单

            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("我的订单");
            builder.build().send();
            startActivity(new Intent(SettingActivity.this, ElrevanOrderActivity.class));

            // Clears the order dot for this and later visits, using the key pair that
            // initControllers reads.
            DotPreferences.saveDotState(SettingActivity.this, "setting_order_time", "setting_order_click");
            orderController.setNewDrawable(R.drawable.oms_mmc_transparent);
            MobclickAgent.onEvent(getActivity(), EventKeys.moreOrderClick, EventKeys.moreMyOrderClickCount);

        } else if (id == R.id.elrevan_plug_setting_main_shouhou) {// 帮助中心

            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("帮助中心");
            builder.build().send();

            // Delegates to the registered handler's onLoginChanged. With no handler registered,
            // only the tracking event is sent.
            if (LoginHandlerHolder.getHandler() != null) {
                LoginHandlerHolder.LoginHandler handler = LoginHandlerHolder.getHandler();
                handler.onLoginChanged(getActivity());
            }

        } else if (id == R.id.elrevan_plug_setting_description) {// 版本说明

            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("版本说明");
            builder.build().send();

            startActivity(new Intent(SettingActivity.this, ElrevanVersionActivity.class));

        } else if (id == R.id.elrevan_plug_setting_online_order) {// 在线测算订单
            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("在线测算订单");
            builder.build().send();
            startActivity(new Intent(SettingActivity.this, OnlineOrderActivity.class));

        } else if (id == R.id.elrevan_login) {// 用户登录

            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("更多");
            builder.setModule("用户登录");
            builder.build().send();
            MobclickAgent.onEvent(getActivity(), EventKeys.myLoginClick, EventKeys.myLoginClickLabel);
            onLoginClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered on the application before the layout is set. Dispatch happens on the main
        // thread after onCreate returns, so the receivers always see initialized views.
        ElreVanBaseApplication.getInstance().registerReceiver(loginReceiver, new IntentFilter("mmc.talvavan.login.action"));
        ElreVanBaseApplication.getInstance().registerReceiver(dadeReceiver, new IntentFilter("talvavan_elrevan_dade"));

        // Must come before every findViewById below, which read views from this layout.
        setContentView(R.layout.elrevan_plug_activity_setting);

        setTitleText(R.string.elrevan_plug_top_right_more);

        avatarView = findViewById(R.id.iv_avatar);
        avatarView.setRound(AppUtils.dipToPx(getActivity(), 20.0F));
        nicknameView = findViewById(R.id.tv_nickname);
        findViewById(R.id.elrevan_login).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_order).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_online_order).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_about_us).setOnClickListener(this);
        // isMember decides whether the feedback row is hidden. It also selects the online key in
        // initWechatView.
        if (isMember) {
            findViewById(R.id.elrevan_plug_setting_feelback).setVisibility(View.GONE);
        }
        findViewById(R.id.elrevan_plug_setting_feelback).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_main_zhe).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_notify).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_pinfen).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_zaixian).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_xuetang).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_main_shouhou).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_description).setOnClickListener(this);
        findViewById(R.id.elrevan_plug_setting_order_lanvavik).setOnClickListener(this);
        // Set before any tap can reach onClick, where the about, feedback and disclaimer branches
        // dereference it.
        mmcApplication = (BackHandler) getMMCApplication();

        // initControllers must run before any tap on the order or zaixian rows, because onClick
        // clears those controllers.
        initControllers();
        updateUserInfo();
        initDadeView();
        initWechatView();
    }

    @Override
    public void onDestroy() {
        // Unregistered from the same application object they were registered on, before the
        // superclass teardown runs.
        if (loginReceiver != null) {
            ElreVanBaseApplication.getInstance().unregisterReceiver(loginReceiver);
        }
        if (dadeReceiver != null) {
            ElreVanBaseApplication.getInstance().unregisterReceiver(dadeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes this screen. Other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
