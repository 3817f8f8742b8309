package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the customer chat SDK (Unicorn): the app's picture loader for the chat.
 */
public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
