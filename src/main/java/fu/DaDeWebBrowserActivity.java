/*
 * Shows a WebBrowserFragment inside a top-bar activity, configured by a WebIntentParams parcel.
 * goBrowser stores the parcel under the key com_velviria_web_intent_params and starts the
 * activity. onCreate reads the parcel back under that same key and finishes at once if the intent,
 * the parcel or the params.l() value is missing. Otherwise it takes the title from params.k() and
 * installs the fragment. The top-bar hooks show that title and wire the buttons, while back
 * presses, activity results and refresh go to the fragment only when isFragRight holds.
 */
package fu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.base.activity.BaseAdBarActivity;
import app.base.activity.fragment.AvatarUploader;
import app.base.web.PayActivityHost;
import lib.common.util.AppUtils;
import star.util.Logger;

import oms.mmc.R;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.web.WebIntentParams;
import oms.mmc.widget.MMCTopBarView;

public class DaDeWebBrowserActivity extends BaseAdBarActivity implements PayActivityHost {

	/**
	 * Assigned from params.k() in onCreate before the layout is set; setupTopTitle shows it only
	 * when it is non-empty.
	 */
	public String title;
	/**
	 * Created by initEvent, so it stays null when onCreate finishes early; isFragRight guards
	 * every use of it.
	 */
	public WebBrowserFragment browserFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Each early exit below finishes without setting a layout or creating the fragment.
		if (intent == null) {
			finish();
			return ;
		}
		
		WebIntentParams params = intent.getParcelableExtra("com_velviria_web_intent_params");
		if (params == null) {
			finish();
			return ;
		}
				
		// An empty params.l() value also aborts, which is the same value goBrowser checks before
		// launching.
		if (TextUtils.isEmpty(params.l())) {
			getActivity().finish();
			return ;
		}
		
		title = params.k();
		// The layout must be set before initEvent, which places the fragment into
		// com_velviria_frame_container.
		setContentView(R.layout.com_velviria_frame_layout);
		requestAds(false);
		requestBottomView(false);
		initEvent(params);
	}
	
	public void initEvent(WebIntentParams params) {
		browserFragment = WebBrowserFragment.newInstance(params);
		replaceFragmentNo(R.id.com_velviria_frame_container, browserFragment);
	}
	
	@Override
	public void setupTopBarView(final MMCTopBarView topbarView) {
		// -1 is the sentinel for no custom layout, which leaves the top bar's own layout in place.
		int layout = getIntent().getIntExtra("topbarview_layout", -1);
		if (layout != -1) {
			topbarView.setLayout(layout);
		}
	}
	
	@Override
	public void setupTopTitle(final TextView textv) {
		if (!TextUtils.isEmpty(title)) {
			textv.setText(title);
		}
	}

	@Override
	public void setupTopLeftBottom(final Button button) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	@Override
	public void setupTopRightBottom(final Button button) {
		button.setText(R.string.oms_mmc_web_refresh_text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFragRight()) {
					browserFragment.reloadPage();
				}
			}
			
		});
		// The refresh button is labelled and wired but then hidden, so reloadPage runs only if
		// something makes the button visible again.
		button.setVisibility(View.GONE);
	}
	
	public boolean isFragRight() {
		// True only when the fragment exists and implements AvatarUploader; back, result and
		// reload forwarding all depend on this test.
		return browserFragment != null && browserFragment instanceof AvatarUploader;
	}

	@Override
	public void onBackPressed() {
		// The fragment gets the first chance at back; the activity's default back behaviour runs
		// only when the fragment returns false or the test fails.
		if (isFragRight() && browserFragment.onBackPressed()) {
			return ;
		}
		super.onBackPressed();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results reach the fragment only when isFragRight holds; otherwise this override does
		// nothing with them.
		if (isFragRight()) {
			browserFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	 // 支付页面Activity的类名
	public static final String payActivityName = MMCPayActivity.class.getSimpleName();
	@Override
	public Class<?> getPayActClass() {
		return MMCPayActivity.class;
	}

	/**
	 * 进入浏览器页面
	 * 
	 * @param context
	 * @param params
	 */
	public static void goBrowser(Context context, WebIntentParams params) {
		// Returns without launching when params.l() is empty, the same condition that makes
		// onCreate finish.
		if (TextUtils.isEmpty(params.l())) {
			return;
		}

		Intent intent = new Intent(context, DaDeWebBrowserActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an Activity, such as an application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("com_velviria_web_intent_params", params);
		// If the start throws, for example because the activity is not declared in the manifest,
		// the error is logged and params.l() is handed to AppUtils.openUrl instead.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.error("是否忘记在manifest里声明 <activity name=\"fu.DaDeWebBrowserActivity\" />", e);
			AppUtils.openUrl(context, params.l());
		}
	}
}
