/*
 * Shows a person's chart screen. onCreate loads the cached contact and builds a MingPan from its
 * lunar date and gender. It hands both to a MingPanView2 adapter that draws into the MingPanView.
 * Toolbar items open analysis, yearly, monthly and daily screens or start a share. The share hides
 * birth info while the chart view is captured and restores it in the result callback. Twenty
 * seconds after the view is set up, a share icon appears and a coupon-style share prompt may show,
 * unless the contact already holds a base key.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import app.elrevan.pay.ContactManager;
import app.elrevan.pay2.UnlockChecker;
import app.elrevan.base.BaseToolbarActivity;
import app.elrevan.base.draw.MingPanView2;
import app.datalog.DataTracker;
import app.tracking.event.CustomEvent;
import app.tracking.util.ActivityTransitionHelper;
import app.tracking.util.EventKeys;
import app.share.LoadingDialog;
import app.share.ShareResultCallback;
import app.share.ShareTask;
import k.a.e.b.a.web.BackHandler;
import k.a.e.b.a.guide.GuideDialog;
import ui.dialog.CouponDialog;
import ui.list.MingPanAnalysisFragment;
import app.permission.PermissionHelper;

import java.util.Calendar;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.ziwei.view.MingPanView;

/**
 * 排盘页
 */
public class ElrevanMingPanActivity extends BaseToolbarActivity {
    /**
     * Assigned in initMingPanView during onCreate; onBackPressed, share and both transition
     * listeners read it, so they rely on onCreate having finished.
     */
    public MingPanView mingPanView = null;
    /**
     * Stays -1 until the listener reports a non -1 position; the analysis menu item passes it as
     * is, while the delayed automatic launch passes 0 instead.
     */
    public int selectedPosition = -1;
    /**
     * Any message opens analysis; request code 1 pairs with onActivityResult, which closes this
     * screen if analysis returns result code 1. The isFinishing check skips the launch if the
     * screen is leaving during the one-second delay.
     */
    public Handler analysisHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            Intent intent = new Intent(ElrevanMingPanActivity.this, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(ElrevanMingPanAnalysisActivity.buildArgs(0, true));
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Both are set in onCreate before initMingPanView, which passes them to the adapter; the
     * selection listener later reads the year branch from mingPan.
     */
    public ElrevanContact contact;
    public MingPan mingPan;

    public MingPanView2 mingPanController;

    /**
     * A pos of -1 leaves selectedPosition untouched. Otherwise the year branch and pos give an
     * offset that indexes mingPanPositions; e.g. an offset of 3 sets selectedPosition to element 3
     * of the resource array, so offsets must stay below the array length.
     */
    public MingPanView2.SelectionListener positionListener = new MingPanView2.SelectionListener() {

        @Override
        public void onSelected(int pos) {
            String text = "position:" + pos;
            if (pos != -1) {
                int yearBranch = mingPan.getYearBranch();
                final int current = MingPanAnalysisFragment.getGongOffset(yearBranch, pos);

                selectedPosition = mingPanPositions[current];

                text = "current:" + current + "mPos:" + selectedPosition;
            }
        }
    };

    /**
     * Created in setupDelayedShareButton and cleared in onDestroy.
     */
    public Handler delayHandler;

    /**
     * The key must match the one read in onCreate, where a missing value defaults to 2 and only 1
     * triggers the automatic analysis launch.
     */
    public static Bundle buildArgs(int actionSource) {
        Bundle bundle = new Bundle();
        bundle.putInt("action_sorce", actionSource);
        return bundle;
    }

    /**
     * After 20000 ms the runnable shows the share icon, wires it to share(), and creates the share
     * dialog whose callback also shares. The icon and dialog are set up even when a later check
     * returns early.
     */
    public final void setupDelayedShareButton() {
        final ImageView shareView = findViewById(R.id.iv_share);

        delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareView.setVisibility(View.VISIBLE);
                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(), EventKeys.chartShareIconClick, EventKeys.chartShareIconClickLabel);
                        share();
                    }
                });

                shareDialog = new CouponDialog(getActivity());
                shareDialog.setCallback(new CouponDialog.Callback() {
                    @Override
                    public void run() {
                        share();
                    }
                });

                // The dialog is shown only when the contact has no base key, the application's
                // handleBack returns true, and no share loading dialog is on screen; shareManager
                // is null until the first share.
                if (UnlockChecker.getInstance().hasAnyBaseKey(contact)) {
                    return;
                }
                if (!((BackHandler) getMMCApplication()).handleBack()) {
                    return;
                }
                if (shareManager == null || !shareManager.isShowing()) {
                    shareDialog.show();
                }
            }
        }, 20000L);
    }

    /**
     * Runs in onCreate before setContentView.
     */
    public final void initAdsAndTitle() {
        requestAds(false);
        setTitleText(R.string.elrevan_plug_tianpan_title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by both analysis launches, so a result code of 1 from either one
        // finishes this screen.
        if ((requestCode == 1) && (resultCode == 1)) {
            finish();
        }

        // Every result, analysis ones included, is also passed to the current share task once a
        // share has started.
        if (shareManager != null && shareManager.getShareTask() != null) {
            shareManager.getShareTask().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored whenever the chart view reports it cannot exit.
        if (mingPanView.canExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdsAndTitle();

        // Loaded before initMingPanView so the selection listener has its lookup table.
        mingPanPositions = getResources().getIntArray(R.array.elrevan_plug_mingpan_pos);

        setContentView(R.layout.elrevan_plug_mingpan_app);

        permissionHelper = new PermissionHelper();
        initMingPanListFragment();

        // The cached contact must be non-null here, since its lunar date and gender are read right
        // away.
        contact = ContactManager.getInstance().loadCachedContact();
        mingPan = MingGongFactory.getInstance(this).createMingPan(this, contact.getLunar(), contact.getGender());
        initMingPanView();

        // Without the extra, the source is 2 and no automatic analysis is scheduled.
        int actionSrc = getIntent().getIntExtra("action_sorce", 2);
        if (actionSrc == 1) {
            analysisHandler.sendEmptyMessageDelayed(0, 1000L);
        }

        setupTransitions();
    }

    public final void setupTransitions() {
        transitionHelper = new ActivityTransitionHelper(this);
        // Transition listeners need API 21; on older versions the helper is created but no reveal
        // is set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transitionHelper.setupEnterTransition(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Removing the listener first makes the reveal run once, at the end of the
                    // enter transition.
                    transition.removeListener(this);
                    transitionHelper.showWithCircularReveal(mingPanView)
                            .addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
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
                    // The chart is hidden with a circular reveal as soon as the return transition
                    // starts, and the listener is removed so this runs once.
                    transition.removeListener(this);
                    transitionHelper.hideWithCircularReveal(mingPanView);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mingpan_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Clearing both handlers stops the pending one-second analysis launch and the 20-second
        // share runnable from firing after destroy.
        analysisHandler.removeCallbacksAndMessages(null);

        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share, analysis and home consume the event and return true; the yearly, monthly and
        // daily items start their screens and then fall through to the superclass.
        if (id == R.id.elrevan_plug_top_mingpan_share) {
            MobclickAgent.onEvent(getActivity(), EventKeys.shareClick, EventKeys.chartShareClickLabel);
            share();
            return true;
        }

        if (id == R.id.elrevan_plug_top_mingpan_fenxi) {
            final Intent intent = new Intent(this, ElrevanMingPanAnalysisActivity.class);
            // selectedPosition may still be -1 if no palace has been selected.
            intent.putExtras(ElrevanMingPanAnalysisActivity.buildArgs(this.selectedPosition, true));
            startActivityForResult(intent, 1);
            MobclickAgent.onEvent(getActivity(), EventKeys.chartAnalysisClick, EventKeys.chartAnalysisClickCount);
            return true;
        } else if (id == R.id.elrevan_plug_top_liunian) {
            MobclickAgent.onEvent(getActivity(), EventKeys.chartLiuNianClick, EventKeys.chartLiuNianClickCount);
            final Intent liuNianIntent = new Intent(this, ElrevanPanYearActivity.class);
            // The year comes from the static hotYear field of the main activity.
            liuNianIntent.putExtras(ElrevanPanYearActivity.createYearBundle(ElrevanMainActivity.hotYear, false));
            startActivity(liuNianIntent);
        } else if (id == R.id.elrevan_plug_top_liuyue) {
            Intent monthIntent = new Intent(this, ElrevanPanMonthPanActivity.class);
            // Calendar.getInstance supplies the current date and time.
            monthIntent.putExtras(ElrevanPanMonthPanActivity.buildDateBundle(Calendar.getInstance()));
            startActivity(monthIntent);
            MobclickAgent.onEvent(getActivity(), EventKeys.chartLiuYueClick, EventKeys.chartLiuYueClickCount);
        } else if (id == R.id.elrevan_plug_top_liunri) {
            Intent dailyIntent = new Intent(this, ElrevanPanDailyActivity.class);
            dailyIntent.putExtras(ElrevanPanDailyActivity.createCalendarBundle(Calendar.getInstance()));
            startActivity(dailyIntent);
            MobclickAgent.onEvent(getActivity(), EventKeys.chartLiuRiClick, EventKeys.chartLiuRiClickCount);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // System UI is hidden in onResume and shown again here, so it is only hidden while this
        // screen is in front.
        transitionHelper.showSystemUi();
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

        // A key gained while away, for instance on another screen, dismisses an open share prompt
        // on return.
        if (UnlockChecker.getInstance().hasAnyBaseKey(contact)) {
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
    }

    public void initMingPanView() {
        mingPanView = (MingPanView) findViewById(R.id.mingpan_view);
        mingPanView.configure(true, false);

        Resources res = getResources();

        // The selection listener is attached before the adapter is set on the view.
        mingPanController = new MingPanView2(this, mingPanView, mingPan, contact);
        mingPanController.setSelectionListener(positionListener);

        mingPanController.setBackground(res.getDrawable(R.drawable.elrevan_plug_mingpan_center_bg));

        mingPanController.setSideIcon(res.getDrawable(R.drawable.elrevan_plug_lingji_share_logo));
        mingPanController.setCenterIcon(res.getDrawable(R.drawable.elrevan_plug_share_logo_qianse));
        mingPanController.setDetailIcon(res.getDrawable(R.drawable.elrevan_plug_lingji_share_logo_small));
        mingPanController.setPlaceholder(res.getDrawable(R.drawable.elrevan_plug_watermark_logo));

        mingPanController.setColorAccent(res.getColor(R.color.elrevan_plug_gong_name_bg_color));
        mingPanController.setColorBlue(res.getColor(R.color.elrevan_plug_gong_line_color));
        mingPanController.setColorShadow(res.getColor(R.color.elrevan_plug_gong_sanfangsizheng_line_color));
        mingPanController.setColorOverlay(res.getColor(R.color.elrevan_plug_gong_bgfocus_color));

        mingPanController.setColorBrown(res.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        mingPanView.setMingAdapter(mingPanController);

        // Starts the 20-second timer; each call replaces delayHandler.
        setupDelayedShareButton();
    }

    public final void initMingPanListFragment() {
        // The guide shows only the first time for this key string.
        GuideDialog.showIfFirstTime(this, getSupportFragmentManager(), "mingpan_list_setup4.8.8", GuideDialog.pairItems, false);
    }

    public PermissionHelper permissionHelper;
    public ActivityTransitionHelper transitionHelper;
    /**
     * Gong-offset-to-position table loaded in onCreate.
     */
    public int[] mingPanPositions;
    public CouponDialog shareDialog;

    public final void share() {
        // Birth info is hidden before the view is captured and shown again only in the result
        // callback.
        mingPanController.setBirthInfoHidden(true);

        ShareResultCallback shareResultCallback = new ShareResultCallback() {
            @Override
            public void onShareResult(boolean result, String channelId) {
                DataTracker dataTracker = DataTracker.getInstance();
                CustomEvent.Builder builder = dataTracker.newUserBuilder("Share");
                builder.putProperty("content", "命盘排盘分享");
                builder.putProperty("channel", channelId);
                // The status is sent as "1" on success and "0" otherwise.
                builder.putProperty("status", String.valueOf(result ? 1 : 0));
                CustomEvent customEvent = builder.build();
                customEvent.send();

                mingPanController.setBirthInfoHidden(false);
            }
        };
        // The returned loading dialog is kept so the delayed prompt can avoid showing over it and
        // onActivityResult can reach its share task.
        shareManager = ShareTask.startShare(ElrevanMingPanActivity.this, mingPanView, permissionHelper, true, shareResultCallback);
    }

    public LoadingDialog shareManager;
}
