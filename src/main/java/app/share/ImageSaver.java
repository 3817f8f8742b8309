/*
 * Writes a bitmap as a PNG into a share folder under the app cache directory and returns that
 * file. It returns null when the folder can't be made, encoding fails or writing throws.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import star.util.Logger;

/**
 * Saves the share picture as a PNG in the app's cache, the file the share sheet is given.
 */
public class ImageSaver {

    /**
     * Null when the file can't be written.
     */
    public static File save(Context context, Bitmap bitmap) {
        File folder = new File(context.getCacheDir(), "share");
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // The millisecond timestamp gives each save its own name, in the form share_<millis>.png.
        File file = new File(folder, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect; a false return means the bitmap
            // could not be encoded.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            Logger.error(e.getMessage(), e);
            return null;
        }
        return file;
    }
}
