/*
 * A scrolling ticker: it inflates a row holding a text view and loops a linear translationX
 * animation of that row from the right screen edge to past the left edge. setText sets the text,
 * derives the end point and duration from the trimmed length, starts the animation and shows the
 * view. Detaching cancels the animation, and reattaching restarts it if it had been started.
 */
package com.talvavan.elrevan.lib.system.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.common.util.AppUtils;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class MarQueeView extends FrameLayout {

    public LinearLayout scrollLayout;
    public ObjectAnimator animator;
    public TextView textView;
    public int screenWidth;
    /**
     * Only setText passes this value to the animator.
     */
    public long duration = 8000;//动画时间
    public Context context;
    /**
     * Records at detach whether the animation was started, so onAttachedToWindow knows whether to
     * restart it.
     */
    private boolean resumeOnAttach;

    public MarQueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarQueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private int getMoveWidth() {
        String string = textView.getText().toString().trim();
        // Estimates the text width as dipToPx(13) per character plus two characters of room. If
        // that conversion gives 26 px, 10 characters give 312 px.
        return AppUtils.dipToPx(context, 13.0f) * (string.length() + 2);
    }


    public final void initAnimator() {//动画
        //translationX 表示将View 横向移动到指定的位置
        animator = ObjectAnimator.ofFloat(scrollLayout, "translationX", 0);
        //插值器 匀速
        animator.setInterpolator(new LinearInterpolator());
        //重复模式为重新开始
        animator.setRepeatMode(ObjectAnimator.RESTART);
        //循环次数为，一直循环
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    public final void initView(Context context) {
        setBackgroundColor(Color.parseColor("#fffed6"));//跑马灯背景色
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // Inflated with attachToRoot false so the animator is built before addView attaches the
        // row.
        View marRootView = LayoutInflater.from(context).inflate(
                R.layout.qifu_marquee_view, this, false);
        scrollLayout = (LinearLayout) marRootView
                .findViewById(R.id.qifult);
        textView = (TextView) marRootView.findViewById(R.id.qifu_text);
        // The start value uses the full display width, so the text enters from the screen's right
        // edge whatever this view's own width is.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;//获取屏幕宽度

        initAnimator();//动画
        addView(marRootView);
    }

    public void startScroll() {
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // isStarted is read before cancel, because cancel ends the animation.
        resumeOnAttach = animator.isStarted();
        animator.cancel();
        super.onDetachedFromWindow();
    }


    public void setText(String text) {//设置滚动文字
        textView.setText(text);
        int moveWidth = getMoveWidth();
        // Moves from the screen's right edge to minus the estimated width, so the row leaves
        // completely on the left.
        animator.setFloatValues(screenWidth, -moveWidth);//设置动画长度
        // Up to 20 characters the duration is a fixed 10 s; longer text gets 500 ms per character,
        // so 30 characters take 15000 ms and the two rules meet at 20 characters.
        if (textView.getText().toString().trim().length() <= 20) {
            duration = 10 * 1000;
        } else {
            duration = textView.getText().toString().trim().length() * 500;//设置速度
        }
        animator.setDuration(duration);
        startScroll();//开始滚动
        setVisibility(VISIBLE);
    }


}
