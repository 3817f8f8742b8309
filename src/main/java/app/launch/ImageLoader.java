/*
 * Loads images by URL on an AsyncTask: each URL is looked up in the disk cache first, downloaded
 * over HTTP on a miss, and then written back to the cache. The first bitmap obtained goes into the
 * given ImageView, if there is one, and the optional callback's onShow then runs on the main
 * thread. No task starts when the network is unavailable or no URLs are given.
 */
package app.launch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import launch.LaunchManager;
import app.launch.util.NetworkUtil;
import star.util.Logger;

/**
 * 图片加载类
 */
public class ImageLoader {
	public Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * @param url : URL of image
	 */
	public void loadImage(String url, ImageView imageView) {
	    loadImageWithCallback(url, imageView, null);
	}
	

    /**
     * Wraps the single URL in an array for the task; callback may be null.
     */
    public void loadImageWithCallback( String url, ImageView imageView , LaunchManager.LaunchCallback callback)
    {
    	startLoadTask(new String[]{url}, imageView, callback);	

    }

	public void startLoadTask(String[] urls, ImageView imageView , LaunchManager.LaunchCallback callback) {
		// The network check runs before the task, so when offline neither the ImageView nor the
		// callback is ever touched.
		if (NetworkUtil.isNetworkAvailable(context, false) && urls != null && urls.length > 0) {
			new ImageLoadTask(context, imageView , callback).execute(urls);
		}
	}
	public static Bitmap fetchBitmap(ImageLoader imageLoader, String urlString)
	{
		return imageLoader.downloadBitmap(urlString);		
	}
	/**
	 * Returns null for an empty or malformed URL, an I/O failure, or a body BitmapFactory cannot
	 * decode; connect and read each time out after 10 seconds.
	 */
	public final Bitmap downloadBitmap(String url) {
		if (TextUtils.isEmpty(url))
			return null;
		HttpURLConnection connection = null;
		Bitmap bitmap = null;
		try {
			URL bitMapUrl = new URL(url);
			connection = (HttpURLConnection) bitMapUrl.openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.setDoInput(true);
			InputStream is = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			connection.disconnect();
			return bitmap;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * An inner class, so doInBackground can reach the outer loader's downloadBitmap through
	 * fetchBitmap.
	 */
	public class ImageLoadTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {
		public ImageView imageView;
		public String currentUrl;
		public ImageDiskCache imageDiskCache;
		public LaunchManager.LaunchCallback callback;
		public ImageLoadTask(Context context, ImageView imageView , LaunchManager.LaunchCallback callback) {
			this.imageView = imageView;
			// Each task makes its own ImageDiskCache, which also starts that cache's size-cleanup
			// thread.
			imageDiskCache = new ImageDiskCache(context);
			this.callback = callback;
		}


	
		@Override
		public ArrayList<Bitmap> doInBackground(String... params) {
			ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
			for (int i = 0; i < params.length; i++) {
				currentUrl = params[i];
				Bitmap bitmap = imageDiskCache.loadBitmap(params[i]);
				if (bitmap != null) {
					bitmaps.add(bitmap);
				} else {
					Logger.infoWithTag("ImageLoadTool", "本地图片为空");
					bitmap = fetchBitmap(ImageLoader.this, params[i]);
					if (bitmap != null) {
						// The save result is not checked; if the write fails, the downloaded
						// bitmap is still returned.
						imageDiskCache.saveBitmap(currentUrl, bitmap);
						bitmaps.add(bitmap);
						Logger.infoWithTag("ImageLoadTool", "下载图片完成.");
					}
				}
			}
			return bitmaps;
		}

		@Override
		public void onPostExecute(ArrayList<Bitmap> bitmaps) {
			super.onPostExecute(bitmaps);
			if (bitmaps != null && imageView != null && bitmaps.size() >= 1) {
				imageView.setImageBitmap(bitmaps.get(0));
			}
			//没有imageview时,显示图片就在这里
			
			if(bitmaps != null && callback != null)
			{
				Logger.infoWithTag("ImageLoadTool", "下载图片完成后显示图片.");
				callback.onShow();
			}
		}
	}
}
