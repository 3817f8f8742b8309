/*
 * Checks that the launch page takes its picture only from ImageDiskCache and closes itself after
 * the show_time extra. The first test saves a 4x4 red bitmap under a URL and opens the page with
 * that URL and a time of 3. It reads one pixel of the shown drawable, then moves the main looper
 * clock forward by 2 seconds and then 1 more, expecting the page to finish only after the third
 * second. The second test passes a URL that was never saved, and the page finishes during setup.
 */
package com.velviria.core.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.launch.ImageDiskCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchActivityTest {

    @Test
    public void theLaunchPageShowsTheCachedImageAndClosesAfterItsTime() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://launch.service.example/img/spring.png";
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A solid colour means any in-range pixel of the 4x4 bitmap reads back red, so (1,1) is
        // enough.
        image.eraseColor(Color.RED);
        new ImageDiskCache(app).saveBitmap(url, image);

        Intent intent = new Intent(app, LaunchActivity.class).putExtra("img_url", url).putExtra("show_time", 3);
        LaunchActivity page = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        assertEquals(Color.RED, ((BitmapDrawable) page.mainImage.getDrawable()).getBitmap().getPixel(1, 1));

        // 2 seconds is under the show_time of 3, so the delayed close must not have run yet.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(page.isFinishing());
        // This brings the total to 3 seconds, when the delayed close must have run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageWhoseImageIsNotCachedClosesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("img_url", "https://launch.service.example/img/missing.png").putExtra("show_time", 3);
        Activity page = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // No idling is needed: with nothing cached the page finishes within setup() itself.
        assertTrue(page.isFinishing());
    }
}
