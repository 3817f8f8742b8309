/*
 * Checks that GuideDialog.showIfFirstTime shows the guide only on the first call under a flag,
 * that the dialog's ViewFlow holds one page per entry of pairItems, and that the last page's
 * button dismisses it. The steps must run in this order, because the second call relies on the
 * flag that the first call recorded.
 */
package k.a.e.b.a.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.widget.viewflow.ViewFlow;

@RunWith(RobolectricTestRunner.class)
public class GuideDialogTest {

    @Test
    public void guideShowsOncePerFlagWithItsPages() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

        assertTrue(GuideDialog.showIfFirstTime(activity, activity.getSupportFragmentManager(), "guide_flag", GuideDialog.pairItems, false));
        // The show transaction commits asynchronously, so the main looper is idled before
        // findFragmentByTag can see the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        GuideDialog dialog = (GuideDialog) activity.getSupportFragmentManager().findFragmentByTag("guide_dialog");
        ViewFlow flow = dialog.getView().findViewById(R.id.viewflow);
        // pairItems yields two pages, so the adapter count is 2 and index 1 is the last page.
        assertEquals(2, flow.getAdapter().getCount());

        // The second time under the same flag nothing more is shown.
        assertFalse(GuideDialog.showIfFirstTime(activity, activity.getSupportFragmentManager(), "guide_flag", GuideDialog.pairItems, false));

        // The last page's button closes the guide.
        flow.setCurrentItem(1);
        // Idling lets the flow lay out the page it moved to before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        // After moving to index 1, the flow's last child is taken as the page now shown.
        View lastPage = flow.getChildAt(flow.getChildCount() - 1);
        lastPage.findViewById(R.id.guide_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissal is asynchronous too, so the lookup runs after idling; a null result means the
        // dialog fragment has been removed.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("guide_dialog") == null);
    }
}
