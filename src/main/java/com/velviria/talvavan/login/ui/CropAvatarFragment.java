/*
 * Shows the image whose path arrives in the "ext_uri" argument inside a crop view. The user can
 * rotate it by 90 degrees at a time. On done, the cropped bitmap is written to a file, and that
 * file's path goes back to the hosting activity under the same "ext_uri" key with RESULT_OK.
 * onViewCreated binds both buttons to onClick before loading the image, and saveCroppedImage only
 * finishes the activity when saving yields a non-empty path.
 */
package com.velviria.talvavan.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.view.crop.CropImageView;

import java.io.File;

import e.l.e.a.ui.BaseLoginFragment;
import app.login.profile.CommonUtils;

/**
 * <p>Description:裁剪</p >
 */
public class CropAvatarFragment extends BaseLoginFragment implements View.OnClickListener {

    public CropImageView cropView;

    public Button rotateButton;

    public Button doneButton;

    /**
     * Set only when the argument path is non-empty, so it stays null when no path was passed.
     */
    public File imageFile;

    @Override
    public void onClick(View v) {
        if (v == rotateButton) {
            cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        } else if (v == doneButton) {
            saveCroppedImage();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is set after super.onViewCreated, which is where the base class's title bar is
        // reachable through getTitleBar.
        setCropTitle();

        cropView = (CropImageView) view.findViewById(R.id.talvavan_login_crop_img_iv);
        rotateButton = (Button) view.findViewById(R.id.talvavan_login_crop_rotate_btn);
        doneButton = (Button) view.findViewById(R.id.talvavan_login_crop_done_btn);
        rotateButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // The frame is sized and given a custom 7:5 ratio before any image is set; the crop mode
        // is switched to RATIO_1_1 further down only after a bitmap actually decodes.
        cropView.setInitialFrameScale(1.0f);
        cropView.setCustomRatio(7, 5);
        // Each failed check (no arguments, empty path, missing file, undecodable image) silently
        // leaves the crop view without an image.
        Bundle data = getArguments();
        if (data != null) {
            String path = data.getString("ext_uri");
            if (!TextUtils.isEmpty(path)) {
                imageFile = new File(path);
                if (imageFile.exists()) {
                    Bitmap bitmap = CommonUtils.decodeSampledBitmap(imageFile);
                    if (bitmap != null) {
                        cropView.setImageBitmap(bitmap);
                        cropView.setCropMode(CropImageView.CropMode.RATIO_1_1);
                    }
                }
            }

        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_crop_frag, container, false);
    }

    public final void saveCroppedImage() {
        Bitmap cropped = cropView.getCroppedBitmap();
        String newImg = CommonUtils.saveBitmapToFile(cropped);
        // When saving returns an empty path, no result is set and the screen stays open, so the
        // user can press done again.
        if (!TextUtils.isEmpty(newImg)) {
            Intent data = new Intent();
            data.putExtra("ext_uri", newImg);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    public void setCropTitle() {
        getTitleBar().setTitle(R.string.talvavan_profile_change_img_text);
    }
}
