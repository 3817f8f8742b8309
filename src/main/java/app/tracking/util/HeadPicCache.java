/*
 * Stores avatar bitmaps in a HeadPic folder, on external storage under Android/Data/<package> when
 * available or in the app cache otherwise, and loads them back by name. A lazily created shared
 * instance fixes that folder from the first Context passed in; saveHeadPic and loadBitmap both use
 * name + ".jpg" inside it.
 */
package app.tracking.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import app.util.StringUtils;

public class HeadPicCache {
    public static HeadPicCache instance;

    public static HeadPicCache getInstance(Context context) {
        // Unsynchronized check, so concurrent first calls may each build an instance.
        if (instance == null) {
            instance = new HeadPicCache(context);
        }
        return instance;
    }

    public File cacheDir;

    public HeadPicCache(Context context) {
        if (StringUtils.hasExternalStorage(true)) {
            String cachePath = Environment.getExternalStorageDirectory()
                    + "/Android/Data/" + context.getPackageName();
            cacheDir = new File(cachePath, "HeadPic");
        } else {
            cacheDir = new File(context.getCacheDir(), "HeadPic");
        }
    }

    /**
     * Creates the folder on demand; getPath does not, so saving goes through here.
     */
    public File getDir() {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public String getPath() {
        return cacheDir.getAbsolutePath();
    }

    /**
     * 加载Bitmap
     */
    public static Bitmap loadBitmap(Context context, String name) {
        return BitmapFactory.decodeFile(getInstance(context).getPath() + "/" + name + ".jpg");
    }

    /**
     * 将 bitmap 保存到本地
     */
    public static File saveBitmap(Bitmap bitmap, String path) {
        int lastFileSeparator = path.lastIndexOf("/");
        // Cuts the path after its last slash to get the parent folder; a path with no slash gives
        // an empty parent string.
        File parent = new File(path.substring(0, lastFileSeparator + 1));
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File file = new File(path);
        try {
            String.valueOf("Alder path:" + file.getPath());
            FileOutputStream out = new FileOutputStream(file);
            // Writes PNG data even under a .jpg name; BitmapFactory detects the format from the
            // content, so loadBitmap still decodes it. Returns null if writing fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将头像bitmap保存到本地
     */
    public static void saveHeadPic(Activity activity, Bitmap bitmap, String name) {
        File saveDir = HeadPicCache.getInstance(activity).getDir();
        File headFile = new File(saveDir, name + ".jpg");
        saveBitmap(bitmap, headFile.getAbsolutePath());
    }
}
