/*
 * Renders a view into a bitmap topped by the bundled share image, scaled to the view's width. On a
 * white RGB_565 canvas, capture draws the logo at the top and the view 20 px below it, leaving 10
 * px of white at the bottom.
 */
package app.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class ViewScreenshot {

    public static Bitmap capture(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmLogo = BitmapFactory.decodeResource(v.getResources(), R.drawable.elrevan_share_img);
        bmLogo = scaleBitmap(bmLogo, w);
        int lh = bmLogo.getHeight();
        int xl = 30;
        // Example: a 1080 x 1600 view with a 540 x 200 logo scaled by 2 to 1080 x 400 gives a 1080
        // x 2030 image, with the view drawn from y 420. The view must have a nonzero size, or
        // createBitmap throws.
        Bitmap bmpLogo = Bitmap.createBitmap(w, h+lh+xl, Bitmap.Config.RGB_565);
        Bitmap bmp = Bitmap.createBitmap(w, h,                                                                                  Bitmap.Config.RGB_565);
        Canvas canvasTemp = new Canvas(bmp);
        canvasTemp.drawColor(Color.WHITE);
        v.draw(canvasTemp);
        Canvas canvasLogo = new Canvas(bmpLogo);
        canvasLogo.drawColor(Color.WHITE);
        Paint p = new Paint();
        canvasLogo.drawBitmap(bmLogo, 0, 0, p);
        canvasLogo.drawBitmap(bmp,0, lh+20, p);
        return bmpLogo;
    }

    public static Bitmap scaleBitmap(Bitmap source, int targetWidth) {
        int mWidth = source.getWidth();
        int mHeight = source.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = (float) targetWidth / mWidth;
        // The same factor is used for both axes, so the logo keeps its aspect ratio and its height
        // follows from the target width.
        float scaledHeight = scaleWidht;
        matrix.postScale(scaleWidht, scaledHeight);// 长和宽放大缩小的比例
        Bitmap bmpTarget = Bitmap.createBitmap(source, 0, 0, mWidth, mHeight, matrix, true);
        recycleBitmap(source, bmpTarget);
        return bmpTarget;
    }

    /**
     * 释放缩放前的原始bitmap
     * @param source
     * @param bmpTarget
     */
    private static void recycleBitmap(Bitmap source, Bitmap bmpTarget) {
        // createBitmap can return the source itself when no scaling is needed. The equality check
        // keeps that returned bitmap from being recycled.
        if (null != source && !source.equals(bmpTarget) && !source.isRecycled()) {
            source.recycle();
        }
    }
}
