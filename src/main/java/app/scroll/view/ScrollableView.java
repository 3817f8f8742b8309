package app.scroll.view;

import android.view.View;

import app.scroll.adapter.ListScrollViewAdapter;

/**
 * 滚动视图
 */
public interface ScrollableView extends ContextProvider{

    /**
     * 通过id获取对应的View
     *
     * @param id view id
     * @return 返回id对应view对象
     */
    <T extends View> T findViewById(int id);

    /**
     * 添加OnAttachStateChangeListener对象
     */
    void addOnAttachStateChangeListener(View.OnAttachStateChangeListener listener);

    /**
     * 存放adapter
     */
    void setListAdapter(ListScrollViewAdapter adapter);

    /**
     * 获取adapter
     *
     * @return 返回适配器
     */
    ListScrollViewAdapter getListAdapter();

    /**
     * 获取position对应的item View，没有时返回null
     */
    View getItemView(int position);

}
