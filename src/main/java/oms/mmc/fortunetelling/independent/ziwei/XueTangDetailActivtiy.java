/*
 * Shows one text entry picked by two indexes from the launching intent, and lets the user share a
 * capture of the window. onCreate sets the layout and creates the PermissionHelper before
 * loadDetail fills the view. The same helper is handed to ShareTask when sharing and receives the
 * permission results forwarded from onRequestPermissionsResult. Every share outcome, success or
 * not, is reported as a "Share" tracking event.
 */
package oms.mmc.fortunetelling.independent.ziwei;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.share.ShareResultCallback;
import app.share.ShareTask;

import app.datalog.DataTracker;

import app.tracking.event.CustomEvent;

import app.elrevan.base.BaseToolbarActivity;
import app.permission.PermissionHelper;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class XueTangDetailActivtiy extends BaseToolbarActivity {

    /**
     * Created in onCreate. ShareTask uses it and it is fed permission results, so it must exist
     * before any share starts.
     */
    public PermissionHelper permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_plug_activity_xuetang_deatail);
        permissionHelper = new PermissionHelper();

        loadDetail();
    }

    /**
     * The title comes from "detail_title". "group_position" picks one of four string arrays (0 to
     * 3) and "child_position" indexes into it; for example, group 2, child 4 shows the fifth entry
     * of the fuxing array. A missing index (default -1) or a group outside 0 to 3 returns after
     * setting the title and leaves the text view unset.
     */
    public final void loadDetail() {
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("detail_title"));
        int groupPosition = extras.getInt("group_position", -1);
        int childPosition = extras.getInt("child_position", -1);
        if (groupPosition == -1 || childPosition == -1) {
            return;
        }
        Resources res = getResources();
        String[] array = null;
        switch (groupPosition) {
            case 0:
                array = res.getStringArray(R.array.elrevan_plug_base_detail);
                break;
            case 1:
                array = res.getStringArray(R.array.elrevan_plug_zhuxing_detail);
                break;
            case 2:
                array = res.getStringArray(R.array.elrevan_plug_fuxing_detail);
                break;
            case 3:
                array = res.getStringArray(R.array.elrevan_plug_yixing_detail);
                break;
            default:
                return;
        }
        // This view is hidden only once a text to show has been found.
        View viewById = findViewById(R.id.dashi_bg_img);
        viewById.setVisibility(View.GONE);

        TextView dataTxt = (TextView) findViewById(R.id.analysis_info_data_txt);
        dataTxt.setText(array[childPosition]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the helper can finish permission requests started while sharing.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when request code 1 comes back with result code 1.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.liunian_daily_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.elrevan_plug_liunian_share) {
            // There is no return here, so the share item still falls through to the superclass
            // handler.
            shareDetail();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void shareDetail() {
        View content;
        try {
            content = getWindow().getDecorView();
            // Building the drawing cache on the decor view prepares a capture of the whole window
            // for ShareTask. Any exception here aborts the share.
            content.setDrawingCacheEnabled(true);
            content.buildDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (content == null) {
            return;
        }
        ShareTask.startShare(this, content, permissionHelper, false, new ShareResultCallback() {
            @Override
            public void onShareResult(boolean isSuccess, String channel) {
                CustomEvent.Builder builder = DataTracker.getInstance().newUserBuilder("Share");
                builder.putProperty("content", "\u5b66\u5802\u5206\u4eab");
                builder.putProperty("channel", channel);
                // Status is sent as the string "1" for success and "0" otherwise.
                builder.putProperty("status", String.valueOf(isSuccess ? 1 : 0));
                builder.build().send();
            }
        });
    }

}
