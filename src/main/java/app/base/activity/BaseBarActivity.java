/*
 * Extends BaseActivity with top and bottom bars supplied by an ActivityUiDelegate, which wraps
 * each content view in its own root. Every setContentView overload ends in the three-argument one.
 * That overload hands the view to the delegate, installs the delegate's root and then runs
 * setupTopBar, so the overridable setup hooks already see the bars. Title calls go to the delegate
 * first and fall back to the platform title only when the delegate returns false.
 */
package app.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.base.activity.delegate.ActivityUiDelegate;

import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

public class BaseBarActivity extends BaseActivity {
  public ActivityUiDelegate uiDelegate = new ActivityUiDelegate();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs inside any subclass's super.onCreate, so it comes before a setContentView call the
    // subclass makes after calling super.
    uiDelegate.onCreate(this, savedInstanceState);
  }

  /**
   * 提供初始化自定义[MMCTopBarView]接口，例如：设置Margin.
   * provide initialization [MMCTopBarView] custom interface, such as: set Margin.
   */
  public void setupTopBarView(MMCTopBarView mmcTopBarView) {
  }

  /**
   * 提供初始化自定义[MMCBottomBarView]接口，例如：设置Margin.
   * provide initialization [MMCBottomBarView] custom interface, such as: set Margin.
   */
  public void setupBottomBarView(MMCBottomBarView mmcBottomBarView) {
  }

  /**
   * 初始化TopBar中间文字。
   * Initialize the TopBar middle text.
   */
  public void setupTopTitle(TextView textView) {
  }

  /**
   * 初始化TopBar左侧逻辑。
   * Initialize the TopBar left side logic.
   */
  public void setupTopLeftButton(Button textView) {
    // By default the left button closes the activity; override this method to change or drop that
    // behaviour.
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * 初始化TopBar右侧逻辑。
   * Initialize the TopBar right side logic.
   */
  public void setupTopRightButton(Button textView) {
  }

  /**
   * Final, so the hook order stays fixed: bar views first, then title, left button and right
   * button. It is called from setContentView, so it runs again on every content change.
   */
  public final void setupTopBar() {
    MMCTopBarView topBarView = uiDelegate.getTopBarView();
    MMCBottomBarView bottomBarView = uiDelegate.getBottomBarView();

    setupTopBarView(topBarView);
    setupBottomBarView(bottomBarView);

    setupTopTitle(topBarView.getTopTextView());
    setupTopLeftButton(topBarView.getLeftButton());
    setupTopRightButton(topBarView.getRightButton());
  }

  @Override
  public void setTitle(CharSequence title) {
    if (!uiDelegate.setTitle(title)) {
      super.setTitle(title);
    }
  }

  @Override
  public void setTitle(int titleId) {
    if (!uiDelegate.setTitleResource(titleId)) {
      super.setTitle(titleId);
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    setContentView(getLayoutInflater().inflate(layoutResID, null));
  }

  @Override
  public void setContentView(View view) {
    setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    uiDelegate.setContentView(view);
    // The delegate's root, not the view passed in, becomes the window content, and the given
    // params apply to that root.
    super.setContentView(uiDelegate.getRootView(), params);
    setupTopBar();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    uiDelegate.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    uiDelegate.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    uiDelegate.onResume();
  }
}
