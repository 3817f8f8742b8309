/*
 * Stores an item list and a view-type-to-class map exactly as given, so later changes to either
 * are seen here; positions index straight into the list.
 */
package app.ui.adapter.base;

import java.util.ArrayList;
import java.util.HashMap;

import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;

public abstract class BaseItemList {

    public ArrayList items;
    public HashMap<Integer, Class> typeMap;

    public BaseItemList(final ArrayList items, final HashMap typeMap) {
        this.items = items;
        this.typeMap = typeMap;
    }

    /**
     * A list element of any other type fails here with ClassCastException, and an out-of-range
     * position throws from ArrayList.get.
     */
    public BaseItemData getItem(final int position) {
        return (BaseItemData) items.get(position);
    }

    public int getViewType(final int position) {
        return getItem(position).getViewType();
    }

    public HashMap<Integer, Class> getTypeMap() {
        return typeMap;
    }

    public int getSize() {
        return items.size();
    }

}
