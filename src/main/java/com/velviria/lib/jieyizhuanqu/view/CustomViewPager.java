/*
 * ViewPager whose swiping can be switched off: with scrollable false, both touch hooks return
 * false so drags never change the page, while code can still switch pages.
 */
package com.velviria.lib.jieyizhuanqu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

//==  自定义的ViewPager，可以设置可滚动性
public class CustomViewPager extends ViewPager {
    public boolean scrollable = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Every page change made from code jumps straight there without the smooth-scroll
        // animation.
        super.setCurrentItem(item, false);
    }

    public void setScrollable(boolean b) {
        this.scrollable = b;
    }
}
