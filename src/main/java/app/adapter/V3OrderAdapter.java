/*
 * Shows a paged list of order records in a RecyclerView: one row per entry in orders, and while
 * noMore is false a footer row at the end whose label follows mode. Each bound row shows the
 * forecast name, the creation time, the order ID and up to two people, with gender codes turned
 * into labels by formatGender. Tapping a row logs an analytics event and opens the order's result
 * URL in the detail screen. New pages are added with appendOrders and shown by a following setMode
 * call.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velviria.lib.jieyizhuanqu.R;
import com.velviria.lib.jieyizhuanqu.bean.V3OrderData;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class V3OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    /**
     * Footer state: 0 is load-more, 1 is loading, 2 is no data; any other value leaves the footer
     * label as it was.
     */
    public int mode = 0;
    /**
     * When true, the footer row is left out of the count, so the last position is an order.
     */
    public boolean noMore = false;

    public List<V3OrderData> orders;

    public V3OrderAdapter(List<V3OrderData> list, Context context) {
        orders = list;
        this.context = context;
        noMore = false;
        setMode(0);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 orders and noMore false the count is 4, and only position 3 returns
        // footer type 1.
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
            return new V3OrderAdapter.OrderHolder(LayoutInflater.from(context).inflate(R.layout.lanvavik_orderrecord_list_item, viewGroup, false));
        } else if (i == 1) {
            return new V3OrderAdapter.FooterHolder(LayoutInflater.from(context).inflate(R.layout.lanvavik_order_record_item_footview, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderHolder) {
            final OrderHolder actionHolder = (OrderHolder) holder;
            // Positions match orders directly because the footer can only sit after the last
            // order.
            final V3OrderData order = orders.get(position);

            // Visibility is set in both branches because holders are reused across orders.
            if (!TextUtils.isEmpty(order.getForecast_name())) {
                actionHolder.title.setVisibility(View.VISIBLE);
                actionHolder.title.setText(order.getForecast_name());
            } else {
                actionHolder.title.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(order.getCreate_time())) {
                actionHolder.orderTime.setText(order.getCreate_time());
            } else {
                // Empty time or ID fields are cleared explicitly so recycled rows don't show stale
                // text.
                actionHolder.orderTime.setText("");
            }

            if (!TextUtils.isEmpty(order.getOrder_id())) {
                actionHolder.orderId.setText(String.format(context.getString(R.string.lanvavik_orderid), order.getOrder_id()));
            } else {
                actionHolder.orderId.setText("");
            }



            // A null or empty info list hides both person lines. One entry shows only the first
            // line. Two or more show the first two entries, and the rest are not displayed.
            List<V3OrderData.InfoBean> info = order.getInfo();
            if (info == null || info.size() < 1) {
                actionHolder.personOne.setVisibility(View.GONE);
                actionHolder.personTwo.setVisibility(View.GONE);
            } else {
                // The first entry is read once here and shared by both branches below, which is
                // only reached when the list has at least one item.
                V3OrderData.InfoBean infoBean1 = info.get(0);
                if (info.size() <= 1) {
                    actionHolder.personOne.setVisibility(View.VISIBLE);
                    actionHolder.personOne.setText(String.format(context.getString(R.string.lanvavik_person_show),
                            infoBean1.getUsername(), formatGender(infoBean1.getGender()),
                            infoBean1.getBirthday()));
                    actionHolder.personTwo.setVisibility(View.GONE);
                } else {
                    V3OrderData.InfoBean infoBean2 = info.get(1);
                    actionHolder.personOne.setVisibility(View.VISIBLE);
                    actionHolder.personTwo.setVisibility(View.VISIBLE);
                    actionHolder.personOne.setText(String.format(context.getString(R.string.lanvavik_person_show),
                            infoBean1.getUsername(), formatGender(infoBean1.getGender()),
                            infoBean1.getBirthday()));
                    actionHolder.personTwo.setText(String.format(context.getString(R.string.lanvavik_person_show),
                            infoBean2.getUsername(), formatGender(infoBean2.getGender()),
                            infoBean2.getBirthday()));
                }
            }


            actionHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Question", order.getForecast_name());
                    MobclickAgent.onEvent(context, "V308_Mine_order_content_Click", map);
                    // Unlike the order-record list, there is no fallback screen: every row opens
                    // its result URL, even when that URL is empty.
                    LanvaVikDetailActivity.launchSimple(context, order.getResult_url(), context.getPackageName(), false);
                }
            });

        } else if (holder instanceof FooterHolder) {
            FooterHolder footholder = (FooterHolder) holder;
            switch (mode) {
                case 1:
                    // Every footer state clears the icon, so only the label text tells the states
                    // apart.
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
     * Sends no change notice itself; setMode's notifyDataSetChanged is what shows the added rows.
     */
    public void appendOrders(List<V3OrderData> datas) {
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
     * A mode change refreshes every row, not only the footer.
     */
    public void setMode(int modeType) {
        mode = modeType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (noMore) {
            return orders.size();
        } else {
            return orders.size() + 1;
        }

    }

    /**
     * Only the exact string "0" gives "女". Every other value, including null and unknown codes,
     * gives "男".
     */
    public final String formatGender(String genderStr) {
        return "0".equals(genderStr) ? "女" : "男";
    }
}
