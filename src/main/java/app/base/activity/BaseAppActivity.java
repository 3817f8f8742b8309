/*
 * AppCompatActivity version of the same base: creation, pause and resume go through an
 * ActivityDelegate, and each creation is reported to ActivityMonitor. A VersionHelper is also
 * reached through the delegate. When useFragment returns true, the per-page reporting by local
 * class name is skipped.
 */
package app.base.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.base.activity.delegate.ActivityDelegate;
import app.fortune.ActivityMonitor;
import app.version.VersionHelper;

import oms.mmc.app.MMCApplication;

public class BaseAppActivity extends AppCompatActivity {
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

  /**
   * 获取版本信息帮助类.
   * Get VersionHelper.
   *
   * @return VersionHelper
   */
  public VersionHelper getVersionHelper() {
    return delegate.getVersionHelper();
  }

  /**
   * Returns false here, so pause and resume report the page under the activity's class name. A
   * subclass that returns true skips onPagePause and onPageResume, and only the general delegate
   * calls run.
   */
  public boolean useFragment() {
    return false;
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
    if (useFragment()) {
      delegate.onPause();
    } else {
      delegate.onPagePause(getLocalClassName());
      delegate.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (useFragment()) {
      delegate.onResume();
    } else {
      delegate.onPageResume(getLocalClassName());
      delegate.onResume();
    }
  }
}
