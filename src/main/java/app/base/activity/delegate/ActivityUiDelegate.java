/*
 * Builds a vertical LinearLayout holding the top bar, a weighted content frame and the bottom bar,
 * and keeps those views in line with the request flags. Each request setter stores its flag and
 * calls applyRequests. applyRequests moves the top bar into the content frame while it floats and
 * sets the visibility of both bars. Before onCreate the flags are only stored, and they take
 * effect on the first setContentView. onCreate must run before setContentView, and the getters
 * return null until it has.
 */
package app.base.activity.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

/**
 * Builds the page frame of the bar activities: the top bar, the content and the bottom bar, each
 * shown as the page requested. A floating top bar lies over the content instead of above it.
 */
public class ActivityUiDelegate {
  /**
   * While true, applyRequests makes the top bar's left button INVISIBLE, which keeps its space in
   * the bar.
   */
  private boolean firstActivity;
  private boolean topView = true;
  /**
   * When true, the top bar sits inside contentFrame over the content and is shown even if topView
   * is false.
   */
  private boolean floatTopView = false;
  private boolean bottomView = true;
  /**
   * The bottom bar is visible only while both this flag and bottomView are true.
   */
  private boolean ads = true;
  private boolean adsSize = false;

  private LinearLayout rootView;
  private FrameLayout contentFrame;
  private View contentView;
  private MMCTopBarView topBarView;
  private MMCBottomBarView bottomBarView;

  public void setFirstActivity(boolean isFirst) {
    firstActivity = isFirst;
    applyRequests();
  }

  public void requestTopView(boolean open) {
    topView = open;
    applyRequests();
  }

  public void requestFloatTopView(boolean open) {
    floatTopView = open;
    applyRequests();
  }

  public void requestBottomView(boolean open) {
    bottomView = open;
    applyRequests();
  }

  public void requestAds(boolean isNeedRequest) {
    ads = isNeedRequest;
    applyRequests();
  }

  public void requestAdsSize(boolean isNeedRequestAdsSize) {
    adsSize = isNeedRequestAdsSize;
  }

  public void onCreate(Activity activity, Bundle savedInstanceState) {
    rootView = new LinearLayout(activity);
    rootView.setOrientation(LinearLayout.VERTICAL);
    topBarView = new MMCTopBarView(activity);
    contentFrame = new FrameLayout(activity);
    bottomBarView = new MMCBottomBarView(activity);
    rootView.addView(topBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Height 0 with weight 1 makes the content frame take all the height the two wrap-content bars
    // leave.
    rootView.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    rootView.addView(bottomBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  private void applyRequests() {
    // Requests made before onCreate only set their flags; the first setContentView applies them.
    if (rootView == null) {
      return;
    }
    ViewGroup topParent = (ViewGroup) topBarView.getParent();
    // Example: with floatTopView true the bar's parent is rootView, so the bar is removed and
    // added to contentFrame. Turning the flag off again puts the bar back into rootView.
    ViewGroup wanted = floatTopView ? contentFrame : rootView;
    if (topParent != wanted) {
      topParent.removeView(topBarView);
      if (floatTopView) {
        contentFrame.addView(topBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      } else {
        // Index 0 puts the bar back above contentFrame; appended at the end, it would land below
        // the bottom bar.
        rootView.addView(topBarView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      }
    }
    topBarView.setVisibility(topView || floatTopView ? View.VISIBLE : View.GONE);
    topBarView.getLeftButton().setVisibility(firstActivity ? View.INVISIBLE : View.VISIBLE);
    bottomBarView.setVisibility(bottomView && ads ? View.VISIBLE : View.GONE);
  }

  public MMCTopBarView getTopBarView() {
    return topBarView;
  }

  public MMCBottomBarView getBottomBarView() {
    return bottomBarView;
  }

  /**
   * Puts the title on the top bar; false when the top bar is not shown, so the caller sets it
   * elsewhere.
   */
  public boolean setTitle(CharSequence title) {
    if (topBarView == null || topBarView.getVisibility() != View.VISIBLE) {
      return false;
    }
    topBarView.getTopTextView().setText(title);
    return true;
  }

  public boolean setTitleResource(int titleId) {
    if (topBarView == null) {
      return false;
    }
    // Resolves the string with the bar's context, then goes through the same visibility check as
    // setTitle.
    return setTitle(topBarView.getContext().getString(titleId));
  }

  public void setContentView(View view) {
    // Removes only the view this delegate added before, so a floating top bar stays in the frame.
    if (contentView != null) {
      contentFrame.removeView(contentView);
    }
    contentView = view;
    // Index 0 draws the content beneath every other child of contentFrame, including a floating
    // top bar.
    contentFrame.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    if (floatTopView) {
      topBarView.bringToFront();
    }
    applyRequests();
  }

  public View getRootView() {
    return rootView;
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onDestroy() {
    // Empties the frame of the content and any floating top bar; the delegate's fields still
    // reference the views built in onCreate.
    contentFrame.removeAllViews();
  }
}
