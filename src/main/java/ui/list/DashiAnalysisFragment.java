/*
 * Shows the master-reading page inside the pager of ElrevanMingPanAnalysisActivity, which must be
 * the host because every cast assumes it. onCreate loads the cached contact, checks the "master"
 * unlock key and builds the chart. onViewCreated wires the nav and pay buttons; if the page is
 * locked it fills the pay tips and stops there. If unlocked, it either reuses the cached zhenYan
 * or submits LoadDashiThread, which builds the reading off the main thread and posts it to
 * handler; handler stores it and renders it through showZhenYan. The host calls updateNavButtons
 * to set the page position that onClick navigates from.
 */
package ui.list;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMainActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;

import java.util.List;

import app.util.StringUtils;
import app.elrevan.base.AppBaseFragment;
import app.tracking.util.DensityUtils;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay2.UnlockChecker;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.elrevan.model.DaShiGongInfo;
import oms.mmc.elrevan.model.DaShiZhenYan;
import oms.mmc.elrevan.model.GongWeiInfo;
import oms.mmc.elrevan.model.KaiYunInfo;

/**
 * 大师真言
 *
 */

public class DashiAnalysisFragment extends AppBaseFragment implements View.OnClickListener {

    public MingPan mingPan;
    public ElrevanContact contact;
    public DaShiZhenYan zhenYan;
    /**
     * Set only in onCreate; it stays false when no contact is cached, so the page then shows the
     * pay tips.
     */
    public boolean isPaid = false;

    /**
     * Written only by updateNavButtons and 0 until the host calls it; onClick and the button
     * labels both read it.
     */
    public int position;
    public Button prevButton;
    public Button nextButton;

    /**
     * The paid flag is stored under "hidetopview", the key onCreate reads back.
     */
    public static Bundle createArguments(String title, boolean paid) {
        Bundle bundle = new Bundle();
        bundle.putString("menu_title", title);
        bundle.putBoolean("hidetopview", paid);
        return bundle;
    }

    /**
     * Pages run from 0 to 12. Next moves the pager forward up to page 12, and on page 12 it opens
     * the yearly chart for ElrevanMainActivity.hotYear. Prev does nothing on page 0.
     */
    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            if (position <= 11) {
                // The cast assumes the host is ElrevanMingPanAnalysisActivity; any other host throws
                // ClassCastException.
                ElrevanMingPanAnalysisActivity elrevanMingPanAnalysisActivity = (ElrevanMingPanAnalysisActivity) getActivity();
                // Moves relative to the last position given to updateNavButtons, not to the
                // pager's own current item.
                elrevanMingPanAnalysisActivity.viewPager.setCurrentItem(position + 1);

            } else if (position == 12) {

                Intent intent = new Intent(getActivity(), ElrevanPanYearActivity.class);
                // The year chart opens for the static ElrevanMainActivity.hotYear value.
                intent.putExtras(ElrevanPanYearActivity.createYearBundle(ElrevanMainActivity.hotYear, true));
                startActivity(intent);
            }

        } else if (v == prevButton) {
            if (position >= 1) {
                ElrevanMingPanAnalysisActivity elrevanMingPanAnalysisActivity = (ElrevanMingPanAnalysisActivity) getActivity();
                elrevanMingPanAnalysisActivity.viewPager.setCurrentItem(position - 1);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set, for example from createArguments; a null bundle throws
        // NullPointerException here.
        boolean paid = bundle.getBoolean("hidetopview");

        contact = ContactManager.getInstance().loadCachedContact();
        // Leaving early keeps mingPan null and isPaid false, so onViewCreated takes the locked
        // branch and never starts the load thread.
        if (contact == null) {
            return;
        }
        isPaid = UnlockChecker.getInstance().hasUnlockKey(contact, "master");
        mingPan = MingGongFactory.getInstance(getActivity()).createMingPan(getActivity(), contact.getLunar(), contact.getGender());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_* attributes on the layout's root are not
        // applied.
        return inflater.inflate(R.layout.elrevan_plug_activity_mingpan_dashi, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View payView = view.findViewById(R.id.elrevan_plug_pay_view_id);
        nextButton = (Button) view.findViewById(R.id.liunian_tv_next);
        prevButton = (Button) view.findViewById(R.id.liunian_tv_prev);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Held in a final local so the pay-area listener below can call showPayDialog on it.
        final ElrevanMingPanAnalysisActivity activity = (ElrevanMingPanAnalysisActivity) getActivity();

        LinearLayout elrevan_plug_analysis_pay = (LinearLayout) view.findViewById(R.id.elrevan_plug_analysis_pay);

        elrevan_plug_analysis_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showPayDialog();
            }
        });

        // The locked branch returns before the progress bar and the load, so no reading is built
        // for unpaid users.
        if (!isPaid) {
            final LinearLayout container = (LinearLayout) payView.findViewById(R.id.elrevan_pay_tip_container);
            //填加提示

            String[] tipTitle = activity.getTipTitle(4);
            String[] tipContent = activity.getTipContent(4);
            // The loop runs over the content array, so the title array must be at least as long or
            // the title lookup throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < tipContent.length; i++) {
                View tipView = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_pay_tips_item, null);
                TextView titleView = (TextView) tipView.findViewById(R.id.elrevan_pay_tips_title);
                TextView contentView = (TextView) tipView.findViewById(R.id.elrevan_pay_tips_content);
                titleView.setText(tipTitle[i]);
                contentView.setText(tipContent[i]);
                container.addView(tipView);
            }
            payView.setVisibility(View.VISIBLE);

            return;
        } else {
            payView.setVisibility(View.GONE);
        }

        // Shown here and hidden again only at the end of showZhenYan, after every item has been
        // added.
        findView(R.id.progressBar1).setVisibility(View.VISIBLE);
        // zhenYan outlives the view while this fragment instance lives, so a re-created view
        // renders at once without loading again.
        if (zhenYan == null) {
            activity.submitTask(new LoadDashiThread());
        } else {
            showZhenYan(zhenYan);
        }


    }

    /**
     * Returns entry index of the goods_msg array wrapped in a SpannableString with no span
     * attached; an index outside the array throws.
     */
    public final SpannableString buildGoodsMessage(int index) {
        String[] msgArrays = getResources().getStringArray(R.array.goods_msg);
        String[] shopUrlArrays = getResources().getStringArray(R.array.shop_url);
        String message = msgArrays[index];

        int linkSpanBegin = message.indexOf("【");
        int linkSpanEnd = message.indexOf("】");
        SpannableString span = new SpannableString(message);
        return span;
    }

    public void showZhenYan(DaShiZhenYan zhenYan) {
        LinearLayout zhenyanView = (LinearLayout) findView(R.id.elrevan_plug_dashi_container);
        // One item view is added per DaShiGongInfo, in list order, before the single KaiYunInfo
        // block and the footer text.
        List<DaShiGongInfo> daShiGongInfo = zhenYan.getAllDaShiInfo();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        Resources res = getResources();
        for (int i = 0; i < daShiGongInfo.size(); i++) {
            DaShiGongInfo dgi = daShiGongInfo.get(i);
            View dgiView = inflater.inflate(R.layout.elrevan_plug_dashi_zhenyan_item, null);
            TextView titleView = (TextView) dgiView.findViewById(R.id.elrevan_plug_dashi_title);
            TextView contentView = (TextView) dgiView.findViewById(R.id.elrevan_plug_dashi_content);
            TextView tiedianView = (TextView) dgiView.findViewById(R.id.elrevan_plug_tiedian_content);
            TextView jianyiView = (TextView) dgiView.findViewById(R.id.elrevan_plug_dashi_jianyi_content);

            titleView.setText(dgi.getTitile());
            GongWeiInfo gongweiInfo = dgi.getGongWei();

            // Three lines: the main-star string, the auxiliary string made from getJiStar and
            // getXiongStar joined by "、", and then getZhonghefen.
            contentView.setText(
                    res.getString(R.string.elrevan_plug_dashi_zhuxing, gongweiInfo.getMainStar())
                            + '\n' + res.getString(R.string.elrevan_plug_dashi_fuxing, gongweiInfo.getJiStar() + "、" + gongweiInfo.getXiongStar())
                            + '\n' + dgi.getZhonghefen()
            );

            String content = dgi.getContent().toString();
            // Turns the two-character text "/n" into a real line break; for example "a/nb" becomes
            // "a", a newline, then "b".
            content = content.replace("/n", '\n' + "");
            tiedianView.setText(content);
            // Only this text is trimmed, so whitespace alone here counts as empty in the check
            // below.
            String str = dgi.getJianyi().trim();
            str = str.replace("/n", '\n' + "");
            jianyiView.setText(str);

            // Each section is hidden when its text ends up empty, so no empty headings are shown.
            if (StringUtils.isEmpty(content)) {
                dgiView.findViewById(R.id.elrevan_plug_dashitedian).setVisibility(View.GONE);
            }

            if (StringUtils.isEmpty(str)) {
                dgiView.findViewById(R.id.elrevan_plug_dashijianyi).setVisibility(View.GONE);
            }

            zhenyanView.addView(dgiView);
        }

        // 开运法，只有一个
        KaiYunInfo kaiyun = zhenYan.getKaiYunFangFa();
        // When there is no KaiYunInfo, its block is skipped and the footer follows the items
        // directly.
        if (kaiyun != null) {
            View kaiyunView = inflater.inflate(R.layout.elrevan_plug_dashi_kaiyun_item, null);
            TextView nameView = (TextView) kaiyunView.findViewById(R.id.elrevan_plug_dashi_name);
            TextView titleView = (TextView) kaiyunView.findViewById(R.id.elrevan_plug_dashi_title);
            TextView contentView = (TextView) kaiyunView.findViewById(R.id.elrevan_plug_dashi_content);
            nameView.setText(kaiyun.getName());
            titleView.setText(kaiyun.getTitle());
            contentView.setText(kaiyun.getContent().replace("\n", "\n"));
            zhenyanView.addView(kaiyunView);
        }

        // Footer built from goods_msg entry 3; LinkMovementMethod lets any ClickableSpan in its
        // text receive taps.
        TextView tvMessage = new TextView(getActivity());
        tvMessage.setText(buildGoodsMessage(3));

        // 15 dp converted to pixels for the current screen density.
        int padding = DensityUtils.dipToPx(getActivity(), 15f);
        tvMessage.setPadding(padding, 0, padding, padding);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        tvMessage.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.oms_mmc_white));
        tvMessage.setTextSize(16);
        zhenyanView.addView(tvMessage);

        findView(R.id.progressBar1).setVisibility(View.GONE);
    }

    /**
     * Run through activity.submitTask; it builds the reading from this fragment's mingPan,
     * activity and contact and hands the result to handler as message what 0.
     */
    public class LoadDashiThread extends Thread {

        @Override
        public void run() {
            DaShiZhenYan zhenYan = new DaShiZhenYan(getMingPan(), getActivity(), getContact());
            // Handler() with no arguments binds to the looper of the thread that created this
            // fragment, so handleMessage runs on that thread and not on the worker.
            handler.obtainMessage(0, zhenYan).sendToTarget();
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The result is dropped when the fragment is no longer added, because showZhenYan
            // needs getActivity and the fragment's resources.
            if (!isAdded()) return;

            if (msg.what == 0) {
                // Cached so a later onViewCreated can render it without building it again.
                zhenYan = (DaShiZhenYan) msg.obj;
                showZhenYan(zhenYan);
            }
        }

    };

    private MingPan getMingPan() {
        return mingPan;
    }

    private ElrevanContact getContact() {
        return contact;
    }

    /**
     * The position is stored even before the view exists; the labels change only once both buttons
     * are bound. For position 3, prev shows "<" + menu[2] and next shows menu[4] + ">". Positions
     * 1 to 11 need a menu array with at least 13 entries.
     */
    public void updateNavButtons(int position) {
        this.position = position;

        if (prevButton != null && nextButton != null) {

            if (position == 0) {
                prevButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                prevButton.setText("<" + getResources().getStringArray(R.array.elrevan_plug_mingpan_menu_analysis_right)[position - 1]);
            }

            if (position == 12) {
                // At position 12, next shows the liunian title, and onClick then opens the year
                // chart instead of paging.
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.elrevan_plug_liunian_title);
            } else {
                nextButton.setText(getResources().getStringArray(R.array.elrevan_plug_mingpan_menu_analysis_right)[position + 1] + ">");
            }
        }
    }

    @Override
    public String getPageName() {
        // Fixed page name reported to the base fragment.
        return "elrevan_analysis_dashi";
    }

}
