/*
 * Declares how item click and long-click callbacks are registered; each callback gets the clicked
 * view, its template view and the item's position.
 */
package app.ui.adapter.api;

import android.view.View;

import app.ui.template.base.BaseTemplateView;

public interface ItemListeners {

    void addClickListener(ItemClickCallback clickCallback);

    void addLongClickListener(ItemLongClickCallback clickCallback);

    interface ItemClickCallback {
        void onItemClick(View view, BaseTemplateView item, int position);
    }

    interface ItemLongClickCallback {
        boolean onItemLongClick(View view, BaseTemplateView item, int position);
    }
}
