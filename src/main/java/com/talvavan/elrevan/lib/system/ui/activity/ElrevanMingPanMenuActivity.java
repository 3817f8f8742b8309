/*
 * Shows a grid of twelve chart topics for the cached contact and opens
 * ElrevanMingPanAnalysisActivity at the tapped cell's position, after logging the tap to three
 * analytics channels. onCreate loads the contact and puts its name in the title, then initViews
 * wires the grid and the master-comment button. initViews also reads an incoming menu number extra
 * and may jump straight into one analysis. Every launch uses request code 1, and a result code of
 * 1 closes this menu as well. menuIcons and the four string arrays are all indexed by the same
 * grid position, so their order must match.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import app.elrevan.pay.ContactManager;
import app.share.AnalyticsEvents;
import app.elrevan.base.BaseToolbarActivity;
import app.tracking.util.EventKeys;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

/**
 * @description 命盘菜单页面
 */
public class ElrevanMingPanMenuActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Twelve grid icons in menu order. getCount() uses this length, so menuTitles, menuSubtitles,
     * menuPageNames, menuPageTitles and the elrevan_plug_mingpan_menu_analysis string array are all
     * read with the same position and need at least this many entries, in the same order.
     */
    public static final int[] menuIcons = {
            R.drawable.elrevan_plug_menu_00,
            R.drawable.elrevan_plug_menu_02,
            R.drawable.elrevan_plug_menu_08,
            R.drawable.elrevan_plug_menu_04,
            R.drawable.elrevan_plug_menu_07,
            R.drawable.elrevan_plug_menu_01,
            R.drawable.elrevan_plug_menu_10,
            R.drawable.elrevan_plug_menu_03,
            R.drawable.elrevan_plug_menu_09,
            R.drawable.elrevan_plug_menu_11,
            R.drawable.elrevan_plug_menu_05,
            R.drawable.elrevan_plug_menu_06};

    /**
     * Filled by loadContact from the ContactManager cache; only its name is read in this class.
     */
    public ElrevanContact contact;
    public GridView gridView;
    public Button dashiButton;

    /**
     * Event ids passed to MobclickAgent.onEvent, indexed by the tapped grid position.
     */
    public String[] menuTitles = {
            EventKeys.zhiTianMingSelfClick,
            EventKeys.zhiTianMingMarriageClick,
            EventKeys.zhiTianMingServiceClick,
            EventKeys.zhiTianMingSiblingsClick,
            EventKeys.zhiTianMingWealthClick,
            EventKeys.zhiTianMingHealthClick,
            EventKeys.zhiTianMingSpiritClick,
            EventKeys.zhiTianMingChildrenClick,
            EventKeys.zhiTianMingHomeClick,
            EventKeys.zhiTianMingCareerClick,
            EventKeys.zhiTianMingRelationsClick,
            EventKeys.zhiTianMingMigrationClick,
    };

    /**
     * Per-position event labels, used both as the MobclickAgent label and as the DataTracker click
     * module.
     */
    public String[] menuSubtitles = {
            EventKeys.zhiTianMingSelfClickCount,
            EventKeys.zhiTianMingMarriageClickCount,
            EventKeys.zhiTianMingParentsClickCount,
            EventKeys.zhiTianMingSiblingsClickCount,
            EventKeys.zhiTianMingWealthClickCount,
            EventKeys.zhiTianMingHealthClickCount,
            EventKeys.zhiTianMingSpiritClickCount,
            EventKeys.zhiTianMingChildrenClickCount,
            EventKeys.zhiTianMingHomeClickCount,
            EventKeys.zhiTianMingCareerClickCount,
            EventKeys.zhiTianMingRelationsClickCount,
            EventKeys.zhiTianMingMigrationClickCount,
    };

    /**
     * Content names passed to logSelectContent for each grid position.
     */
    public String[] menuPageNames = {
            AnalyticsEvents.zhiTianMingZiShengZhuangKuang,
            AnalyticsEvents.zhiTianMingHunYinGanQing,
            AnalyticsEvents.zhiTianMingFuWuGuanXi,
            AnalyticsEvents.zhiTianMingXiongDiGuanXi,
            AnalyticsEvents.zhiTianMingCaiYun,
            AnalyticsEvents.zhiTianMingJianKang,
            AnalyticsEvents.zhiTianMingJingSheng,
            AnalyticsEvents.zhiTianMingZiNv,
            AnalyticsEvents.zhiTianMingTianZhai,
            AnalyticsEvents.zhiTianMingShiYe,
            AnalyticsEvents.zhiTianMingRenJi,
            AnalyticsEvents.zhiTianMingQianYi,
    };

    /**
     * Second argument to logSelectContent, paired by position with menuPageNames.
     */
    public String[] menuPageTitles = {
            AnalyticsEvents.topicClickSlotV,
            AnalyticsEvents.topicClickSlotW,
            AnalyticsEvents.topicClickSlotX,
            AnalyticsEvents.topicClickSlotY,
            AnalyticsEvents.topicClickSlotZ,
            AnalyticsEvents.topicClickSlotA,
            AnalyticsEvents.topicClickSlotB,
            AnalyticsEvents.topicClickSlotC,
            AnalyticsEvents.topicClickSlotD,
            AnalyticsEvents.topicClickSlotE,
            AnalyticsEvents.topicClickSlotF,
            AnalyticsEvents.topicClickSlotG,
    };

    /**
     * Must run after setContentView, because every view here is looked up with findViewById.
     */
    public void initViews() {
        gridView = (GridView) this.findViewById(R.id.elrevan_plug_gridview);
        gridView.setAdapter(new MenuAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has twelve cells and each array has twelve entries, so position 0–11 is
                // valid for all four arrays.
                AnalyticsEvents.logSelectContent(ElrevanMingPanMenuActivity.this.getActivity(), menuPageNames[position], menuPageTitles[position]);
                MobclickAgent.onEvent(getActivity(), menuTitles[position], menuSubtitles[position]);

                // Sends one tracker event per tap, with the fixed page title and the position's
                // label as module.
                ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
                builder.setTitle("知天命");
                builder.setModule(menuSubtitles[position]);
                builder.build().send();
                // Goes through the static helper, which calls startAnalysisAt with the same
                // position.
                startAnalysis(ElrevanMingPanMenuActivity.this, position);
            }
        });

        dashiButton = (Button) findViewById(R.id.elrevan_plug_menu_dashi_btn);
        dashiButton.setOnClickListener(this);

        // 从外部带入菜单序号（1-10）时，直接打开对应的分析页
        int menuToId = getIntent().getIntExtra("key_main_to_menu_id", 0);
        // Only menu numbers 1–10 jump into an analysis. The default 0, when the extra is absent,
        // and any other value leave the menu showing. Each case opens position number minus one,
        // so 3 opens position 2, the third cell. Positions 10 and 11 cannot be reached this way.
        if (menuToId >= 1 && menuToId <= 10) {
            switch (menuToId) {
                case 1:
                    startAnalysisAt(0);
                    break;
                case 2:
                    startAnalysisAt(1);
                    break;
                case 3:
                    startAnalysisAt(2);
                    break;
                case 4:
                    startAnalysisAt(3);
                    break;
                case 5:
                    startAnalysisAt(4);
                    break;
                case 6:
                    startAnalysisAt(5);
                    break;
                case 7:
                    startAnalysisAt(6);
                    break;
                case 8:
                    startAnalysisAt(7);
                    break;
                case 9:
                    startAnalysisAt(8);
                    break;
                case 10:
                    startAnalysisAt(9);
                    break;
            }
        }
    }

    /**
     * Static accessor used by MenuAdapter.getView to size each cell from the grid's height.
     */
    public static GridView getGridView(ElrevanMingPanMenuActivity activity) {
        return activity.gridView;
    }

    /**
     * 读取当前联系人，并以其姓名作为标题
     */
    public final void loadContact() {
        // Reads the contact from the shared cache instead of from the intent, so this screen
        // always reflects the cached contact.
        contact = ContactManager.getInstance().loadCachedContact();
        setTitleText(contact.getName());
    }

    /**
     * Builds the analysis arguments from the position and launches with request code 1, which
     * onActivityResult checks.
     */
    public final void startAnalysisAt(int position) {
        Bundle bundle = ElrevanMingPanAnalysisActivity.buildArgs(position, false);
        Intent intent = new Intent(this, ElrevanMingPanAnalysisActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    public static void startAnalysis(ElrevanMingPanMenuActivity activity, int position) {
        activity.startAnalysisAt(position);
    }

    @Override
    public void onClick(View v) {
        // Only the master-comment button is registered with this listener; any other view does
        // nothing.
        if (v == dashiButton) {
            ClickEvent.Builder builder = DataTracker.getInstance().newPropertyBuilder();
            builder.setTitle("知天命");
            builder.setModule("大师赠言");
            builder.build().send();

            getActivity();
            AnalyticsEvents.logSelectContent(ElrevanMingPanMenuActivity.this, AnalyticsEvents.zhiTianMingDaShi, AnalyticsEvents.topicClickSlotH);
            getActivity();
            MobclickAgent.onEvent(this, EventKeys.zhiTianMingMasterClick, EventKeys.zhiTianMingMasterClickCount);

            // Position 12 lies past the grid's positions 0–11, so this launch is told apart from
            // every grid cell.
            Bundle bundle = ElrevanMingPanAnalysisActivity.buildArgs(12, false);
            Intent intent = new Intent(this, ElrevanMingPanAnalysisActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowTitleEnabled(true);
        setHomeButtonEnabled(true);
        // The layout is set before initViews so its findViewById calls can succeed.
        setContentView(R.layout.elrevan_plug_mingpan_menu);
        loadContact();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the analysis screen returns result code 1, this menu finishes too, so both screens
        // close together.
        if (requestCode == 1 && resultCode == 1) {
            finish();
            return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies the grid's twelve cells, pairing each icon with a title from a string array at the
     * same position.
     */
    public class MenuAdapter extends BaseAdapter {
        public String[] titles;

        public MenuAdapter() {
            // The titles are read once, when the adapter is created; the array needs at least
            // twelve entries.
            titles = getResources().getStringArray(R.array.elrevan_plug_mingpan_menu_analysis);
        }

        @Override
        public int getCount() {
            // The count comes from menuIcons, so every position-indexed array must have at least
            // this many items.
            return menuIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return menuIcons[position];
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the click handler uses only the position.
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view already carries its ViewHolder in its tag, which avoids repeated
            // findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                // The view is inflated with no parent, so its layout params are set explicitly
                // below.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.elrevan_plug_mingpan_menu_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.menu_item_img);
                holder.title = (TextView) convertView.findViewById(R.id.menu_item_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(menuIcons[position]);
            holder.title.setText(titles[position]);
            // Each cell is a quarter of the grid's current height, so four rows fill it. For
            // example, a grid 1200 px tall gives 300 px cells. The -1 width is MATCH_PARENT.
            int itemHeight = getGridView(ElrevanMingPanMenuActivity.this).getHeight() / 4;
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, itemHeight));
            return convertView;
        }
    }

    /**
     * Holds a cell's icon and title views, stored in the cell's tag.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView title;
    }
}
