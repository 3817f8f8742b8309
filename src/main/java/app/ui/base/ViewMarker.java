package app.ui.base;

/**
 * 标记接口
 */
public interface ViewMarker {

}
