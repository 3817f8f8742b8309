/*
 * Builds a RecyclerViewListFragment whose page source serves three ten-row pages, then checks
 * ListController's paging and its pull-refresh switch. The fragment maps item type 0 to Row, whose
 * TextView shows the first datum of each ItemDataWrapper. AsyncTask work runs inline and the main
 * looper is idled, so every load has finished before a test reads the adapter. Reaching the bottom
 * is driven by calling onBottom on the pager's listeners.
 */
package app.list.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import app.scroll.ScrollController;
import app.scroll.listener.ScrollListener;
import app.ui.base.PageLoader;
import app.ui.base.PageSource;
import app.ui.base.RecyclerViewListFragment;
import app.ui.template.base.BaseTemplateView;
import oms.mmc.android.fast.framwork.widget.pull.SwipePullRefreshLayout;
import oms.mmc.android.fast.framwork.widget.rv.base.BaseItemData;
import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.helper.widget.ScrollableRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class ListControllerTest {

    /**
     * createContentView builds the TextView that bindData later fills, so it must run first.
     */
    public static class Row extends BaseTemplateView<ItemDataWrapper> {
        TextView text;

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup parent) {
            text = new TextView(inflater.getContext());
            return text;
        }

        @Override
        public void bindData(ItemDataWrapper data) {
            text.setText((String) data.getDatas().get(0));
        }
    }

    /** Three pages of ten rows from a page source, as the list pages of the app build them. */
    public static class PagedListFragment extends RecyclerViewListFragment<SwipePullRefreshLayout, ScrollableRecyclerView> {
        @Override
        public RecyclerView.LayoutManager getLayoutManager() {
            return new LinearLayoutManager(getActivity());
        }

        @Override
        public PageSource<BaseItemData> createDataSource() {
            return new PageLoader<BaseItemData>(getActivity()) {
                @Override
                public ArrayList<BaseItemData> loadPage(int page, boolean refresh) {
                    // Records the page just served. hasMore is true for pages 1 and 2 and false on
                    // page 3, so the list ends at 30 rows.
                    currentPage = page;
                    hasMore = page < 3;
                    ArrayList<BaseItemData> list = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        // Type 0 matches the Row registered in getItemTypes; a text such as p2-0
                        // names the page and index.
                        list.add(new ItemDataWrapper(0, "p" + page + "-" + i));
                    }
                    return list;
                }
            };
        }

        @Override
        public HashMap<Integer, Class> getItemTypes() {
            HashMap<Integer, Class> types = new HashMap<>();
            types.put(0, Row.class);
            return types;
        }
    }

    private PagedListFragment fragment;

    @Before
    public void showList() {
        // AsyncTasks run on the calling thread, so loads finish within the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new PagedListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToBottom() {
        // Calls onBottom on every listener of the pager directly, in place of a real scroll to the
        // end, then idles so the loaded rows land.
        ScrollController<?> pager = fragment.getPageListener().getPager();
        for (ScrollListener listener : pager.scrollListeners) {
            listener.onBottom();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int index) {
        return (String) ((ItemDataWrapper) fragment.getAdapter().getItems().get(index)).getDatas().get(0);
    }

    @Test
    public void listPageLoadsFirstPageThenPagesToTheEnd() {
        assertEquals(10, fragment.getAdapter().getItems().size());
        assertEquals("p1-0", row(0));

        scrollToBottom();
        // Each bottom reached appends the next page, so rows 10 to 19 hold page 2.
        assertEquals(20, fragment.getAdapter().getItems().size());
        assertEquals("p2-0", row(10));

        scrollToBottom();
        assertEquals(30, fragment.getAdapter().getItems().size());
        assertEquals("p3-9", row(29));

        // The last page was reached: reaching the bottom again loads nothing.
        scrollToBottom();
        assertEquals(30, fragment.getAdapter().getItems().size());
        assertFalse(fragment.getDataSource().hasMore());
    }

    @Test
    public void refreshSwitchedOffShowsNoSpinnerUntilSwitchedOn() {
        ListController<BaseItemData> list = fragment.getPageListener();

        // With refresh switched off, refreshHost shows no spinner; switching it back on lets the
        // same call start one.
        list.switchHostMode(false);
        assertFalse(fragment.getPresenter().isRefreshing());
        list.refreshHost();
        assertFalse(fragment.getPresenter().isRefreshing());

        list.switchHostMode(true);
        list.refreshHost();
        assertTrue(fragment.getPresenter().isRefreshing());
    }
}
