/*
 * Turns a ScrollableRecyclerView's scroll callbacks into ScrollEventListener events: bottom when
 * scrolling stops at the end, and top, up or down on each scroll step.
 */
package app.scroll.recycler;

import androidx.recyclerview.widget.RecyclerView;

import app.scroll.view.AbstractScrollable;

import oms.mmc.helper.widget.ScrollableRecyclerView;

/**
 * 支持滚动类
 */
public class RecyclerScrollable extends AbstractScrollable<ScrollableRecyclerView> {

    /**
     * Stays false until the first scroll-state change and is never reset, so onScrolled calls made
     * before any scrolling report nothing, such as the one RecyclerView issues after layout.
     */
    public boolean scrolled = false;

    public RecyclerScrollable(ScrollableRecyclerView view) {
        super(view);
    }

    @Override
    public void attach(final ScrollEventListener listener, ScrollableRecyclerView view) {
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrolled = true;
                if (listener != null) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // Bottom is checked only on the change to idle, so it fires once per
                            // stop rather than on every step.
                            if (!recyclerView.canScrollVertically(1)) {
                                listener.onBottom();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (listener != null && scrolled) {
                    // Top is reported on every step while nothing lies above, so it can repeat; a
                    // dy of 0 reports neither direction.
                    boolean topped = !recyclerView.canScrollVertically(-1);
                    if (topped) {
                        listener.onTop();
                    }
                    if (dy < 0) {
                        listener.onScrollUp();
                    }
                    if (dy > 0) {
                        listener.onScrollDown();
                    }
                }
            }
        });
    }

}
