/*
 * Full-screen tips dialog that shows a title, a message and up to three controls: a left confirm
 * button and a close icon wired to a DualButtonListener, and a right button wired to a
 * SingleButtonListener. The constructor inflates the layout straight away, so each later setter
 * both stores its value and applies it to the views that already exist. A control stays hidden
 * until its listener is supplied, and every click calls the listener first and then dismisses the
 * dialog. Empty text passed to a setter leaves the layout's own text in place.
 */
package ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elrevan.plus.ui.FullScreenDialog;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class TipsDialog extends FullScreenDialog {

    private TextView titleView, contentView, rightButton, leftButton;
    private ImageView cancelButton;
    private SingleButtonListener singleListener;
    private DualButtonListener dualListener;
    private Context context;
    /**
     * Last values passed to the text setters; initViews reapplies them when it is called again on
     * a dialog that already has them.
     */
    private String title, content, leftText, rightText;
    private View rootView;

    public TipsDialog(Context context) {
        super(context);
        this.context = context;
        fitToScreen();
        // Runs while both listener fields are still null, so the left button, the close icon and
        // the right button all start hidden.
        initViews();
    }

    public final void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.elrevan_layout_dialog_tips, null);
        setContentView(rootView);
        titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_content);
        leftButton = rootView.findViewById(R.id.tv_submit_left);
        rightButton = rootView.findViewById(R.id.tv_submit_right);
        cancelButton = rootView.findViewById(R.id.iv_cancel);
        // A stored listener is only re-bound when initViews is called again; on the first call
        // from the constructor both else branches run.
        if (dualListener != null) {
            setDualListener(dualListener);
        } else {
            leftButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        if (singleListener != null) {
            setSingleListener(singleListener);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        if (rootView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                contentView.setText(content);
            }
            if (!TextUtils.isEmpty(leftText)) {
                leftButton.setText(leftText);
            }
            if (!TextUtils.isEmpty(rightText)) {
                rightButton.setText(rightText);
            }
        }
    }

    public void setContentText(String content) {
        this.content = content;
        if (rootView != null && contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    /**
     * Shows and binds the left button and the close icon together: left maps to onConfirm and the
     * icon to onCancel. The handlers read the dualListener field at click time, so the listener
     * stored last is the one called.
     */
    public void setDualListener(DualButtonListener listener) {
        this.dualListener = listener;
        // A null listener is stored but leaves the controls' visibility and handlers as they were.
        if (rootView != null && leftButton != null && listener != null) {
            leftButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dualListener.onConfirm();
                    // Dismissal comes after the callback, so the callback runs while the dialog is
                    // still showing.
                    dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dualListener.onCancel();
                    dismiss();
                }
            });
        }
    }

    public void setSingleListener(SingleButtonListener listener) {
        this.singleListener = listener;
        if (rootView != null && rightButton != null && listener != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    singleListener.onClick();
                    dismiss();
                }
            });
        }
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        // Empty or null text is stored but not shown, so the button keeps the text it already has.
        if (rootView != null && rightButton != null && !TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        if (rootView != null && leftButton != null && !TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
    }

    public void setTitleText(String title) {
        this.title = title;
        if (rootView != null && titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public interface DualButtonListener {
        void onConfirm();
        void onCancel();
    }

    public interface SingleButtonListener {
        void onClick();
    }
}
