package lanvavik.bridge;

import android.view.View;

/**
 *  给解易框架提供适配服务
 */
public interface ViewBinder {

    /**
     * 准备工作
     */
    void prepare();

    /**
     * 绑定view的操作
     * @param view
     */
    void onBindView(View view);
}
