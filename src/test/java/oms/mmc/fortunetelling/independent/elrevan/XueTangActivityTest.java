/*
 * Opens the first article of group 1 in XueTangActivity's expandable list and checks that
 * XueTangDetailActivtiy shows the first entry of the elrevan_plug_zhuxing_detail array.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.ziwei.XueTangDetailActivtiy;

@RunWith(RobolectricTestRunner.class)
public class XueTangActivityTest {

    @Test
    public void anArticleOpensWithItsText() {
        XueTangActivity list = Robolectric.buildActivity(XueTangActivity.class).setup().get();
        ExpandableListView listView = list.findViewById(R.id.xuetang_list);
        // The group must be expanded first, or its children have no flat position in the visible
        // list.
        listView.expandGroup(1);
        listView.getExpandableListAdapter();
        // The packed position for group 1, child 0 is turned into a flat list index, and the click
        // goes through the list's own item-click handling with no view and id 0.
        listView.performItemClick(null, listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(XueTangDetailActivtiy.class.getName(), opened.getComponent().getClassName());
        ActivityController<XueTangDetailActivtiy> detail = Robolectric.buildActivity(XueTangDetailActivtiy.class, opened).setup();
        // The first string of this array is the text expected for that article.
        String[] stars = list.getResources().getStringArray(R.array.elrevan_plug_zhuxing_detail);
        assertEquals(stars[0], ((TextView) detail.get().findViewById(R.id.analysis_info_data_txt)).getText().toString());
    }
}
