package oms.mmc.android.fast.framwork.widget.rv.base;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the maker's list-framework item: a view type and the objects the row shows.
 */
public class ItemDataWrapper implements BaseItemData {
    private final int viewType;
    private final ArrayList<Object> datas;

    public ItemDataWrapper(int viewType, Object... datas) {
        this.viewType = viewType;
        this.datas = new ArrayList<>(Arrays.asList(datas));
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public ArrayList<Object> getDatas() {
        return datas;
    }
}
