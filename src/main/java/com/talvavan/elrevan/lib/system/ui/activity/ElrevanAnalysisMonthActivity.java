/*
 * Displays an analysis of one lunar month for the cached contact. The date comes from intent
 * extras, the contact's chart components are built for that month, and a background loader
 * computes scores that drive four animated progress items. onCreate runs initData before
 * refreshPayState, because refreshPayState needs the handler, wait dialog and lunar date that
 * initData sets up; refreshPayState then checks the month's unlock key, rebuilds the components
 * and, through bindUserInfo, starts the loader. onLoadFinished inflates the four item views, each
 * of which registers a ProgressHolder and a percentage, and only then calls updateProgress to
 * blend and animate them. Until the month is unlocked, only the first item stays visible and the
 * pay layout is shown.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.umeng.analytics.MobclickAgent;

import app.datalog.DataTracker;
import app.tracking.event.CustomEvent;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay2.Refreshable;
import app.elrevan.pay2.UnlockChecker;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import app.elrevan.pay2.ElrevanPayHelper;
import app.elrevan.pay.dialog.LiuyueDialog;
import app.elrevan.pay.dialog.LiuyuePriceDialog;
import app.share.ShareResultCallback;
import app.share.ShareTask;
import ui.dialog.DialogHelper;
import ui.dialog.PayCancelRemindDialog;
import app.braridor.CalendarUtil;
import app.elrevan.base.BaseToolbarActivity;
import app.elrevan.base.draw.LiuYueGongView;
import k.a.e.b.a.web.BackHandler;
import app.tracking.util.EventKeys;
import app.tracking.util.StarScoreCalculator;
import elrevan.plus.ui.WaitDialog;
import elrevan.plus.ui.ElrevanFloatPromptTask;
import app.elrevan.liuyue.LiuYueHelper;
import app.permission.PermissionHelper;
import app.payview.PayViewCallback;
import app.util.StringUtils;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuYueComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;
import oms.mmc.fortunetelling.independent.ziwei.view.MingPanView;
import oms.mmc.numerology.Lunar;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ElrevanAnalysisMonthActivity extends BaseToolbarActivity implements LoaderManager.LoaderCallbacks<StarScoreCalculator>, Handler.Callback, PayViewCallback {

    /**
     * Shown at the start of refreshPayState, dismissed each time an item's progress animation
     * starts, and dismissed again in onDestroy.
     */
    public WaitDialog loadingHelper3;
    public ElrevanContact contact;
    public Lunar lunar;

    public Calendar calendar;
    public Handler handler;
    public ElrevanPayBaseActivity payVersionHelper;
    public LiuyuePriceDialog payDialog;
    public LiuyueDialog walletDialog;
    public PayCancelRemindDialog remindDialog;
    public PermissionHelper permissionHelper;
    public ElrevanFloatPromptTask shareTask;

    public View dayAllLayout; //分享该列表的布局
    public LinearLayout liuYueContainer;

    /**
     * Set by refreshPayState from the unlock check; while it is false, fillLiuYueLayout hides
     * items 1 to 3.
     */
    public boolean paid;
    public LinearLayout guideText;
    public MingPanLiuNianComponent liuNianComponent;
    public MingPanLiuYueComponent liuYueComponent;
    /**
     * Null from the start of refreshPayState until onLoadFinished delivers the loader result, so
     * updateProgress does nothing in between.
     */
    public StarScoreCalculator liuYueData;

    /**
     * Indexed by detail index; createItemView fills slots 0 to 3, one per item, and the ten slots
     * line up with the ten cases of getGongIndexMapping.
     */
    public ProgressHolder progressHolders[] = new ProgressHolder[10];
    /**
     * Holds each item's percentage, parsed from LiuYueHelper data in createItemView; it is reset
     * to 0 first, and a 0 makes updateProgress use the raw score unchanged.
     */
    public int[] sihuaPercents = new int[4];

    /**
     * Builds the extras that initData reads back; the month is the zero-based Calendar.MONTH
     * value, which is what calendar.set in initData expects.
     */
    public static Bundle buildDateBundle(Calendar calendar) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("monthOfYear", calendar.get(Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DATE));
        return bundle;
    }

    /**
     * onCreate reads "isGoDetail" and opens the pay dialog at once when it is true.
     */
    public static Bundle buildDetailBundle(boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGoDetail", value);
        return bundle;
    }

    public final void showWalletDialog() {
        walletDialog.setDate(calendar);
        walletDialog.show();
    }

    /**
     * Creates the dialog once and reuses it afterwards; choosing to open now from it leads to the
     * wallet dialog.
     */
    public final void showRemindDialog() {
        if (remindDialog == null) {
            remindDialog = new PayCancelRemindDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("keyRemindType", 0);
            remindDialog.setArguments(bundle);
            remindDialog.setListener(new PayCancelRemindDialog.PayCancelListener() {
                @Override
                public void onOpenNow() {
                    showWalletDialog();
                }

                @Override
                public void onClose() {
                }
            });
        }
        remindDialog.show(getSupportFragmentManager(), remindDialog.getClass().getSimpleName());
    }

    @Override
    public void onNeedRemind() {
        showRemindDialog();
    }

    /**
     * Blends each of the four scores with its item's percentage at 70% to 30%, each part truncated
     * by integer division: a score of 80 and a percentage of 60 give 56 + 18 = 74. Must run after
     * fillLiuYueLayout, because createItemView fills progressHolders and sihuaPercents.
     */
    public final void updateProgress() {
        if (liuYueData == null) return;
        int[] sanfangsizheng = liuYueData.getScores();
        for (int i = 0; i < 4; i++) {
            int raw = sanfangsizheng[i];
            int percent = sihuaPercents[i];
            int ten = raw;
            if (percent != 0) {
                ten = raw * 7 / 10 + percent * 3 / 10;
            }
            startProgressAnimation(progressHolders[i], ten);
        }
    }

    /**
     * Each call starts its own thread, so the four bars animate at the same time; the wait dialog
     * is dismissed on every call.
     */
    public final void startProgressAnimation(ProgressHolder holder, int finalValue) {
        holder.bar.setVisibility(View.VISIBLE);
        new ProgressThread(holder, finalValue).start();
        loadingHelper3.dismiss();
    }

    @Override
    public void onPaySuccess(String func) {
        // Ignored once the activity is finishing; otherwise re-checks the unlock state, which
        // rebuilds the components and reloads the items.
        if (isFinishing()) {
            return;
        }
        refreshPayState();
        DialogHelper.showLoginPrompt(getActivity());
    }

    @Override
    public void onCancel() {

    }

    public class ProgressHolder {
        public ProgressBar bar;
        public TextView percentText;
    }

    /**
     * Counts from 1 up to the target and posts each value to the handler, which applies it on the
     * UI thread; with a 30 ms pause per step, a target of 74 takes roughly 2.2 seconds.
     */
    public class ProgressThread extends Thread {
        public ProgressHolder holder;
        public int target;

        public ProgressThread(ProgressHolder holder, int target) {
            this.holder = holder;
            this.target = target;
        }

        @Override
        public void run() {
            int value = 0;
            while (true) {
                // Stops posting once the activity is finishing.
                if (isFinishing()) break;
                // The value is incremented before sending and checked after, so the first message
                // carries 1 and the last carries the target; a target of 0 or less still sends the
                // single value 1.
                Message msg = handler.obtainMessage(++value, holder);
                msg.sendToTarget();
                if (value >= target) break;
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /**
     * Colors the whole string with one span; callers pass 0xff7c57be, an opaque ARGB color.
     */
    public static SpannableString colorize(String text, int color) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(color),
                0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Maps the detail index to a fixed offset and subtracts it from the month position modulo 12:
     * with getLiuYueMonth() at 5 and detail index 3, the offset is 4 and the result is mod(1, 12).
     */
    public int getMingGongIndex(MingPanLiuYueComponent liuYueMingPan, int viewIndex) {
        int mingGongIndex = getGongIndexMapping(viewIndex);
        return MingGongFactory.mod(liuYueMingPan.getLiuYueMonth() - mingGongIndex, 12);
    }

    public class ItemViewHolder {
        public TextView titleText;
        public TextView rightText;
        public MingPanView mingPanView;
        public ProgressBar progressBar;
        public LinearLayout detailContent1;
        public LinearLayout detailContent2;
        public TextView yunshiText;
        public TextView yingxiangText;
        public TextView progressNumText;
    }

    /**
     * Creates a LiuYueGongView as the chart's adapter with a few colors; createItemView later
     * fetches it back through getMingAdapter and sets more colors, the month component and the
     * palace index.
     */
    public final ItemViewHolder bindItemViews(View view, int viewIndex) {
        ItemViewHolder holder = new ItemViewHolder();
        holder.mingPanView = (MingPanView) view.findViewById(R.id.liunian_minggong);
        holder.rightText = (TextView) view.findViewById(R.id.liunian_right_text);
        holder.yunshiText = (TextView) view.findViewById(R.id.liuyue_content_yunshi);
        holder.yingxiangText = (TextView) view.findViewById(R.id.liuyue_content_yingxiang);
        holder.progressNumText = (TextView) view.findViewById(R.id.progress_num);
        holder.titleText = (TextView) view.findViewById(R.id.yue_item_text);
        holder.detailContent1 = (LinearLayout) view.findViewById(R.id.liuyue_detail_content1);
        holder.detailContent2 = (LinearLayout) view.findViewById(R.id.liuyue_detail_content2);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.yue_item_progressBar);

        // Starts at 0 so the animation from updateProgress grows the bar from empty.
        holder.progressBar.setProgress(0);

        Resources res = getResources();

        MingPanView mingPanView = holder.mingPanView;
        LiuYueGongView adapter = new LiuYueGongView(getActivity(), null, mingPanView, viewIndex);
        adapter.setColorAccent(res.getColor(R.color.elrevan_plug_gong_name_bg_color));
        adapter.setColorBrown(res.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        adapter.setColorPrimary(res.getColor(R.color.elrevan_plug_gong_name_bg_color));

        holder.mingPanView.setMingAdapter(adapter);
        return holder;
    }

    /**
     * Returns the last two characters of the star's display name, or null when the star or its
     * name is missing.
     */
    public String getShortStarName(Star star) {
        if (star != null) {
            String name = star.getDisplayName();
            if (!StringUtils.isEmpty(name)) {
                return name.substring(name.length() - 2, name.length());
            }
        }
        return null;
    }

    /**
     * Looks up a star named "sihua" plus the given star's code in the month component; null means
     * the star has no such entry.
     */
    public final Star getSihuaStar(Star star) {
        String sihuaName = "sihua" + star.getCode();
        Star sihua = liuYueComponent.getLiuYueStarByName(sihuaName);
        if (sihua != null) {
            return sihua;
        }
        return null;
    }

    /**
     * For each star of palace i that has a sihua entry, joins the sihua name with the short name
     * of its partner and formats it into the string chosen by type (0, 1 or 2 indexes strids);
     * several results are joined with "、". Returns null when no star matches, and callers then
     * skip the section.
     */
    public String buildSihuaText(int i, int type) {
        //同宫，对照，夹会
        int[] strids = new int[]{R.string.elrevan_plug_liuyue_tonggong, R.string.elrevan_plug_liuyue_duizhao, R.string.elrevan_plug_liuyue_jiahui};
        int targetGongIdx = i;
        GongData targetGong = liuYueComponent.getGong(targetGongIdx);
        //将四化的内容加上
        String s = null;
        List<Star> stars = targetGong.getStars();
        for (Star star : stars) {
            Star sihua = getSihuaStar(star);
            if (sihua != null) {
                //找伴星
                String stName = sihua.getDisplayName() + getShortStarName(sihua.getPartner());
                if (s != null) {
                    s += "、" + getString(strids[type], stName);
                } else {
                    s = getString(strids[type], stName);
                }
            }
        }
        return s;
    }

    /**
     * Always uses type 0, the first of the three strings.
     */
    public String getSihuaTextForGong(int i) {
        return buildSihuaText(i, 0);
    }

    //每一行文字
    public final View createItemView(LayoutInflater inflater, Resources res, String[] detailType, String[] gongNames, int detailIndex) {
        // viewIndex and detailIndex hold the same value; the item's palace comes from
        // getMingGongIndex.
        int viewIndex = detailIndex;
        int mingGongIndex = getMingGongIndex(liuYueComponent, detailIndex);
        // Reset before any lookup, so a missing percentage leaves 0 here rather than a value from
        // an earlier fill.
        sihuaPercents[viewIndex] = 0;

        View view = inflater.inflate(R.layout.elrevan_plug_liuyue_detail_item_layout, null);
        ItemViewHolder holder = bindItemViews(view, viewIndex);

        LiuYueGongView adapter = (LiuYueGongView) holder.mingPanView.getMingAdapter();
        adapter.setMingPanComponent(liuYueComponent);
        adapter.setColorAccent(res.getColor(R.color.elrevan_plug_gong_name_bg_color));
        adapter.setColorBlue(res.getColor(R.color.elrevan_plug_gong_line_color));
        adapter.setColorShadow(res.getColor(R.color.elrevan_plug_gong_sanfangsizheng_line_color));
        adapter.setColorOverlay(res.getColor(R.color.elrevan_plug_gong_bgfocus_color));
        adapter.setColorBrown(res.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        adapter.setGongIndex(mingGongIndex);

        String title = detailType[detailIndex];
        holder.titleText.setText(title + "：");

        ProgressHolder progressHolder = new ProgressHolder();
        holder.progressBar.setVisibility(View.INVISIBLE);
        progressHolder.bar = holder.progressBar;
        progressHolder.percentText = holder.progressNumText;
        // Registered here so that updateProgress, which runs after all four items are built, can
        // find this item's bar and text.
        progressHolders[detailIndex] = progressHolder;

        SpannableStringBuilder sb = new SpannableStringBuilder();

        //宫名

        GongData targetGong = liuYueComponent.getGong(mingGongIndex);
        // The branch name is read from the array at the palace's own index, and it is kept even
        // when the stars below come from the opposite palace.
        String ganzhi = getResources().getStringArray(R.array.oms_mmc_di_zhi)[targetGong.getIndex()];
        sb.append(getString(R.string.elrevan_plug_liuyue_detail, gongNames[getGongIndexMapping(detailIndex)]));
        sb.append(colorize(getString(R.string.elrevan_plug_liuyue_detail2, ganzhi), 0xff7c57be));
        sb.append("\n");

        //主星
        //流月存在空宫借对宫的星的情况.
        List<Star> stars = targetGong.getStars();
        // Null means the palace holds no star of category 0 or 1.
        String mainStarsText = joinMainStars(stars);
        String beginText = getString(R.string.elrevan_plug_liuyue_detail_zhuxing, gongNames[getGongIndexMapping(detailIndex)]);
        String konggongText = null;
        if (mainStarsText == null) {
            //空宫
            targetGong = liuYueComponent.getGong(LiuYueHelper.mod12(mingGongIndex + 6));
            stars = targetGong.getStars();
            konggongText = getString(R.string.elrevan_plug_liuyue_detail_kong_gong);
            mainStarsText = joinMainStars(stars);
        }
        // Sorts the list used below after the text was built, so stars.get(0) is the first star in
        // Star's natural order, not necessarily the first one named in the text.
        Collections.sort(stars);
        if (mainStarsText != null) {
            String endText;
            // The separator appears only when two or more stars were joined, and its presence
            // selects the plural ending.
            if (mainStarsText.contains("、")) {
                //有两个主星以上了
                endText = getString(R.string.elrevan_plug_liuyue_detail_zhuxing_after2);
            } else {
                endText = getString(R.string.elrevan_plug_liuyue_detail_zhuxing_after1);
            }
            sb.append(beginText);

            //空宫借星
            if (konggongText != null) {
                sb.append(colorize(konggongText, 0xff7c57be));
            }
            sb.append(colorize(mainStarsText + endText, 0xff7c57be));
            sb.append("\n");
        }
        //四化
        String sihuaText = getSihuaTextForGong(mingGongIndex);
        if (sihuaText != null) {
            sb.append(getString(R.string.elrevan_plug_liuyue_detail_sihua));
            sb.append(colorize(sihuaText, 0xff7c57be));
        }
        holder.rightText.setText(sb);

        if (mainStarsText != null) {//设置运势
            Star star = stars.get(0);
            // The final argument picks what LiuYueHelper returns: false gives the text for
            // yunshiText, true gives the percentage used below.
            String yunshi = LiuYueHelper.getMainStarUrlData(getActivity(), star.getDisplayName(), ganzhi, viewIndex, false);
            if (yunshi != null) {
                holder.detailContent1.setVisibility(View.VISIBLE);
                holder.yunshiText.setText(yunshi);
            }
        }
        if (mainStarsText != null) {//设置百分比
            Star star = stars.get(0);
            String percent = LiuYueHelper.getMainStarUrlData(getActivity(), star.getDisplayName(), ganzhi, viewIndex, true);
            if (percent != null) {
                // The returned string must be a plain decimal integer, otherwise Integer.parseInt
                // throws NumberFormatException.
                sihuaPercents[viewIndex] = Integer.parseInt(percent);
            }
        }

        //影响
        String yingxiang = null;
        // Collects influence text from the sihua entries of every star in each trine palace of the
        // item's palace.
        int[] sanfang = LiuYueHelper.getTrinePositions(mingGongIndex);
        for (int i = 0; i < sanfang.length; i++) {
            targetGong = liuYueComponent.getGong(sanfang[i]);
            //将四化的内容加上
            List<Star> yingxiangStars = targetGong.getStars();
            for (Star yingxiangStar : yingxiangStars) {
                Star sihua = getSihuaStar(yingxiangStar);
                if (sihua == null) continue;
                String in = LiuYueHelper.getGuanjianText(getActivity(), sihua, viewIndex);
                // A null text stops the scan of the current palace's remaining stars only; the
                // loop goes on with the next trine palace.
                if (in == null) break;
                if (yingxiang == null) {
                    yingxiang = in;
                } else {
                    yingxiang += "\n" + in;
                }
            }
        }
        if (yingxiang != null) {
            holder.detailContent2.setVisibility(View.VISIBLE);
            holder.yingxiangText.setText(yingxiang);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the pay helper can handle the result before refreshPayState re-checks
        // the unlock key.
        payVersionHelper.handleActivityResult(requestCode, resultCode, data);
        refreshPayState();
        // Request code 1 together with result code 1 closes this screen after the refresh.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The assignment replaces every flag already in the window attributes with these two.
        getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        actionBar.setElevation(0);
        setContentView(R.layout.elrevan_plug_liuyue_yuncheng_fragment);
        setTitleText(R.string.elrevan_plug_pay_liuyue_dialog_shop_name);
        guideText = findViewById(R.id.yue_detail_guide_text);

        // Created under a fixed key and attached to this activity before any pay dialog uses it as
        // a detail listener.
        payVersionHelper = (ElrevanPayBaseActivity) getVersionHelper().create(this, "elrevan_pay_version_helper");
        payVersionHelper.onCreate(savedInstanceState);
        payVersionHelper.attach(this);

        // Must come before refreshPayState, which uses the wait dialog, the lunar date and the
        // views found here.
        initData(); // 初始化紫微排盘界面的view和数据

        refreshPayState(); // 刷新界面，请求解锁信息
        permissionHelper = new PermissionHelper();
        guideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the year chart for the later of the lunar date's solar year and
                // ElrevanMainActivity.hotYear.
                int liuNianYear = lunar.getSolarYear() >= ElrevanMainActivity.hotYear ? lunar.getSolarYear() : ElrevanMainActivity.hotYear;
                Activity activity = getActivity();
                Intent gotoIntent = new Intent(activity, ElrevanPanYearActivity.class);
                gotoIntent.putExtras(ElrevanPanYearActivity.createYearBundle(liuNianYear,true));
                startActivity(gotoIntent);
            }
        });
        // reads the static field so the pay helper class is initialised
        Object payHelperDefaults = ElrevanPayHelper.monthServiceIds;
        // Passed to ElrevanPayHelper, which the wallet dialog uses as its pay listener; refreshing
        // after payment is done by serviceCallback instead.
        Refreshable refreshable = () -> {

        };
        // Behaves like the activity's own onPaySuccess, but its onNeedRemind does not show the
        // remind dialog.
        PayViewCallback serviceCallback = new PayViewCallback() {
            @Override
            public void onPaySuccess(String func) {
                if (isFinishing()) {
                    return;
                }
                refreshPayState();
                DialogHelper.showLoginPrompt(getActivity());
            }

            @Override
            public void onNeedRemind() {
            }

            @Override
            public void onCancel() {

            }
        };
        ElrevanPayHelper payHelper = new ElrevanPayHelper(this, refreshable, serviceCallback);

        payDialog = new LiuyuePriceDialog(this);
        payDialog.setDetailListener(payVersionHelper);
        walletDialog = new LiuyueDialog(this);
        walletDialog.setDetailListener(payVersionHelper);
        walletDialog.setPayListener(payHelper);
        // Uses the contact loaded by refreshPayState above, so it must be created after that call.
        shareTask = new ElrevanFloatPromptTask(contact, this);
        shareTask.execute(new String[]{"17_liuyue"});

        if (getIntent().getBooleanExtra("isGoDetail", false)) {
            showPayDialog();
        }
    }

    /**
     * Without all three extras the calendar keeps the current time; with them it is set to that
     * date at 01:00:00. The lunar date derived here decides the month shown, the unlock key and
     * the components.
     */
    public final void initData() {
        // Created on the UI thread in onCreate, so messages from ProgressThread are handled there
        // by handleMessage.
        handler = new Handler(this);
        loadingHelper3 = new WaitDialog(getActivity());
        Bundle b = getIntent().getExtras();
        int year = b.getInt("year", -1);
        int month = b.getInt("monthOfYear", -1);
        int day = b.getInt("day", -1);
        calendar = Calendar.getInstance();
        if (year != -1 && month != -1 && day != -1) {
            calendar.set(year, month, day, 1, 0, 0);
        }

        lunar = CalendarUtil.toLunar(calendar);
        dayAllLayout = findViewById(R.id.day_all_layout);
        liuYueContainer = (LinearLayout) findViewById(R.id.liuyue_contain);
    }

    /**
     * 更新支付状态
     */
    public final void refreshPayState() {
        // The old scores are dropped first so updateProgress stays idle until the loader finishes
        // again.
        loadingHelper3.show();
        liuYueData = null;

        contact = ContactManager.getInstance().loadCachedContact();
        int liuYueYear = lunar.getLunarYear();
        // A lunar month value above 12 is reduced by 12, so 13 is treated as 1 for the key.
        int month = lunar.getLunarMonth() <= 12 ?
                lunar.getLunarMonth() : lunar.getLunarMonth() - 12;
        // The year is placed into the format string itself and only the month is formatted, so
        // month 3 adds "03" after the year digits and month 11 adds "11".
        String unlockKey = String.format(liuYueYear + "%02d", month);
        if (UnlockChecker.getInstance().hasUnlockKey(contact, unlockKey)) {
            findViewById(R.id.pay_layout).setVisibility(View.GONE);
            paid = true;
            guideText.setVisibility(View.VISIBLE);
        } else {
            paid = false;
            findViewById(R.id.pay_layout).setVisibility(View.VISIBLE);
            guideText.setVisibility(View.GONE);
        }

        // Runs before the null check because loadComponents itself leaves the screen through
        // onBackPressed when no contact is cached.
        loadComponents();
        if (contact == null) {
            return;
        }

        bindUserInfo();   // 绑定个人信息
    }

    //绑定个人信息文本框
    public final void bindUserInfo() {
        // Fills the header from the contact and the month, wires the pay button, and ends by
        // starting the loader, so the items load only once a contact exists.
        TextView dateText = (TextView) findViewById(R.id.current_lunar2solor);
        TextView userInfoText = (TextView) findViewById(R.id.user_info);
        TextView birthdayText = (TextView) findViewById(R.id.user_birthday);
        TextView sampleText = (TextView) findViewById(R.id.sample_text);

        sampleText.setVisibility(View.GONE);

        findViewById(R.id.pay_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
                MobclickAgent.onEvent(getActivity(), EventKeys.liuYueAnalysisOrderClick, EventKeys.liuYueAnalysisDetailOrderClickCount);

            }
        });

        String name = contact.getName();
        // Gender code 1 selects the male string; any other value selects the female one.
        String gender = getString(contact.getGender() == 1 ? R.string.elrevan_plug_male : R.string.elrevan_plug_famale);
        String solar = LiuYueHelper.getChineseMonthRange(lunar, 1);
        //年月日的农历文本
        dateText.setText(getString(R.string.elrevan_plug_yue_info, solar, Lunar.getLunarMonthString(getActivity(), lunar)));

        userInfoText.setText(name);
        birthdayText.setText(gender + "　" + contact.getBirthdayString(getActivity()));

        initLoader();
    }

    /**
     * Reloads the cached contact. If the application implements BackHandler and handleBack returns
     * true, the wallet dialog is shown; in every other case the price dialog is shown. Both
     * dialogs get the viewed date.
     */
    public final void showPayDialog() {
        contact = ContactManager.getInstance().loadCachedContact();
        if (getActivity().getApplicationContext() instanceof BackHandler) {
            BackHandler backHandler = (BackHandler) getApplicationContext();
            boolean showWalletPayDialog = backHandler.handleBack();
            if (showWalletPayDialog) {
                walletDialog.setDate(calendar);
                walletDialog.show();
            } else {
                payDialog.setDate(calendar);
                payDialog.show();
            }
        } else {
            payDialog.setDate(calendar);
            payDialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.liunian_daily_menu, menu);
        return true;
    }

    /**
     * 点击菜单
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.elrevan_plug_liunian_share) {
            // liuNianComponent is set only by loadComponents, so sharing does nothing until the
            // components are built.
            if (liuNianComponent != null) {
                share();
            }
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs every share result with its channel and a status of 1 or 0. When isMember is false, a
     * capture of dayAllLayout is shared; otherwise the default image is shared.
     */
    public final void share() {
        ShareResultCallback callback = new ShareResultCallback() {
            @Override
            public void onShareResult(boolean isSuccess, String channel) {
                CustomEvent.Builder builder = DataTracker.getInstance().newUserBuilder("Share");
                builder.putProperty("content", "流月运程详批分享");
                builder.putProperty("channel", channel);
                builder.putProperty("status", String.valueOf(isSuccess ? 1 : 0));
                builder.build().send();
            }
        };
        if (!isMember) {
            ShareTask.startShare(getActivity(), dayAllLayout, permissionHelper, false, callback);
        } else {
            ShareTask.shareDefaultImage(getActivity(), permissionHelper, callback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is the progress value and msg.obj is the item's ProgressHolder, both as posted
        // by ProgressThread.
        ProgressHolder holder = (ProgressHolder) msg.obj;
        holder.bar.setProgress(msg.what);
        holder.percentText.setText(msg.what + "%");
        return true;
    }

    @Override
    public void onDestroy() {
        // Only a task that is still running is cancelled.
        if (shareTask != null && shareTask.getStatus() == AsyncTask.Status.RUNNING) {
            shareTask.cancel(true);
        }
        super.onDestroy();
        loadingHelper3.dismiss();
        payVersionHelper.onDestroy();
        // Removes loader 0 so its result is not delivered after the screen is gone.
        getSupportLoaderManager().destroyLoader(0);
    }

    /**
     * LoaderManager.initLoader reuses an existing loader with id 0 rather than creating a new one,
     * so onCreateLoader runs only when none exists.
     */
    public final void initLoader() {
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<StarScoreCalculator> onCreateLoader(int id, Bundle args) {
        // Captures the month component that is current when the loader is created.
        return new LiuYueLoader(getActivity(), liuYueComponent);
    }

    @Override
    public void onLoadFinished(Loader<StarScoreCalculator> loader, StarScoreCalculator data) {
        // Stores the scores first, then rebuilds the items, because updateProgress reads the
        // holders and percentages that the items set.
        liuYueData = data;
        fillLiuYueLayout(liuYueContainer);
        updateProgress();
    }

    /**
     * Clears earlier items so a repeated load does not add duplicates, then builds detail indices
     * 0 to 3 only.
     */
    public final void fillLiuYueLayout(LinearLayout container) {
        container.removeAllViews();
        Resources res = getResources();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        String[] detailType = res.getStringArray(R.array.elrevan_plug_liuyue_detail_title);
        String[] gongNames = res.getStringArray(R.array.elrevan_plug_liuyue_gong_name);
        for (int i = 0; i < 4; i++) {
            View view = createItemView(inflater, res, detailType, gongNames, i);

            if (i >= 1 && !paid) { //未支付隐藏后面三个
                view.setVisibility(View.GONE);
            }
            container.addView(view);
        }
    }

    /**
     * Fixed table from detail index to palace offset: 0→0, 1→2, 2→8, 3→4 and so on up to 9→3; any
     * other index gives -1. The same offset also selects the name in gongNames.
     */
    public int getGongIndexMapping(int detailIndex) {
        int mingGongIndex = -1;
        switch (detailIndex) {
            case 0:
                mingGongIndex = 0;
                break;
            case 1:
                mingGongIndex = 2;
                break;
            case 2:
                mingGongIndex = 8;
                break;
            case 3:
                mingGongIndex = 4;
                break;
            case 4:
                mingGongIndex = 6;
                break;
            case 5:
                mingGongIndex = 9;
                break;
            case 6:
                mingGongIndex = 5;
                break;
            case 7:
                mingGongIndex = 7;
                break;
            case 8:
                mingGongIndex = 11;
                break;
            case 9:
                mingGongIndex = 3;
                break;
        }
        return mingGongIndex;
    }

    @Override
    public void onLoaderReset(Loader<StarScoreCalculator> loader) {

    }

    /**
     * Computes a StarScoreCalculator from the component on a background thread.
     */
    public static class LiuYueLoader extends AsyncTaskLoader<StarScoreCalculator> {
        public MingPanLiuYueComponent component;
        public StarScoreCalculator data;

        public LiuYueLoader(Context context, MingPanLiuYueComponent component) {
            super(context);
            this.component = component;
        }

        @Override
        public StarScoreCalculator loadInBackground() {
            data = new StarScoreCalculator(getContext(), component);
            return data;
        }


        @Override
        public void onStartLoading() {
            // Forces a fresh computation every time loading starts; the stored data is never
            // returned early.
            forceLoad();
        }
    }

    /**
     * Builds the natal chart from the contact's lunar birth date and gender, then the year
     * component for the viewed lunar year, then the month component from that; liuNianComponent is
     * assigned inside the nested call.
     */
    public void loadComponents() {
        if (contact == null) {
            getActivity().onBackPressed();
            return;
        }

        MingGongFactory mingGongFactory = MingGongFactory.getInstance(getActivity());
        liuYueComponent = mingGongFactory.createLiuYueComponent(
                liuNianComponent = mingGongFactory.createLiuNianComponent(
                        mingGongFactory.createMingPan(getActivity(), contact.getLunar(), contact.getGender()),
                        lunar.getLunarYear()),
                lunar);
    }

    /**
     * Joins the names of stars whose category is 0 or 1, each followed by "星" and separated by
     * "、"; returns null when none match, which callers treat as an empty palace.
     */
    public final String joinMainStars(List<Star> stars) {
        String s = null;
        for (int i = 0; i < stars.size(); i++) {
            Star star = stars.get(i);
            int type = star.getCategory();
            if (type == 0 || type == 1) { //排除其他类型
                if (s != null) {
                    s += "、" + star.getDisplayName() + "星";
                } else {
                    s = star.getDisplayName() + "星";
                }
            }
        }
        return s;
    }
}
