package lanvavik.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velviria.lib.jieyizhuanqu.R;

import lib.common.util.AppUtils;
import lanvavik.core.LanvaVikManager;

/**
 * 加载动画视图工具类
 * 提供显示加载动画和重试按钮的功能
 */
public class LoadingViewHelper {

	/**
	 * 添加重试刷新布局
	 *
	 * @param context       上下文，为空时使用 LanvaVikManager 的 Context
	 * @param parent        父容器
	 * @param viewId        子视图 ID
	 * @param clickListener 点击监听器
	 * @return 创建的刷新布局视图
	 */
	public static View addRefreshLayout(Context context, ViewGroup parent, int viewId, View.OnClickListener clickListener) {
		// A null context falls back to the manager's context, which is set only by init.
		if (context == null) {
			context = LanvaVikManager.getInstance().getContext();
		}
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent, so the layout params below decide size and position, not the
		// XML root's.
		View view = layoutInflater.inflate(R.layout.lanvavik_refresh_layout, null);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setVisibility(View.VISIBLE);
		// The centering gravity takes effect when parent is a FrameLayout.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		parent.addView(view, layoutParams);
		// The layout must contain bazi_lanvavik_refresh_click, or this throws NullPointerException.
		view.findViewById(R.id.bazi_lanvavik_refresh_click).setOnClickListener(clickListener);
		return view;
	}

	/**
	 * 添加加载动画视图
	 *
	 * @param context 上下文，为空时使用 LanvaVikManager 的 Context
	 * @param parent  父容器
	 * @return 创建的加载动画视图
	 */
	public static View addLoadingView(Context context, ViewGroup parent) {
		if (context == null) {
			context = LanvaVikManager.getInstance().getContext();
		}

		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.lanvavik_loading_pic);
		Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.lanvavik_loading_anim);
		LinearInterpolator interpolator = new LinearInterpolator();
		// A linear interpolator keeps the animation at constant speed through each cycle.
		circle_anim.setInterpolator(interpolator);
		imageView.startAnimation(circle_anim);
		// A fixed 45dp square, converted to pixels for the current screen density.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				AppUtils.dipToPx(context, 45.0F), AppUtils.dipToPx(context, 45.0F));
		layoutParams.gravity = Gravity.CENTER;
		parent.addView(imageView, layoutParams);
		return imageView;
	}

	/**
	 * 移除加载动画视图
	 *
	 * @param parent      父容器
	 * @param loadingView 加载动画视图
	 */
	public static void removeLoadingView(ViewGroup parent, View loadingView) {
		// null is a no-op, so callers may pass a view that was never added.
		if (loadingView == null) {
			return;
		}
		// The animation is stopped before the view leaves its parent.
		loadingView.clearAnimation();
		parent.removeView(loadingView);
	}

	/**
	 * 移除视图
	 *
	 * @param parent 父容器
	 * @param view   要移除的视图
	 */
	public static void removeView(ViewGroup parent, View view) {
		parent.removeView(view);
	}

}
