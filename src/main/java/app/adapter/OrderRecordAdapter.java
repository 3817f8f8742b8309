/*
 * Shows a paged list of order records in a RecyclerView and deletes an order on request. Order
 * rows come from the shared orders list, and one footer row at the end shows the paging state held
 * in mode. That footer is added only while noMore is false. The host sets selectedOrder and dialog
 * before a delete button reaches onClick. onClick then calls deleteOrder, which shows the spinner
 * on loadingView, sends the delete request through api, and removes selectedOrder from the list
 * when the server returns code 200.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.api.order.OrderService;
import app.lanvavik.fragment.OrderRecordFragment;
import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikBaseCode;
import com.velviria.lib.jieyizhuanqu.bean.OrderRecordData;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikDetailActivity;
import com.velviria.lib.jieyizhuanqu.ui.activity.ResultTabActivity;
import com.umeng.analytics.MobclickAgent;
import lanvavik.bridge.web.JsonResponseConverter;
import lanvavik.core.LanvaVikConfig;
import lanvavik.dialog.BaseDialog;

import java.util.HashMap;
import java.util.List;
import com.lzy.okgo.model.Response;

public class OrderRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context;
    public BaseDialog dialog;
    /**
     * The order a delete acts on; it must be set by outside code before the dialog's delete button
     * is pressed, because both onClick and the success callback read it.
     */
    public OrderRecordData selectedOrder;

    /**
     * Footer state: 0 shows the load-more label, 1 the loading label, 2 the no-data label; any
     * other value leaves the footer label unchanged.
     */
    public int mode = 0;
    /**
     * When true, getItemCount drops the footer row, so every position maps to an order.
     */
    public boolean noMore = false;

    /**
     * Gives the spinner shown while a delete request is in flight.
     */
    public OrderRecordFragment loadingView;

    public List<OrderRecordData> orders;

    public OrderService api;

    public OrderRecordAdapter(List<OrderRecordData> list, Context context, OrderService api, OrderRecordFragment loadingView) {
        orders = list;
        this.context = context;
        this.loadingView = loadingView;
        noMore = false;
        this.api = api;
        // Sets the footer to the load-more state and triggers a full refresh.
        setMode(0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while noMore is false; with noMore
        // true the last row is an ordinary order row (type 0).
        if (position + 1 == getItemCount()) {
            if (noMore) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new OrderHolder(LayoutInflater.from(context).inflate(R.layout.lanvavik_orderrecord_list_item, viewGroup, false));
        } else if (i == 1) {
            return new FooterHolder(LayoutInflater.from(context).inflate(R.layout.lanvavik_order_record_item_footview, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderHolder) {
            final OrderHolder actionHolder = (OrderHolder) holder;
            // Positions index orders directly, since the footer, if present, is always after the
            // last order.
            final OrderRecordData order = orders.get(position);

            // An empty title hides the view instead of leaving a blank line; it is set back to
            // visible because holders are reused.
            if (!TextUtils.isEmpty(order.getAskTitle())) {
                actionHolder.title.setVisibility(View.VISIBLE);
                actionHolder.title.setText(order.getAskTitle());
            } else {
                actionHolder.title.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(order.getCreateTime())) {
                actionHolder.orderTime.setText(order.getCreateTime());
            } else {
                // The time and ID fields are cleared on empty values so a recycled row does not
                // keep the previous order's text.
                actionHolder.orderTime.setText("");
            }

            if (!TextUtils.isEmpty(order.getOrderId())) {
                actionHolder.orderId.setText(String.format(context.getString(R.string.lanvavik_orderid), order.getOrderId()));
            } else {
                actionHolder.orderId.setText("");
            }

            // No info hides both person lines, one entry fills only the first line, and two or
            // more fill both lines from the first two entries; any entries past index 1 are not
            // shown.
            List<OrderRecordData.InfoBean> info = order.getInfo();
            if (info == null || info.size() < 1) {
                actionHolder.personOne.setVisibility(View.GONE);
                actionHolder.personTwo.setVisibility(View.GONE);
            } else {
                if (info.size()  <= 1) {
                    actionHolder.personOne.setVisibility(View.VISIBLE);
                    actionHolder.personOne.setText(String.format(context.getString(R.string.lanvavik_person_show),
                            info.get(0).getName(), info.get(0).getGender(), info.get(0).getBirthday()));
                    actionHolder.personTwo.setVisibility(View.GONE);
                }else {
                    actionHolder.personOne.setVisibility(View.VISIBLE);
                    actionHolder.personTwo.setVisibility(View.VISIBLE);
                    actionHolder.personOne.setText(String.format(context.getString(R.string.lanvavik_person_show),
                            info.get(0).getName(), info.get(0).getGender(), info.get(0).getBirthday()));
                    actionHolder.personTwo.setText(String.format(context.getString(R.string.lanvavik_person_show),
                            info.get(1).getName(), info.get(1).getGender(), info.get(1).getBirthday()));
                }
            }


            // A new listener is set on every bind so the click always refers to the order now
            // bound to this holder.
            actionHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Question", order.getAskTitle());
                    MobclickAgent.onEvent(context, "V308_Mine_order_content_Click", map);
                    // Orders without a result URL open the tab result screen with their order and
                    // question IDs; orders with a URL open that URL in the detail screen.
                    if (TextUtils.isEmpty(order.getResultUrl())) {
                        Intent intent = new Intent(context, ResultTabActivity.class);
                        intent.putExtra("orderId", order.getOrderId());
                        intent.putExtra("questId", order.getAskId());
                        context.startActivity(intent);
                    } else {
                        LanvaVikDetailActivity.launchSimple(context, order.getResultUrl(), context.getPackageName(), false);
                    }
                }
            });

        } else if (holder instanceof FooterHolder) {
            FooterHolder footholder = (FooterHolder) holder;
            switch (mode) {
                case 1:
                    // Each footer state clears the icon, so only the label differs between states.
                    footholder.icon.setImageBitmap(null);
                    footholder.label.setText(context.getString(R.string.bazi_lanvavik_list_loading));
                    break;
                case 0:
                    footholder.icon.setImageBitmap(null);
                    footholder.label.setText(context.getString(R.string.bazi_lanvavik_list_load_more));
                    break;
                case 2:
                    footholder.icon.setImageBitmap(null);
                    footholder.label.setText(context.getString(R.string.bazi_lanvavik_list_no_data));
                    break;
            }
        }
    }

    /**
     * Only extends the list and sends no change notice; a later setMode call (which calls
     * notifyDataSetChanged) is what makes the new rows appear.
     */
    public void appendOrders(List<OrderRecordData> datas) {
        orders.addAll(datas);
    }

    public class OrderHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView personOne;
        public TextView personTwo;
        public TextView orderTime;
        public TextView orderId;
        public View container;

        public OrderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.question_title);
            personOne = (TextView) itemView.findViewById(R.id.question_person_one);
            personTwo = (TextView) itemView.findViewById(R.id.question_person_two);
            orderTime = (TextView) itemView.findViewById(R.id.question_ordertime);
            orderId = (TextView) itemView.findViewById(R.id.question_orderid);
            container = itemView.findViewById(R.id.bazi_lanvavik_record_list_item);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public FooterHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ranking_item_footview_iv);
            label = (TextView) itemView.findViewById(R.id.ranking_item_footview_tv);
        }
    }

    /**
     * Every mode change redraws the whole list, not just the footer.
     */
    public void setMode(int modeType) {
        mode = modeType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 5 orders with noMore false give 6 rows, and position 5 is the footer; with
        // noMore true the count is 5.
        if (noMore) {
            return orders.size();
        } else {
            return orders.size() + 1;
        }

    }
    /**
     * 删除指定订单
     */
    public void deleteOrder(String orderID) {
        // The spinner stays up until onFinish, which runs after either onError or onSuccess.
        loadingView.showLoading();
        // The request URL is the order base URL with the order ID appended directly, with no
        // separator added.
        String url = LanvaVikConfig.ApiUrls.orderBaseUrl + orderID;
        api.markDelete(url, new JsonResponseConverter<LanvaVikBaseCode>() {
            @Override
            public void onError(Response<LanvaVikBaseCode> response) {
                super.onError(response);
                Toast.makeText(context, context.getString(R.string.bazi_lanvavik_toast_net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess(Response<LanvaVikBaseCode> response) {
                // A non-200 code is shown as the same network-error toast as a failed request.
                if (response.body().getCode() == 200) {
                    // This removes selectedOrder itself, not an order looked up by orderID. So
                    // selectedOrder must be the same object whose ID was passed to deleteOrder.
                    orders.remove(selectedOrder);
                    notifyDataSetChanged();
                    Toast.makeText(context, context.getString(R.string.bazi_lanvavik_list_delete_successfully), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.bazi_lanvavik_toast_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss dialog first, so dialog must be set before either is clicked; only
        // the delete button logs the analytics event and sends the request.
        if (v.getId() == R.id.btn_Delete) {
            dialog.dismiss();
            MobclickAgent.onEvent(context,"V308_Mine_order_content_delete");
            deleteOrder(selectedOrder.getOrderId());
        } else if (v.getId() == R.id.btn_Cancel) {
            dialog.dismiss();
        }
    }
}
