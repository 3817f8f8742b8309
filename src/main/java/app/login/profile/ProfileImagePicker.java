/*
 * Lets the user replace a profile image by taking a photo or picking one from the gallery. The
 * chosen file is passed to the registered LoginService for a follow-up step, and the resulting
 * path reaches ImageSelectedListener. showPickerDialog stores the chosen index in pickMode, and
 * checkAndRequestPermission gates the next step on API 23 and above. launchPicker then starts the
 * camera (request 102) or the content picker (101). The host must forward onActivityResult to
 * handleActivityResult on this same instance, because photoFile set by launchCamera is read there.
 * Both 101 and 102 lead to request 103, which delivers the final path.
 */
package app.login.profile;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.velviria.talvavan.login.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import e.l.e.a.facade.LoginService;
import e.l.e.a.facade.LoginSession;
import e.l.e.a.ui.LoginToast;
import app.permission.PermissionHelper;
import app.permission.PermissionListener;

public class ProfileImagePicker {

    public Activity activity;
    public File photoFile;
    public int pickMode;
    public Uri photoUri;
    public Fragment fragment;
    public ImageSelectedListener listener;
    /**
     * Built from the package name. It must match a FileProvider declared by the app, or toUri
     * throws on API 24 and above.
     */
    public String authority;

    public ProfileImagePicker(Activity activity) {
        this.activity = activity;
        this.authority = activity.getPackageName() + ".mmc.sdk.share.provider";
    }

    public void setListener(ImageSelectedListener listener) {
        this.listener = listener;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public PermissionHelper permissionHelper = new PermissionHelper();

    public void showPickerDialog() {
        String[] items = activity.getResources().getStringArray(R.array.talvavan_profile_change_img_array);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.talvavan_profile_change_img_text);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item index becomes the mode: 0 means camera and 1 means gallery. Any other
                // index makes launchPicker do nothing.
                pickMode = which;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkAndRequestPermission();
                } else {
                    launchPicker();
                }
            }
        });
        builder.create().show();
    }

    public final void checkAndRequestPermission() {
        // Camera mode asks for CAMERA, and every other mode asks for WRITE_EXTERNAL_STORAGE. The
        // request uses code 105 and targets the fragment when one is set, otherwise the activity.
        String permission = pickMode == 0 ? Manifest.permission.CAMERA : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissionHelper.setPermissionListener(new PermissionListener() {
            @Override
            public void onDenied(String[] denied) {
                // A denial only shows a toast, and no picker is opened.
                LoginToast.getInstance().showShort(activity, R.string.talvavan_profile_change_permission_text);
            }

            @Override
            public void onGranted() {
                launchPicker();
            }
        });
        permissionHelper.setActivity(activity);
        Object target = fragment == null ? activity : fragment;
        String warningMsg = activity.getString(R.string.talvavan_profile_change_permission_text);
        permissionHelper.requestPermissions(target, 105, new String[]{warningMsg}, permission);
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public final void launchPicker() {
        if (pickMode == 0) {
            launchCamera();
        } else if (pickMode == 1) {
            launchGallery();
        }
    }

    public final void launchCamera() {
        photoFile = CommonUtils.createTempImageFile();
        photoUri = toUri(photoFile);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The camera saves into photoFile through photoUri, so the 102 branch reads that file
        // rather than the result intent.
        activity.startActivityForResult(takePictureIntent, 102);
    }

    public final void launchGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The result arrives at the activity's onActivityResult even when a fragment is set.
        activity.startActivityForResult(intent, 101);
    }

    public final Uri toUri(File file) {
        // From API 24 on, a content URI from FileProvider is used, because file URIs handed to
        // other apps are rejected there. Older versions use the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    LoginToast toast = LoginToast.getInstance();
                    // The picked content is copied into a new cache file so the next step gets a
                    // file path. A null URI or a FileNotFoundException shows the no-image toast
                    // instead.
                    if (data.getData() != null) {
                        //设置头像
                        InputStream inputStream = null;
                        try {
                            inputStream = activity.getContentResolver().openInputStream(data.getData());
                            File tempFile = CommonUtils.createTempImageFile();
                            CommonUtils.copyStreamToFile(inputStream, tempFile);
                            LoginService service = LoginSession.getInstance().getLoginService();
                            if (service != null) {
                                service.openUriForResult(activity, tempFile.getAbsolutePath(), 103);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            toast.showShort(activity, R.string.talvavan_profile_change_head_noimg);
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        toast.showShort(activity, R.string.talvavan_profile_change_head_noimg);
                    }
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing photoFile, such as when this instance did not launch the camera,
                    // shows the no-image toast instead of continuing.
                    if (photoFile == null || !photoFile.exists()) {
                        LoginToast.getInstance().showShort(activity, R.string.talvavan_profile_change_head_noimg);
                    } else {
                        LoginService service = LoginSession.getInstance().getLoginService();
                        if (service != null) {
                            service.openUriForResult(activity, photoFile.getAbsolutePath(), 103);
                        }
                    }
                }
                break;
            case 103:
                // The final path is read from the "ext_uri" extra and given to the listener only
                // if one is set.
                if (resultCode == Activity.RESULT_OK) {
                    if (listener != null) {
                        listener.onImageSelected(data.getStringExtra("ext_uri"));
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface ImageSelectedListener {
        void onImageSelected(String imagePath);
    }
}
