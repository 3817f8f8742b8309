/*
 * Shows the user's orders as a paged list in a RecyclerView. prepare, triggered by LazyFragment,
 * fetches the current page. The response's pager.per_page becomes pageSize, and its list is parsed
 * with Gson and appended to the adapter. An empty first page gets an empty-state layout, and a
 * failed first page gets a retry layout. Scrolling idle onto the last item advances page and
 * requests the next one until the adapter's noMore is set. The static accessors let the anonymous
 * callbacks reach instance state.
 */
package app.lanvavik.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.OrderRecordData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.adapter.OrderRecordAdapter;
import app.api.order.OrderService;
import lanvavik.bridge.LanvaVikActions;
import lanvavik.bridge.web.JsCallback;
import lanvavik.core.LanvaVikConfig;
import lanvavik.core.LanvaVikManager;
import com.talvavan.pay.http.GsonUtils;
import lanvavik.util.LoadingViewHelper;
import com.lzy.okgo.model.Response;
import com.google.gson.reflect.TypeToken;

/**
 * 解疑订单列表的碎片
 * */
public class OrderRecordFragment extends LazyFragment {

    /**
     * 订单的适配器
     * */
    public OrderRecordAdapter adapter;
    public RecyclerView recyclerView;
    public ViewGroup listContainer;
    public View loadingView;
    public View emptyView;
    public OrderService repository;
    /**
     * orders holds only the latest page's parsed list, replaced on each response. page is the last
     * requested page number, starting at 1. pageSize starts at 10 and is overwritten by the
     * server's per_page.
     */
    public List<OrderRecordData> orders = new ArrayList<>();
    public int page = 1;
    public int pageSize = 10;

    /**
     * 创建订单记录碎片
     * */
    public static OrderRecordFragment newInstance(boolean setUserVisibleHint) {
        // Only the lazy-load key is stored. The need-top flag stays at LazyFragment's default of
        // false.
        Bundle arguments = new Bundle();
        arguments.putBoolean("markHomeLazy", setUserVisibleHint);
        OrderRecordFragment fragment = new OrderRecordFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 加载当前页的订单
     */
    @Override
    public void prepare() {
        // Requests whatever page is current. On the first load that is 1.
        fetchOrders(page);
    }

    public static OrderRecordAdapter getAdapter(OrderRecordFragment cls) {
        return cls.adapter;
    }

    public static int getPage(OrderRecordFragment cls) {
        return cls.page;
    }

    /**
     * Pre-increment: page 1 becomes 2 and 2 is returned. If that request fails, page keeps the
     * failed number, so a retry asks for the same page.
     */
    public static int nextPage(OrderRecordFragment cls) {
        cls.page++;
        return cls.page;
    }

    public static void requestPage(OrderRecordFragment cls, int pageNo) {
        cls.fetchOrders(pageNo);
    }

    public static int getPageSize(OrderRecordFragment cls) {
        return cls.pageSize;
    }

    /**
     * Returns the stored value, so callers can use it inline.
     */
    public static int setPageSize(OrderRecordFragment cls, int size) {
        cls.pageSize = size;
        return cls.pageSize;
    }

    public static List getOrders(OrderRecordFragment cls) {
        return cls.orders;
    }

    public static List setOrders(OrderRecordFragment cls, List list) {
        cls.orders = list;
        return cls.orders;
    }

    public static RecyclerView getRecyclerView(OrderRecordFragment cls) {
        return cls.recyclerView;
    }

    public static ViewGroup getListContainer(OrderRecordFragment cls) {
        return cls.listContainer;
    }

    public static void showErrorState(OrderRecordFragment cls) {
        cls.createErrorView();
    }

    public static View getLoadingView(OrderRecordFragment cls) {
        return cls.loadingView;
    }

    public static View getEmptyView(OrderRecordFragment cls) {
        return cls.emptyView;
    }


    public final void fetchOrders(final int pageNum) {
        // Only page 1 puts up the full loading view. Later pages rely on the adapter mode set by
        // the scroll listener.
        if (pageNum == 1) {
            showLoading();
        }
        repository.markOrderList(pageNum, new JsCallback() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // UI work is skipped when the fragment is detached or its activity is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    try {
                        String body = (String) response.body();
                        JSONObject dataObj = new JSONObject(body);
                        Type type = new TypeToken<List<OrderRecordData>>() {}.getType();
                        JSONObject pager = dataObj.optJSONObject("pager");
                        // A missing "pager" object makes this call throw, and the catch below
                        // handles it as a failed page. A missing per_page gives 0.
                        setPageSize(OrderRecordFragment.this, pager.optInt("per_page"));
                        String listJson = dataObj.optString("list");
                        setOrders(OrderRecordFragment.this, (List) GsonUtils.fromJsonType(listJson, type));
                        // A short page marks the end. With per_page 10 and 7 orders returned,
                        // noMore becomes true and scrolling stops requesting.
                        if (getOrders(OrderRecordFragment.this).size() < getPageSize(OrderRecordFragment.this)) {
                            getAdapter(OrderRecordFragment.this).noMore = true;
                        }
                        // A null parsed list is handled like a failed page: the retry layout on
                        // page 1, or the end of paging on later pages.
                        if (getOrders(OrderRecordFragment.this) == null || getOrders(OrderRecordFragment.this).size() < 0) {
                            if (getPage(OrderRecordFragment.this) == 1) {
                                showErrorState(OrderRecordFragment.this);
                            } else {
                                getAdapter(OrderRecordFragment.this).noMore = true;
                                getAdapter(OrderRecordFragment.this).notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page swaps the RecyclerView for a centred empty
                            // layout. Its button asks the navigator to finish the activity and
                            // then finishes it directly.
                            if (getOrders(OrderRecordFragment.this).size() == 0 && pageNum == 1) {
                                getListContainer(OrderRecordFragment.this).removeView(getRecyclerView(OrderRecordFragment.this));
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.CENTER;
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.lanvavik_rclyview_empty_layout, getListContainer(OrderRecordFragment.this), false);
                                getListContainer(OrderRecordFragment.this).addView(view, params);
                                view.findViewById(R.id.btn_goto_lanvavik).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LanvaVikActions clickListener = LanvaVikManager.getInstance().getClickListener();
                                        clickListener.finishActivity(getActivity());
                                        Activity act = getActivity();
                                        act.finish();
                                        LanvaVikConfig.formatLogTag("跳转解疑的主页面");
                                    }
                                });
                            } else {
                                // The first page also reveals the list hidden in initViews and
                                // removes the loading view.
                                if (pageNum == 1) {
                                    getAdapter(OrderRecordFragment.this).appendOrders(getOrders(OrderRecordFragment.this));
                                    getRecyclerView(OrderRecordFragment.this).setVisibility(View.VISIBLE);
                                    hideLoading();
                                    getAdapter(OrderRecordFragment.this).notifyDataSetChanged();
                                } else {
                                    getAdapter(OrderRecordFragment.this).appendOrders(getOrders(OrderRecordFragment.this));
                                    getAdapter(OrderRecordFragment.this).notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or cast failure goes through the same page-1 and later-page
                        // split as the error callback.
                        e.printStackTrace();
                        if (getPage(OrderRecordFragment.this) == 1) {
                            showErrorState(OrderRecordFragment.this);
                        } else {
                            getAdapter(OrderRecordFragment.this).noMore = true;
                            getAdapter(OrderRecordFragment.this).notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response) {
                // Same split as a parse failure, plus a long network-error toast.
                super.onError(response);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (getPage(OrderRecordFragment.this) == 1) {
                        showErrorState(OrderRecordFragment.this);
                    } else {
                        getAdapter(OrderRecordFragment.this).noMore = true;
                        getAdapter(OrderRecordFragment.this).notifyDataSetChanged();
                    }
                    Context cxt = getActivity();
                    int duration = Toast.LENGTH_LONG;
                    String msg = getContext().getString(R.string.bazi_lanvavik_toast_net_error);
                    Toast.makeText(cxt, msg, duration).show();
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the loading view from the page-1 request
                // is removed either way.
                super.onFinish();
                LoadingViewHelper.removeLoadingView(getListContainer(OrderRecordFragment.this), getLoadingView(OrderRecordFragment.this));
            }
        });
    }

    /***
     * 需要结合底部刷新出来的列表
     */
    public final void initViews(View rootView) {
        listContainer = rootView.findViewById(R.id.list_background);
        recyclerView = rootView.findViewById(R.id.bazi_lanvavik_order_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OrderRecordAdapter(orders, getContext(), repository, OrderRecordFragment.this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll so the idle check below knows the last visible position.
            public int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once scrolling stops with the last item visible. For 10 items, position 9
                // gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == getAdapter(OrderRecordFragment.this).getItemCount()) {
                    if (getAdapter(OrderRecordFragment.this).noMore) {
                        return;
                    }
                    // Scrolls to the last item and switches the adapter to mode 1 before the next
                    // page is requested.
                    recyclerView.smoothScrollToPosition(getAdapter(OrderRecordFragment.this).getItemCount() - 1);
                    getAdapter(OrderRecordFragment.this).setMode(1);
                    requestPage(OrderRecordFragment.this, nextPage(OrderRecordFragment.this));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        // Hidden until the first page arrives. The empty-state path removes it instead.
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * 显示加载失败后的刷新重试布局
     */
    public final void createErrorView() {
        // The retry layout is kept in emptyView. Clicking it removes the layout and re-requests
        // the current page number.
        Activity act = getActivity();
        emptyView = LoadingViewHelper.addRefreshLayout(act, listContainer, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup container = getListContainer(OrderRecordFragment.this);
                View emptyV = getEmptyView(OrderRecordFragment.this);
                LoadingViewHelper.removeView(container, emptyV);
                OrderRecordFragment cls = OrderRecordFragment.this;
                requestPage(cls, getPage(cls));
            }
        });
    }

    public void showLoading() {
        // The decor view is made non-clickable while loading. hideLoading makes it clickable
        // again.
        getActivity().getWindow().getDecorView().setClickable(false);
        loadingView = LoadingViewHelper.addLoadingView(getContext(), listContainer);
    }

    public void hideLoading() {
        // Returns early when detached, because the window is reached through the activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindow().getDecorView().setClickable(true);
        LoadingViewHelper.removeLoadingView(listContainer, loadingView);
    }

    @Override
    public View createView(LayoutInflater inflator, ViewGroup parent, Bundle bundle) {
        View rootView = inflator.inflate(R.layout.lanvavik_fragment_order_record, parent, false);
        return rootView;
    }

    @Override
    public void onBindView(View rootView) {
        initViews(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate and before any load. prepare and initViews both depend on
        // it.
        repository = OrderService.getInstance();
        Bundle args = getArguments();
        if (args != null) {
            boolean lazyLoad = args.getBoolean("markHomeLazy", false);
            if (lazyLoad) {
                setUserVisibleHint(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the service's cached entries for "markResult" and "markDelete" once the fragment
        // is destroyed.
        repository.clearCache("markResult", "markDelete");
    }
}
