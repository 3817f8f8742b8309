/*
 * Adapts ListPageController to a ScrollableRecyclerView. configure runs the base setup and then
 * installs the layout manager supplied by the template. setupModel tunes that manager and the
 * view. The template must implement LayoutManagerProvider and the list view must be a
 * ScrollableRecyclerView, or the casts throw. setupModel expects a layout manager to be installed
 * already.
 */
package app.list.core;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.ListHost;
import app.ui.base.ListCallback;
import app.ui.template.base.LayoutManagerProvider;
import app.ui.template.base.TemplateMarker;
import oms.mmc.helper.widget.ScrollableRecyclerView;

public class RecyclerLayoutController extends ListPageController {

    public RecyclerLayoutController(ListHost owner,
                                    TemplateMarker template,
                                    ListCallback callback) {
        super(owner, template, callback);

    }

    @Override
    public void configure(TemplateMarker template) {
        super.configure(template);
        ScrollableRecyclerView listUI = (ScrollableRecyclerView) getListView();
        LayoutManagerProvider adapterProvider = ((LayoutManagerProvider) template);
        RecyclerView.LayoutManager layoutManager = adapterProvider.getLayoutManager();
        listUI.setLayoutManager(layoutManager);
    }

    @Override
    public void setupModel(TemplateMarker template) {
        ScrollableRecyclerView listUI = (ScrollableRecyclerView) getListView();
        // Any Throwable from disabling prefetch is swallowed so setup continues; the next call is
        // unguarded and throws if no layout manager is set.
        try {
            listUI.getLayoutManager()
                    .setItemPrefetchEnabled(false);
        } catch (Throwable e) {
            // Nothing to do.
        }
        listUI.getLayoutManager()
                .setAutoMeasureEnabled(true);

        listUI.setHasFixedSize(true);

    }
}
