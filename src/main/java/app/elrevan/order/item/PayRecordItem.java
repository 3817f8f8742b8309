/*
 * Shows a pay record row whose first data element is a product key string. Binding and clicking
 * each build a new PayItemFactory for the host activity and create the item for that key: bindData
 * shows the item's name and onItemClick calls its onClick.
 */
package app.elrevan.order.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.list.core.PageHost;
import app.ui.template.base.BaseTemplateView;
import app.elrevan.pay.PayItemFactory;

import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class PayRecordItem extends BaseTemplateView<ItemDataWrapper> {

    public TextView productNameView;

    @Override
    public void bindData(ItemDataWrapper bean) {
        ArrayList<Object> datas = bean.getDatas();
        // The first element must be a String, or the cast throws ClassCastException.
        final String productKey = (String) datas.get(0);
        PayItemFactory factory = new PayItemFactory(getHostActivity());
        productNameView.setText(factory.createPayItem(productKey).getName());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.elrevan_layout_item_pay_record, parent, false);
    }

    @Override
    public void setCallback(PageHost host) {
        super.setCallback(host);
        productNameView = host.get(R.id.tv_order_name);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        super.onItemClick(itemView, position);
        ItemDataWrapper dataWrapper = (ItemDataWrapper) getItems().get(position);
        ArrayList<Object> datas = dataWrapper.getDatas();
        final String productKey = (String) datas.get(0);
        PayItemFactory factory = new PayItemFactory(getHostActivity());
        // The key comes from the adapter items at the clicked position, so the created item
        // matches the tapped row.
        factory.createPayItem(productKey).onClick();
    }
}
