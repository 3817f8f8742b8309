/*
 * Sets up a toolbar activity: onCreate configures the support action bar with title and up
 * navigation, builds the loading dialog manager from an overridable factory, turns off the top
 * views, turns off ads when either ad check says so, and reads the membership flag from the
 * application context. onCreate must run before showLoading, hideLoading or any title or home
 * setter, because actionBar and loadingHelper stay null until then.
 */
package app.elrevan.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import app.base.activity.BaseAdBarActivity;
import app.dialog.manager.DialogManagerProvider;
import app.dialog.manager.DefaultDialogManagerProvider;
import app.dialog.spi.DialogController;
import app.dialog.DialogManager;
import app.tracking.util.StarScoreUtils;
import k.a.e.b.a.web.BackHandler;
import app.elrevan.config.PluginSetting;

public class BaseToolbarActivity extends BaseAdBarActivity {
    public ActionBar actionBar;
    public DialogManager loadingHelper;
    public boolean isMember = false;

    public void hideLoading() {
        loadingHelper.getController().dismiss();
    }

    /**
     * Called once from onCreate; subclasses can override it to supply a different loading dialog
     * manager.
     */
    public DialogManagerProvider createLoadingFactory() {
        return new DefaultDialogManagerProvider();
    }

    public void setTitleText(int resId) {
        String string = getString(resId);
        actionBar.setTitle(string);
    }

    public void setTitleText(CharSequence str) {
        actionBar.setTitle(str);
    }

    public void setHomeButtonEnabled(boolean bool) {
        actionBar.setHomeButtonEnabled(bool);
    }

    public void setShowTitleEnabled(boolean bool) {
        actionBar.setDisplayShowTitleEnabled(bool);
    }

    public void setHomeAsUpEnabled(boolean bool) {
        actionBar.setDisplayHomeAsUpEnabled(bool);
    }

    public void showLoading(String loadTxt) {
        DialogController<Dialog> controller = loadingHelper.getController();
        getActivity();
        controller.show(this, loadTxt, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestTopView(false);
        requestFloatTopView(false);
        // Ads are turned off if the star-score check asks to hide them or if the plugin options
        // disable ads; either condition is enough.
        if (StarScoreUtils.isHeideAd(this) || !PluginSetting.getOptions().isAdEnabled()) {
            requestAds(false);
        }
        this.actionBar = getSupportActionBar();
        setHomeButtonEnabled(true);
        setShowTitleEnabled(true);
        setHomeAsUpEnabled(true);
        this.loadingHelper = createLoadingFactory().provide(this);
        getActivity();
        Context applicationContext = getApplicationContext();
        // isMember keeps its default false unless the application object implements BackHandler.
        if (applicationContext instanceof BackHandler) {
            isMember = ((BackHandler) applicationContext).handleBack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home/up arrow closes this activity instead of navigating to a parent.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void setContentView(int i) {
        // The layout is inflated with no parent, so its root's own layout params are not applied;
        // the View overload below supplies new ones.
        setContentView(getLayoutInflater().inflate(i, null));
    }

    @Override
    public void setContentView(View view) {
        // Both -1 values are ViewGroup.LayoutParams.MATCH_PARENT, so the content view fills the
        // window in both directions.
        setContentView(view, new ViewGroup.LayoutParams(-1, -1));
    }
}
