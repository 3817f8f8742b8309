/*
 * Dialog using a translucent style that can be stretched to the full display size.
 */
package elrevan.plus.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class FullScreenDialog extends Dialog {
	public FullScreenDialog(Context context) {
		super(context, R.style.OMSMMCTRANSLUCENTDialog);
	}
	
	/**
	 * Copies the display's pixel width and height into the window attributes; setAttributes
	 * applies them to the window.
	 */
	public void fitToScreen() {
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = height;
        params.width = width;
        getWindow().setAttributes(params);
	}
}
