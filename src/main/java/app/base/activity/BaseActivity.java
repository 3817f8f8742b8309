/*
 * Plain Activity base that forwards creation, pause and resume to an ActivityDelegate and reports
 * each creation to ActivityMonitor. Pause and resume first pass the local class name to the
 * delegate as the page name, then make the general call.
 */
package app.base.activity;

import android.app.Activity;
import android.os.Bundle;

import app.base.activity.delegate.ActivityDelegate;
import app.fortune.ActivityMonitor;

import oms.mmc.app.MMCApplication;

public class BaseActivity extends Activity {
  /**
   * Each activity instance gets its own delegate, and subclasses can reach it directly because the
   * field is public.
   */
  public ActivityDelegate delegate = new ActivityDelegate();

  /**
   * 获取MMCApplication.
   * Get MMCApplication.
   *
   * @return MMCApplication
   */
  public MMCApplication getMMCApplication() {
    return delegate.getMMCApplication();
  }

  public Activity getActivity() {
    return this;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate.onCreate(this);
    ActivityMonitor.onActivityCreated(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    delegate.onPagePause(getLocalClassName());
    delegate.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    delegate.onPageResume(getLocalClassName());
    delegate.onResume();
  }
}
