/*
 * Wraps another RecyclerView adapter and places header views before its items and footer views
 * after them, shifting positions by the header count in both directions. Headers and footers get
 * view types near Integer.MIN_VALUE, which getItemViewType records so onCreateViewHolder can tell
 * them from the wrapped adapter's types and turn them back into list indices. The dataObserver
 * relays the wrapped adapter's change events with the same offset. Visibility and attach callbacks
 * are passed on to the wrapped adapter, which must therefore implement ItemVisibilityCallback and
 * its ChildAttachListener.
 */
package app.ui.adapter.impl;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import app.ui.template.callback.ItemVisibilityCallback;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemVisibilityCallback, ItemVisibilityCallback.ChildAttachListener {

    public ArrayList<View> headers = new ArrayList<>();
    public ArrayList<View> footers = new ArrayList<>();
    public ArrayList<Integer> headerTypes = new ArrayList<>();
    public ArrayList<Integer> footerTypes = new ArrayList<>();
    public int headerTypeBase;
    public RecyclerView.Adapter wrappedAdapter;
    /**
     * Both stay null unless assigned; onBindViewHolder installs view listeners only for the ones
     * that are set.
     */
    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;
    /**
     * Read only by onBindViewHolder, to make headers and footers span the full width when it is a
     * StaggeredGridLayoutManager.
     */
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Relays the wrapped adapter's events with positions moved past the headers, e.g. with 2
     * headers an insert at wrapped position 3 is announced at position 5.
     */
    public RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            HeaderFooterAdapter.this.notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            HeaderFooterAdapter.this.notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    /**
     * Subclasses decide emptiness; when true, isFirstPosition answers false and child attach and
     * detach events are not forwarded.
     */
    public abstract boolean isEmpty();

    /**
     * Field initializers run before this body, so headers and dataObserver already exist when
     * setWrappedAdapter reads them.
     */
    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        setWrappedAdapter(adapter);
    }

    /**
     * A null adapter is ignored. A replacement first announces removal of the old item range and
     * unregisters the observer, so the old adapter's later events stop being relayed, then
     * registers on the new adapter and announces its items as inserted after the headers.
     */
    public void setWrappedAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            if (!(adapter instanceof RecyclerView.Adapter)) {
                throw new RuntimeException("A RecyclerView.Adapter is Need");
            }
            if (wrappedAdapter != null) {
                notifyItemRangeRemoved(getHeaderCount(), wrappedAdapter.getItemCount());
                wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            wrappedAdapter = adapter;
            wrappedAdapter.registerAdapterDataObserver(dataObserver);
            notifyItemRangeInserted(getHeaderCount(), wrappedAdapter.getItemCount());
        }
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Computed from the list on every call, so adding or removing a header shifts all later
     * positions at once.
     */
    public Integer getHeaderCount() {
        return headers != null ? headers.size() : 0;
    }

    public Integer getFooterCount() {
        return footers != null ? footers.size() : 0;
    }

    /**
     * Offset that turns a header type back into its index: type MIN_VALUE + h belongs to
     * headers.get(h).
     */
    public static final int BASE_ITEM_TYPE_FIXED = Integer.MIN_VALUE;

    public class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(final View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * E.g. 2 headers, 1 footer and 5 wrapped items give 8; without a wrapped adapter only headers
     * and footers count.
     */
    @Override
    public int getItemCount() {
        if (wrappedAdapter != null) return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
        else return getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headCount = getHeaderCount();
        if (wrappedAdapter != null) {
            int itemCount = wrappedAdapter.getItemCount();
            if (position < headCount) {
                // Header h gets MIN_VALUE + h, e.g. the second header gets MIN_VALUE + 1.
                headerTypeBase = Integer.MIN_VALUE + position;
                headerTypes.add(headerTypeBase);
                return headerTypeBase;
            } else if (position >= headCount && position < headCount + itemCount) {
                int type = wrappedAdapter.getItemViewType(position - headCount);
                // Wrapped types at or below MIN_VALUE + headCount are rejected, so they cannot be
                // read as header types.
                if (type <= Integer.MIN_VALUE + headCount) {
                    throw new IllegalArgumentException("your adapter's return value of getItemViewType() must > (Integer.MinValue + your headersCount)");
                } else {
                    return type;
                }
            } else {
                // For footer k at position H + N + k this equals MIN_VALUE + 1 + H + k; with H = 2
                // and N = 5 the first footer, at position 7, gets 7 - MAX_VALUE - 5 = MIN_VALUE +
                // 3.
                int foot = position - Integer.MAX_VALUE - itemCount;
                footerTypes.add(foot);
                return foot;

            }
        } else {
            return -2;
        }
    }

    @Override
    public long getItemId(int position) {
        // Header and footer positions report id -1; item positions return the wrapped adapter's id
        // for the index without the header offset.
        int headCount = getHeaderCount();
        if (footers != null) {
            if (position < headCount || position - headCount >= wrappedAdapter.getItemCount()) {
                return -1;
            } else {
                return wrappedAdapter.getItemId(position - headCount);
            }
        } else {
            return -1;
        }
    }

    /**
     * Header and footer types are recognised only after getItemViewType() has recorded them.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (wrappedAdapter != null) {
            if (headerTypes.contains(viewType)) {
                // Reverses the header type, e.g. MIN_VALUE + 1 - MIN_VALUE gives headers.get(1).
                return new FixedViewHolder(headers.get(viewType - BASE_ITEM_TYPE_FIXED));
            } else if (footerTypes.contains(viewType)) {
                // Reverses the footer type, e.g. with 2 headers MIN_VALUE + 3 - 2 - MIN_VALUE - 1
                // gives footers.get(0).
                return new FixedViewHolder(footers.get(viewType - getHeaderCount() - BASE_ITEM_TYPE_FIXED - 1));
            } else {
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (wrappedAdapter != null) {
            // Only positions inside the wrapped range are bound by the wrapped adapter, at
            // position minus the header count.
            if (position >= getHeaderCount() && position < getHeaderCount() + wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
                if (clickListener != null) {
                    // Reinstalled on every bind; reports the wrapped position, using the holder's
                    // current adapter position.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            int current = holder.getAdapterPosition();
                            if (current == RecyclerView.NO_POSITION) return;
                            clickListener.onItemClick(holder, current - getHeaderCount());
                        }
                    });
                }
                if (longClickListener != null) {
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View v) {
                            int current = holder.getAdapterPosition();
                            // For a holder no longer in the adapter the long click is left
                            // unconsumed.
                            if (current == RecyclerView.NO_POSITION) return false;
                            return longClickListener.onItemLongClick(holder, current - getHeaderCount());
                        }
                    });
                }
            } else {
                // Header and footer holders in a staggered grid get new layout params that span
                // every column.
                if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams slp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, 150);
                    slp.setFullSpan(true);
                    holder.itemView.setLayoutParams(slp);
                }
            }
        }
    }

    /**
     * Re-adding an existing footer moves it to the end; notifyDataSetChanged() then runs once after removal and once
     * after adding.
     */
    public void addFooterView(View v) {
        if (v != null) {
            if (footers.contains(v)) {
                removeFooterView(v);
            }
            footers.add(v);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns false and sends no notification when the view is not a footer.
     */
    public boolean removeFooterView(View v) {
        if (footers.contains(v)) {
            footers.remove(v);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Maps position to the wrapped adapter's item index, then asks the wrapped adapter's
     * isFirstPosition with it.
     */
    @Override
    public boolean isFirstPosition(final int position) {
        if (isEmpty()) return false;
        if (isHeaderPosition(position) || isFooterPosition(position)) return false;
        int newPosition = position - getHeaderCount();
        // The cast throws ClassCastException unless the wrapped adapter implements
        // ItemVisibilityCallback.
        return ((ItemVisibilityCallback) getWrappedAdapter()).isFirstPosition(newPosition);
    }

    public boolean isHeaderPosition(int position) {
        // True for the first getHeaderCount() positions, e.g. 0 and 1 with two headers; never true
        // without headers.
        return getHeaderCount() > 0 && position <= getHeaderCount() - 1;
    }

    public boolean isFooterPosition(int position) {
        // Footers occupy the last getFooterCount() positions of getItemCount().
        final int topCount = getItemCount() - getFooterCount();
        return getFooterCount() > 0 && position >= topCount;
    }

    @Override
    public boolean isLastPosition(final int position) {
        return ((ItemVisibilityCallback) getWrappedAdapter()).isLastPosition(position);
    }

    @Override
    public void onChildAttached(final View child) {
        // The wrapped adapter must implement ChildAttachListener for this cast, and the same holds
        // for onChildDetached.
        if (this.isEmpty()) return;
        ((ItemVisibilityCallback.ChildAttachListener) this.getWrappedAdapter()).onChildAttached(child);
    }

    @Override
    public void onChildDetached(final View child) {
        if (this.isEmpty()) return;
        ((ItemVisibilityCallback.ChildAttachListener) this.getWrappedAdapter()).onChildDetached(child);
    }
}
