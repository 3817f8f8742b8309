/*
 * Image view that shows the loading picture and runs the loading animation while attached to a
 * window, stopping it when detached.
 */
package com.velviria.lib.jieyizhuanqu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.velviria.lib.jieyizhuanqu.R;

public class LanvaVikLoadView extends AppCompatImageView {

    public Context context;
    public Animation animation;

    public LanvaVikLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanvaVikLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        startLoading();
    }

    public final void startLoading() {
        setImageResource(R.drawable.lanvavik_loading_pic);
        // The animation is loaded once and kept. The hasStarted check stops a second start when
        // both the constructor and onAttachedToWindow call this.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(context, R.anim.lanvavik_loading_anim);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            animation.setInterpolator(linearInterpolator);
            setAnimation(animation);
        }
        if (animation != null && !animation.hasStarted()) {
            animation.start();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoading();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A started animation is cancelled and dropped, so the next attach loads a fresh one. One
        // that never started is kept for reuse.
        if (animation != null) {
            if (animation.hasStarted()) {
                animation.cancel();
                animation = null;
            }
        }
    }
}
