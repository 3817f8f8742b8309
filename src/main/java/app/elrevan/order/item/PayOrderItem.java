/*
 * Shows one paid order in a list row. setCallback looks up the four text views. bindData fills in
 * the order number, product text and formatted order time from the wrapper's first element, and
 * hides the user message view.
 */
package app.elrevan.order.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.bean.ElrevanOrderBean;

import java.util.ArrayList;

import app.ui.template.base.BaseTemplateView;
import app.list.core.PageHost;
import app.elrevan.liuyue.LiuYueHelper;

import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * Row for one paid order. The first data element of the wrapper must be a
 * ElrevanOrderBean.ContentBean.ListsBean, or the cast throws.
 */
public class PayOrderItem extends BaseTemplateView<ItemDataWrapper> {

    public TextView orderIdView;
    public TextView orderNameView;
    public TextView orderTimeView;
    public TextView userMsgView;

    public ArrayList<Object> datas;

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void bindData(ItemDataWrapper bean) {
        datas = bean.getDatas();
        ElrevanOrderBean.ContentBean.ListsBean listsBean = (ElrevanOrderBean.ContentBean.ListsBean) datas
                .get(0);
        orderIdView.setText(getHostActivity().getString(R.string.elrevan_plug_order_NO) + listsBean.getOrdersn());

        orderNameView.setText(listsBean.getProductcontent());

        // ordertime is a string of seconds. It is parsed to long and multiplied by 1000 to get
        // milliseconds, e.g. "1500000000" becomes 1500000000000. A non-numeric string makes
        // parseLong throw NumberFormatException.
        String ordertime = LiuYueHelper.formatDate(Long.parseLong(listsBean.getOrdertime()) * 1000);
        orderTimeView.setText(ordertime);

        // Paid order rows never show the user message line.
        userMsgView.setVisibility(View.GONE);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.elrevan_layout_item_order, parent, false);
    }

    @Override
    public void setCallback(PageHost host) {
        super.setCallback(host);
        orderIdView = host.get(R.id.tv_order_id);
        orderNameView = host.get(R.id.tv_order_name);
        orderTimeView = host.get(R.id.tv_order_time);
        userMsgView = host.get(R.id.tv_user_msg);
    }

    @Override
    public void onRecycle(View itemView) {
        super.onRecycle(itemView);
    }
}
