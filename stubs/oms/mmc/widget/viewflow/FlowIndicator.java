package oms.mmc.widget.viewflow;

/**
 * Stand-in for the maker's widget library: what a ViewFlow tells its page indicator.
 */
public interface FlowIndicator {
    void setPageCount(int count);

    void onSwitched(int position);
}
