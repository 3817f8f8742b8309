/*
 * Base for list item templates: each instance holds one item's data and position plus the
 * list-wide collaborators, and builds its own item view. initialize stores the activity, container
 * and dialog component and reads the intent extras into arguments. setupViews then wraps the
 * content from createContentView in a TemplateItemWrapper with a fresh id and builds a ViewFinder
 * over it. bindData fills the view from itemData, which setItemData sets. onRecycle dismisses the
 * page host and clears the held references, and getContentView or getPageHost build the views
 * lazily if called before setupViews.
 */
package app.ui.template.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.dialog.spi.DialogComponent;
import app.list.core.ListController;
import app.list.core.LifecycleMarker;
import app.list.core.PageHost;
import app.list.core.ViewFinder;
import app.list.core.ViewIds;
import app.scroll.ScrollController;
import app.scroll.view.AbsScrollableView;
import app.scroll.view.ContextProvider;
import app.ui.adapter.api.ItemAdapter;
import app.ui.adapter.extra.ExtraInfo;
import app.ui.base.FragmentHost;
import app.ui.base.PageSource;
import app.ui.base.ViewMarker;
import oms.mmc.android.fast.framwork.widget.TemplateItemWrapper;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;

public abstract class BaseTemplateView<T> extends TemplateArgumentsHolder implements FragmentHost, View.OnAttachStateChangeListener {

  public ScrollController actionListener;
  public DialogComponent analytics;
  public Activity activity;
  public ListController data;
  public ItemAdapter adapter;
  public PageSource<? extends BaseItemData> source;
  public List<? extends BaseItemData> items;
  public T itemData;
  public ViewGroup contentView;
  /**
   * ViewHolder created lazily by getPresenter around the root view.
   */
  public TemplateViewHolder presenter;
  /**
   * Item index given by setItemData; releaseReferences leaves it unchanged.
   */
  public int position;

  /**
   * Finder that serves as the page host, built by setupViews or lazily by getPageHost.
   */
  public ViewFinder templateView;
  public ContextProvider container;

  public abstract void bindData(T data);

  @Override
  public void setCallback(PageHost host) {
    // Default implementation
  }

  @Override
  public void onShow() {
    // Default implementation
  }

  @Override
  public void onHide() {
    // Default implementation
  }

  @Override
  public void onViewAttachedToWindow(View view) {
  }

  @Override
  public void onViewDetachedFromWindow(View view) {
  }

  /**
   * Re-runs bindData with the current itemData, which is null after releaseReferences.
   */
  public final void rebind() {
    bindData(getItemData());
  }


  /**
   * Clears ten references. analytics, templateView, arguments and position stay, so release and
   * logEvent can still reach the dialog component afterwards.
   */
  public final void releaseReferences() {
    if (activity != null) {
      activity = null;
    }
    if (data != null) {
      data = null;
    }
    if (actionListener != null) {
      actionListener = null;
    }
    if (adapter != null) {
      adapter = null;
    }
    if (source != null) {
      source = null;
    }
    if (items != null) {
      items = null;
    }
    if (container != null) {
      container = null;
    }
    if (contentView != null) {
      contentView = null;
    }
    if (itemData != null) {
      itemData = null;
    }
    if (presenter != null) {
      presenter = null;
    }
  }

  public void beforeCreate() {
  }

  public void setItemData(List<? extends BaseItemData> list, T data, int position) {
    this.items = list;
    this.itemData = data;
    this.position = position;
  }

  public void afterCreate() {
  }

  public void onItemClick(View view, int position) {
    // Default implementation
  }

  public void onItemLongClick(View view, int position) {
    // Default implementation
  }

  public void logEvent(String key) {
    // analytics is set only in initialize, so calling this earlier throws NullPointerException.
    analytics.getControllerProvider().getController().show(getHostActivity(), key, false);
  }

  /**
   * Stores the list-wide collaborators independently of initialize; releaseReferences clears all
   * five.
   */
  public void init(ItemAdapter adapter, List<? extends BaseItemData> items, PageSource<? extends BaseItemData> source, ListController data, ScrollController actionListener) {
    this.adapter = adapter;
    this.source = source;
    this.items = items;
    this.data = data;
    this.actionListener = actionListener;
  }

  public final void createWrapper() {
    // Builds a new wrapper on every call, so calling it again drops the previous wrapper and its
    // content.
    contentView = new TemplateItemWrapper(getHostActivity());
    contentView.setId(ViewIds.generateId());
    ViewGroup.LayoutParams params;
    // Containers that are AbsScrollableView get AbsListView params and all others get margin
    // params; both use full width (-1) and wrap-content height (-2).
    if (container instanceof AbsScrollableView) {
      params = new AbsListView.LayoutParams(-1, -2);
    } else {
      params = new ViewGroup.MarginLayoutParams(-1, -2);
    }

    contentView.setLayoutParams(params);
  }

  @Override
  public PageHost getPageHost() {
    // Built lazily. getContentView also builds the wrapper and content if setupViews has not run.
    if (templateView == null) {
      templateView = new ViewFinder(getHostActivity(), getContentView());
    }

    return templateView;
  }

  public FragmentActivity getHostActivity() {
    // Throws ClassCastException if the activity given to initialize is not a FragmentActivity.
    return (FragmentActivity) activity;
  }

  public T getItemData() {
    return itemData;
  }

  public ItemAdapter getAdapter() {
    return adapter;
  }

  public List<? extends BaseItemData> getItems() {
    return items;
  }

  public int getPosition() {
    return position;
  }

  public View getContentView() {
    if (contentView == null) {
      createWrapper();
      // Inflates with the container as the parent argument; a non-null container that is not a
      // ViewGroup makes the cast throw.
      View content = createContentView(LayoutInflater.from(activity), (ViewGroup) container);
      contentView.addView(content, new FrameLayout.LayoutParams(-1, -2));
    }

    return contentView;
  }

  public TemplateViewHolder getPresenter() {
    if (presenter == null) {
      // getRootView resolves through getPageHost, so this call may build the whole view tree.
      presenter = new TemplateViewHolder(getRootView());
    }

    return presenter;
  }

  public void release() {
    analytics.getControllerProvider().getController().dismiss();
  }

  /**
   * The activity must be set before setupViews runs, because inflation and getHostActivity read
   * it. The extras from the activity's intent become the arguments, or an empty Bundle when there
   * are none.
   */
  public void initialize(Activity activity, ContextProvider container, LifecycleMarker marker, DialogComponent dialogComponent, ViewMarker root, ExtraInfo info, int position) {
    this.analytics = dialogComponent;
    this.activity = activity;
    this.container = container;
    this.setEnvironment(marker);
    this.setConfig(root);
    this.setArguments(activity.getIntent().getExtras());

    this.setupViews();
  }

  /**
   * Subclasses get onHide before any view exists, and onShow only after setCallback has received
   * the finder and afterCreate has run. Calling this again discards the earlier wrapper and
   * finder.
   */
  public final void setupViews() {
    beforeCreate();
    onHide();
    createWrapper();
    View view = createContentView(LayoutInflater.from(activity), (ViewGroup) container);
    contentView.addView(view, new FrameLayout.LayoutParams(-1, -2));
    // The template itself receives attach and detach callbacks for its wrapper; both are empty by
    // default.
    contentView.addOnAttachStateChangeListener(this);
    // Replaces any finder built earlier by getPageHost so that lookups search this wrapper.
    templateView = new ViewFinder(getHostActivity(), contentView);
    setCallback(templateView);
    afterCreate();
    onShow();
  }

  /**
   * onRelease runs first, while the references are still set. getPageHost builds views here only
   * if none exist yet, and its dismiss runs before the references are cleared.
   */
  public void onRecycle(View view) {
    onRelease();
    if (getPageHost() != null) {
      getPageHost().dismiss();
    }

    // templateView is kept, so a later getPageHost returns the old finder.
    releaseReferences();
  }

  public void onRelease() {
    // Default implementation
  }

  /**
   * Plain ViewHolder around the template's root view, created by getPresenter.
   */
  public static class TemplateViewHolder extends RecyclerView.ViewHolder {

    public TemplateViewHolder(View itemView) {
      super(itemView);
    }
  }
}
