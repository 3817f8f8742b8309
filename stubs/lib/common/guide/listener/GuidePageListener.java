package lib.common.guide.listener;

import android.view.View;

/**
 * Stand-in for the maker's guide library: the host binds each guide page as it is shown.
 */
public interface GuidePageListener {

    void bindPage(View guideView, int position);
}
