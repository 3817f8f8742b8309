/*
 * Shows a coupon prompt built once in the constructor from a layout, with its title and body
 * optionally replaced by remotely configured text. Confirming dismisses the dialog and runs the
 * optional Callback; cancelling only dismisses. Whether the prompt appears at all is governed by
 * two booleans in the default SharedPreferences: show() does nothing when either noMoreCouponTips
 * or hadReceiveCoupon is true, and any dismissal with the no-more-tips box checked sets
 * noMoreCouponTips.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.elrevan.pay.UserIdProviderHolder;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class CouponDialog extends Dialog {
    public Context context;
    public SharedPreferences prefs;

    public interface Callback {
        void run();
    }

    /**
     * Optional action run by the submit button after dismiss(); when null, submit just closes the
     * dialog.
     */
    public Callback callback;

    public CouponDialog(Context context) {
        this(context, R.style.elrevan_sytle_loading_dialog);
    }

    /**
     * The whole view is built here, so the texts and listeners are fixed at construction; online
     * values that change later are not picked up by this instance.
     */
    public CouponDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        prefs= PreferenceManager.getDefaultSharedPreferences(context);
        initView();
    }
    /**
     * The title starts as the HTML-formatted resource text and is replaced, also parsed as HTML,
     * by the online value 510_GM_dialog_coupon_title when that is non-empty. The body keeps its
     * layout text unless 510_GM_dialog_coupon_content is non-empty, which is set as plain text.
     */
    public final void bindCouponText(View contentView) {
        TextView mContentTitle = contentView.findViewById(R.id.tv_coupon_title);
        mContentTitle.setText(Html.fromHtml(getContext().getString(R.string.elrevan_dialog_coupon_tips_facebook)));
        String title = UserIdProviderHolder.getProvider().getOnlineValue(context, "510_GM_dialog_coupon_title", null);
        String content = UserIdProviderHolder.getProvider().getOnlineValue(context, "510_GM_dialog_coupon_content", null);

        if (!TextUtils.isEmpty(title)) {
            mContentTitle.setText(Html.fromHtml(title));
        }

        if (!TextUtils.isEmpty(content)) {
            TextView mContent = contentView.findViewById(R.id.tv_coupon_content);
            mContent.setText(content);
        }
    }

    public final void initView(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with a null parent, so the explicit WRAP_CONTENT params passed to
        // setContentView are what size the view.
        View view =LayoutInflater.from(context).inflate(R.layout.elrevan_dialog_layout_coupon,null);
        bindButtons(view);
        bindCouponText(view);
        setContentView(view, params);
        setCancelable(true);
    }

    public final void bindButtons(View view) {
        final CheckBox checkBox = view.findViewById(R.id.checkbox_no_more_tips);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        TextView tvSubmit=view.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        TextView tvCancel=view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs on every dismissal, whether from submit, cancel or a back-press cancel, so a
        // checked box is saved whichever way the user leaves.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (checkBox.isChecked()){
                    prefs.edit().putBoolean("noMoreCouponTips",true).apply();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        // Both flags default to false, so the dialog shows until one is set; when either is true
        // the call returns without showing and without telling the caller.
        boolean noMoreCouponTips=prefs.getBoolean("noMoreCouponTips",false);
        boolean hadReceiveCoupon=prefs.getBoolean("hadReceiveCoupon",false);
        if (!noMoreCouponTips&&!hadReceiveCoupon){
            super.show();
        }
    }
}
