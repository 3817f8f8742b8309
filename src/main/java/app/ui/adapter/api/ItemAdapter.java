package app.ui.adapter.api;

import java.util.ArrayList;

import app.scroll.ScrollController;
import app.scroll.adapter.ListScrollViewAdapter;
import app.ui.adapter.extra.ExtraInfo;

/**
 * @param <T> item type
 */
public interface ItemAdapter<T> extends ListScrollViewAdapter, ItemListeners {

    ArrayList<T> getItems();

    // Notifies that the data set changed; RecyclerView adapters already provide it.
    void notifyDataSetChanged();

    /**
     * In ListItemAdapter keepScreenAndFirstPosition wins and prepends; otherwise isAppending
     * chooses between appending and replacing the whole list.
     */
    void addItems(final ArrayList<T> adds, final boolean isAppending, final boolean keepScreenAndFirstPosition);

    boolean isEmpty();

    void setExtraInfo(ExtraInfo extraInfo);

    void appendItems(final ArrayList<T> adds, boolean isAppending, boolean keepScreenAndFirstPosition);

    void setScrollCallback(ScrollController callback);
}
