/*
 * Shows the user's paid orders in a pull-to-refresh list, fetched with blocking requests inside
 * the list framework's PageLoader. fetchOrderPage requests the server page held in pageIndex and
 * keeps only orders whose import type matches the one it asks for. It then advances pageIndex and
 * sets noMoreData once the server reports its last page. loadPage resets both fields on refresh
 * and calls fetchOrderPage repeatedly to fill one list page, so both fields are shared state that
 * the loader drives. Each order becomes an item of type 0, drawn by PayOrderItem.
 */
package ui.list;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavan.elrevan.lib.system.bean.ElrevanOrderBean;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.elrevan.order.item.PayOrderItem;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import app.ui.placeholder.ActionViewProvider;
import app.loading.contract.LoadContract;
import app.ui.base.PageLoader;
import app.ui.base.PageSource;
import app.ui.base.RecyclerViewListFragment;
import com.talvavan.pay.http.GsonUtils;
import elrevan.api.ElrevanApi;
import e.l.e.a.facade.LoginSession;

import app.util.StringUtils;

import okhttp3.Response;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.helper.widget.ScrollableRecyclerView;

public class OrderListFragment extends RecyclerViewListFragment<SwipePullRefreshLayout, ScrollableRecyclerView> {

    public static OrderListFragment newInstance() {
        OrderListFragment mIntegralListFragment = new OrderListFragment();
        Bundle args = new Bundle();
        mIntegralListFragment.setArguments(args);
        return mIntegralListFragment;
    }

    /**
     * Next server page to request; this is separate from the page number the framework passes to
     * loadPage.
     */
    public int pageIndex = 1;
    /**
     * Set once the server's current page reaches its total page count, or when the parsed reply is
     * null; it ends both the fetch loop and further loading.
     */
    public boolean noMoreData = false;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    /**
     * 获取一页订单列表
     *
     * @return 订单列表
     * @throws Exception 请求异常
     */
    private List<ElrevanOrderBean.ContentBean.ListsBean> fetchOrderPage() throws Exception {
        List<ElrevanOrderBean.ContentBean.ListsBean> listsBeans = new ArrayList<>();
        HttpParams httpParams = new HttpParams();
        httpParams.put("appkey", ElrevanApi.getInstance().getAppKey());
        // User fields are sent only for a logged-in user with a non-empty ID; otherwise the
        // request carries the app key, the device ID and the fixed filters.
        if (LoginSession.getInstance().isLogin() && !TextUtils.isEmpty(LoginSession.getInstance().getUserInfo().getUserId())) {
            httpParams.put("userId", LoginSession.getInstance().getUserInfo().getUserId());
            httpParams.put("userName", LoginSession.getInstance().getUserInfo().getUserId());
        }
        httpParams.put("devicesn", StringUtils.getDeviceId(getActivity()));
        httpParams.put("page", pageIndex);
        httpParams.put("type", "1");
        httpParams.put("terminaltype", 1);
        httpParams.put("productid", ElrevanPayBaseActivity.serviceId);
        httpParams.put("importtype", "dadefuyun");

        // Blocking call on the calling thread; this fragment is the same object onDestroy later
        // passes to cancel.
        Response response = ElrevanApi.getInstance().executeSync(this, httpParams);
        try {
            ElrevanOrderBean orderBean = GsonUtils.fromJson(response.body().string(), ElrevanOrderBean.class);
            if (orderBean != null) {
                // Orders are collected only when status is 1, but the page check below runs for
                // any non-null reply, so an error reply on the last page still ends loading.
                if (orderBean.getStatus() == 1) {
                    List<ElrevanOrderBean.ContentBean.ListsBean> goodsBeans = orderBean.getContent().getLists();
                    for (ElrevanOrderBean.ContentBean.ListsBean listsBean : goodsBeans) {
                        if ("dadefuyun".equals(listsBean.getImporttype())) {
                            listsBeans.add(listsBean);
                        }
                    }
                }
                ElrevanOrderBean.ContentBean contentBean = orderBean.getContent();
                // Example: current_page 3 with total_page 3 marks the end; current_page 2 of 3
                // leaves loading open.
                if (contentBean.getCurrent_page() >= contentBean.getTotal_page()) {
                    noMoreData = true;
                }
            } else {
                noMoreData = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            response.close();
            // Runs even when reading or parsing throws, so the next call asks for the following
            // page instead of retrying the same one.
            pageIndex++;
        }

        return listsBeans;
    }

    @Override
    public PageSource<BaseItemData> createDataSource() {
        return new PageLoader<BaseItemData>(getActivity()) {
            @Override
            public ArrayList<BaseItemData> loadPage(int page, boolean isRefresh) throws Exception {
                ArrayList<BaseItemData> list = new ArrayList<>();
                if (isRefresh) {
                    pageIndex = 1;
                    noMoreData = false;
                }

                // 连续请求，直到超过10条或没有更多数据
                List<ElrevanOrderBean.ContentBean.ListsBean> beans = new ArrayList<>();
                // Fetches at least once, then keeps going while the filtered total is 10 or fewer
                // and the server has more. Example: pages yielding 4, 5 and 3 matching orders give
                // totals of 4, 9 and 12, so the loop stops after the third page with 12 items;
                // reaching the last page stops it with fewer.
                do {
                    beans.addAll(fetchOrderPage());
                } while (beans.size() <= 10 && !noMoreData);

                for (ElrevanOrderBean.ContentBean.ListsBean bean : beans) {
                    ItemDataWrapper itemData = new ItemDataWrapper(0, bean);
                    list.add(itemData);
                }

                // The framework's counter follows its own argument, while the server position
                // stays in pageIndex.
                currentPage = page;
                if (!noMoreData) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                return list;
            }
        };
    }

    @Override
    public HashMap<Integer, Class> getItemTypes() {
        HashMap<Integer, Class> types = new HashMap<>();
        types.put(0, PayOrderItem.class);
        return types;
    }

    @Override
    public LoadContract createPagePresenter() {
        return new ActionViewProvider(new ActionViewProvider.ButtonAction() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public void performAction() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels by the fragment object that was handed to executeSync, before the base class
        // tears the fragment down.
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }

}
