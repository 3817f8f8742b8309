/*
 * Builds a screen with a left navigation drawer beside a main content area. onCreate sets up the
 * toolbar, puts ContactDrawerFragment into R.id.left_drawer and HomeFragment.newInstance(true)
 * into R.id.lly_content. It then registers clickReceiver on the application instance for the
 * action mmc.talvavan.elrevan.action.click. Any non-null intent with that action closes the drawer
 * if it is open, and onDestroy unregisters the receiver again. The add-person menu item opens the
 * drawer, while the home item and the toolbar navigation icon finish the activity.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.list.ContactDrawerFragment;
import app.lanvavik.fragment.HomeFragment;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.commpent.ElreVanBaseApplication;

/**
 * 合盘结义
 */
public class LanvavikActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate after initDrawer has already committed its own transaction through a
     * separate getSupportFragmentManager call.
     */
    public FragmentManager fragmentManager;


    /**
     * Assigned by initDrawer and null until then, which is why closeDrawer and openDrawer test it
     * before use.
     */
    public DrawerLayout drawerLayout;

    /**
     * 接受是否监听到了左侧抽屉点击事件
     */
    public BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent1) {
            // A null intent is ignored. For any other intent, its extras and data are not read.
            if (intent1 == null) {
                return;
            }
            dismissDrawer(LanvavikActivity.this);
        }
    };

    /**
     * Static helper that only forwards to closeDrawer on the given activity.
     */
    public static void dismissDrawer(LanvavikActivity context) {
        context.closeDrawer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_activity_lanvavik);
        // initToolbar installs the toolbar as the support action bar, so person_menu from
        // onCreateOptionsMenu appears on it.
        initToolbar();

        initDrawer();

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 动态添加第一个 Fragment
        HomeFragment fragment1 = HomeFragment.newInstance(true);
        // Committed as a second transaction, after the drawer fragment's transaction from
        // initDrawer.
        fragmentTransaction.replace(R.id.lly_content, fragment1);
        fragmentTransaction.commit();
        if (clickReceiver != null) {
            // The receiver is registered on the application instance rather than on this activity,
            // so the unregister call in onDestroy is what stops the application from holding this
            // activity through it.
            ElreVanBaseApplication.getInstance().registerReceiver(clickReceiver, new IntentFilter("mmc.talvavan.elrevan.action.click"));
        }
    }


    public final void closeDrawer() {
        // Acts only when the left drawer is open. closeDrawers then closes every drawer in the
        // layout.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.person_menu, menu);
        return true;
    }

    //初始化Toolbar
    public final void initToolbar() {
        // The layout must contain R.id.tool_bar_lanvavik, or the calls below fail on null.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar_lanvavik);
        toolbar.setTitle(R.string.elrevan_plug_jieyicesuan);
        toolbar.setTitleTextColor(getResources().getColor(R.color.oms_mmc_white));
        toolbar.setNavigationIcon(R.drawable.elrevan_plug_acitonbar_back);
        // The navigation icon finishes the activity directly, the same as the home item in
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    /**
     * 初始化drawer
     */
    public final void initDrawer() {
        // Must run after setContentView, because findViewById finds nothing before the layout is
        // set.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ContactDrawerFragment listFragment = ContactDrawerFragment.newInstance();
        FragmentTransaction beginDVD = getSupportFragmentManager().beginTransaction();
        // 动态添加第一个 Fragment
        beginDVD.replace(R.id.left_drawer, listFragment);
        beginDVD.commit();
    }

    public void openDrawer() {
        // Opens the left drawer, and does nothing if drawerLayout has not been set yet.
        if (drawerLayout != null) drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the add item and home return true. Only other items reach super.
        if (item.getItemId() == R.id.elrevan_plug_add_pseron) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clickReceiver != null) {
            // Matches the registration in onCreate, which was made on the same application
            // instance.
            ElreVanBaseApplication.getInstance().unregisterReceiver(clickReceiver);
        }
    }
}
