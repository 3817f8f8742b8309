/*
 * Runs ProfileImagePicker through a gallery pick and its crop page. A 300 by 200 PNG file is
 * handed in as the result for request 101, and the picker opens LoginDisplayActivity for a result.
 * The crop's done button is pressed and that result is passed back to the picker, which calls its
 * listener with the saved path.
 */
package app.login.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode means the bitmaps are really encoded and decoded, so their sizes can be
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileImagePickerTest {

    @Test
    public void aPickedPictureIsCroppedSquareAndHandedToTheListener() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProfileImagePicker picker = new ProfileImagePicker(host);
        final String[] chosen = new String[1];
        picker.setListener(path -> chosen[0] = path);
        File picture = new File(host.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        picker.handleActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        LoginDisplayActivity cropPage = Robolectric.buildActivity(LoginDisplayActivity.class, crop.intent).setup().get();
        // Lets the crop page finish loading the picture before done is pressed.
        ShadowLooper.idleMainLooper();
        cropPage.findViewById(R.id.talvavan_login_crop_done_btn).performClick();
        picker.handleActivityResult(crop.requestCode, shadowOf(cropPage).getResultCode(), shadowOf(cropPage).getResultIntent());

        Bitmap avatar = BitmapFactory.decodeFile(chosen[0]);
        // The 300 by 200 picture comes back 200 by 200, square at its shorter side.
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
    }
}
