/*
 * Shows a non-cancelable loading dialog that inflates a tip layout when it is created, and holds a
 * ShareTask reference for whoever shows it. The TextView is bound in onCreate, which runs on the
 * first show. Before that, both tip setters do nothing.
 */
package app.share;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 进度条弹窗
 *
 */
public class LoadingDialog extends Dialog {

    /**
     * Kept because onCreate inflates the layout with it, which happens after the constructor has
     * returned.
     */
    private Context context;

    private ObjectAnimator animator;

    private ShareTask shareTask;

	private TextView tipView;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
        this.context = context;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(context).inflate(R.layout.elrevan_dialog_layout_loading, null);
        bindTipView(view);
        setContentView(view, param);

		// Blocks cancelling by touching outside the dialog.
		setCancelable(false);
	}

    public ShareTask getShareTask() { return shareTask; }

    private void bindTipView(View view) {
		tipView = (TextView) view.findViewById(R.id.elrevan_loanding_tip);
		tipView.setVisibility(View.VISIBLE);
	}

	public void setShareTask(ShareTask shareTask) { this.shareTask = shareTask; }

	public void setTipRes(int resId) {
		if (tipView != null) {
			tipView.setText(resId);
		}
	}

	@Override
	public void show() {
		super.show();
        if(animator != null)
            animator.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
        if(animator != null)
            animator.cancel();
	}

	public void setTipText(final CharSequence tip) {
		if (tipView != null) {
			tipView.setText(tip);
		}
	}

    @Override
    public void onBackPressed() {
        dismiss();
    }

}
