/*
 * Captures a view as an image, saves it and opens the share panel with it, coordinating
 * permissions, a loading dialog and result reporting. startShare is the entry point: it requests
 * storage permissions and, only once they are granted, shows the dialog and runs the task.
 * doInBackground renders and writes the image. onPostExecute hands the path to ShareHelper and to
 * a PathCallback, which records it in the static lastSharePath. When a share ends, the listener
 * reads that static path to delete the file, and dismissing the dialog at any point cancels the
 * task.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import star.util.Logger;
import app.permission.PermissionListener;
import app.permission.PermissionRequester;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

/**
 * 分享任务
 *
 */
public class ShareTask extends AsyncTask<String, Integer, String> {
    private Context context;

    private View view;

    private ShareHelper.ShareListener shareListener;

    private PathCallback callback;

    /**
     * Static and shared by all tasks, so each share listener reads whichever path was set most
     * recently.
     */
    private static String lastSharePath;

    /**
     * Time of the last isRapidClick call in milliseconds, shared by all callers. It is 0 until the
     * first call.
     */
    private static long lastClickTime = 0;

    public ShareTask(Context context, final View view, ShareHelper.ShareListener listener, PathCallback callback) {
        super();
        this.context = context;
        this.view = view;
        this.callback = callback;
        this.shareListener = listener;
        // Every constructed task plays the share sound immediately, before permissions are granted
        // or the task runs.
        playShareSound();
    }

    public static String getLastSharePath() {
        return lastSharePath;
    }

    public static String setLastSharePath(String path) {
        lastSharePath = path;
        return lastSharePath;
    }

    /**
     * Returns false for null, a missing path or a directory. Returns true only when a regular file
     * was actually removed.
     */
    public static boolean deleteFile(String sPath) {
        if (sPath == null) return false;
        File file = new File(sPath);
        // 路径为文件且存在则进行删除
        return file.isFile() && file.exists() && file.delete();
    }

    public static LoadingDialog startShare(final Activity activity, final View view, final PermissionRequester requester, final boolean providedCoupon, final ShareResultCallback callback) {
        // Returns null instead of a dialog when the previous call was less than a second ago, so
        // callers must handle a null result.
        if(isRapidClick()) return null;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final LoadingDialog dialog = new LoadingDialog(activity, R.style.elrevan_sytle_loading_dialog);
        final long startTime = Calendar.getInstance().getTimeInMillis();
        // tipView has not been bound yet, so this text is dropped. The tip the user sees is the
        // one set in onGranted after show.
        dialog.setTipText(activity.getString(R.string.elrevan_tips_sharing));
        dialog.dismiss();
        ShareHelper.ShareListener shareListener = new ShareHelper.ShareListener() {
            @Override
            public void onSuccess(String platformName) {
                onShareFinished(platformName, ShareTask.getLastSharePath());
                // For Facebook, a success counts only when more than 6000 ms have passed since
                // startShare; a quicker success calls neither the callback nor the toast. For
                // example, a Facebook success 4000 ms in stays silent, while one at 7000 ms
                // reports true.
                if (platformName.equals("Facebook")) {
                    if (Calendar.getInstance().getTimeInMillis() - startTime < 3000L * 2) {

                    } else {
                        callback.onShareResult(true, platformName);
                        showResultToast();
                    }
                } else {
                    callback.onShareResult(true, platformName);
                    showResultToast();
                }
            }

            @Override
            public void onError(String platformName, String errorMessage) {
                onShareFinished(platformName, ShareTask.getLastSharePath());
                callback.onShareResult(false, platformName);
            }

            @Override
            public void onCancel(String platformName) {
                onShareFinished(platformName, ShareTask.getLastSharePath());
                callback.onShareResult(false, platformName);
            }

            private void showResultToast() {
                // The conditions short-circuit in order. The coupon toast needs providedCoupon, a
                // false hadReceiveCoupon and both commits succeeding, so it appears at most once
                // while the prefs keep hadReceiveCoupon. canUseCoupon is written only after
                // hadReceiveCoupon has committed.
                if (providedCoupon
                        && ! prefs.getBoolean("hadReceiveCoupon", false)
                        && prefs.edit().putBoolean("hadReceiveCoupon", true).commit()
                        && prefs.edit().putBoolean("canUseCoupon", true).commit()) {
                    Toast.makeText(activity, R.string.elrevan_coupon_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.elrevan_share_success, Toast.LENGTH_SHORT).show();
                }
            }

            private void onShareFinished(String platformName, String sharePath) {
                dialog.dismiss();

                // Unless the platform is QZone, the image file is deleted and a media scan is
                // broadcast for its path; for QZone the file is kept.
                if (!"QZone".equals(platformName) && ShareTask.deleteFile(sharePath)) {
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + sharePath)));
                } else {
                    if (Calendar.getInstance().getTimeInMillis() - startTime < 3000L * 2) {

                    } else {

                    }
                }
            }
        };

        final ShareTask.PathCallback pathCallback = new PathCallback() {
            @Override
            public void onPathReady(String path) {
                // Stores the path statically so the share listener can find it when a result comes
                // back.
                ShareTask.setLastSharePath(path);
                dialog.dismiss();
            }
        };
        final ShareTask task = new ShareTask(activity, view, shareListener, pathCallback);
        // Any dismissal cancels the task, including a back press and onPathReady's own dismiss.
        // Once the task has finished, cancel has no effect.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                task.cancel(true);
            }
        });

        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        requester.setListener(new PermissionListener() {
            @Override
            public void onGranted() {
                // show runs the dialog's onCreate on the first display, which binds tipView.
                // setTipRes therefore has to come after show to take effect.
                dialog.show();
                dialog.setTipRes(R.string.elrevan_plug_app_share_tips);
                task.execute();
                dialog.setShareTask(task);
            }

            @Override
            public void onDenied(String[] permissions) {
            }
        });
        requester.attach(activity);
        requester.request(activity, 100, permissions);
        return dialog;
    }

    /**
     * Shares the bundled share image directly, without a screenshot or dialog, once permissions
     * are granted. context must be an Activity because it is cast for attach. The empty title,
     * text and url make ShareHelper choose SHARE_IMAGE.
     */
    public static void shareDefaultImage(final Context context, PermissionRequester requester, final ShareResultCallback callback) {
        final Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.elrevan_share_img);
        String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        requester.setListener(new PermissionListener() {
            @Override
            public void onGranted() {
                ShareHelper.shareToAll(context, "", "", "", "", "", image, new ShareHelper.ShareListener() {
                    @Override
                    public void onSuccess(final String platformName) {

                    }

                    @Override
                    public void onError(final String platformName, String errorMessage) {

                    }

                    @Override
                    public void onCancel(final String platformName) {

                    }
                });
            }

            @Override
            public void onDenied(String[] permissions) {
            }
        });
        requester.attach((Activity)context);
        requester.request(context, 100, permissions);
    }

    /**
     * A call counts as rapid when it comes under 1000 ms after the previous one, and the new time
     * is always recorded. Repeated taps therefore keep extending the window. For example, calls at
     * 5000, 5600 and 6400 ms return false, true, true.
     */
    public static boolean isRapidClick() {
        long nowClickTime = System.currentTimeMillis();
        boolean isRapid = nowClickTime - lastClickTime < 1000L? true: false;
        lastClickTime = nowClickTime;
        return isRapid;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // An exception from capture or from saving leads to a null result, and onPostExecute
            // then does nothing.
            Bitmap bitmap = ViewScreenshot.capture(this.view);
            // The bitmap is written twice: first by saveToGallery into the share folder and
            // MediaStore, then by ImageSaver, whose path is returned. A null bitmap or gallery
            // file gives "", which is non-null, so onPostExecute still opens the share with an
            // empty image path.
            if (null != bitmap && saveToGallery(bitmap) != null) {
                String path = saveBitmap(bitmap);
                return path;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The bitmap is recycled only after ImageSaver succeeds, so it cannot be drawn again once a
     * path is returned. On failure it is left untouched.
     */
    private String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        File file;
        if ((file = ImageSaver.save(context, bitmap)) == null) return null;
        String path = file.getAbsolutePath();
        if (path == null) return null;
        bitmap.recycle();
        return path;
    }

    private void playShareSound() {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.elrevan_plug_share);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    @Override
    protected void onPostExecute(String path) {
        // Only a null result skips sharing. The share starts before onPathReady records the path;
        // the listener reads the path only once a result arrives.
        if (path != null) {
            String content = context.getString(R.string.elrevan_text_share_content);
            if (shareListener != null) {
                ShareHelper.shareToAll(context, "", "", "", "", path, null, shareListener);
            }
            if (callback != null)
                callback.onPathReady(path);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Writes a quality-100 JPEG, named by the current millis, into a share folder under the external
     * storage directory, then adds the bitmap to MediaStore. Failures are only logged, and the file is
     * returned either way, so a non-null result does not prove the write succeeded.
     */
    public File saveToGallery(Bitmap b) {
        File folder = new File(Environment.getExternalStorageDirectory(), "share");
        if (!folder.exists()) {
            folder.mkdir();
        }
        // Files are named by the current milliseconds, so a save in the same millisecond as an
        // earlier one replaces that file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(folder, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("Marlo e:" + e.getMessage());
        }
        try {
            FileOutputStream fout = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.log("Marlo e:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("Marlo e:" + e.getMessage());
        }
        // MediaStore gets its own copy from the bitmap, titled with fileName and separate from the
        // file written above.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), b, fileName, null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
        return file;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface PathCallback {
        public void onPathReady(String path);
    }
}
