/*
 * Lists the service names that ContactRepository returns for the cached contact's digest, one
 * PayRecordItem row each, loaded as a single page. After the first load, the root view is resized
 * to the measured row height times the row count, up to a fixed cap.
 */
package ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.elrevan.data.ContactRepository;
import app.ui.adapter.api.ItemAdapter;
import app.ui.base.PageLoader;
import app.ui.base.PageSource;
import app.ui.base.RecyclerViewListFragment;
import app.elrevan.order.item.PayRecordItem;
import app.elrevan.pay.ContactManager;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.helper.widget.ScrollableRecyclerView;

/**
 * 消费记录
 */
public class DigestListFragment extends RecyclerViewListFragment<SwipePullRefreshLayout, ScrollableRecyclerView> {

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public PageSource<BaseItemData> createDataSource() {
        // loadPage ignores page and returns the full list on every call; loadCachedContact must
        // not return null, or the digest lookup throws NullPointerException.
        return new PageLoader<BaseItemData>(getActivity()) {
            @Override
            public ArrayList<BaseItemData> loadPage(int page, boolean isFirst) throws Exception {
                ArrayList<BaseItemData> result = new ArrayList<>();
                for (String name : ContactRepository.getInstance().getServiceNames(ContactManager.getInstance().loadCachedContact().getContact_digest())) {
                    // Type 0 is the key getItemTypes maps to PayRecordItem.
                    BaseItemData data = new ItemDataWrapper(0, name);
                    result.add(data);
                }
                return result;
            }
        };
    }

    @Override
    public HashMap<Integer, Class> getItemTypes() {

        HashMap<Integer, Class> result = new HashMap<>();
        result.put(0, PayRecordItem.class);
        return result;
    }

    @Override
    public void onLoaded(ItemAdapter<BaseItemData> adapter, ArrayList<BaseItemData> datas, boolean isFirst, boolean canLoadMore) {
        super.onLoaded(adapter, datas, isFirst, canLoadMore);
        // Only the first load sets the height: one row is measured with unspecified specs and
        // multiplied by the row count. With 100 px rows, 5 rows give 500 px, while 10 rows give
        // 1000, which is capped to 772.875 and truncated to 772.
        if (isFirst) {
            View childView = LayoutInflater.from(getContext()).inflate(R.layout.elrevan_layout_item_pay_record, null);
            int widthMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            childView.measure(widthMeasure, heightMeasure);
            int childHeight = childView.getMeasuredHeight();

            float realHeight = childHeight * datas.size();
            // cap the list height
            float newHeight = realHeight <= 772.875f ? realHeight : 772.875f;

            ViewGroup.LayoutParams params = getRootView().getLayoutParams();
            params.height = (int) newHeight;
            getRootView().setLayoutParams(params);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Called after the base refresh has run.
        getPageListener().switchHostMode(false);
    }
}
