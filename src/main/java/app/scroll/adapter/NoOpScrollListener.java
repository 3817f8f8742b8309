/*
 * ScrollListener whose four callbacks do nothing, so a subclass can override just the ones it
 * needs.
 */
package app.scroll.adapter;

import app.scroll.listener.ScrollListener;

public class NoOpScrollListener implements ScrollListener {
    @Override
    public void onTop() {

    }

    @Override
    public void onBottom() {

    }

    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {

    }
}
