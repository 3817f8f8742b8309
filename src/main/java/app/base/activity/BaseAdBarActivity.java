package app.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.activity.delegate.ActivityUiDelegate;

import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

/**
 * 此基类实现了：
 * 1.初始化通过封装设置：
 * 1.1 是否显示广告位
 * 1.2 是否显示顶部浮动按钮
 * 1.3 是否是第一个页面
 * 1.4 请求顶部位
 * 1.5 请求底部位
 */
public class BaseAdBarActivity extends BaseAppActivity {
  public ActivityUiDelegate uiDelegate = new ActivityUiDelegate();

  /**
   * 设置是否是第一个启动页面。
   *
   * @param isFirst 是否是第一个页面
   */
  public void setFirstActivity(boolean isFirst) {
    uiDelegate.setFirstActivity(isFirst);
  }

  /**
   * 请求顶部视图
   *
   * @param open 是否请求
   */
  public void requestTopView(boolean open) {
    uiDelegate.requestTopView(open);
  }

  /**
   * 请求浮动按钮视图
   *
   * @param open 是否请求
   */
  public void requestFloatTopView(boolean open) {
    uiDelegate.requestFloatTopView(open);
  }

  /**
   * 请求底部视图
   *
   * @param open 是否请求
   */
  public void requestBottomView(boolean open) {
    uiDelegate.requestBottomView(open);
  }

  /**
   * 设置是否请求广告位
   *
   * @param isNeedRequest 是否请求
   */
  public void requestAds(boolean isNeedRequest) {
    uiDelegate.requestAds(isNeedRequest);
  }

  /**
   * 设置是否使用自定义大小的广告。
   *
   * @param isNeedRequestAdsSize 是否设置广告位自定义大小
   */
  public void requestAdsSize(boolean isNeedRequestAdsSize) {
    uiDelegate.requestAdsSize(isNeedRequestAdsSize);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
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
  public void setupTopLeftBottom(Button textView) {
    // By default the left button finishes the activity; override the method to change that.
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
  public void setupTopRightBottom(Button textView) {
  }

  /**
   * Runs after every setContentView, so these hooks run once per content change. A null top bar
   * throws NullPointerException here.
   */
  public final void setupView() {
    MMCTopBarView topBarView = uiDelegate.getTopBarView();
    MMCBottomBarView bottomBarView = uiDelegate.getBottomBarView();

    setupTopBarView(topBarView);
    setupBottomBarView(bottomBarView);

    setupTopTitle(topBarView.getTopTextView());
    setupTopLeftBottom(topBarView.getLeftButton());
    setupTopRightBottom(topBarView.getRightButton());
  }

  /**
   * Replaces the fragment in the container, with no back-stack entry.
   */
  public void replaceFragmentNo(int containerId, Fragment fragment) {
    getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
  }

  @Override
  public void setTitle(CharSequence title) {
    // Falls back to the platform title only when the delegate reports it did not handle the title.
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
    // Inflating with a null root drops the layout root's own params; match-parent params are
    // applied next.
    setContentView(getLayoutInflater().inflate(layoutResID, null));
  }

  @Override
  public void setContentView(View view) {
    setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Every overload ends here. The delegate's root view, not view itself, becomes the content, and
   * then the bars are configured.
   */
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    uiDelegate.setContentView(view);
    super.setContentView(uiDelegate.getRootView(), params);
    setupView();
  }

  @Override
  public void onDestroy() {
    // Delegate cleanup runs after super.onDestroy has finished.
    super.onDestroy();
    uiDelegate.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Runs after the parent's page and delegate pause reports.
    uiDelegate.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    uiDelegate.onResume();
  }
}
