/*
 * Wraps an ItemAdapter that is also a RecyclerView.Adapter inside HeaderFooterAdapter and forwards
 * every ItemAdapter call to that inner adapter. When the wrapped adapter is replaced through
 * setWrappedAdapter, the delegate field follows it. List operations and the header/footer wrapper
 * therefore act on the same object.
 */
package app.ui.adapter.impl;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.scroll.ScrollController;
import app.ui.adapter.api.ItemAdapter;
import app.ui.adapter.api.ItemListeners;
import app.ui.adapter.extra.ExtraInfo;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;

public class DelegatingItemAdapter<T extends BaseItemData> extends HeaderFooterAdapter implements ItemAdapter<T> {

  /**
   * Set to the same object the superclass wraps, both in the constructor and in setWrappedAdapter.
   */
  public ItemAdapter<T> delegate;

  public DelegatingItemAdapter(ItemAdapter<T> delegate) {
    // The delegate is cast, so it must also be a RecyclerView.Adapter, or construction throws
    // ClassCastException.
    super((RecyclerView.Adapter) delegate);
    this.delegate = delegate;
  }

  @Override
  public void addClickListener(ItemListeners.ItemClickCallback callback) {
    delegate.addClickListener(callback);
  }

  @Override
  public void addItems(ArrayList<T> data, boolean isFirst, boolean isLast) {
    delegate.addItems(data, isFirst, isLast);
  }

  @Override
  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  @Override
  public void setExtraInfo(ExtraInfo extraInfo) {
    delegate.setExtraInfo(extraInfo);
  }

  @Override
  public int getCount() {
    return delegate.getCount();
  }

  @Override
  public ArrayList<T> getItems() {
    return delegate.getItems();
  }

  @Override
  public void addLongClickListener(ItemListeners.ItemLongClickCallback callback) {
    delegate.addLongClickListener(callback);
  }

  @Override
  public void appendItems(ArrayList<T> data, boolean isFirst, boolean isLast) {
    delegate.appendItems(data, isFirst, isLast);
  }

  @Override
  public void setScrollCallback(ScrollController actionListener) {
    delegate.setScrollCallback(actionListener);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void setWrappedAdapter(RecyclerView.Adapter wrapped) {
    super.setWrappedAdapter(wrapped);
    // The cast throws ClassCastException if the new adapter is not an ItemAdapter, and by then the
    // superclass has already taken it; the element type T is not checked.
    delegate = (ItemAdapter<T>) wrapped;
  }
}
