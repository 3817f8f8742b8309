/*
 * Hosts one fragment per activity instance, chosen at run time. The static starters build an
 * Intent that names the fragment class under EXT_FRAGMENT and adds any caller extras. onCreate
 * instantiates that class, hands it the whole extras bundle as arguments and places it in the
 * content view. After recreation the fragment manager restores the fragment itself, so onCreate
 * only looks it up again. Key presses reach the fragment first when it is a BaseLoginFragment.
 */
package com.velviria.talvavan.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import e.l.e.a.ui.BaseLoginFragment;

/**
 * 登录模块各页面的宿主：按 Intent 中的类名显示对应的 fragment，参数原样传给它
 */
public class LoginDisplayActivity extends AppCompatActivity {

    public static final String EXT_FRAGMENT = "display_fragment_class";

    /**
     * Set in onCreate, either to the new instance or to the restored one, and read by onKeyDown.
     */
    public Fragment fragment;

    public static void startFragment(Context context, Class<?> fragmentClass) {
        startFragmentWithBundle(context, fragmentClass, null);
    }

    public static void startFragmentWithBundle(Context context, Class<?> fragmentClass, Bundle bundle) {
        Intent intent = buildIntent(context, fragmentClass, bundle);
        // Android requires a new task when an activity is started from a context that is not an
        // Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFragmentForResult(Activity activity, Class<?> fragmentClass, Bundle bundle, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, fragmentClass, bundle), requestCode);
    }

    public static Intent buildIntent(Context context, Class<?> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, LoginDisplayActivity.class);
        intent.putExtra(EXT_FRAGMENT, fragmentClass.getName());
        // Caller extras are merged after the class name, so a bundle holding its own EXT_FRAGMENT
        // key would replace the fragment class.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String className = getIntent().getStringExtra(EXT_FRAGMENT);
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
            // The arguments are the full extras, so the fragment also sees the EXT_FRAGMENT entry
            // next to the caller's keys.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        } else {
            // On recreation the saved fragment is already back in the container, so it is only
            // looked up; creating another one here would place a second copy over it.
            fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment may consume the key by returning true; otherwise the activity's default
        // handling runs, such as back finishing the activity.
        if (fragment instanceof BaseLoginFragment && ((BaseLoginFragment) fragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
