/*
 * Renders one page of a yearly reading pager. For the page index it builds a palace chart and a
 * title block listing the palace's stars, transformation pairs, opposite and trine stars. It adds
 * the analysis text from the host activity and auxiliary-star text from a database, then places
 * everything in a container. The host must be ElrevanAnalysisYearActivity, which supplies the year
 * component, item lists, star positions and the view pager. mapYearToPalace turns a page index
 * into a palace number, and getMingGongIndex offsets it against the year stem modulo 12. Page 5
 * also shows items 8 and 9, and page 0 adds a promotional link.
 */
package ui.list;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanAnalysisYearActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanMonthPanActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import app.fortune.RichTextHelper;
import app.util.StringUtils;
import app.elrevan.base.AppBaseFragment;
import app.elrevan.base.draw.LiuNianGongView;
import star.xml.reader.AnnualStarReader;
import app.tracking.util.DensityUtils;
import app.tracking.util.FuXingDatabase;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.fortunetelling.independent.elrevan.bean.FuXingBean;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;
import oms.mmc.fortunetelling.independent.ziwei.view.MingPanView;

public class LiuNianDetailFragment extends AppBaseFragment implements View.OnClickListener {

    public int titleFontColor;
    public int spanColor;
    /**
     * The page this fragment draws, read from the fragment_position argument. It differs from
     * mPosition, which tracks the pager.
     */
    public int positionIndex;
    /**
     * mainAc and mAc both hold the same host activity, cast in onCreate.
     */
    public ElrevanAnalysisYearActivity mainAc;
    public Button previous_tv;
    public Button next_tv;
    /**
     * The pager's current page, set only by updatePageButtons and read by onClick for navigation.
     */
    public int mPosition;
    public ElrevanAnalysisYearActivity mAc;
    public ViewGroup mContainer;
    public MingPanLiuNianComponent liuNianComponent;
    /**
     * Names from elrevan_plug_xuetang_child_fuxing, used to filter the palace stars before the
     * auxiliary-star query.
     */
    public List<String> fuxingNames;

    /**
     * position is stored under fragment_position and read back in onCreate.
     */
    public static LiuNianDetailFragment newInstance(int position) {
        LiuNianDetailFragment liuNianFragment = new LiuNianDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_position", position);
        liuNianFragment.setArguments(bundle);
        return liuNianFragment;
    }

    /**
     * Needs a "fragment_position" argument and a ElrevanAnalysisYearActivity host. Otherwise getInt
     * yields 0 or the casts throw. titleFontColor and spanColor come from the same color resource.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mainAc = (ElrevanAnalysisYearActivity) getActivity();
        titleFontColor = getResources().getColor(R.color.elrevan_plug_result_title_font);
        spanColor = getResources().getColor(R.color.elrevan_plug_result_title_font);
        positionIndex = args.getInt("fragment_position");
        mAc = (ElrevanAnalysisYearActivity) getActivity();
        liuNianComponent = mAc.getLiuNianComponent();
        fuxingNames = Arrays.asList(getActivity().getResources().getStringArray(R.array.elrevan_plug_xuetang_child_fuxing));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout_ parameters are not applied.
        View view = inflater.inflate(R.layout.elrevan_plug_liunian_detail_item_container, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mContainer = view.findViewById(R.id.liunian_contain);
        next_tv = view.findViewById(R.id.liunian_tv_next);
        previous_tv = view.findViewById(R.id.liunian_tv_prev);
        View contentView = view.findViewById(R.id.liunian_lly_bottom_root);
        // The bottom bar that holds the previous and next buttons is forced visible here.
        contentView.setVisibility(View.VISIBLE);
        previous_tv.setOnClickListener(this);
        next_tv.setOnClickListener(this);
        Resources resources = getResources();
        String[] xiangPiNames = resources.getStringArray(R.array.elrevan_plug_liu_nian_xiang_pi);
        String[] gongNames = resources.getStringArray(R.array.elrevan_plug_xiantian_gong_name);
        // The page's own section comes first. An index outside 0 to 9 maps to -1 in
        // mapYearToPalace, and gongNames[-1] would then throw.
        View itemView = buildGongView(inflater, resources, xiangPiNames, gongNames, positionIndex);

        mContainer.addView(itemView);

        // Page 5 also stacks the sections for indices 8 and 9, which map to palaces 11 and 3,
        // beneath its own.
        if (positionIndex == 5) {
            View itemView1 = buildGongView(inflater, resources, xiangPiNames, gongNames, 8);
            mContainer.addView(itemView1);
            View itemView2 = buildGongView(inflater, resources, xiangPiNames, gongNames, 9);
            mContainer.addView(itemView2);
        }

        if (positionIndex == 0) {//第一页加推广信息
            TextView adView = new TextView(getActivity());
            // Entry 4 of goods_msg and shop_url becomes a clickable link. LinkMovementMethod lets
            // the ClickableSpan receive taps, and 15 dp is converted to pixels for the padding.
            SpannableString spanStr = createPromoSpan(4);
            adView.setText(spanStr);
            int padding = DensityUtils.dipToPx(getActivity(), 15);
            adView.setPadding(padding, padding, padding, padding);
            adView.setMovementMethod(LinkMovementMethod.getInstance());
            adView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.oms_mmc_white));
            adView.setTextColor(ContextCompat.getColor(getActivity(), R.color.oms_mmc_black));
            adView.setTextSize(16);
            mContainer.addView(adView);
        }
    }

    /**
     * Builds one section for item index. The host supplies the analysis items, and
     * getMingGongIndex picks the palace shown and highlighted in the chart. The title text is
     * collected in gongTitle. The first item's name heads the section, wrapped with
     * elrevan_plug_kong_gong when the host reports no star positions for the palace. itemInfos
     * must not be empty, because get(0) is read unconditionally.
     */
    public final View buildGongView(LayoutInflater inflater, Resources resources, String[] xiangPiNames, String[] gongNames, int index) {
        List<AnnualStarReader.AnnualStarInfo> itemInfos = mainAc.buildLiuNianItems(index);
        int gongIndex = getMingGongIndex(liuNianComponent, index);
        SpannableStringBuilder gongTitle = new SpannableStringBuilder();
        View itemView = inflater.inflate(R.layout.elrevan_plug_liunian_detail_item_layout, null);
        DetailHolder holder = createViewHolder(itemView);
        holder.titleView.setText(xiangPiNames[index]);
        // The adapter was created and attached in createViewHolder. Here it gets the component,
        // the colors and the palace to focus; brown and primary are set again with the same
        // values.
        LiuNianGongView adapter = ((LiuNianGongView) holder.mingView.getMingAdapter());
        adapter.setMingPanComponent(liuNianComponent);
        adapter.setColorOverlay(resources.getColor(R.color.elrevan_plug_gong_bgfocus_color));
        adapter.setColorBrown(resources.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        adapter.setColorPrimary(getResources().getColor(R.color.elrevan_plug_gong_name_bg_color));
        adapter.setGongIndex(gongIndex);
        // gongData comes from the year palace list and liunianGongData from getGong. gong36 below
        // is fetched by the same getGong call.
        GongData gongData = liuNianComponent.getLiuNianGong(gongIndex);
        GongData liunianGongData = liuNianComponent.getGong(gongIndex);
        Integer[] starPositions = mainAc.getStarPositions(liunianGongData);
        String mingGongName = itemInfos.get(0).getName();
        if (starPositions.length == 0) {
            String kongGong = getString(R.string.elrevan_plug_kong_gong, mingGongName);
            mingGongName = kongGong;
        }
        gongTitle.append(resources.getString(R.string.elrevan_plug_liunian_minggong, gongNames[mapYearToPalace(index)]));
        gongTitle.append(createColoredSpan(mingGongName, spanColor)).append("\n");

        // rightText gets plain text here, but it is overwritten with gongTitle at the end of the
        // method.
        holder.rightText.setText(resources.getString(R.string.elrevan_plug_liunian_minggong, gongNames[mapYearToPalace(index)]));
        holder.rightText.append(mingGongName);
        holder.rightText.append("\n");

        List<Star> stars1 = gongData.getStars();
        String xingdi = null;
        // Joins the star display names with 、. xingdi stays null for an empty list, which drops
        // the whole line.
        for (int i1 = 0; i1 < stars1.size(); i1++) {
            Star star = stars1.get(i1);
            if (null != xingdi)
                xingdi += "、" + star.getDisplayName();
            else xingdi = star.getDisplayName();
        }
        if (xingdi != null) {
            gongTitle.append(resources.getString(R.string.elrevan_plug_liunian_xingdi)).append(createColoredSpan(xingdi, spanColor)).append("\n");
        }
        GongData gong36 = liuNianComponent.getGong(gongIndex);
        List<Star> gong36Stars = gong36.getStars();
        String getShihua = null;
        // For each palace star, looks up the year star whose name is the star's code as a string.
        // Only stars with a partner contribute, joined with 、. For example, a partner name of two
        // characters adds only its second one. The line is skipped when no star contributes.
        for (int i1 = 0; i1 < gong36Stars.size(); i1++) {
            Star star = gong36Stars.get(i1);
            Star star_58 = liuNianComponent.getLiuNianStarByName(String.valueOf(star.getCode()));
            if (star_58 != null) {
                Star getPartner = star_58.getPartner();
                if (getPartner != null) {
                    // the partner's display name repeats the first character, so it is cut off
                    String getPartnerStr = star_58.getDisplayName() + getPartner.getDisplayName().substring(1);
                    if (null != getShihua)
                        getShihua += "、" + getPartnerStr;
                    else getShihua = getPartnerStr;
                }
            }
        }
        if (getShihua != null) {
            gongTitle.append(resources.getString(R.string.elrevan_plug_liunian_shihua)).append(createColoredSpan(getShihua, spanColor)).append("\n");
        }
        // getOpposite and getTrine are dereferenced without a null check, so the palace must have
        // both.
        Star opposite = gong36.getOpposite();
        gongTitle.append(getString(R.string.elrevan_plug_liunian_boshi)).append(createColoredSpan(opposite.getDisplayName(), spanColor)).append("\n");
        Star trine = gong36.getTrine();
        gongTitle.append(getString(R.string.elrevan_plug_liunian_suiqian)).append(createColoredSpan(trine.getDisplayName(), spanColor)).append("\n");


        SpannableStringBuilder content = new SpannableStringBuilder();
        // Each analysis item becomes an 18-size colored title line followed by its formatted
        // content, with a blank line between items.
        for (int i1 = 0; i1 < itemInfos.size(); i1++) {
            if (i1 != 0) {
                content.append("\n\n");
            }
            AnnualStarReader.AnnualStarInfo info = itemInfos.get(i1);
            SpannableString s = MingPanAnalysisFragment.sizedColorSpannable(info.getTitle(), titleFontColor, 18);
            content.append(s);
            content.append("\n");
            appendFormattedText(content, info.getContent());
        }
        /*支星信息*/
        SpannableStringBuilder fuxing = new SpannableStringBuilder();
        List<String> fuxingList = new ArrayList<>();
        liuNianComponent.getLiuNianStars();
        // Keeps only the palace stars whose names appear in the elrevan_plug_xuetang_child_fuxing
        // array.
        for (int i1 = 0; i1 < liunianGongData.getStars().size(); i1++) {
            if (fuxingNames.contains(liunianGongData.getStars().get(i1).getDisplayName())) {
                fuxingList.add(liunianGongData.getStars().get(i1).getDisplayName());
            }

        }
        // A language_enviroment value of "2" selects the Chinese query; any other value passes
        // false.
        String string = getResources().getString(R.string.language_enviroment);
        boolean isChinese = "2".equals(string);
        FuXingBean fuXingDatas = FuXingDatabase.getInstance(getActivity()).queryFuXing(gongNames[mapYearToPalace(index)], fuxingList, isChinese);
        // The auxiliary text view is hidden when the query returns null or no entries. Otherwise
        // it lists each entry's title and content, formatted the same way as the main content.
        if (fuXingDatas != null && fuXingDatas.getmContents() != null && fuXingDatas.getmContents().size() != 0) {
            holder.fuxingText.setVisibility(View.VISIBLE);
            for (int i = 0; i < fuXingDatas.getmContents().size(); i++) {
                if (i != 0) {
                    fuxing.append("\n\n");
                }
                FuXingBean.FuXingData fuXingData = fuXingDatas.getmContents().get(i);
                SpannableString spanTitle = MingPanAnalysisFragment.sizedColorSpannable(fuXingData.getTitle(), titleFontColor, 18);
                fuxing.append(spanTitle);
                fuxing.append("\n");
                this.appendFormattedText(fuxing, fuXingData.getContent());
            }
            holder.fuxingText.setText(fuxing);
        } else {
            holder.fuxingText.setVisibility(View.GONE);
        }

        // LinkMovementMethod lets links produced by RichTextHelper in the content respond to taps.
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.contentText.setText(content);
        holder.rightText.setText(gongTitle);
        return itemView;
    }

    /**
     * Subtracts the mapped palace from the year stem and wraps the result with
     * MingGongFactory.mod(…, 12). For example, a stem of 5 on page 2 (palace 8) gives mod(-3, 12).
     */
    public static int getMingGongIndex(MingPanLiuNianComponent liuNianComponent, int position) {
        int liuNianYearStem = mapYearToPalace(position);
        int gongIndex = MingGongFactory.mod(liuNianComponent.getLiuNianYearStem() - liuNianYearStem, 12);
        return gongIndex;
    }

    /**
     * A fixed lookup from page index to palace number, as the table shows. Indices outside 0 to 9
     * return -1, which callers then use as an array index.
     */
    public static int mapYearToPalace(int position) {
        int liuNianYearStem = -1;
        /**
         * 年  0  1  2  3  4  5  6  7  8  9
         * 宫  0  2  8  4  6  9  5  7  11 3
         */
        switch (position) {
            case 0:
                liuNianYearStem = 0;
                break;
            case 1:
                liuNianYearStem = 2;
                break;
            case 2:
                liuNianYearStem = 8;
                break;
            case 3:
                liuNianYearStem = 4;
                break;
            case 4:
                liuNianYearStem = 6;
                break;
            case 5:
                liuNianYearStem = 9;
                break;
            case 6:
                liuNianYearStem = 5;
                break;
            case 7:
                liuNianYearStem = 7;
                break;
            case 8:
                liuNianYearStem = 11;
                break;
            case 9:
                liuNianYearStem = 3;
                break;
        }
        return liuNianYearStem;
    }

    /**
     * Applies one foreground color across every character of message, so message must not be null.
     */
    public static SpannableString createColoredSpan(String message, int colorSpan) {
        SpannableString spanString = new SpannableString(message);
        ForegroundColorSpan span = new ForegroundColorSpan(colorSpan);
        spanString.setSpan(span, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Skips null or empty content. The regex matches a literal backslash followed by n, and the
     * replacement turns it into a real newline before RichTextHelper formats the text.
     */
    public final void appendFormattedText(SpannableStringBuilder contentText, String content) {
        if (StringUtils.isEmpty(content))
            return;
        content = content.replaceAll("\\\\n", "\\\n");
        contentText.append(RichTextHelper.getInstance(getActivity()).format(content));
    }

    /**
     * Looks up the section's views and gives the chart a new LiuNianGongView adapter built with
     * positionIndex. This holds even for the extra sections on page 5.
     */
    public final DetailHolder createViewHolder(View container) {
        DetailHolder holder = new DetailHolder();
        holder.titleView = container.findViewById(R.id.liunian_top_title);
        holder.mingView = container.findViewById(R.id.liunian_minggong);
        holder.rightText = container.findViewById(R.id.liunian_right_text);
        holder.contentText = container.findViewById(R.id.liunian_content_text);
        holder.fuxingText = container.findViewById(R.id.liunian_fuxin_text);
        Resources resources = getResources();
        LiuNianGongView adapter = new LiuNianGongView(getActivity(), null, holder.mingView, positionIndex);
        adapter.setColorAccent(resources.getColor(R.color.elrevan_plug_gong_name_bg_color));
        adapter.setColorBrown(resources.getColor(R.color.elrevan_plug_gong_sihua_bg_color));
        adapter.setColorPrimary(resources.getColor(R.color.elrevan_plug_gong_name_bg_color));
        holder.mingView.setMingAdapter(adapter);
        return holder;
    }

    /**
     * Navigation uses mPosition, not positionIndex. Previous moves back only when mPosition is at
     * least 1, and it logs only then. Next always logs and moves forward while mPosition is at
     * most 6. At 7 it opens the month chart for the current date if the host has a contact, and
     * any higher value does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == previous_tv) {
            if (mPosition >= 1) {
                mainAc.viewPager.setCurrentItem(mPosition - 1);

                ClickEvent.Builder newPropertyBuilder = DataTracker.getInstance().newPropertyBuilder();
                newPropertyBuilder.setTitle(mAc.year+"运程详批");
                newPropertyBuilder.setModule(previous_tv.getText().toString());
                newPropertyBuilder.build().send();
            }
        } else if (v == next_tv) {
            ClickEvent.Builder newPropertyBuilder = DataTracker.getInstance().newPropertyBuilder();
            newPropertyBuilder.setTitle(mAc.year+"运程详批");
            newPropertyBuilder.setModule(next_tv.getText().toString());
            newPropertyBuilder.build().send();

            if (mPosition <= 6) {
                mainAc.viewPager.setCurrentItem(mPosition + 1);
            } else if (7 == mPosition) {
                if (mAc.contact != null) {
                    Intent gotoMonth = new Intent(getActivity(), ElrevanPanMonthPanActivity.class);
                    Calendar nowTime = Calendar.getInstance();
                    Bundle bundle = ElrevanPanMonthPanActivity.buildDateBundle(nowTime);
                    gotoMonth.putExtras(bundle);
                    startActivity(gotoMonth);
                }
            }
        }
    }

    /**
     * Stores the page and relabels the buttons from the xiang_pi titles: page 0 hides previous and
     * page 8 hides next. For example, page 3 shows "<" plus title 2 and title 4 plus ">". When the
     * buttons are not yet bound, only the page is stored.
     */
    public void updatePageButtons(int postion) {
        mPosition = postion;
        if (previous_tv != null && next_tv != null) {
            if (mPosition == 0) {
                previous_tv.setVisibility(View.GONE);
            } else {
                previous_tv.setVisibility(View.VISIBLE);
                String[] titleItems = getResources().getStringArray(R.array.elrevan_plug_liu_nian_xiang_pi);
                previous_tv.setText("<" + titleItems[mPosition - 1]);
            }

            if (mPosition == 8) {
                next_tv.setVisibility(View.GONE);
            } else {
                next_tv.setVisibility(View.VISIBLE);
                String[] titleItems = getResources().getStringArray(R.array.elrevan_plug_liu_nian_xiang_pi);
                next_tv.setText(titleItems[mPosition + 1] + ">");
            }
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    public class DetailHolder {
        public TextView titleView;
        public MingPanView mingView;
        public TextView rightText;
        public TextView contentText;
        public TextView fuxingText;
    }

    /**
     * The clickable, highlighted range runs from just after the first 【 to just before the first
     * 】. If the message has no 【, start becomes 0. A tap opens shop_url[index] in the in-app
     * browser with an empty title extra, so index must be within both arrays.
     */
    public final SpannableString createPromoSpan(int index) {
        final String[] shopUrls = getResources().getStringArray(R.array.shop_url);
        String[] goodsMsg = getResources().getStringArray(R.array.goods_msg);
        String msg = goodsMsg[index];
        int start = msg.indexOf('【') + 1;
        int end = msg.indexOf('】');
        SpannableString spanMsg = new SpannableString(msg);
        spanMsg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent it = new Intent();
                it.putExtra("title", "");
                WebBrowserActivity.goBrowser(getActivity(), shopUrls[index], it);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置高亮显示部分的颜色
        spanMsg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.elrevan_analyse_detail_text_color_blue)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanMsg;
    }


}
