package app.scroll.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View处理器
 * 每次{@link LayoutInflater inflater}.inflate 的时候检查View生成
 */
public interface ViewFactory {

    /**
     * 创建View
     */
    View createView(Activity activity, View parent, String name, Context context, AttributeSet attrs);

}
