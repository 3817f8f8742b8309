/*
 * Collects item click and long-click callbacks in two public lists, kept in registration order
 * with duplicates allowed, for an adapter to walk when a view is clicked. attachTo adds one
 * default callback of each kind, both forwarding to the BaseTemplateView stored in the clicked
 * view's R.id.tag_tpl tag. It also hooks the scroll view so that, when it leaves the window, every
 * item template still reachable is told to recycle. The has*Listeners checks let callers skip
 * wiring view listeners when nothing is registered.
 */
package app.ui.adapter.base;

import android.view.View;

import java.util.ArrayList;

import app.listener.SimpleAttachStateChangeListener;
import app.scroll.view.ScrollableView;
import app.ui.adapter.api.ItemAdapter;
import app.ui.adapter.api.ItemListeners;
import app.ui.template.base.BaseTemplateView;

import oms.mmc.android.fast.framwork.R;

public class ItemListenerRegistry implements ItemListeners {

    public ArrayList<ItemListeners.ItemClickCallback> clickListeners = new ArrayList<>();
    public ArrayList<ItemListeners.ItemLongClickCallback> longClickListeners = new ArrayList<>();

    public ArrayList<ItemListeners.ItemClickCallback> getClickListeners() {
        return clickListeners;
    }

    public ArrayList<ItemListeners.ItemLongClickCallback> getLongClickListeners() {
        return longClickListeners;
    }

    public boolean hasClickListeners() {
        return clickListeners.size() > 0;
    }

    public boolean hasLongClickListeners() {
        return longClickListeners.size() > 0;
    }

    /**
     * Call once per scroll view: each call adds another pair of default callbacks and another
     * detach listener, so a second call makes every click reach the template twice.
     */
    public void attachTo(final ScrollableView scrollView, ItemAdapter itemAdapter) {
        // The item argument is ignored; the clicked view must carry a template under R.id.tag_tpl,
        // or the call on the null result throws NullPointerException.
        addClickListener(new ItemClickCallback() {
            @Override
            public void onItemClick(final View view, BaseTemplateView item,
                    final int position) {
                ((BaseTemplateView) view.getTag(R.id.tag_tpl))
                        .onItemClick(view, position);
            }
        });
        addLongClickListener(new ItemLongClickCallback() {
            @Override
            public boolean onItemLongClick(final View view, BaseTemplateView item,
                    final int position) {
                ((BaseTemplateView) view.getTag(R.id.tag_tpl))
                        .onItemLongClick(view, position);
                // Always reports the long click as handled, whatever the template does with it.
                return true;
            }
        });
        scrollView.addOnAttachStateChangeListener(new SimpleAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View view) {
                // Positions whose item view is not available give null and are skipped, as are
                // views without a template tag; the detached scroll view, not the child, is what
                // onRecycle receives.
                int count = scrollView.getListAdapter().getCount();
                for (int i = 0; i < count; i++) {
                    View child = scrollView.getItemView(i);
                    if (child != null) {
                        BaseTemplateView templateView = (BaseTemplateView) child.getTag(R.id.tag_tpl);
                        if (templateView != null) {
                            templateView.onRecycle(view);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void addClickListener(ItemListeners.ItemClickCallback clickCallback) {
        clickListeners.add(clickCallback);
    }

    @Override
    public void addLongClickListener(ItemListeners.ItemLongClickCallback clickCallback) {
        longClickListeners.add(clickCallback);
    }
}
