/*
 * Adapts a list of BaseItemData to template views: typeResolver, built from the data source's
 * items and the view-type-to-class map, supplies the count and view types, creates a
 * BaseTemplateView for each view type and binds it to an index. Each holder's itemView keeps its
 * template under R.id.tag_tpl, where click dispatch, binding and ItemListenerRegistry's recycle
 * pass look it up. Callbacks live in the registry and reach templates through two shared view
 * listeners. The int given at construction goes into selection, which decides which items count as
 * first or last positions.
 */
package app.ui.adapter.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.spi.DialogComponent;
import app.list.core.ContextHolder;
import app.list.core.LifecycleMarker;
import app.list.core.ListController;
import app.list.core.MainHandler;
import app.scroll.ScrollController;
import app.ui.adapter.api.ItemAdapter;
import app.ui.adapter.api.ItemListeners;
import app.ui.adapter.base.ItemListenerRegistry;
import app.ui.adapter.base.TemplateItemList;
import app.ui.adapter.extra.ExtraInfo;
import app.ui.adapter.selection.SelectionState;
import app.ui.base.PageSource;
import app.ui.base.ViewMarker;
import app.ui.template.base.BaseTemplatePresenter;
import app.ui.template.base.BaseTemplateView;
import app.ui.template.callback.ItemVisibilityCallback;

import oms.mmc.android.fast.framwork.R;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.helper.widget.ScrollableRecyclerView;

public class ListItemAdapter extends RecyclerView.Adapter<BaseTemplateView.TemplateViewHolder>
        implements ItemAdapter<BaseItemData>, ItemVisibilityCallback,
                   ItemVisibilityCallback.ChildAttachListener {

    /**
     * This and loadingHelper are built once from the activity in the constructor and given to
     * every template through initialize.
     */
    public final ViewMarker viewFactory;
    public ExtraInfo extraInfo;
    public final TemplateItemList typeResolver;
    public final SelectionState selection = new SelectionState();
    public final LifecycleMarker loadingHelper;
    public ItemListenerRegistry wrapperAdapter;
    public ScrollableRecyclerView recyclerView;
    public PageSource<BaseItemData> dataSource;
    public ListController<BaseItemData> loadMoreHelper;
    public DialogComponent refreshHelper;
    public Activity activity;
    public ArrayList<BaseItemData> items;
    /**
     * Read when a holder is created and passed to its template's init, so it must be set before
     * items are laid out; templates created earlier were given the previous value.
     */
    public ScrollController scrollCallback;

    public ListItemAdapter(Activity activity, PageSource<BaseItemData> dataSource, ScrollableRecyclerView recyclerView,
                           HashMap<Integer, Class> map, DialogComponent refreshHelper, ListController<BaseItemData> loadMoreHelper, int _active_list_template_position) {
        this.loadingHelper = new MainHandler(activity);
        this.viewFactory = new ContextHolder(activity);
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.dataSource = dataSource;
        this.items = this.dataSource.getItems();
        this.refreshHelper = refreshHelper;
        this.loadMoreHelper = loadMoreHelper;
        this.typeResolver = new TemplateItemList(dataSource.getItems(), map);
        // Passing -1 leaves selection unset, and isFirstPosition then answers false for every
        // position.
        selection.setPosition(_active_list_template_position);

        // attachTo adds one default click and one long-click callback, so the has*Listeners checks
        // in onCreateViewHolder pass unless the lists are later emptied.
        wrapperAdapter = new ItemListenerRegistry();
        wrapperAdapter.attachTo(this.recyclerView, this);
    }

    @Override
    public void addClickListener(ItemListeners.ItemClickCallback clickCallback) {
        wrapperAdapter.addClickListener(clickCallback);
    }

    @Override
    public void addLongClickListener(ItemListeners.ItemLongClickCallback longClickCallback) {
        wrapperAdapter.addLongClickListener(longClickCallback);
    }

    @Override
    public ArrayList<BaseItemData> getItems() {
        return items;
    }

    @Override
    public void addItems(final ArrayList<BaseItemData> adds, final boolean isAppending,
                         final boolean keepScreenAndFirstPosition) {
        // keepScreenAndFirstPosition wins over isAppending; e.g. for [a, b] and adds [c],
        // prepending gives [c, a, b], replacing gives [c] and appending gives [a, b, c]. Only the
        // list changes; no notification is sent here.
        ArrayList<BaseItemData> list = getItems();
        if (keepScreenAndFirstPosition) {
            list.addAll(0, adds);
        } else if (!isAppending) {
            list.clear();
            list.addAll(adds);
        } else {
            list.addAll(adds);
        }
    }

    @Override
    public BaseTemplateView.TemplateViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The template is created from the view type, initialized with the shared helpers and the
        // current extra info, then tagged onto its holder's itemView, which is how binding and
        // click dispatch find it again.
        final BaseTemplateView tplView = typeResolver.createTemplateView(viewType);
        tplView.initialize(activity, recyclerView, loadingHelper, refreshHelper, viewFactory, getExtraInfo(), viewType);
        BaseTemplateView.TemplateViewHolder holder = tplView.getPresenter();
        holder.itemView.setTag(R.id.tag_tpl, tplView);
        tplView.init(this, items, dataSource, loadMoreHelper, scrollCallback);
        // The shared listeners read the registry at click time, so callbacks added later still
        // run; this check matters only if the registry was empty when the holder was created.
        if (wrapperAdapter.hasClickListeners()) {
            tplView.getContentView().setOnClickListener(clickListener);
        }
        if (wrapperAdapter.hasLongClickListeners()) {
            tplView.getContentView().setOnLongClickListener(longClickListener);
        }
        return holder;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Calls every registered callback in order, each with the view's template and that
            // template's getPosition().
            if (wrapperAdapter.getClickListeners() != null) {
                for (ItemListeners.ItemClickCallback cb : wrapperAdapter.getClickListeners()) {
                    BaseTemplateView tpl = (BaseTemplateView) view.getTag(R.id.tag_tpl);
                    cb.onItemClick(view, tpl, tpl.getPosition());
                }
            }
        }
    };

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    @Override
    public void setExtraInfo(final ExtraInfo info) {
        extraInfo = info;
    }

    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            if (wrapperAdapter.getLongClickListeners() != null) {
                BaseTemplateView tpl = (BaseTemplateView) view.getTag(R.id.tag_tpl);
                for (ItemListeners.ItemLongClickCallback cb : wrapperAdapter
                        .getLongClickListeners()) {
                    cb.onItemLongClick(view, tpl, tpl.getPosition());
                }
            }
            // Reports the long click as consumed even when callbacks return false, since their
            // results are discarded.
            return true;
        }
    };

    @Override
    public void onBindViewHolder(BaseTemplateView.TemplateViewHolder holder, final int index) {
        BaseTemplateView tpl = (BaseTemplateView) holder.itemView.getTag(R.id.tag_tpl);
        this.typeResolver.bindTemplateView(tpl, items, index);
    }

    @Override
    public void appendItems(final ArrayList<BaseItemData> adds, final boolean isAppending,
                            final boolean keepScreenAndFirstPosition) {
        // Both flags are unused here; adds always go to the end, with no notification.
        ArrayList<BaseItemData> list = getItems();
        list.addAll(adds);
    }

    @Override
    public void setScrollCallback(ScrollController callback) {
        this.scrollCallback = callback;
    }

    /**
     * Same as getItemCount(), exposed for the scroll-view side.
     */
    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        // Count and view types come from typeResolver rather than from items, so edits made
        // through addItems show up only where both refer to the same list.
        return typeResolver.getSize();
    }

    @Override
    public int getItemViewType(final int i) {
        return typeResolver.getViewType(i);
    }

    @Override
    public boolean isFirstPosition(int position) {
        SelectionState selection = this.selection;
        if (selection == null) {
            return false;
        }
        // Otherwise an item counts as first when its view type equals the stored int, e.g. a
        // stored 3 marks every item of view type 3.
        if (selection.isUnset()) {
            return false;
        }
        return this.selection.matches(getItemViewType(position));
    }

    @Override
    public boolean isLastPosition(int position) {
        // Compares the position itself, not its view type, with the stored int.
        return selection.matches(position);
    }

    @Override
    public boolean isEmpty() {
        if (getItemCount() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseTemplateView.TemplateViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only items in a staggered grid are affected: those that isFirstPosition accepts are
        // stretched across all columns.
        ViewGroup.LayoutParams llp = holder.itemView.getLayoutParams();
        if (llp != null && llp instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (isFirstPosition(holder.getAdapterPosition())) {
                StaggeredGridLayoutManager.LayoutParams sllp = (StaggeredGridLayoutManager.LayoutParams) llp;
                sllp.setFullSpan(true);
            }
        }
    }

    @Override
    public void onChildAttached(View child) {
        // Only tags that are BaseTemplatePresenter instances get onEnter here, and onExit on
        // detach; any other tag is ignored.
        Object tag = child.getTag(R.id.tag_tpl);
        if (tag != null && tag instanceof BaseTemplatePresenter) {
            ((BaseTemplatePresenter) tag).onEnter();
        }
    }

    @Override
    public void onChildDetached(View child) {
        Object tag = child.getTag(R.id.tag_tpl);
        if (tag != null && tag instanceof BaseTemplatePresenter) {
            ((BaseTemplatePresenter) tag).onExit();
        }
    }
}
