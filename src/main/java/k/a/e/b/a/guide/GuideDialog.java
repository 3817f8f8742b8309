/*
 * Shows a frameless dialog of swipeable guide pages, each showing the guideImages entry picked by
 * one index in items. showIfFirstTime uses a boolean preference so each flag shows the dialog at
 * most once. newInstance packs the indices into arguments, and onCreate copies them back into
 * items. onViewCreated then gives a GuidePagerAdapter to the ViewFlow; only the last page shows a
 * button, and clicking it dismisses the dialog.
 */
package k.a.e.b.a.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.widget.viewflow.CircleFlowIndicator;
import oms.mmc.widget.viewflow.ViewFlow;

public class GuideDialog extends DialogFragment
{

	/** 引导图片 **/
	public int[] guideImages = { R.drawable.elrevan_plug_guide_02,
			R.drawable.elrevan_plug_guide_03,
			R.drawable.elrevan_plug_guide_04 };

	/**
	 * Preset index lists: pairItems shows the first two images, lastItem only the third, and
	 * allItems all three in order.
	 */
	public static final int[] pairItems = { 0, 1 };
	public static final int[] lastItem = { 2 };
	public static final int[] allItems = { 0, 1, 2 };
	public int[] items = allItems;

	/**
	 * The indices live in the fragment arguments, so a fragment rebuilt by the system still gets
	 * them in onCreate.
	 */
	public static GuideDialog newInstance(int[] items, boolean showTop)
	{
		GuideDialog dialog = new GuideDialog();
		Bundle b = new Bundle();
		b.putIntArray("show_items", items);
		b.putBoolean("show_top", showTop);
		dialog.setArguments(b);

		return dialog;
	}

	/**
	 * <p>
	 * 判断是否是第一次打开软件, 并弹出指导画面
	 * </p>
	 * 
	 * @param items
	 *            弹出引导指定的值 <b>不可以为null</b>
	 */
	public static boolean showIfFirstTime(Context act, FragmentManager fm, String flag, int[] items, boolean showTop)
	{
		// A null flag skips the preference check, so the dialog is shown on every call.
		if (flag != null)
		{
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(act);
			if (spf.getBoolean(flag, false)) return false;
			// The flag is written before the dialog appears, so a second call with the same flag
			// returns false even if the user never reached the last page.
			spf.edit().putBoolean(flag, true).commit();
		}
		DialogFragment dialog = newInstance(items, showTop);
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack(null);
		dialog.show(ft, "guide_dialog");
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 2: STYLE_NO_FRAME
		setStyle(2, R.style.OMSMMCGuideDialog);

		Bundle args = getArguments();
		if (args != null)
		{
			items = args.getIntArray("show_items");
			args.getBoolean("show_top");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.elrevan_plug_guide_instruction, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		ViewFlow viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		GuidePagerAdapter adapter = new GuidePagerAdapter(getActivity());
		viewFlow.setSideBuffer(adapter.getCount());
		// The listener must be set before setAdapter, because getView attaches it only when it
		// inflates a new page view.
		adapter.setOnButtonClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		viewFlow.setAdapter(adapter);

		CircleFlowIndicator indic = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
		// With a single page, as with lastItem, the dot indicator is hidden instead of being
		// linked to the ViewFlow.
		if(items.length > 1) {
			Drawable selectDrawable = getResources().getDrawable(R.drawable.elrevan_plug_point_off);
			indic.setIndicatorDrawables(getResources().getDrawable(R.drawable.elrevan_plug_point_on), selectDrawable );
			viewFlow.setFlowIndicator(indic);
		}
		else {
			indic.setVisibility(View.GONE);
		}
	}

	public class GuidePagerAdapter extends BaseAdapter
	{
		public LayoutInflater mInflater;
		public View.OnClickListener clickListener;

		public GuidePagerAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return items.length;
		}

		public void setOnButtonClickListener(View.OnClickListener listener){
			this.clickListener = listener;
		}

		@Override
		public Integer getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.elrevan_plug_guide_layout, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.guide_img);
				holder.button = (Button)convertView.findViewById(R.id.guide_button);
				holder.button.setOnClickListener(clickListener);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Example with items = pairItems: position 1 reads index 1 and shows guideImages[1].
			// It gets the second background color because the index is not 2, and it shows the
			// button because it is the last of 2 pages.
			int guideImagPositon = getItem(position);
			int id = guideImages[guideImagPositon];
			holder.image.setImageResource(id);
			if(getItem(position) == 2)
			convertView.setBackgroundColor(Color.parseColor("#FAF1FE"));
			else convertView.setBackgroundColor(Color.parseColor("#DAD5FC"));
			if(position == getCount() - 1)
				holder.button.setVisibility(View.VISIBLE);
			else
				holder.button.setVisibility(View.GONE);
			return convertView;
		}

		public class ViewHolder
		{
			public ImageView image;
			public Button button;
		}
	}
}
