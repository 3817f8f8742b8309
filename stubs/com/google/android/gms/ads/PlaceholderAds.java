package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Part of the Google Mobile Ads stand-in: what every placeholder ad shares. Loads answer on the main
 * thread after the call returns, as the SDK does; a blank unit id is refused as an invalid request
 * (code 1), any other loads a placeholder.
 */
public class PlaceholderAds {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static LoadAdError check(String adUnitId) {
        return TextUtils.isEmpty(adUnitId) ? new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id") : null;
    }

    /** The placeholder an ad shows: a grey box saying which unit it stands for. */
    public static TextView view(Context context, String adUnitId) {
        TextView view = new TextView(context);
        view.setText("Ad " + adUnitId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setTextColor(Color.BLACK);
        view.setMinHeight(150);
        return view;
    }

    /** Shows a full-screen placeholder over the activity; a tap closes it. */
    public static void showFullScreen(Activity activity, String adUnitId, final FullScreenContentCallback callback,
                                      DialogInterface.OnDismissListener onDismiss) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = view(activity, adUnitId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }
}
