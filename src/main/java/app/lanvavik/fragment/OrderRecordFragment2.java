/*
 * Shows a paged list of orders fetched through OrderService.markLookOrder inside a lazily loaded
 * fragment. onCreate gets the service, and onBindView wires a RecyclerView whose adapter wraps the
 * orders list; the list stays hidden until the first page arrives. prepare requests the current
 * page, and each response is parsed into a total page count and a list that is appended to the
 * adapter. Scrolling to the last item while idle requests the next page. An empty list or a 403
 * replaces the list with an empty view whose button closes the activity; other failures show a
 * retry tip on page 1 or stop paging on later pages.
 */
package app.lanvavik.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.V3OrderAdapter;
import lanvavik.core.LanvaVikConfig;
import lanvavik.core.LanvaVikManager;
import app.api.order.OrderService;
import lanvavik.util.LoadingViewHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.V3OrderData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import star.util.Logger;

import org.json.JSONObject;

/**
 * 我的解疑 - 订单记录页面
 */

public class OrderRecordFragment2 extends LazyFragment {
    public RecyclerView recyclerView;
    public OrderService orderRequester;
    public View loadingView;
    public View tipView;
    /**
     * The adapter is built around this initial list; each response later reassigns the field to
     * the parsed page, and its items reach the adapter through appendOrders.
     */
    public List<V3OrderData> orders = new ArrayList<>();
    public V3OrderAdapter orderAdapter;
    /**
     * One-based page number. The scroll listener increments it before requesting, and the retry
     * tip reloads it as is.
     */
    public int page = 1;
    /**
     * Copied from page.total_page on each successful parse. It stays 0 until then, so the scroll
     * listener's page < maxPage check blocks further loads before the first page succeeds.
     */
    public int maxPage;

    public ViewGroup listBackground;

    /**
     * The markHomeLazy argument is read back in onCreate to force the visible hint to true.
     */
    public static OrderRecordFragment2 newInstance(boolean markHome) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("markHomeLazy", markHome);
        OrderRecordFragment2 fragment = new OrderRecordFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void prepare() {
        loadData(page);
    }

    /**
     * load server data
     * @param page page
     */
    public final void loadData(final int page) {
        // Only the first page shows the full-screen loading overlay; later pages rely on the
        // adapter mode set by the scroll listener.
        if (page == 1) {
            showLoading();
        }
        orderRequester.markLookOrder(page, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                final String result = response.body();
                try {
                    JSONObject data = new JSONObject(result);
                    JSONObject pageInfo = data.optJSONObject("page");
                    // If the response has no "page" object, optJSONObject returns null and this
                    // line throws, so the catch below handles it like a parse failure.
                    maxPage = pageInfo.optInt("total_page");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<V3OrderData>>(){}.getType();
                    orders = gson.fromJson(data.optString("list"), type);
                    // An empty or null list on any page removes the RecyclerView from the
                    // container for good and centers a wrap-content empty view in its place.
                    if (orders == null || orders.size() < 1) {
                        listBackground.removeView(recyclerView);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                        layoutParams.gravity = Gravity.CENTER;
                        View emptyView = LayoutInflater.from(getActivity())
                                .inflate(R.layout.lanvavik_rclyview_empty_layout, listBackground, false);
                        listBackground.addView(emptyView, layoutParams);
                        emptyView.findViewById(R.id.btn_goto_lanvavik).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LanvaVikManager.getInstance().getClickListener().finishActivity(getActivity());
                                getActivity().finish();
                                LanvaVikConfig.formatLogTag("跳转解疑的主页面");
                            }
                        });
                        return;
                    }
                    // This check reads the parameter, while the checks below read the field; the
                    // two agree because every caller passes the field's current value. The first
                    // page also reveals the list hidden in initViews and removes the overlay.
                    if (page == 1) {
                        orderAdapter.appendOrders(orders);
                        //将布局变为显示
                        recyclerView.setVisibility(View.VISIBLE);
                        hideLoading();
                    } else {
                        orderAdapter.appendOrders(orders);
                    }
                    // For example, page 2 with total_page 2 sets noMore, and the scroll listener
                    // then stops requesting.
                    if (OrderRecordFragment2.this.page < maxPage) {//当前页小于最大页数
                        orderAdapter.noMore = false;
                    } else {
                        orderAdapter.noMore = true;
                    }
                    orderAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed first page shows a retry tip. A failed later page marks noMore so
                    // that scrolling does not request it again.
                    if (OrderRecordFragment2.this.page == 1) {//首页出错就要展示空白页不能继续请求数据
                        showErrorTip();
                    } else {
                        orderAdapter.noMore = true;
                        orderAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Removes the loading overlay after success or error alike, but only hideLoading
                // restores the decor view's clickable flag.
                super.onFinish();
                LoadingViewHelper.removeLoadingView(listBackground, loadingView);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                int statusCode = response.code();
                try {
                    // A 403 shows the same empty view as an empty list, without a toast; every
                    // other status takes the retry or noMore path and also shows a network-error
                    // toast.
                    if (403 == statusCode) {
                        listBackground.removeView(recyclerView);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                        layoutParams.gravity = Gravity.CENTER;
                        View emptyView = LayoutInflater.from(getActivity())
                                .inflate(R.layout.lanvavik_rclyview_empty_layout, listBackground, false);
                        listBackground.addView(emptyView, layoutParams);
                        emptyView.findViewById(R.id.btn_goto_lanvavik).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LanvaVikManager.getInstance().getClickListener().finishActivity(getActivity());
                                getActivity().finish();
                                LanvaVikConfig.formatLogTag("跳转解疑的主页面");
                            }
                        });
                    } else {
                        if (OrderRecordFragment2.this.page == 1) {//首页出错就要展示空白页不能继续请求数据
                            showErrorTip();
                        } else {
                            orderAdapter.noMore = true;
                            orderAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(getActivity(), getContext().getString(R.string.bazi_lanvavik_toast_net_error), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Failures inside the error handling, such as a detached activity, are only
                    // logged.
                    Logger.log("lanvavikError", "reason==============>" + e.getLocalizedMessage());
                }
            }
        });
    }

    public final void initViews(View view) {

        // The cast matches the FrameLayout.LayoutParams used when empty views are added to this
        // container.
        listBackground = (FrameLayout) view.findViewById(R.id.list_background);
        recyclerView = view.findViewById(R.id.bazi_lanvavik_order_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        orderAdapter = new V3OrderAdapter(orders, getContext());
        recyclerView.setAdapter(orderAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Refreshed on every scroll so the idle check can tell whether the last item is
            // showing.
            public int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the last item visible; for example, with 10
                // items the last visible position 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == orderAdapter.getItemCount()) {
                    //the bottom
                    if (!orderAdapter.noMore && page < maxPage) {
                        recyclerView.smoothScrollToPosition(orderAdapter.getItemCount() - 1);
                        // The adapter's mode is set before the request; the page field is
                        // incremented before the call, so the field and the argument match.
                        orderAdapter.setMode(1);
                        loadData(++page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // Hidden until the first page succeeds and makes it visible again.
        recyclerView.setVisibility(View.GONE);

    }

    public final void showErrorTip() {
        // Clicking the tip removes it and reloads the current page, which brings back the loading
        // overlay when that page is 1.
        tipView = LoadingViewHelper.addRefreshLayout(getActivity(), listBackground, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingViewHelper.removeView(listBackground, tipView);
                loadData(page);
            }
        });
    }

    public void showLoading() {
        // Disables clicks on the decor view and keeps the overlay reference that hideLoading and
        // onFinish remove.
        getActivity().getWindow().getDecorView().setClickable(false);
        loadingView = LoadingViewHelper.addLoadingView(getContext(), listBackground);
    }

    public void hideLoading() {
        // Returns early when the fragment is detached, so getActivity() is not dereferenced.
        if (getActivity() == null) {
            return;
        }
        getActivity().getWindow().getDecorView().setClickable(true);
        LoadingViewHelper.removeLoadingView(listBackground, loadingView);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lanvavik_fragment_order_record, container, false);
    }

    @Override
    public void onBindView(View view) {
        initViews(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderRequester = OrderService.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("markHomeLazy", false)) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the markResult and markDelete cache entries before the fragment is destroyed.
        orderRequester.clearCache("markResult", "markDelete");
        super.onDestroy();
    }
}
