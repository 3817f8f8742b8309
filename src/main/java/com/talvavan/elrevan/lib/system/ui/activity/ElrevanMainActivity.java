/*
 * Runs the main screen. onCreate sets up the toolbar and left drawer and the ad views. It
 * registers three broadcast receivers on the Application context and binds one ServiceConnection
 * to two sync services. Service failure callbacks store a retry Runnable in pendingAction, which
 * appears as an error dialog through the main-thread handler, or on the next onResume if the
 * activity was paused. Routing rules arrive as an "openRule" intent extra, a default-preference
 * value or a login broadcast, and dispatchAction maps each rule string to an activity or web page.
 * A broadcast to mainReceiver reloads the contact and restarts a loader that fills the forecast
 * text, while back presses either show an exit full-screen ad or need a second press within two
 * seconds.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvavan.elrevan.lib.system.bean.ElrevanOnlineBean;
import com.talvavan.elrevan.lib.system.service.ElrevanCompatService;
import com.talvavan.elrevan.lib.system.service.ElrevanSyncService;
import com.talvavan.elrevan.lib.system.ui.view.CanDragLayout;
import com.talvavan.elrevan.lib.system.ui.view.MarQueeView;
import com.umeng.analytics.MobclickAgent;

import app.base.activity.BaseAdBarActivity;
import app.ad.info.AdInfo;
import app.braridor.CalendarUtil;
import app.dialog.DialogManager;
import app.dialog.manager.DefaultDialogManagerProvider;
import app.fortune.OnlineParamManager;
import lib.base.update.checker.VersionChecker;
import lib.common.util.AppUtils;
import lib.util.PriceConfig;
import k.a.e.b.a.web.BackHandler;
import app.elrevan.config.PluginSetting;
import app.elrevan.liuyue.LiuYueHelper;
import app.tracking.util.BitmapLoader;
import app.tracking.util.DotPreferences;
import app.tracking.util.EventKeys;
import app.tracking.util.EventTracker;
import app.tracking.util.FuXingDatabase;
import app.tracking.util.HeadPicCache;
import app.tracking.util.PrefsHelper;
import lib.common.util.PrefsUtils;
import app.tracking.util.StarScoreUtils;
import app.tracking.util.ElrevanGotoHandler;
import app.tracking.util.ElrevanPreferences;
import app.tracking.util.ElrevanPushHandler;
import k.a.e.b.a.yuncheng.YunchengLoader;
import e.l.e.a.facade.LoginSession;
import app.login.profile.ProfileImagePicker;
import e.l.e.db.session.DatabaseManager;
import launch.LaunchManager;
import app.launch.ImageLoader;
import lanvavik.core.LanvaVikManager;
import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import app.tracking.lifecycle.TrackedActivity;
import app.elrevan.data.ContactRepository;
import com.talvavan.pay.http.GsonUtils;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay.UserIdProviderHolder;
import app.elrevan.pay.ElrevanFortuneHelper;
import elrevan.pay.sync.OrderSyncManager;
import elrevan.pay.sync.ElrevanOnlineControl;
import app.elrevan.pay2.PurchaseManager;
import app.elrevan.pay2.UnlockChecker;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import mobile.ziwei.lib.system.base.stat.AdUnitIds;
import app.share.AnalyticsEvents;
import ui.dialog.DialogHelper;
import ui.dialog.FirstRegisterDialog;
import mobile.ziwei.lib.system.base.ui.dialog.PayRecordDialog;
import ui.list.ContactDrawerFragment;
import app.order.AmuletSyncManager;
import app.order.LingFuManager;

import java.util.Calendar;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.ElreVanRemindReceiver;
import oms.mmc.fortunetelling.independent.elrevan.ElreVanRemindReceiverUser;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.commpent.ElreVanBaseApplication;
import oms.mmc.fortunetelling.independent.ziwei.view.CircleImageView;
import oms.mmc.gmad.adview.card.NativeAdView;
import oms.mmc.gmad.adview.fullscreen.FullScreenAdView;
import oms.mmc.gmad.base.BaseAdView;
import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.push.lock.ScreenLockAgent;
import oms.mmc.web.WebIntentParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：紫微主界面
 */
public class ElrevanMainActivity extends BaseAdBarActivity implements View.OnClickListener, TrackedActivity, ProfileImagePicker.ImageSelectedListener {

    /**
     * Static, so every instance shares it. It keeps this starting value until loadHotYear runs in
     * initViews, and dispatchAction builds the year pages from hotYear plus or minus one.
     */
    public static int hotYear = 2020;

    // 显示用户拥有的所有运程信息
    public View yunchengLayout;
    public TextView yunchengText;
    public View yunchengProgress;
    public CircleImageView headImage;
    public CardView liuNianCard;
    public CardView lanvavikCard;
    public CardView googleAdCard;
    public NativeAdView nativeAd;
    public LaunchManager adManager;
    public ProfileImagePicker mainHelper;
    public PurchaseManager payDialogHelper;
    /**
     * Created by the first loadContactAvatar call that has a contact; later calls reuse it with
     * restartLoader.
     */
    public ContactLoaderCallbacks contactLoaderCallbacks;
    public DrawerLayout drawerLayout;
    /**
     * Set true by the exit ad's load, close or still-loading callbacks. Once it is set,
     * onBackPressed stops showing the ad and falls through to the double-press exit.
     */
    public boolean exitAdClosed;
    public FullScreenAdView exitFullAd;
    public FullScreenAdView dailyFullAd;

    /**
     * onActivityResult and onDestroy call it directly, so it has to be created in onCreate before
     * either of them can run.
     */
    public ElrevanPayBaseActivity payVersionHelper;
    /**
     * Taken from BackHandler.handleBack in onCreate when the application implements BackHandler.
     * It gates loadWechatFollow, the ad-tracker send in onResume, the pay dialog in mainReceiver
     * and the lock-screen image download.
     */
    public boolean isPaidUser = false;
    public ElrevanContact contact;

    public SharedPreferences prefs;
    public Handler handler;
    /**
     * The latest retry step from a service failure callback, and each failure replaces it.
     * hasPendingAction marks it as not yet shown; handleMessage or onResume clears that flag once
     * the error dialog appears.
     */
    public Runnable pendingAction;
    public boolean hasPendingAction = false;
    public ElreVanBaseApplication app;
    /**
     * True between onPause and onResume. While it is set, notifyHandler sends nothing and leaves
     * hasPendingAction for onResume to handle.
     */
    public boolean isPaused = false;
    /**
     * Set when a rule came from the intent extra or the preference, so handleOpenRule knows to
     * clear that source after dispatching.
     */
    public boolean hasOpenRule = false;
    /**
     * Lets only the first drawer close of this activity instance send the main-drawer broadcast.
     * onDrawerClosed clears it, and nothing in this class sets it back to true.
     */
    public boolean drawerBroadcastEnabled = true;

    /**
     * One connection is bound to both ElrevanSyncService and ElrevanCompatService, so this runs once
     * per service and the instanceof checks pick the binder. Each failure callback overwrites
     * pendingAction with a retry for that step, so only the latest failure is offered to the user.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            // One DialogManager per onServiceConnected call. The sync start and finish runnables
            // share it, so the dismiss closes the same dialog the start callback showed.
            final DialogManager dialogManager = new DefaultDialogManagerProvider().provide(getActivity());
            if (service instanceof ElrevanCompatService.CompatBinder) {
                final ElrevanCompatService.CompatBinder compatBinder = (ElrevanCompatService.CompatBinder) service;
                // Each compat callback stores a different retry: the execute callback repeats
                // checkUploadStatus, recover restarts the loader, and request uploads the contacts
                // again.
                compatBinder.setExecuteRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hasPendingAction = true;
                        pendingAction = new Runnable() {
                            @Override
                            public void run() {
                                compatBinder.checkUploadStatus();
                            }
                        };
                        notifyHandler();
                    }
                });
                compatBinder.setRecoverRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hasPendingAction = true;
                        pendingAction = new Runnable() {
                            @Override
                            public void run() {
                                compatBinder.startLoader();
                            }
                        };
                        notifyHandler();
                    }
                });
                compatBinder.setRequestRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hasPendingAction = true;
                        pendingAction = new Runnable() {
                            @Override
                            public void run() {
                                compatBinder.uploadContacts();
                            }
                        };
                        notifyHandler();
                    }
                });
                // All three callbacks are installed before the first upload check, so they are
                // already in place when checkUploadStatus runs.
                compatBinder.registerConnectivityReceiver();
                compatBinder.checkUploadStatus();
            }
            if (service instanceof ElrevanSyncService.SyncBinder) {
                final ElrevanSyncService.SyncBinder syncBinder = (ElrevanSyncService.SyncBinder) service;
                // A failed sync offers startSync as the retry and replaces any compat retry stored
                // earlier.
                syncBinder.setFailedRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hasPendingAction = true;
                        pendingAction = new Runnable() {
                            @Override
                            public void run() {
                                syncBinder.startSync();
                            }
                        };
                        notifyHandler();
                    }
                });
                // Start and finish only show and dismiss the syncing dialog. They don't touch
                // pendingAction, so a sync that ends normally leaves an earlier retry in place.
                syncBinder.setStartRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // 显示同步弹出框
                        dialogManager.getController().show(getActivity(), getString(R.string.elrevan_dialog_tips_syncing), false);
                    }
                });
                syncBinder.setFinishRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dialogManager.getController().dismiss();
                    }
                });
            }
        }

        // Posts message 0 to the main-thread handler, whose handleMessage shows the retry dialog.
        // While paused, or while handler is still null, nothing is sent and hasPendingAction stays
        // true, so onResume shows the dialog later.
        public void notifyHandler() {
            if (isPaused) {
                return;
            }
            Message msg = new Message();
            msg.what = 0;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Registered for the talvavan_elrevan_dade action. Only an intent whose boolean extra of the
     * same name is true runs bindDadeData again, and a missing extra counts as false.
     */
    public BroadcastReceiver dadeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getBooleanExtra("talvavan_elrevan_dade", false)) {
                bindDadeData();
            }
        }
    };

    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Only login results that carry this app's own package name pass; an empty or foreign
            // package is dropped. Of the rest, only a login type of 1 passes the open_pay_all rule
            // to dispatchAction with isPush false.
            String pkg = intent.getStringExtra("talvavan_login_pkg");
            //过滤外部的异步登录
            if (TextUtils.isEmpty(pkg) || !pkg.equals(context.getPackageName())) {
                return;
            }
            //登录成功
            if (intent.getIntExtra("talvavan_login_type", 0) == 1) {
                dispatchAction(openPayAllAction, false);
            }
        }
    };

    /**
     * Stops the first-run dialog from being created twice in one instance. onWindowFocusChanged
     * can fire repeatedly before the user dismisses it, and the preference is written only on
     * dismiss.
     */
    public boolean guideShown = false;

    /**
     * 返回按钮监听事件
     */
    public long lastBackPressTime = 0L;
    //--------------------以下为跳转规则---------------------------------
    public String openDrawerAction = "open_drawer";
    /**
     * Rule strings that dispatchAction compares against. They reach it from the openRule extra,
     * the Key_elrevan_push preference, the login receiver and onClick, so changing one value
     * changes routing for all of these sources.
     */
    public String addPersonAction = "add_person";
    public String liunian17Action = "17_liunian";
    public String oldLiunianAction = "old_liunian";
    public String futureLiunianAction = "future_liunian";
    public String liuyueAction = "17_liuyue";
    public String mingpanMainAction = "mingpan_main";
    public String hunyinAction = "mingpan_hunyin";
    public String caiyunAction = "mingpan_caiyun";
    public String jiankangAction = "mingpan_jiankang";
    public String shiyeAction = "mingpan_shiye";
    public String dashiAction = "mingpan_dashi";
    public String lanvavikAction = "lanvavik";
    public String dailyAction = "daily";
    public String mingpanMenuAction = "mingpan_menu";
    public String shopAction = "shop";
    public String openPayAllAction = "open_pay_all";

    /**
     * 主界面刷新广播
     */
    public BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // The contact is reloaded first, so the pay-record card, the avatar loader and the pay
            // dialog below all see the newly selected contact.
            loadContact();

            // 关闭侧滑菜单
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawers();
            }
            // 判断是否同步人员
            boolean shouldSyncPerson = intent.getBooleanExtra("talvavan_elrevan_load_subs", false);
            // Each broadcast schedules another order recovery two seconds later, even when the
            // drawer was already closed.
            runDelayedInit();

            // showPayDialog runs only when the talvavan_elrevan_load_subs extra is true and
            // isPaidUser is set; a missing extra counts as false.
            if (shouldSyncPerson) {
                if (isPaidUser) {
                    showPayDialog();
                }
            }
        }
    };

    /**
     * 检查更新
     */
    public final void checkUpdateOrStart() {
        try {
            // versionCode is passed as its decimal string. A package lookup failure lands in the
            // catch below.
            String version = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            // The interstitial path is taken when the checker returns true or promotion is off.
            // With promotion off, loadInterstitialAd checks the same option and does nothing, so
            // neither an ad nor the launch intent appears in that case.
            if (VersionChecker.checkVersion(this, version) || !PluginSetting.getOptions().isPromotionEnabled()) {
                loadInterstitialAd();
                return;
            }
            Intent intent = app.getLaunchIntent(ElrevanMainActivity.this);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the version check falls back to the same launch intent as the
            // normal path.
            Intent intent = app.getLaunchIntent(ElrevanMainActivity.this);
            startActivity(intent);
        }
    }

    /**
     * 加载在线参数
     */
    public final void loadHotYear() {
        // A numeric online value such as "7" sets hotYear to 7, while a missing or empty value
        // falls back to the current calendar year. A non-numeric value makes parseInt throw
        // NumberFormatException, which nothing here catches, so it propagates out of initViews.
        String hotYears = OnlineParamManager.getInstance().getParamCompat(getApplicationContext(), "HotYear", null);
        if (!TextUtils.isEmpty(hotYears)) {
            hotYear = Integer.parseInt(hotYears);
        } else {
            Calendar calendar = Calendar.getInstance();
            hotYear = calendar.get(Calendar.YEAR);
        }
    }

    /**
     * 初始化推荐广告
     */
    public final void loadInterstitialAd() {
        // Skipped when app is null or promotion is disabled. Type 2 is launched only from its load
        // callback's onShow, while type 1 is loaded and launched at once, so the two types differ
        // in when launchByType runs.
        if (app != null && PluginSetting.getOptions().isPromotionEnabled()) {
            adManager = LaunchManager.getInstance();
            adManager.loadLaunchWithCallback(ElrevanMainActivity.this, 2, new LaunchManager.LaunchCallback() {
                @Override
                public void onShow() {
                    adManager.launchByType(ElrevanMainActivity.this, 2, new ElrevanPushHandler(ElrevanMainActivity.this));
                }
            });
            adManager.loadLaunch(ElrevanMainActivity.this, 1);
            adManager.launchByType(ElrevanMainActivity.this, 1, new ElrevanPushHandler(ElrevanMainActivity.this));
        }
    }

    /**
     * 加载dadeTips
     */
    public void showNotifyTips() {
        // When the JSON under 510_GM_notice_dade gives no bean, or a bean that isn't open, nothing
        // here changes the tip view, and it keeps the visibility set in the layout.
        final TextView tipView = (TextView) findViewById(R.id.tv_tips_notify);
        String json = UserIdProviderHolder.getProvider().getOnlineValue(this, "510_GM_notice_dade", null);
        final ElrevanOnlineBean dadeOnlineBean = GsonUtils.fromJson(json, ElrevanOnlineBean.class);
        if (dadeOnlineBean != null && dadeOnlineBean.isOpen()) {
            tipView.setVisibility(View.VISIBLE);
            if (dadeOnlineBean.getTitles() != null && !dadeOnlineBean.getTitles().isEmpty()) {
                // Only the first title is shown. A null or empty list keeps the layout's default text.
                if (!TextUtils.isEmpty(dadeOnlineBean.getTitles().get(0))) {
                    tipView.setText(dadeOnlineBean.getTitles().get(0));
                }
            }
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ElrevanFortuneHelper.openFortuneTool(getActivity());
                }
            });
            // 进行隐藏tips
            tipView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                    // right drawable. Without one, the touch passes through to the click listener.
                    if (tipView.getCompoundDrawables()[2] == null) {
                        return false;
                    }
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    // A down event within the right drawable's width from the right edge hides the
                    // tip and is consumed. Example: on a 600 px wide view with a 40 px drawable, a
                    // touch at x > 560 hides the tip, while x = 300 returns false and the tap
                    // reaches the click listener.
                    if (event.getX() > tipView.getWidth() - tipView.getCompoundDrawables()[2].getBounds().width()) {
                        tipView.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 购买记录显示或者隐藏
     */

    public final void updatePayRecordVisibility() {
        // With no contact loaded, the card keeps its layout visibility and no click listener is
        // attached.
        if (contact == null) {
            return;
        }
        final CardView payRecordCard = (CardView) findViewById(R.id.elrevan_main_pay_record);
        // The card is visible only for a real contact with at least one unlock; example contacts
        // hide it even when unlocked. Its click is handled by the pay_record branch of onClick.
        if (UnlockChecker.getInstance().hasAnyUnlock(contact) && !contact.isExample()) {
            payRecordCard.setVisibility(View.VISIBLE);
        } else {
            payRecordCard.setVisibility(View.GONE);
        }
        payRecordCard.setOnClickListener(this);
    }

    /**
     * 主页初始化操作
     */
    public final void registerReceiversAndServices() {
        // The reminder broadcasts go out first. The receivers are then registered on the
        // Application context, so they stay registered until onDestroy removes them from that same
        // context.
        ElreVanRemindReceiver.sendRemindBroadcast(getApplicationContext());
        ElreVanRemindReceiverUser.sendReminderBroadcast(getApplicationContext());
        if (mainReceiver != null) {
            getApplication().registerReceiver(mainReceiver, new IntentFilter("mmc.talvavan.elrevan.action.click"));
        }
        if (dadeReceiver != null) {
            getApplication().registerReceiver(dadeReceiver, new IntentFilter("talvavan_elrevan_dade"));
        }
        if (loginReceiver != null) {
            getApplication().registerReceiver(loginReceiver, new IntentFilter("talvavan_elrevan_login"));
        }
        // Both bindings share serviceConnection, and BIND_AUTO_CREATE creates each service if
        // needed. handler is created earlier in onCreate, so failures reported after binding can
        // be posted to it at once.
        bindService(new Intent(this, ElrevanSyncService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, ElrevanCompatService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * 初始化在线参数
     */
    public final void initPushSdk() {
        // Runs in onCreate before initViews, where loadHotYear reads the HotYear online parameter.
        OnlineParamManager.getInstance().loadParamsCompat(ElrevanMainActivity.this, "111116");

    }

    /**
     * 初始化页面，包括侧滑等
     */
    public void initViews() {

        // initViews runs from onCreate and again from onNewIntent, so every step here repeats on
        // each new intent: the drawer fragment is replaced, another drawer listener is added and
        // the dade binding check runs again.
        bindDadeData();
        // The same handleBack result that onCreate stores in isPaidUser. The activity is marked as
        // the first activity only when it is false.
        boolean handleBack = ((BackHandler) getMMCApplication()).handleBack();
        if (!handleBack) {
            setFirstActivity(true);
        }
        mainHelper = new ProfileImagePicker(getActivity());
        mainHelper.setListener(this);

        yunchengLayout = findViewById(R.id.main_yuncheng_layout);
        yunchengText = (TextView) findViewById(R.id.main_yuncheng_text);
        yunchengProgress = findViewById(R.id.main_yuncheng_progressbar);
        headImage = (CircleImageView) findViewById(R.id.elrevan_plug_mai_head);
        // 绑定广告布局
        googleAdCard = (CardView) findViewById(R.id.cardview_googleAd);
        nativeAd = (NativeAdView) findViewById(R.id.Main_nativeAd);
        nativeAd.setOnAdViewListener(new BaseAdView.AdViewListener() {
            @Override
            public void onAdShow(final AdInfo info) {
                super.onAdShow(info);
                EventTracker.trackEvent(ElrevanMainActivity.this, "main_native_ad_show");
            }
        });
        // Clearing the card first detaches nativeAd if it sat inside the card, so addView doesn't
        // meet it still attached to a parent.
        googleAdCard.removeAllViews();
        googleAdCard.addView(nativeAd);
        // 绑定点击的事件
        findViewById(R.id.elrevan_main_user_liuri).setOnClickListener(this);
        findViewById(R.id.elrevan_main_mingpan_zhitianming).setOnClickListener(this);
        liuNianCard = (CardView) findViewById(R.id.elrevan_main_mingpan_liunian);
        if (liuNianCard != null) {
            liuNianCard.setOnClickListener(this);
        }
        lanvavikCard = (CardView) findViewById(R.id.elrevan_main_lanvavik);
        if (lanvavikCard != null) {
            lanvavikCard.setOnClickListener(this);
        }
        findViewById(R.id.elrevan_main_mingpan_liunian_future).setOnClickListener(this);
        findViewById(R.id.elrevan_main_mingpan_liuyue).setOnClickListener(this);
        findViewById(R.id.elrevan_main_mingpan_kan).setOnClickListener(this);
        findViewById(R.id.elrevan_main_shop).setOnClickListener(this);
        headImage.setOnClickListener(this);
        // replace swaps out any earlier drawer fragment instead of stacking a second one, which
        // matters because initViews can run more than once.
        ContactDrawerFragment f = ContactDrawerFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.left_drawer, f);
        ft.commit();
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View view, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {
                // Only the first close sends talvavan_elrevan_main_drawer; drawerBroadcastEnabled
                // is cleared right after and stays false.
                if (drawerBroadcastEnabled) {
                    Intent intent = new Intent();
                    intent.setAction("talvavan_elrevan_main_drawer");
                    getActivity().sendBroadcast(intent);
                }

                drawerBroadcastEnabled = false;
            }

            @Override
            public void onDrawerStateChanged(int state) {

            }
        });

        // The current moment is converted to the lunar calendar, and LiuYueHelper formats its
        // month range for the label.
        final String nowTime = LiuYueHelper.getMonthRange(CalendarUtil.toLunar(Calendar.getInstance()));
        TextView liuyueTv = (TextView) findViewById(R.id.liuyue_current_time_limit);
        liuyueTv.setText(nowTime);

        // hotYear is refreshed here, so the year pages opened later through dispatchAction use the
        // latest online value.
        loadHotYear();
        loadLanvavikIcon();
        final ImageView ivFloating = (ImageView) findViewById(R.id.new_year_img);
        loadFloatingButton(ivFloating);
        // A new ElrevanOnlineControl binds the marquee and the draggable view on each initViews
        // call.
        ElrevanOnlineControl control = new ElrevanOnlineControl(this);
        control.bindMarquee((MarQueeView) findViewById(R.id.tv_tips_notify2));
        control.bindDragView((CanDragLayout) findViewById(R.id.dragLayout), (ImageView) findViewById(R.id.can_drag_content));
    }

    public final void loadWechatFollow() {
        // Runs only when isPaidUser is set; otherwise the card keeps its layout visibility.
        if (!isPaidUser) {
            return;
        }
        String wechat = UserIdProviderHolder.getProvider().getOnlineValue(this, "517_GM_Main_Follow_Wechat", null);
        final ElrevanOnlineBean wechatBean = GsonUtils.fromJson(wechat, ElrevanOnlineBean.class);
        if (null != wechatBean && wechatBean.isOpenUrl()) {
            final CardView cardView = (CardView) findViewById(R.id.cardview_wechat);
            cardView.setVisibility(View.VISIBLE);
            ImageView ivWechat = (ImageView) findViewById(R.id.iv_wechat);
            // Only the first icon URL is used. A null list skips the image and leaves the layout's
            // image in place.
            if (wechatBean.getIconUrls() != null) {
                String imageUrl = wechatBean.getIconUrls().get(0);
                new ImageLoader(this).loadImage(imageUrl, ivWechat);
            }

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser opens the first open URL. Any exception while building or
                    // starting it is printed, and the tap does nothing else.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(wechatBean.getOpenUrls().get(0));
                        intent.setData(content_url);
                        startActivity(Intent.createChooser(intent, getString(R.string.elrevan_tips_chose_browser)));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        }
    }

    public final void loadLanvavikIcon() {
        // An empty config keeps the icon from the layout; otherwise the remote image is loaded
        // into it.
        String lanvavikIconUrl = PriceConfig.getConfig(getActivity(), "CN_V486_Lanvavik_Btn_Icon_Url");
        if (!TextUtils.isEmpty(lanvavikIconUrl)) {
            ImageView ivLanvavikIcon = (ImageView) findViewById(R.id.iv_lanvavik_icon);
            new ImageLoader(getActivity()).loadImage(lanvavikIconUrl, ivLanvavikIcon);
        }
    }

    /**
     * Preference key for the stored contact id. loadContact reads it, and nothing in this class
     * writes it.
     */
    private final static String uuidKey = "main_yuncheng_person_ids";

    /**
     * 侧滑列表选择联系人后更新运程显示按钮
     */
    public final void loadContact() {
        // getIntent returns the latest intent, because onNewIntent calls setIntent before anything
        // reads it.
        String push_extras = getIntent().getStringExtra("yuncheng_notify_person_id_new");
        String uuid = prefs.getString(uuidKey, null);
        ElrevanContact loadCachedContact;
        // A push extra wins over the stored id, which is tried only when the extra is absent. When
        // a lookup returns null, ContactManager keeps its previous contact, so the cached contact
        // read below may be the earlier one.
        if (push_extras != null) {
            loadCachedContact = ContactRepository.getInstance().findContactWithServices(push_extras);
            if (loadCachedContact != null) {
                ContactManager.getInstance().setContact(loadCachedContact);
            }
        } else {
            if (uuid != null) {
                loadCachedContact = ContactRepository.getInstance().findContactWithServices(uuid);
                if (loadCachedContact != null) {
                    ContactManager.getInstance().setContact(loadCachedContact);
                }
            }
        }
        // 初始化显示
        contact = ContactManager.getInstance().loadCachedContact();
        // contact is assigned just above because loadContactAvatar and updatePayRecordVisibility
        // both read that field.
        loadContactAvatar();

        // 显示或隐藏购买记录
        updatePayRecordVisibility();
        // Sent on every reload, whether or not the contact actually changed.
        LanvaVikManager.getInstance().sendUserChangeBroadcast();
        String msg = "Alder loadContact:" + contact;
    }

    public final void showPayDialog() {
        try {
            // Stops early for a contact without a valid key, for an example contact, or when the
            // pay helper or its params are missing. Any exception in the checks or in the query is
            // printed and swallowed.
            if (!UnlockChecker.getInstance().hasAnyValidKey(contact) ||
                    contact.isExample()) {
                return;
            }
            if (payVersionHelper == null) {
                return;
            }
            if (payVersionHelper.getPayParams() == null) {
                return;
            }
            // Each call creates a new PurchaseManager that replaces the previous one; onDestroy
            // calls register on whichever instance is current.
            payDialogHelper = new PurchaseManager(this, payVersionHelper);
            payDialogHelper.queryPurchases(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * 处理打开规则
     */
    public void handleOpenRule(Context context, String pageControl) {
        // Rules are dispatched with isPush false, which makes dispatchAction pick the year and
        // month bundles with the true flag.
        dispatchAction(pageControl, false);
        if (hasOpenRule) {
            // Clearing both sources stops the same rule from firing again on the next onResume.
            // The extra is then "" rather than null, so later resumes take the extra branch of
            // handlePendingOpenRule with an empty string, which dispatchAction matches to nothing,
            // and the preference is not read again for that intent.
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            defaultSharedPreferences.edit().putString("Key_elrevan_push", "").apply();
            getIntent().putExtra("openRule", "");
            hasOpenRule = false;
        }

    }

    public final void handlePendingOpenRule() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Runs on every onResume. An "openRule" extra takes priority over the "Key_elrevan_push"
        // preference, which is read only when the extra is absent. An empty preference is ignored.
        String openRule = getIntent().getStringExtra("openRule");
        if (openRule == null) {
            String pref = defaultSharedPreferences.getString("Key_elrevan_push", "");
            if (!"".equals(pref)) {
                hasOpenRule = true;
                handleOpenRule(this, pref);
            }
        } else {
            hasOpenRule = true;
            handleOpenRule(this, openRule);
        }
    }

    /**
     * 登录失效时，提示用户重新登录
     */
    public final void checkPrivacyAgreement() {
        // Only an invalid login gets a response. The session is logged out first; the dialog's
        // action then opens set-password if a login still exists, or the login home otherwise.
        LoginSession.getInstance().refreshLogin(this, new LoginSession.LoginCallback() {
            @Override
            public void onResult(boolean loginValid) {
                if (!loginValid) {
                    LoginSession.getInstance().logout(getApplicationContext());
                    DialogHelper.showTokenInvalidDialog(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            if (LoginSession.getInstance().isLogin()) {
                                LoginSession.getInstance().getLoginService().openSetPassword(getActivity(), false);
                            } else {
                                LoginSession.getInstance().getLoginService().openLoginHome(getActivity());
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onBackPressed() {

        ElrevanContact currentContact = ContactManager.getInstance().loadCachedContact();

        // The exit ad is tried only when the contact has no unlock, exitAdClosed is still false
        // and the channel string resource is not "true". Otherwise the double-press path runs.
        if (!UnlockChecker.getInstance().hasAnyUnlock(currentContact) && !exitAdClosed && !"true".equals(getResources().getString(R.string.is_huawei_channel))) {
            showExitAd();
            EventTracker.trackEvent(this, "main_exit_full_ad");
        } else {
            long currentTime = System.currentTimeMillis();
            // Example: a press at t=10000 ms shows the toast and stores 10000. A second press at
            // 11500 is 1500 ms later and exits. A press at 12500 instead is 2500 ms later, so it
            // shows the toast again and stores 12500.
            if (currentTime - lastBackPressTime >= 2000) {
                Toast.makeText(this, R.string.elrevan_tips_onbackpressed, Toast.LENGTH_SHORT)
                        .show();
                lastBackPressTime = currentTime;
            } else {
                super.onBackPressed();
            }
        }

    }

    public final void showGoogleAdCard() {
        if (googleAdCard != null) {
            googleAdCard.setVisibility(View.VISIBLE);
        }
    }

    public final void hideGoogleAdCard() {
        if (googleAdCard != null) {
            googleAdCard.setVisibility(View.GONE);
        }
    }

    public final void loadDailyFullAd() {

        // The listener is set again on every daily tap, and its onCloseAd starts another load of
        // the same view.
        dailyFullAd.setOnAdViewListener(new BaseAdView.AdViewListener() {
            @Override
            public void onCloseAd() {
                super.onCloseAd();
                dailyFullAd.startLoad();
            }

            @Override
            public void onFullScreenAdViewStillLoading() {
                super.onFullScreenAdViewStillLoading();
            }
        });
        dailyFullAd.setIsAutoShow(true);
        dailyFullAd.startLoad();
    }


    public final void showExitAd() {
        // A null exitFullAd shows nothing and leaves exitAdClosed false, so the next back press
        // tries again.
        if (exitFullAd != null) {
            exitFullAd.setOnAdViewListener(new BaseAdView.AdViewListener() {
                @Override
                public void onLoadAdView() {
                    super.onLoadAdView();
                    // Any of the load, close and still-loading callbacks ends exit-ad attempts for
                    // this instance, and later back presses use the double-press exit.
                    exitAdClosed = true;
                }

                @Override
                public void onAdShow(final AdInfo info) {
                    super.onAdShow(info);
                    EventTracker.trackEvent(ElrevanMainActivity.this, "main_exit_full_ad_show");
                }

                @Override
                public void onCloseAd() {
                    super.onCloseAd();
                    exitAdClosed = true;
                }

                @Override
                public void onFullScreenAdViewStillLoading() {
                    super.onFullScreenAdViewStillLoading();
                    exitAdClosed = true;
                }
            });
            exitFullAd.setIsAutoShow(true);
            exitFullAd.startLoad();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The framework calls this two-argument overload only for activities in persistable mode;
        // when it does, the cancel-pay flag is reset.
        super.onSaveInstanceState(outState, outPersistentState);
        PrefsHelper.setCancelPay(this, false);
    }

    public final void loadContactAvatar() {
        // With no contact, the forecast area is hidden and no loader starts.
        if (contact == null) {
            yunchengLayout.setVisibility(View.GONE);
        } else {
            yunchengLayout.setVisibility(View.VISIBLE);
            // initLoader on an existing id reuses the old loader without calling onCreateLoader.
            // Later contacts therefore need restartLoader to build a YunchengLoader for the new
            // contact.
            if (contactLoaderCallbacks == null) {
                contactLoaderCallbacks = new ContactLoaderCallbacks();
                getSupportLoaderManager().initLoader(0, null, contactLoaderCallbacks);
            } else {
                getSupportLoaderManager().restartLoader(0, null, contactLoaderCallbacks);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both helpers, the pay helper first and then the image
        // picker.
        payVersionHelper.handleActivityResult(requestCode, resultCode, data);
        mainHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageSelected(String path) {
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapLoader.loadBitmap(path);
            headImage.setImageBitmap(bitmap);
            // The picked image is cached under the current contact's digest, the same key
            // onCreateLoader uses to restore the avatar.
            HeadPicCache.saveHeadPic(getActivity(), bitmap, contact.getContact_digest());
        }
    }

    public class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks<SpannableStringBuilder> {
        public ContactLoaderCallbacks() {
        }

        @Override
        public Loader<SpannableStringBuilder> onCreateLoader(int id, Bundle args) {
            // LoaderManager calls this on the main thread, so the progress bar, the cleared text
            // and the avatar are set before YunchengLoader produces any text.
            yunchengProgress.setVisibility(View.VISIBLE);
            yunchengText.setText("");
            int resDefaultHead;
            int gen = contact.getGender();
            // A gender of 1 picks the male default head; any other value, including 0, picks the
            // female one.
            if (gen == 1) {
                resDefaultHead = R.drawable.elrevan_plug_male;
            } else {
                resDefaultHead = R.drawable.elrevan_plug_female;
            }
            Bitmap headPic = null;

            // A cached head picture saved by onImageSelected replaces the default. A null digest
            // skips the cache lookup.
            if (contact.getContact_digest() != null) {
                headPic = HeadPicCache.loadBitmap(ElrevanMainActivity.this, contact.getContact_digest());
            }

            if (headPic != null) {
                headImage.setImageBitmap(headPic);
            } else {
                headImage.setImageResource(resDefaultHead);
            }

            // The loader captures the contact as it is now. A later contact change needs
            // restartLoader, which loadContactAvatar calls.
            return new YunchengLoader(getApplicationContext(), contact);
        }

        @Override
        public void onLoadFinished(Loader<SpannableStringBuilder> loader, SpannableStringBuilder data) {
            // Results that arrive while the activity is finishing are dropped. A null result hides
            // the progress bar but leaves the text empty, as onCreateLoader cleared it.
            if (isFinishing()) return;
            yunchengProgress.setVisibility(View.GONE);
            if (data != null) {
                yunchengText.setText(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<SpannableStringBuilder> loader) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the drawer is open, any key press closes it and is consumed, so the press doesn't
        // reach the default key handling.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Activity生命周期事件
     * 执行相应的操作
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts DatabaseManager on a background thread before the rest of onCreate.
        initBackgroundSdk();
        FirebaseAnalytics.getInstance(this);
        initPushSdk();
        PriceConfig.init(this);
        // Assumes the application object is a ElreVanBaseApplication. The cast fails at startup
        // otherwise.
        app = (ElreVanBaseApplication) getApplicationContext();
        // app is cast to ElreVanBaseApplication just above. isPaidUser stays false unless the
        // application also implements BackHandler.
        if (app instanceof BackHandler) {
            isPaidUser = ((BackHandler) app).handleBack();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Order matters below. The handler exists before the services are bound, and
        // initToolbarAndDrawer assigns drawerLayout before initViews adds its listener. isPaidUser
        // is set before initWechatEntry and checkUpdateOrStart read it, and the full-screen ads
        // are created last, which is why showExitAd checks for a null view.
        initHandler();
        setContentView(R.layout.elrevan_plug_main_layout);
        checkPrivacyAgreement();
        initToolbarAndDrawer();
        // The helper is created and gets its onCreate before anything can deliver an activity
        // result to it.
        payVersionHelper = (ElrevanPayBaseActivity) getVersionHelper().create(this, "elrevan_pay_version_helper");
        payVersionHelper.onCreate(savedInstanceState);
        checkAdConfig();
        initWechatEntry();

        checkUpdateOrStart();

        // The lock-screen image download starts only when promotion is on and isPaidUser is false.
        if (PluginSetting.getOptions().isPromotionEnabled() && !isPaidUser) {
            ScreenLockAgent.startDownloadNoDownloadPushImage();
        }
        ElrevanFortuneHelper.syncLoginState(getActivity());
        initViews();
        // contact stays null until loadContact runs, and in this class that happens only when
        // mainReceiver gets a broadcast.
        registerReceiversAndServices();
        initFullScreenAds();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With the settings option off nothing is inflated, yet true is still returned, which
        // leaves the menu empty.
        if (PluginSetting.getOptions().isSettingMenuEnabled()) {
            getMenuInflater().inflate(R.menu.elrevan_main, menu);
            // The red-dot icon replaces the normal one until onOptionsItemSelected marks the dot
            // as shown.
            if (DotPreferences.shouldShowDot(this)) {
                menu.findItem(R.id.elrevan_main_setting)
                        .setIcon(R.drawable.elrevan_plug_top_icon_setting_red);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        PrefsUtils.putBoolean(getActivity(), "isDownloadShowed", false);
        ElrevanPreferences.setMarketing(getActivity(), false);
        PrefsHelper.setCancelPay(this, false);
        FuXingDatabase.getInstance(this).close();
        if (adManager != null) {
            adManager.init(this);
        }
        // Each receiver is unregistered from the Application context it was registered on, behind
        // the same null checks used at registration.
        if (mainReceiver != null) {
            getApplication().unregisterReceiver(mainReceiver);
        }
        if (dadeReceiver != null) {
            getApplication().unregisterReceiver(dadeReceiver);
        }
        if (loginReceiver != null) {
            getApplication().unregisterReceiver(loginReceiver);
        }
        // A single unbindService call releases both bindings, because they share this connection.
        unbindService(serviceConnection);
        if (payDialogHelper != null) {
            payDialogHelper.register();
        }
        payVersionHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The avatar is matched by reference before the id checks, so a tap on it opens the image
        // picker and skips every id branch.
        if (v == headImage) {
            mainHelper.showPickerDialog();
        } else if (id == R.id.elrevan_main_user_liuri) {
            //点击弹出全屏广告
            dispatchAction(dailyAction, true);
            // The daily page is opened first, and then loadDailyFullAd resets the listener and
            // starts the full-screen ad load.
            loadDailyFullAd();
            EventTracker.trackEvent(this, "main_daily_click");
            ClickEvent.Builder propertyBuilder = DataTracker.getInstance().newPropertyBuilder();
            propertyBuilder.setTitle("紫微斗数主页");
            propertyBuilder.setModule("流日运势");
            propertyBuilder.build().send();
            AnalyticsEvents.logSelectContent(getActivity(), AnalyticsEvents.mainClickJinRiYunShi,
                    "V530_首页_今日运势_点击");
        } else if (id == R.id.elrevan_main_mingpan_zhitianming) {
            ClickEvent.Builder propertyBuilder2 = DataTracker.getInstance().newPropertyBuilder();
            propertyBuilder2.setTitle("紫微斗数主页");
            propertyBuilder2.setModule("知天命");
            propertyBuilder2.build().send();

            dispatchAction(mingpanMenuAction, true);
            MobclickAgent.onEvent(getActivity(), EventKeys.zhiTianMingClick, EventKeys.zhiTianMingClickCount);
            AnalyticsEvents.logSelectContent(getActivity(), AnalyticsEvents.mainClickZhiTianMing,
                    "V530_首页_知天命_点击");
        } else if (id == R.id.elrevan_main_lanvavik) {
            ClickEvent.Builder propertyBuilder7 = DataTracker.getInstance().newPropertyBuilder();
            propertyBuilder7.setTitle("紫微斗数主页");
            propertyBuilder7.setModule("精品测算");
            propertyBuilder7.build().send();
            MobclickAgent.onEvent(getActivity(), EventKeys.lanvaVikAnalysisClick, EventKeys.lanvaVikAnalysisClickCount);
            AnalyticsEvents.logSelectContent(getActivity(), AnalyticsEvents.mainClickJingPinCeSuan,
                    "V530_首页_精品测算_点击");
            // The URL comes from the GM530_LANVAVIK_URL online value; the literal is the fallback
            // when that value is missing.
            WebIntentParams webIntentParams = ElrevanGotoHandler.buildWebParams(true);
            String url = UserIdProviderHolder.getProvider().getOnlineValue(this, "GM530_LANVAVIK_URL", "https://hd.lanvavik.example/cslist/index?channel=app_gm_20600000570833_lanvavik");
            webIntentParams.setUrl(url);
            webIntentParams.setTitle(getString(R.string.elrevan_plug_setting_zaixian));
            oms.mmc.app.WebBrowserActivity.goBrowser(getActivity(), webIntentParams);

        } else if (id == R.id.elrevan_main_mingpan_liunian_future) {
            // This button opens a fixed web page directly instead of passing a rule to
            // dispatchAction.
            ClickEvent.Builder propertyBuilder2 = DataTracker.getInstance().newPropertyBuilder();
            propertyBuilder2.setTitle("紫微斗数主页");
            propertyBuilder2.setModule("未来流年运势");
            propertyBuilder2.build().send();
            WebIntentParams webIntentParams = ElrevanGotoHandler.buildWebParams(true);
            webIntentParams.setUrl("https://zx.taohua.example/lianaitaohuayun/index?channel=kjyx_app_gm_20600002067929_sy");
            webIntentParams.setTitle("恋爱桃花运");
            oms.mmc.app.WebBrowserActivity.goBrowser(this, webIntentParams);
            AnalyticsEvents.logSelectContent(getActivity(), AnalyticsEvents.mainClickWeiLaiLiuNian,
                    "V530_首页_未来流年_点击");
        } else if (id == R.id.elrevan_main_mingpan_liunian) {
            ClickEvent.Builder propertyBuilder2 = DataTracker.getInstance().newPropertyBuilder();
            propertyBuilder2.setTitle("紫微斗数主页");
            propertyBuilder2.setModule("流年运势");
            propertyBuilder2.build().send();
            // Taps pass isPush true, which gives the year page the opposite flag from a rule for
            // the same action. Example: with hotYear N, this tap opens year N + 1 with flag false,
            // while the 17_liunian rule from handleOpenRule opens N + 1 with flag true.
            dispatchAction(liunian17Action, true);
            MobclickAgent.onEvent(getActivity(), EventKeys.liuNianClick, EventKeys.liuNianFortuneClickCount);
            AnalyticsEvents.logSelectContent(getActivity(), AnalyticsEvents.mainClickLiuNianYunShi,
                    "V530_首页_流年运势_点击");
        } else if (id == R.id.elrevan_main_mingpan_liuyue) {
            ClickEvent.Builder propertyBuilder2 = DataTracker.getInstance().newPropertyBuilder();
            propertyBuilder2.setTitle("紫微斗数主页");
            propertyBuilder2.setModule("流月运势");
            propertyBuilder2.build().send();
            dispatchAction(liuyueAction, true);
            MobclickAgent.onEvent(getActivity(), EventKeys.liuYueClick, EventKeys.liuYueClickCount);
            AnalyticsEvents.logSelectContent(getActivity(), AnalyticsEvents.mainClickLiuYueYunShi,
                    "V530_首页_流月运势_点击");
        } else if (id == R.id.elrevan_main_mingpan_kan) {
            ClickEvent.Builder propertyBuilder2 = DataTracker.getInstance().newPropertyBuilder();
            propertyBuilder2.setTitle("紫微斗数主页");
            propertyBuilder2.setModule("查看命盘");
            propertyBuilder2.build().send();
            dispatchAction(mingpanMainAction, true);
            MobclickAgent.onEvent(getActivity(), EventKeys.chartHeavenClick, EventKeys.chartHeavenClickCount);
            AnalyticsEvents.logSelectContent(getActivity(), AnalyticsEvents.mainClickChaKanMingPan,
                    "V530_首页_查看命盘_点击");
        } else if (id == R.id.elrevan_main_shop) {
            ClickEvent.Builder propertyBuilder3 = DataTracker.getInstance().newPropertyBuilder();
            propertyBuilder3.setTitle("紫微斗数主页");
            propertyBuilder3.setModule("十二生肖守护神");
            propertyBuilder3.build().send();
            dispatchAction(shopAction, true);

            MobclickAgent.onEvent(getActivity(), EventKeys.shopClick, EventKeys.shopClickCount);
        } else if (id == R.id.elrevan_main_pay_record) {
            MobclickAgent.onEvent(getActivity(), EventKeys.purchaseHistoryClick, EventKeys.viewPurchaseHistoryClickLabel);
            ClickEvent.Builder propertyBuilder4 = DataTracker.getInstance().newPropertyBuilder();
            propertyBuilder4.setTitle("紫微斗数主页");
            propertyBuilder4.setModule("查看购买记录");
            propertyBuilder4.build().send();
            // Opens the purchase-record dialog; this branch is the click target that
            // updatePayRecordVisibility attaches to the card.
            PayRecordDialog payRecordDialog = new PayRecordDialog();
            payRecordDialog.show(getSupportFragmentManager(), "ElrevanPayRecordDialog");
            AnalyticsEvents.logSelectContent(getActivity(), AnalyticsEvents.mainClickGouMai,
                    "V530_首页_查看购买记录_点击");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls in loadContact and handlePendingOpenRule read this
        // intent's extras. onResume follows, so a new openRule extra is dispatched there.
        setIntent(intent);
        initViews();
        // Only the presence of fromBuyAll counts; its value is ignored.
        if (intent.hasExtra("fromBuyAll")) {
            showBuyAllHighlight();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is handled only while the setting menu option is on. Its click resets
        // the icon, clears the dot and opens SettingActivity.
        if (item != null && PluginSetting.getOptions().isSettingMenuEnabled() && item.getItemId() == R.id.elrevan_main_setting) {
            ClickEvent.Builder propertyBuilder = DataTracker.getInstance().newPropertyBuilder();
            propertyBuilder.setTitle("紫微斗数主页");
            propertyBuilder.setModule("更多Icon");
            propertyBuilder.build().send();
            item.setIcon(R.drawable.elrevan_plug_main_icon_setting);
            DotPreferences.markDotShown(this);
            startActivity(new Intent(this, SettingActivity.class));
            MobclickAgent.onEvent(getActivity(), EventKeys.moreClick, EventKeys.moreClickCount);
            return true;
        }
        // android.R.id.home is the toolbar's navigation icon, enabled by setHomeButtonEnabled in
        // initToolbarAndDrawer; here it opens the drawer.
        if (item != null && item.getItemId() == android.R.id.home) {
            ClickEvent.Builder propertyBuilder = DataTracker.getInstance().newPropertyBuilder();
            propertyBuilder.setTitle("紫微斗数主页");
            propertyBuilder.setModule("用户Icon");
            propertyBuilder.build().send();
            MobclickAgent.onEvent(getActivity(), EventKeys.userManageClick, EventKeys.userManageClickLabel);
            openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showBuyAllHighlight() {
        LinearLayout llBuy = (LinearLayout) findViewById(R.id.Main_llBuyHighLight);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.buy_all_high_light);
        Resources localResources = getResources();
        DisplayMetrics displayMetrics = localResources.getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // makeMeasureSpec(0, 0) gives size 0 with mode UNSPECIFIED, so both views report their
        // natural widths.
        imageView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int itemWidth = imageView.getMeasuredWidth();
        llBuy.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int buyWidth = llBuy.getMeasuredWidth();
        int[] position = new int[2];
        llBuy.getLocationOnScreen(position);
        // The tip is centred on the screen, and the offset is measured from the anchor's left
        // edge. Example: a 1080 px screen and a 400 px image give imageLeftRight 340; with the
        // anchor at x = 40 the offset is 300 px, which px2dip converts to dp for setOffsetX.
        int imageLeftRight = (width - itemWidth) / 2;
        int padding = -position[0] + imageLeftRight;

        int offsetX = HighLightView.px2dip(getActivity(), padding);
        HighLightView highLightView = new HighLightView(this);
        highLightView.setTipView(imageView);
        highLightView.setAnchorView(llBuy);
        highLightView.setLocationType(HighLightView.LOCATIONTYPE.TOP);
        highLightView.setMaskType(HighLightView.MASK_TYPE.ROUNDRECT);
        highLightView.setOffsetX(offsetX);
        highLightView.setOffsetY(-AppUtils.dip2px(this, 8.0F));//8 偏移上去8dp
        highLightView.show();
    }

    public void initBackgroundSdk() {
        // AsyncTask.execute uses the serial executor, so this initialisation runs off the main
        // thread, in turn with other such tasks.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseManager.getInstance(getApplicationContext());
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Checked on every focus gain, so the first-run dialog appears as soon as the window first
        // has focus.
        if (hasFocus) {
            showGuideDialog();
        }
    }

    public final void showGuideDialog() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The dialog shows when the preference is unset and this instance hasn't shown it yet. The
        // preference is written only on dismiss, so a recreated activity shows the dialog again if
        // it was never dismissed.
        if (!prefs.getBoolean("Key_elrevan_main_guide", false) && !guideShown) {
            guideShown = true;
            FirstRegisterDialog dialog = new FirstRegisterDialog();
            dialog.setListener(new FirstRegisterDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    prefs.edit().putBoolean("Key_elrevan_main_guide", true).apply();
                }
            });
            dialog.show(getSupportFragmentManager(), FirstRegisterDialog.class.getSimpleName());
        }
    }

    public final void loadFloatingButton(final ImageView ivFloating) {
        final BackHandler backHandler = (BackHandler) getMMCApplication();
        boolean handleBack = backHandler.handleBack();
        // When handleBack is true, a fixed time window decides whether the button shows; otherwise
        // the activitybutton config decides.
        if (handleBack) {
            long currentTime = System.currentTimeMillis() / 1000;
            // Both bounds are epoch seconds, compared with the current time divided by 1000;
            // outside the window the button is hidden.
            if (currentTime >= 1485187200L && currentTime <= 1487088000L) {
                ivFloating.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebIntentParams params = ElrevanGotoHandler.buildWebParams(backHandler.handleBack());
                        params.setShowShare(true);
                        params.setUrl("https://at.umeng.com/Wbqimu");
                        oms.mmc.app.WebBrowserActivity.goBrowser(getActivity(), params);
                    }
                });
                new ImageLoader(getActivity())
                        .loadImage("http://note.youdao.com/yws/api/group/9439109/noteresource/7DBA59674744463FBE83EEFFE51BBE3F/version/152?method=getCompatConatct-resource&shareToken=SHARE_TOKEN_PLACEHOLDER&entryId=124469687", ivFloating);
                ivFloating.setVisibility(View.VISIBLE);
            } else {
                ivFloating.setVisibility(View.GONE);
            }
        } else {
            String activitybutton = PriceConfig.getConfig(this, "activitybutton");
            // An empty config or a null view returns without touching visibility, so the layout's
            // setting stays.
            if (TextUtils.isEmpty(activitybutton)) {
                return;
            }
            if (ivFloating == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(activitybutton);
                if (json.optBoolean("isopen", false)) {
                    // Both times are epoch seconds, and a missing one defaults to 0. Example:
                    // startTime 100, endTime 200 and a current time of 150 show the button. With
                    // endTime missing it is 0, so the current time is past it and the button is
                    // not shown.
                    long startTime = json.optLong("startTime", 0);
                    long endTime = json.optLong("endTime", 0);
                    long currentTime = System.currentTimeMillis() / 1000;
                    // When isopen is true but the time is outside the window, visibility is left
                    // unchanged. Only an isopen of false or a JSON error hides the button.
                    if (currentTime >= startTime && currentTime <= endTime) {
                        final String iconUrl = json.optString("iconUrl");
                        final String url = json.optString("url");
                        ivFloating.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickEvent.Builder propertyBuilder = DataTracker.getInstance().newPropertyBuilder();
                                propertyBuilder.setTitle("紫微斗数主页");
                                propertyBuilder.setModule("悬浮按钮");
                                propertyBuilder.build().send();
                                WebIntentParams params = ElrevanGotoHandler.buildWebParams(backHandler.handleBack());
                                params.setUrl(url);
                                oms.mmc.app.WebBrowserActivity.goBrowser(getActivity(), params);

                                MobclickAgent.onEvent(getActivity(), EventKeys.adClick, EventKeys.adClickCount);
                            }
                        });
                        new ImageLoader(getActivity()).loadImage(iconUrl, ivFloating);
                        ivFloating.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivFloating.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON hides the button.
                ivFloating.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 界面关闭回调事件
     */
    @Override
    public void onPause() {
        super.onPause();
        // notifyHandler reads this flag and holds back retry dialogs while the activity is in the
        // background.
        isPaused = true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the image picker's permission helper.
        mainHelper.getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 界面打开
     */
    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Shows a retry that arrived while paused. Clearing hasPendingAction stops the same
        // failure from being shown twice here; pendingAction itself stays set.
        if (hasPendingAction && pendingAction != null) {
            DialogHelper.showSyncErrorDialog(getActivity(), pendingAction);
            hasPendingAction = false;
        }
        handlePendingOpenRule();
        // The ad tracker is sent only when app is set, isPaidUser is true and the ad-track option
        // is on.
        if (app != null && isPaidUser && PluginSetting.getOptions().isAdTrackEnabled()) {
            app.adTracker.setLabel("Image~广告追踪");
            app.adTracker.send();
        }

        // First run only: the is_cancle_first_TIME flag is set before the tip shows, so this
        // branch shows it once.
        if (!PrefsHelper.getBooleanPref(this, "is_cancle_first_TIME")) {
            PrefsHelper.putBooleanPref(this, "is_cancle_first_TIME", true);
            PrefsHelper.showCancelTip(this);
        }

        // The tip shows again only when all three preference checks pass and either
        // is_cancle_first is unset or the cancel period has expired. The cancel-pay flag is reset
        // before the tip shows.
        if (ElrevanPreferences.isGoingToMarket(this) && !ElrevanPreferences.isNormalRated(this) && PrefsHelper.isCancelPay(this)
                && (!PrefsHelper.getBooleanPref(this, "is_cancle_first") || PrefsHelper.isCancelExpired(this))) {
            PrefsHelper.setCancelPay(this, false);
            PrefsHelper.putBooleanPref(this, "is_cancle_first_TIME", true);
            PrefsHelper.showCancelTip(this);
        }

        ElrevanContact currentContact = ContactManager.getInstance().loadCachedContact();
        // Checked again on every resume, so an unlock made on another screen hides the ad card
        // when the user returns.
        if (UnlockChecker.getInstance().hasAnyUnlock(currentContact)) {  //解锁了
            hideGoogleAdCard();
        } else { //未解锁
            showGoogleAdCard();
        }

    }


    public final void bindDadeData() {

        // 初始化数据
        final SharedPreferences pref = getSharedPreferences("fuyun_app_data", MODE_PRIVATE);
        // The flag in fuyun_app_data is written as soon as runAfterLogin has been called. Later
        // calls, including those from dadeReceiver, therefore go straight to showNotifyTips.
        boolean firstBind = pref.getBoolean("dadeDataBind", false);
        if (firstBind) {
            showNotifyTips();
            return;
        }
        // 绑定操作
        ElrevanFortuneHelper.runAfterLogin(getActivity(), new Runnable() {
            @Override
            public void run() {
                LingFuManager fuDataManager = LingFuManager.getInstance(getActivity());
                fuDataManager.requestReload();
                AmuletSyncManager.getInstance().downloadUserInfo(getActivity(), fuDataManager);
                showNotifyTips();
            }
        });
        pref.edit().putBoolean("dadeDataBind", true).apply();
    }

    public final void initHandler() {
        // Bound to the main looper, so the error dialog is shown on the UI thread whichever thread
        // the binder callbacks run on.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only message 0, sent by notifyHandler, is handled. It shows the dialog for
                // whichever pendingAction is current when the message is handled.
                if (msg.what == 0) {
                    if (pendingAction != null) {
                        DialogHelper.showSyncErrorDialog(getActivity(), pendingAction);
                        hasPendingAction = false;
                    }
                }
                super.handleMessage(msg);

            }
        };
    }

    /**
     * new Handler() binds to the calling thread's looper. mainReceiver calls this from onReceive,
     * which runs on the main thread for receivers registered without a handler. Each call
     * schedules its own recovery two seconds later.
     */
    public final void runDelayedInit() {
        // 延时执行一次
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OrderSyncManager.getInstance().recoverOrders(getApplicationContext());
            }
        }, 2000);
    }

    public final void initFullScreenAds() {
        // Unit ids come from online values, with the AdUnitIds constants as fallbacks. Both views
        // are created here, at the end of onCreate.
        exitFullAd = new FullScreenAdView(this);
        String exitAdId = UserIdProviderHolder.getProvider().getOnlineValue(this, "526_GM_full_ad_unit_id_main_exit", AdUnitIds.MAIN_EXIT_FULL);
        exitFullAd.setCodeIds("", exitAdId);
        dailyFullAd = new FullScreenAdView(this);
        String dailyAd = UserIdProviderHolder.getProvider().getOnlineValue(this, "526_GM_full_ad_unit_id_main_daliy", AdUnitIds.MAIN_DAILY_FULL);
        dailyFullAd.setCodeIds("", dailyAd);
    }

    public final void initToolbarAndDrawer() {
        // The base class's top, floating, ad and bottom views are all switched off before this
        // layout's toolbar becomes the action bar.
        requestTopView(false);
        requestFloatTopView(false);
        requestAds(false);
        requestBottomView(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.elrevan_plug_app_name));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle is registered as a drawer listener so its icon follows the drawer, and
        // syncState sets the icon's starting state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    /**
     * Builds the openRule extra that handlePendingOpenRule reads. Only one of the rule strings
     * leads anywhere; any other string starts nothing.
     */
    public static Bundle createOpenRuleBundle(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("openRule", action);
        return bundle;
    }

    public final void checkAdConfig() {
        boolean handleBack = ((BackHandler) getMMCApplication()).handleBack();
        if (!handleBack) {
            PluginSetting.getOptions().isPromotionEnabled();
        }
    }

    /**
     * Each rule string is compared with equals against the rule fields, and a string matching
     * none, including an empty one, starts nothing. pageControl must not be null, because equals
     * is called on it.
     */
    public final void dispatchAction(String pageControl, boolean isPush) {
        if (pageControl.equals(openDrawerAction)) {
            openDrawer();
        } else if (pageControl.equals(dailyAction)) {
            Intent intent = new Intent(this, ElrevanAnalysisDailyActivity.class);
            Bundle bundle = ElrevanAnalysisDailyActivity.createDateBundle(Calendar.getInstance());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (pageControl.equals(liunian17Action)) {
            Intent intent = new Intent(this, ElrevanPanYearActivity.class);
            // isPush false gives createYearBundle a true flag, and isPush true gives it a false
            // flag; the year here is hotYear plus one.
            if (!isPush) {
                Bundle pyb1 = ElrevanPanYearActivity.createYearBundle(hotYear + 1, true);
                intent.putExtras(pyb1);
                startActivity(intent);
            } else {
                Bundle pyb2 = ElrevanPanYearActivity.createYearBundle(hotYear + 1, false);
                intent.putExtras(pyb2);
                startActivity(intent);
            }
        } else if (pageControl.equals(oldLiunianAction)) {
            Intent intent = new Intent(this, ElrevanPanYearActivity.class);
            // Same flag rule as above, with hotYear minus one.
            if (!isPush) {
                Bundle pyb3 = ElrevanPanYearActivity.createYearBundle(hotYear - 1, true);
                intent.putExtras(pyb3);
                startActivity(intent);
            } else {
                Bundle pyb4 = ElrevanPanYearActivity.createYearBundle(hotYear - 1, false);
                intent.putExtras(pyb4);
                startActivity(intent);
            }
        } else if (pageControl.equals(futureLiunianAction)) {
            Intent intent = new Intent(this, ElrevanPanYearActivity.class);
            if (!isPush) {
                Bundle pyb5 = ElrevanPanYearActivity.createYearBundle(hotYear + 1, true);
                intent.putExtras(pyb5);
                startActivity(intent);
            } else {
                Bundle pyb6 = ElrevanPanYearActivity.createYearBundle(hotYear + 1, false);
                intent.putExtras(pyb6);
                startActivity(intent);
            }
        } else if (pageControl.equals(mingpanMenuAction)) {
            Intent intent = new Intent(this, ElrevanMingPanMenuActivity.class);
            startActivity(intent);
        } else if (pageControl.equals(liuyueAction)) {
            Intent intent = new Intent(this, ElrevanPanMonthPanActivity.class);
            // For rules, the detail bundle with true is added before the date bundle; taps from
            // the main screen get only the date bundle.
            if (!isPush) {
                Bundle detailBundle = ElrevanPanMonthPanActivity.buildDetailBundle(true);
                intent.putExtras(detailBundle);
                Bundle dateBundle = ElrevanPanMonthPanActivity.buildDateBundle(Calendar.getInstance());
                intent.putExtras(dateBundle);
                startActivity(intent);
            } else {
                Bundle dateBundle2 = ElrevanPanMonthPanActivity.buildDateBundle(Calendar.getInstance());
                intent.putExtras(dateBundle2);
                startActivity(intent);
            }
        } else if (pageControl.equals(mingpanMainAction)) {
            Intent intent = new Intent(this, ElrevanMingPanActivity.class);
            Bundle bundle2 = ElrevanMingPanActivity.buildArgs(2);
            intent.putExtras(bundle2);
            startActivity(intent);
        } else if (pageControl.equals(lanvavikAction)) {
            Intent intent = new Intent(this, LanvavikActivity.class);
            startActivity(intent);
        } else if (pageControl.equals(hunyinAction)) {
            Bundle arg = ElrevanMingPanAnalysisActivity.buildArgs(1, false);
            Intent intent = new Intent(this, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(arg);
            startActivity(intent);
        } else if (pageControl.equals(caiyunAction)) {
            Bundle arg = ElrevanMingPanAnalysisActivity.buildArgs(4, false);
            Intent intent = new Intent(this, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(arg);
            startActivity(intent);
        } else if (pageControl.equals(jiankangAction)) {
            Bundle arg = ElrevanMingPanAnalysisActivity.buildArgs(5, false);
            Intent intent = new Intent(this, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(arg);
            startActivity(intent);
        } else if (pageControl.equals(shiyeAction)) {
            Bundle arg = ElrevanMingPanAnalysisActivity.buildArgs(9, false);
            Intent intent = new Intent(this, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(arg);
            startActivity(intent);
        } else if (pageControl.equals(dashiAction)) {
            Bundle arg = ElrevanMingPanAnalysisActivity.buildArgs(12, false);
            Intent intent = new Intent(this, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(arg);
            startActivity(intent);
        } else if (pageControl.equals(addPersonAction)) {
            Intent intent = new Intent(this, ElrevanContactAddActivity.class);
            startActivity(intent);
        } else if (pageControl.equals(shopAction)) {
            // The shop opens only when promotion is enabled. The built-in URL and title are
            // replaced by the shop config when that config is present and enabled, and newlines
            // are stripped from whichever title is used.
            if (PluginSetting.getOptions().isPromotionEnabled()) {
                String url = "http://m.shop.example/Shop" + "?channel=android_ziweidoushu";
                String title = getString(R.string.elrevan_plug_main_item_market);
                PriceConfig.ShopConfig shopConfig = PriceConfig.getShopConfig(this);
                if (shopConfig != null && shopConfig.enabled) {
                    url = shopConfig.url;
                    title = shopConfig.title;
                }
                title = title.replace("\n", "");
                WebBrowserActivity.goBrowser(getActivity(), url, "zwds", title);
            }
        }
    }

    /**
     * Delegates to loadWechatFollow, which does nothing unless isPaidUser is set.
     */
    public final void initWechatEntry() {
        loadWechatFollow();
    }
}
