/*
 * Stores bitmaps as files in a cache directory. Each file is named from its URL, with '/' turned
 * into '_' and ':' into '&', and callers use the same URL to check for, save and load an image.
 * Each new instance starts a background thread that measures the external image folder and the
 * app's internal cache directory. It empties either one once it passes its size limit. Save, check
 * and load all pick the directory through getCacheDirectory, so they find the same file only while
 * the storage state stays the same.
 */
package app.launch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import star.util.Logger;

/**
 * 图片磁盘缓存类
 */
public class ImageDiskCache {
	public Context context;
	public static final String TAG = "b";

	/**
	 * Keeps the application context rather than the caller's, because the cleanup thread started
	 * here outlives this call.
	 */
	public ImageDiskCache(Context context) {
		this.context = context.getApplicationContext();
		Thread thread = new Thread() {
			@Override
			public void run() {
				long getCacheFolderSize = getDirSize(ImageDiskCache.this, getCacheFolder(ImageDiskCache.this));// 文件夹大小
				File nativeCacheDir = context.getCacheDir();
				// Defaults to 1 byte when getCacheDir returns null; that rounds down to 0 MB
				// below, so nothing is cleared.
				long nativeFileSize = 1;
				if (nativeCacheDir != null) {
					nativeFileSize = getDirSize(ImageDiskCache.this, nativeCacheDir);// 文件夹大小
				}
				// Float division keeps fractional megabytes: 11010048 bytes is 10.5 MB, which is
				// over 10 and clears the folder, while exactly 10 MB does not.
				float getCacheFolderSizeCount = Float.valueOf(getCacheFolderSize) / 1024 / 1024;
				if (getCacheFolderSizeCount > 10) {
					if (Logger.debug)
						Logger.infoWithTag(TAG, "开始删除文件");
					clearDir(getCacheFolder(ImageDiskCache.this));
				}
				// Integer division truncates, so the internal cache is cleared only from 7 MB up;
				// 6.9 MB becomes 6 and is kept.
				long nativeFileSizeCount = nativeFileSize / 1024 / 1024;
				if (nativeFileSizeCount > 6) {
					if (Logger.debug)
						Logger.infoWithTag(TAG, "开始删除文件");
					clearDir(context.getCacheDir());
				}
			}
		};
		thread.start();
	}

	public boolean saveBitmap(String url, Bitmap mBitmap) {
		File fp = new File(getCacheDirectory(), url.replace("/", "_").replace(":", "&"));
		if (fp.exists()) {
			return true;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fp);
			// PNG is lossless, so Bitmap.compress ignores the quality 85; the finally block still
			// flushes and closes the stream before this value reaches the caller.
			return mBitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
		} catch (FileNotFoundException e) {
			if (Logger.debug)
				Logger.infoWithTag(TAG, "缓存图片的文件夹路径不存在");
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					if (Logger.debug)
						Logger.infoWithTag(TAG, "写入缓存图片的文件输出流关闭错误");
					e.printStackTrace();
				}
			}
		}
		// Reached when the output file cannot be opened, for example because the directory does
		// not exist.
		return false;
	}

	/**
	 * Tests only whether the file exists, not whether it decodes; a null or empty URL gives false.
	 */
	public boolean hasBitmap(String url) {
		if (TextUtils.isEmpty(url))
			return false;
		File fp = new File(getCacheDirectory(), url.replace("/", "_").replace(":", "&"));
		if (fp.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	public final File getCacheDirectory() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? resolveCacheDir() : context.getCacheDir();
	}

	/**
	 * Above API level 7 this uses the app-specific external cache directory, which can be null; in
	 * that case, or on older levels, it falls back to an ImageCache folder under the external
	 * storage root, which only the old-level branch creates.
	 */
	public final File resolveCacheDir() {
		File cacheDir = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			cacheDir = context.getExternalCacheDir();
		} else {
			String dir = Environment.getExternalStorageDirectory() + "/ImageCache";
			cacheDir = new File(dir);
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
		}
		if (cacheDir == null) {
			cacheDir = new File(Environment.getExternalStorageDirectory() + "/ImageCache");
		}
		return cacheDir;
	}

	/**
	 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so a
	 * cache miss shows up as null; url must not be null.
	 */
	public Bitmap loadBitmap(String url) {
		File bmp = new File(getCacheDirectory(), url.replace("/", "_").replace(":", "&"));
		String path = bmp.getAbsolutePath();
		return BitmapFactory.decodeFile(path);
	}

	public static File getCacheFolder(ImageDiskCache imageDiskCache) {
		return imageDiskCache.resolveCacheDir();
	}

	public static long getDirSize(ImageDiskCache imageDiskCache, File cacheFolder) {
		return imageDiskCache.computeDirSize(cacheFolder);
	}

	public static void clearDir(File file) {
		deleteFiles(file);
	}

	/**
	 * Deletes only the direct children, and File.delete fails on non-empty subdirectories. Locking
	 * on the class keeps cleanup threads from several instances from running this at the same
	 * time.
	 */
	public synchronized static void deleteFiles(File file) {
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				String[] fileName = file.list();
				for (int i = 0; i < fileName.length; i++) {
					File readyDelFile = new File(file, fileName[i]);
					readyDelFile.delete();
				}
				Logger.infoWithTag(TAG, "删除完成");
			}
		}
	}

	/**
	 * Sums the lengths of the direct children only; a null folder, or a list() result of null for
	 * a non-directory or unreadable path, gives 0.
	 */
	public final long computeDirSize(File cacheFolder) {
		long size = 0;
		if (cacheFolder != null) {
			String[] fileName = cacheFolder.list();
			if (fileName != null) {
				for (int i = 0; i < fileName.length; i++) {
					File readyComputeFile = new File(cacheFolder, fileName[i]);
					size += readyComputeFile.length();
				}
			} else {
				size = 0;
			}
		} else {
			size = 0;
		}
		return size;
	}
	
}
