/*
 * Callbacks for a HighLightView being shown and dismissed, each given that view.
 */
package app.highlight;

import oms.mmc.lib_highlight.HighLightView;

/**
 * 监听HighLightView的显示与消失状态的接口
 */
public interface HighLightListener {

    void onShow(HighLightView highLightView);

    void onDismiss(HighLightView highLightView);
}
