/*
 * Shows the installed version name from the package manager and a fixed text made of three string
 * resources separated by blank lines. The home button closes the screen.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.elrevan.base.BaseToolbarActivity;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class ElrevanVersionActivity extends BaseToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_activity_setting_version);
        setTitleText(getString(R.string.elrevan_setting_version_introduction_1));
        TextView tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        TextView tvUpdateContent = (TextView) findViewById(R.id.tv_update_content);
        try {
            PackageInfo mInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, the label keeps its layout text and the exception is
            // only printed.
            tvVersionName.setText(getString(R.string.elrevan_setting_version_introduction_2, mInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each of the three sections is followed by two newlines, the last one included.
        String versionUpdateContent = getString(R.string.elrevan_setting_version_introduction_3) +
                "\n" + "\n" + getString(R.string.elrevan_setting_version_introduction_4) +
                "\n" + "\n" + getString(R.string.elrevan_setting_version_introduction_5) +
                "\n" + "\n";
        tvUpdateContent.setText(versionUpdateContent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
