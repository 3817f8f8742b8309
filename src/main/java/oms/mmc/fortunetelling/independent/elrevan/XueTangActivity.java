/*
 * Builds a two-level expandable list from string arrays: one group per entry of the group array,
 * each filled from the child array at the same index, shown with the platform's simple list
 * layouts. Tapping a child opens the detail screen with the child's text and both positions, so
 * the detail screen can find its entry again.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.elrevan.base.BaseToolbarActivity;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.XueTangDetailActivtiy;

/**
 * 紫微学堂：四组条目（基础、主星、辅星、杂曜），点开进入 XueTangDetailActivtiy
 */
public class XueTangActivity extends BaseToolbarActivity {

    /**
     * The one map key that item() writes and both adapter from-arrays read, which binds every
     * row's text to android.R.id.text1.
     */
    private static final String NAME = "name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_plug_activity_xuetang);
        setTitleText(R.string.elrevan_plug_xuetang_title);
        Resources res = getResources();
        // Row order must follow the group array: group i takes children[i], so the group array may
        // hold at most these four entries.
        final String[][] children = {
                res.getStringArray(R.array.elrevan_plug_xuetang_child_base),
                res.getStringArray(R.array.elrevan_plug_xuetang_child_zhuxing),
                res.getStringArray(R.array.elrevan_plug_xuetang_child_fuxing),
                res.getStringArray(R.array.elrevan_plug_xuetang_child_yixing)};
        List<Map<String, String>> groupData = new ArrayList<>();
        List<List<Map<String, String>>> childData = new ArrayList<>();
        String[] groups = res.getStringArray(R.array.elrevan_plug_xuetang_group);
        // Group and child lists are built in step, so group i in groupData and list i in childData
        // always describe the same section.
        for (int i = 0; i < groups.length; i++) {
            groupData.add(item(groups[i]));
            List<Map<String, String>> list = new ArrayList<>();
            for (String child : children[i]) {
                list.add(item(child));
            }
            childData.add(list);
        }
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.xuetang_list);
        listView.setAdapter(new SimpleExpandableListAdapter(this,
                groupData, android.R.layout.simple_expandable_list_item_1, new String[]{NAME}, new int[]{android.R.id.text1},
                childData, android.R.layout.simple_list_item_1, new String[]{NAME}, new int[]{android.R.id.text1}));
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(XueTangActivity.this, XueTangDetailActivtiy.class);
                // The positions index straight into children because the adapter was built from
                // the same arrays in the same order.
                intent.putExtra("detail_title", children[groupPosition][childPosition]);
                intent.putExtra("group_position", groupPosition);
                intent.putExtra("child_position", childPosition);
                startActivity(intent);
                // Returning true tells the list the tap is handled, so no default expand or
                // collapse follows a child click.
                return true;
            }
        });
    }

    /**
     * Wraps one label in a fresh single-entry map, the row shape SimpleExpandableListAdapter reads
     * through NAME.
     */
    private static Map<String, String> item(String name) {
        Map<String, String> map = new HashMap<>();
        map.put(NAME, name);
        return map;
    }
}
