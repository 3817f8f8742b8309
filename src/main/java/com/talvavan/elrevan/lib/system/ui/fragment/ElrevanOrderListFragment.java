/*
 * Lists the signed-in user's paid orders for this app. Each load fetches all paid orders in one
 * synchronous request, parses them as ZwPayOrderModel and wraps each one as item type 0. hasLoaded
 * is cleared on refresh and set by loadOrders once a response has been parsed, and loadPage
 * derives hasMore from it. When the list is empty, the presenter shows a button that opens the
 * main activity.
 */
package com.talvavan.elrevan.lib.system.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.ResultModel;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMainActivity;
import com.talvavan.elrevan.lib.system.v3pay.bean.ZwPayOrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.base.PageLoader;
import app.ui.base.PageSource;
import app.ui.base.RecyclerViewListFragment;
import app.loading.contract.LoadContract;
import app.ui.placeholder.ActionViewProvider;
import app.util.AppIdUtils;
import app.elrevan.order.item.OrderItemHolder;
import com.talvavan.pay.http.GsonUtils;
import elrevan.api.ElrevanApi;
import pay.checkout.data.PayApi;
import e.l.e.a.facade.LoginSession;

import okhttp3.Response;

import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.helper.widget.ScrollableRecyclerView;

public class ElrevanOrderListFragment extends RecyclerViewListFragment<SwipePullRefreshLayout, ScrollableRecyclerView> {

    public int pageIndex;
    /**
     * Set only by loadOrders after parsing and cleared on refresh; loadPage reads it to decide
     * hasMore.
     */
    public boolean hasLoaded = false;

    public ElrevanOrderListFragment() {
    }

    public static ElrevanOrderListFragment newInstance() {
        ElrevanOrderListFragment fragment = new ElrevanOrderListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    public final List<PayOrderModel> loadOrders() throws Exception {
        List<PayOrderModel> list = new ArrayList<>();
        String userId = null;
        // Logged-out users send a null user id.
        if (LoginSession.getInstance().isLogin()) {
            userId = LoginSession.getInstance().getUserId();
        }
        String code_app_id = AppIdUtils.getAppId(getActivity());
        // Asks for page 1 with Integer.MAX_VALUE as the page size, so every paid order arrives in
        // a single response; execute blocks until that response is read.
        Response response = PayApi.getOrders(getActivity(), "order", code_app_id, userId, "", new String[]{"paid"}, null, 1, Integer.MAX_VALUE)
                .execute();
        String body = response.body().string();
        ResultModel<ZwPayOrderModel> result = (ResultModel<ZwPayOrderModel>) GsonUtils.fromJsonType(body, new TypeToken<ResultModel<ZwPayOrderModel>>() {
        }.getType());
        // A null parse result or an empty list gives an empty list but still sets hasLoaded; a
        // request or parse exception skips that and reaches the caller.
        if (result != null) {
            List<ZwPayOrderModel> resultList = result.getList();
            if (resultList != null && resultList.size() > 0) {
                list.addAll(resultList);
            }
        }
        hasLoaded = true;
        return list;
    }

    @Override
    public PageSource<BaseItemData> createDataSource() {
        return new PageLoader<BaseItemData>(getActivity()) {

            @Override
            public ArrayList<BaseItemData> loadPage(int currentPage, boolean isRefresh) throws Exception {
                ArrayList<BaseItemData> list = new ArrayList<>();
                // A refresh restarts at page 1 and clears hasLoaded before fetching again.
                if (isRefresh) {
                    pageIndex = 1;
                    hasLoaded = false;
                }
                List<PayOrderModel> resultList = loadOrders();
                if (resultList != null && resultList.size() > 0) {
                    for (PayOrderModel model : resultList) {
                        list.add(new ItemDataWrapper(0, model));
                    }
                }
                this.currentPage = currentPage;
                // This line runs only after loadOrders has returned, which sets hasLoaded, so
                // hasMore comes out false and no second page is requested.
                if (!hasLoaded) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                return list;
            }
        };
    }

    @Override
    public java.util.HashMap<Integer, Class> getItemTypes() {
        HashMap<Integer, Class> typesMap = new HashMap<>();
        typesMap.put(0, OrderItemHolder.class);
        return typesMap;
    }

    @Override
    public LoadContract createPagePresenter() {
        // The empty-state button takes its label from a string resource and opens
        // ElrevanMainActivity in a new task.
        return new ActionViewProvider(new ActionViewProvider.ButtonAction() {
            @Override
            public String getText() {
                return getString(R.string.elrevan_plug_ceyunshi);
            }

            @Override
            public void performAction() {
                Intent intent = new Intent(getActivity(), ElrevanMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels ElrevanApi requests tagged with this fragment before the base teardown.
        ElrevanApi.getInstance().cancel(this);
        super.onDestroy();
    }

}
