/*
 * Starts WatchGoogleVideoActivity with a videoUnitId extra and expects it to finish by itself with
 * RESULT_OK once its main-thread work has run, which the test name ties to earning the reward.
 */
package oms.mmc.gmad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchGoogleVideoActivityTest {

    @Test
    public void watchingTheVideoEarnsTheRewardAndReturnsOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchGoogleVideoActivity.class)
                .putExtra("videoUnitId", "ca-app-pub-1/2");
        Activity activity = Robolectric.buildActivity(WatchGoogleVideoActivity.class, intent).setup().get();
        // The first idle runs tasks already queued on the main looper; the second moves its clock
        // 500 ms on, so tasks posted with a delay also run before the finish check.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
