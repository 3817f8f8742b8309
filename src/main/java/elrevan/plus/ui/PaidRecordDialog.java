/*
 * Dialog that lists paid record keys, turning each key into a PayItem through PayItemFactory and
 * showing its name in a row. The list and its adapter are built in the constructor; callers then
 * supply keys with setItems and handle taps with setItemClickListener.
 */
package elrevan.plus.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.elrevan.pay.PayItemFactory;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class PaidRecordDialog extends Dialog {
	public PaidRecordAdapter adapter;
	public LayoutInflater inflater;
	public ListView listView;
	
	public PaidRecordDialog(Context context) {
		super(context, R.style.dialog);
		
		inflater = LayoutInflater.from(context);
		setContentView(R.layout.elrevan_plug_liuyue_paid_record_dialog);
		// Content is set first, because initViews looks views up inside it.
		fitWidth();
		initViews();
	}
	
	/**
	 * Only the width is changed; the height keeps the style's value.
	 */
	public void fitWidth() {
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		getWindow().setAttributes(params);
	}
	
	public final void initViews() {
		listView = (ListView) findViewById(R.id.liuyue_paid_record_list);
		adapter = new PaidRecordAdapter();
		listView.setAdapter(adapter);
	}
	
	public void setItems(List<String> keys) {
		adapter.setItems(keys);
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
	
	public class PaidRecordAdapter extends BaseAdapter {
		
		public List<String> items;
		
		@Override
		public int getCount() {
			// Before setItems is called there is no list, so the view shows no rows.
			return items == null ? 0 : items.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			if (position < 0 || position >= items.size()) return null;
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows keep their TextView in a ViewHolder tag, so a recycled row skips the
			// lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.elrevan_paid_record_item, null);
				holder.messageView = convertView.findViewById(R.id.tv_package_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A factory is made for each row to turn the key at this position into a display name.
			PayItemFactory factory = new PayItemFactory(getContext());
			PayItemFactory.PayItem item = factory.createPayItem(items.get(position));
			holder.messageView.setText(item.getName());
			
			return convertView;
		}
		
		public void setItems(List<String> items) {
			this.items = items;
			// The adapter keeps the given list and redraws at once.
			notifyDataSetChanged();
		}
		
		public class ViewHolder {
			public TextView messageView;
		}
	}
}
