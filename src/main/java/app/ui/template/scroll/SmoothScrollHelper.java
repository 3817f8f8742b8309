package app.ui.template.scroll;

import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;

import b.t.a.g_2;

/**
 * 处理平滑滚动相关的辅助类
 */
public class SmoothScrollHelper {

  /**
   * Starts a single smooth scroll towards position, using a scroller whose argument is capped.
   */
  public void startSmoothScroll(RecyclerView rv, final RecyclerView.w.b_2 provider, int position) {
    g_2 scroller = new g_2(rv.getContext()) {
      @Override
      public PointF a(int targetPosition) {
        return provider.a(targetPosition);
      }

      @Override
      public float v(DisplayMetrics displayMetrics) {
        return super.v(displayMetrics);
      }

      @Override
      public int x(int ix) {
        // Caps the argument at 3000 before passing it on. For example, 5000 becomes 3000 and 1200
        // stays 1200.
        if (ix > 3000) {
          ix = 3000;
        }

        return super.x(ix);
      }
    };
    scroller.p(position);
    rv.getLayoutManager().P1(scroller);
  }
}
