/*
 * Implements the Unicorn image loader contract with Glide, asynchronously only. loadImage posts an
 * ImageLoadTask to a main-looper handler. The task starts a Glide bitmap request with the
 * application context, and its ImageLoadTarget forwards the bitmap or a failure to the listener.
 * loadImageSync always returns null, and the width and height arguments are ignored.
 */
package app.lanvavik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class LanvavikImageLoader implements UnicornImageLoader {

    /**
     * Application context, so Glide requests follow the application lifecycle rather than the
     * caller's.
     */
    public Context appContext;
    public Handler handler;

    public LanvavikImageLoader(Context context) {
        appContext = context.getApplicationContext();
        // Built on the context's main looper, so posted tasks run on the UI thread, where Glide
        // requires into to be called.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

    @Override
    public void loadImage(final String uri, int width, int height, final ImageLoaderListener listener) {

        // 在主线程中发起加载
        handler.post(new ImageLoadTask(uri, listener));
    }


    public class ImageLoadTask implements Runnable {

        private final String url;
        private final ImageLoaderListener listener;

        public ImageLoadTask(String url, ImageLoaderListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void run() {
            RequestBuilder<Bitmap> bitmapLoader = Glide.with(appContext).asBitmap();
            bitmapLoader.load(url);
            bitmapLoader.into(new ImageLoadTarget(this));
        }

        public class ImageLoadTarget extends SimpleTarget<Bitmap> {

            /**
             * Back-reference used to reach the task's listener.
             */
            private final ImageLoadTask task;

            public ImageLoadTarget(ImageLoadTask task) {
                this.task = task;
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // The listener receives null rather than the error drawable or a cause.
                if (task.listener != null) {
                    task.listener.onLoadFailed(null);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (task.listener != null) {
                    task.listener.onLoadComplete(resource);
                }
            }
        }
    }
}
