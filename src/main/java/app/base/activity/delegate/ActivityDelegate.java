/*
 * Keeps the activity passed to onCreate and serves the lifecycle calls that base activities
 * forward to it: the application cast and its helper, plus MobclickAgent session and page reports.
 * onCreate must come first, because every other method reads the stored activity.
 */
package app.base.activity.delegate;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import app.version.VersionHelper;

import oms.mmc.app.MMCApplication;

/**
 * Lifecycle work every base activity hands on: the application, its VersionHelper and the page
 * reports to the analytics service.
 */
public class ActivityDelegate {
  private Activity activity;

  public void onCreate(Activity activity) {
    this.activity = activity;
  }

  /**
   * Casts the activity's application, so the app must run with an MMCApplication or this throws
   * ClassCastException.
   */
  public MMCApplication getMMCApplication() {
    return (MMCApplication) activity.getApplication();
  }

  public VersionHelper getVersionHelper() {
    return getMMCApplication().getAppHelper();
  }

  /**
   * Page start and end are reported apart from onResume and onPause, which report the activity
   * session; each onPageResume pairs with an onPagePause under the same name.
   */
  public void onPageResume(String pageName) {
    MobclickAgent.onPageStart(pageName);
  }

  public void onPagePause(String pageName) {
    MobclickAgent.onPageEnd(pageName);
  }

  public void onResume() {
    MobclickAgent.onResume(activity);
  }

  public void onPause() {
    MobclickAgent.onPause(activity);
  }
}
