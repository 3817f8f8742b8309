package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the customer chat SDK (Unicorn): the end of one picture load.
 */
public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
