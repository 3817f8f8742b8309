/*
 * Full-screen rating prompt with a tip, a star row, and ok, cancel and close buttons. The
 * constructor loads the layout and finds every view, so the setters can change text, visibility
 * and listeners at any point afterwards.
 */
package elrevan.plus.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class RatingDialog extends FullScreenDialog {
	public TextView tipText;
	public Button okButton, cancelButton;
	public ImageButton closeButton;
	public LinearLayout starLayout;
	public View.OnClickListener okListener;
	
	public RatingDialog(Context context) {
		super(context);
		
		setContentView(R.layout.elrevan_plug_pingjia_dialog);
		// Runs after setContentView, and the view lookups below need that content to exist.
		fitToScreen();

		tipText = (TextView) findViewById(R.id.elrevan_pingjia_tip_text);
		okButton = (Button) findViewById(R.id.elrevan_pingjia_ok_btn);
		cancelButton = (Button) findViewById(R.id.elrevan_pingjia_cancel_btn);
		closeButton = (ImageButton) findViewById(R.id.elrevan_plug_pingjia_colse_btn);
		starLayout = findViewById(R.id.elrevan_haoping_star_layout);
	}
	
	public void setCancelTextColor(int color){
		cancelButton.setTextColor(color);
	}
	
	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
	 */
	public void setCancelVisible(boolean visible) {
		cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setCloseVisible(boolean visible) {
		closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOkText(String text) {
		okButton.setText(text);
	}
	
	

	public void setOkListener(View.OnClickListener listener) {
		// The listener is also kept in okListener so it can be read back; the close button has no
		// listener setter here.
		okListener = listener;
    	okButton.setOnClickListener(listener);
	}
	
	public void setCancelListener(View.OnClickListener listener){
		cancelButton.setOnClickListener(listener);
	}

	public void setTipText(String text) {
		tipText.setText(text);
	}

	public void setStarLayoutVisible(boolean visible) {
		starLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
