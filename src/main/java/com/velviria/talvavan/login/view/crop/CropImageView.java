/*
 * Image view that draws a crop frame with a set aspect ratio over the displayed picture and cuts
 * the same frame out of the bitmap. The last bitmap set is kept in source. frameIn computes a
 * centered frame for any width and height: onDraw applies it to the on-screen image bounds, and
 * getCroppedBitmap applies it to the bitmap's own pixels. That way the drawn area and the cut area
 * sit in the same place relative to the image. Rotation, ratio and frame scale all change this
 * shared state.
 */
package com.velviria.talvavan.login.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 裁剪控件：图片居中显示，取景框按比例居中，裁剪结果为取景框内的原图部分
 */
public class CropImageView extends ImageView {

    public enum RotateDegrees {
        ROTATE_90D(90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    public enum CropMode {
        RATIO_1_1
    }

    /**
     * Also replaced by rotation, since rotateImage goes through the overridden setImageBitmap.
     */
    public Bitmap source;
    public int ratioX = 1;
    public int ratioY = 1;
    /**
     * Shrinks the frame after the ratio fit; 1.0 fills the limiting side.
     */
    public float frameScale = 1.0f;
    public Paint framePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        // Rotates the current source, so two ROTATE_90D calls give 180 degrees; the unrotated
        // bitmap is no longer kept here.
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    public void setInitialFrameScale(float scale) {
        frameScale = scale;
        invalidate();
    }

    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        invalidate();
    }

    public void setCropMode(CropMode mode) {
        // RATIO_1_1 is the only mode, so every call sets a 1:1 ratio.
        setCustomRatio(1, 1);
    }

    /**
     * 取景框在 width x height 的范围内居中
     */
    public RectF frameIn(float width, float height) {
        float w = width;
        // Starts from the full width and falls back to the full height when the ratio makes the
        // frame too tall. Example with 1:1 in 400x300: h=400 exceeds 300, so w=h=300, and with
        // frameScale 1 the frame runs from 50,0 to 350,300.
        float h = width * ratioY / ratioX;
        if (h > height) {
            h = height;
            w = height * ratioX / ratioY;
        }
        w *= frameScale;
        h *= frameScale;
        return new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        RectF frame = frameIn(source.getWidth(), source.getHeight());
        // Truncating to int can turn a tiny frame side into 0, which Bitmap.createBitmap rejects,
        // so each side is at least 1 pixel.
        return Bitmap.createBitmap(source, (int) frame.left, (int) frame.top,
                Math.max(1, (int) frame.width()), Math.max(1, (int) frame.height()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        RectF image = new RectF(0, 0, source.getWidth(), source.getHeight());
        // The image matrix maps bitmap pixels to their FIT_CENTER position, so the frame is sized
        // to the picture as shown, not to the whole view.
        getImageMatrix().mapRect(image);
        RectF frame = frameIn(image.width(), image.height());
        // ImageView draws its content shifted by the left and top padding, so the frame gets the
        // same shift to line up with the picture.
        frame.offset(image.left + getPaddingLeft(), image.top + getPaddingTop());
        canvas.drawRect(frame, framePaint);
    }
}
