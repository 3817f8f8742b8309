package pay.checkout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.talvavan.pay.model.PayChannelModel;

import java.util.List;

/**
 * Stand-in for the maker's V3 pay SDK: the list of pay channels, one checked; a tap checks a
 * channel and tells the listener the channel's index (the list's header rows not counted).
 */
public class PayChannelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public interface ChannelSelectListener {
        void onSelected(int position);
    }

    private final Context context;
    private final List<PayChannelModel> channels;
    private ChannelSelectListener listener;
    private int checked;

    public PayChannelAdapter(Context context, List<PayChannelModel> channels) {
        this.context = context;
        this.channels = channels;
    }

    public void setChannelSelectListener(ChannelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public PayChannelModel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView != null ? (CheckedTextView) convertView
                : new CheckedTextView(context);
        view.setPadding(32, 32, 32, 32);
        view.setText(getItem(position).getName());
        view.setChecked(position == checked);
        view.setCheckMarkDrawable(position == checked ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header rows come before the channels.
        position -= ((ListView) parent).getHeaderViewsCount();
        if (position < 0) return;
        checked = position;
        notifyDataSetChanged();
        if (listener != null) listener.onSelected(position);
    }
}
