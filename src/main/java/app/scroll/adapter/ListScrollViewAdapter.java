package app.scroll.adapter;

/**
 * 滚动控件类
 */
public interface ListScrollViewAdapter {

    /**
     * 适配器内容的数量，无数据为0，有值为 》0
     */
    int getCount();
}
