/*
 * Callbacks that ListController fires around each load: onLoadStart and onLoaded bracket full
 * reloads, while onCacheLoadStart and onCacheLoaded bracket next-page appends.
 */
package app.list.core;

import java.util.ArrayList;

import app.ui.adapter.api.ItemAdapter;

public interface ListCallback<T> {
    void onLoadStart(ItemAdapter<T> adapter, boolean isCache, boolean isRefresh);

    void onLoaded(ItemAdapter<T> adapter, ArrayList<T> children, boolean isCache, boolean isRefresh);

    void onCacheLoadStart(ItemAdapter<T> adapter, boolean isCache, boolean isRefresh);

    void onCacheLoaded(ItemAdapter<T> adapter, ArrayList<T> children, boolean isCache, boolean isRefresh);
}
