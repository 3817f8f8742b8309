/*
 * Starts a linear smooth scroll to an adapter position. The direction comes from the given
 * provider, and the distance used to set the duration is capped.
 */
package app.ui.template.scroll;

import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 处理平滑滚动相关的辅助类
 */
public class SmoothScrollHelper {

  public void startSmoothScroll(RecyclerView rv, final RecyclerView.SmoothScroller.ScrollVectorProvider provider, int position) {
    LinearSmoothScroller scroller = new LinearSmoothScroller(rv.getContext()) {
      @Override
      public PointF computeScrollVectorForPosition(int targetPosition) {
        return provider.computeScrollVectorForPosition(targetPosition);
      }

      @Override
      public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return super.calculateSpeedPerPixel(displayMetrics);
      }

      @Override
      public int calculateTimeForScrolling(int ix) {
        // Distances above 3000 pixels are timed as 3000, so a 9000 px scroll takes as long as a
        // 3000 px one, which keeps long jumps short.
        if (ix > 3000) {
          ix = 3000;
        }

        return super.calculateTimeForScrolling(ix);
      }
    };
    scroller.setTargetPosition(position);
    // Requires the RecyclerView to already have a layout manager.
    rv.getLayoutManager().startSmoothScroll(scroller);
  }
}
