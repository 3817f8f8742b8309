package com.facebook.ads;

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
 * Part of the Meta Audience Network stand-in: loads answer on the main thread after the call
 * returns; a blank placement id gets "No fill" (1001), any other a placeholder ad.
 */
class Placeholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void load(final Ad ad, final String placementId, final AdListener listener, final Runnable onLoaded) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(ad, new AdError(1001, "No fill"));
                    return;
                }
                onLoaded.run();
                listener.onAdLoaded(ad);
            }
        });
    }

    static TextView view(Context context, String placementId) {
        TextView view = new TextView(context);
        view.setText("Ad " + placementId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setTextColor(Color.BLACK);
        view.setMinHeight(150);
        return view;
    }

    static void showFullScreen(Context context, String placementId, DialogInterface.OnDismissListener onDismiss) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = view(context, placementId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }
}
