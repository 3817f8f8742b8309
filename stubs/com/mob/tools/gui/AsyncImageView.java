package com.mob.tools.gui;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for MobTools' AsyncImageView: an ImageView that loads a picture from a URL (through
 * Glide), showing the default picture until then or when there is none, with round corners.
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void execute(String url, int defaultResId) {
        setImageResource(defaultResId);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).placeholder(defaultResId).error(defaultResId).into(this);
        }
    }

    public void setRound(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
