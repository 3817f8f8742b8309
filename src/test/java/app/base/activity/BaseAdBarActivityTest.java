/*
 * Checks under Robolectric how BaseAdBarActivity routes titles through its ui delegate's top bar.
 * While the bar shows, setTitle writes to the bar's text view inside the delegate's root view;
 * after requestTopView(false) the bar is hidden and titles go to the activity's own title. A
 * second test checks that a floating bar shares the content's parent and that its left button
 * finishes the activity.
 */
package app.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.widget.MMCTopBarView;

@RunWith(RobolectricTestRunner.class)
public class BaseAdBarActivityTest {

    @Test
    public void titleGoesToTheTopBarWhileItShowsAndToTheWindowOtherwise() {
        BaseAdBarActivity activity = Robolectric.setupActivity(BaseAdBarActivity.class);
        TextView content = new TextView(activity);
        activity.setContentView(content);
        MMCTopBarView topBar = activity.uiDelegate.getTopBarView();

        activity.setTitle("Chart");
        assertEquals("Chart", topBar.getTopTextView().getText().toString());
        assertSame(activity.uiDelegate.getRootView(), topBar.getParent());

        activity.requestTopView(false);
        activity.setTitle("Year");
        assertEquals(View.GONE, topBar.getVisibility());
        // The hidden bar keeps its old text, which shows that the later title bypassed it.
        assertEquals("Chart", topBar.getTopTextView().getText().toString());
        assertEquals("Year", activity.getTitle().toString());
    }

    @Test
    public void floatingTopBarLiesOverTheContentAndItsLeftButtonCloses() {
        BaseAdBarActivity activity = Robolectric.setupActivity(BaseAdBarActivity.class);
        activity.requestFloatTopView(true);
        TextView content = new TextView(activity);
        activity.setContentView(content);
        MMCTopBarView topBar = activity.uiDelegate.getTopBarView();

        // A shared parent means the bar sits in the content's own container rather than above it
        // in the delegate's root.
        assertSame(content.getParent(), topBar.getParent());
        topBar.getLeftButton().performClick();
        assertTrue(activity.isFinishing());
    }
}
