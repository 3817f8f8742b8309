package com.velviria.talvavan.login.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the crop widget library the login module bundles (rotate, crop frame with a ratio,
 * cropped bitmap). The frame is centred on the image; its size is the largest one of the ratio
 * that fits, times the initial frame scale.
 */
public class CropImageView extends ImageView {

    public enum RotateDegrees { ROTATE_90D }

    public enum CropMode { RATIO_1_1 }

    private Bitmap source;
    private float frameScale = 1f;
    private int ratioX = 1;
    private int ratioY = 1;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        super.setImageBitmap(bm);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    public void setInitialFrameScale(float scale) {
        frameScale = scale;
    }

    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
    }

    public void setCropMode(CropMode mode) {
        ratioX = 1;
        ratioY = 1;
    }

    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        float fit = Math.min((float) w / ratioX, (float) h / ratioY) * frameScale;
        int cw = Math.max(1, Math.round(fit * ratioX));
        int ch = Math.max(1, Math.round(fit * ratioY));
        return Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }
}
