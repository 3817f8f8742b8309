/*
 * On the first show, init records the target's parent, or the root content view if the target is
 * detached, plus its child index and layout params. Each show then removes the child at that index
 * and inserts the new view with the same params, and restore puts the target back.
 */
package app.loading.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 在目标View所在的位置上替换显示各状态View
 */
public class ViewLoadHost implements LoadHost {

    public ViewGroup parent;
    public int index;
    public View view;
    public View current;
    public ViewGroup.LayoutParams layoutParams;

    public ViewLoadHost(View target) {
	this.view = target;
    }

    @Override
    public View inflate(int layoutId) {
	return LayoutInflater.from(view.getContext())
		.inflate(layoutId, null);
    }

    @Override
    public void restore() {
	show(view);
    }

    @Override
    public void show(View target) {
	if (parent == null) {
	    init();
	}

	current = target;

	//已经添加进去，不需要重复处理
	if (parent.getChildAt(index) == target) {
	    return;
	}

	// A view attached elsewhere is detached first, since addView rejects a view that already has a
	// parent.
	ViewParent tvp = target.getParent();
	if (tvp != null) {
	    ((ViewGroup) tvp).removeView(target);
	}

	View mCurrentView = parent.getChildAt(index);
	// Animations on the outgoing view, or on its direct children, are cleared before removal.
	if (mCurrentView instanceof ViewGroup) {
	    for (int i = 0; i < ((ViewGroup) mCurrentView).getChildCount(); i++) {
		((ViewGroup) mCurrentView).getChildAt(i).clearAnimation();
	    }
	} else {
	    mCurrentView.clearAnimation();
	}

	parent.removeView(mCurrentView);
	parent.addView(target, index, layoutParams);
    }

    // 记录目标View的父容器、位置和布局参数
    public final void init() {
	layoutParams = view.getLayoutParams();

	if (view.getParent() != null) {
	    parent = (ViewGroup) view.getParent();
	} else {
	    parent = view.getRootView().findViewById(android.R.id.content);
	}

	// If the target is not found among the children, index stays at 0.
	int count = parent.getChildCount();
	for (int i = 0; i < count; i++) {
	    if (view == parent.getChildAt(i)) {
		index = i;
		break;
	    }
	}
	current = view;
    }
}
