/*
 * Loads an image file from an absolute path into a Bitmap. It returns null when the file is
 * missing or decoding runs out of memory.
 */
package app.tracking.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BitmapLoader {
	/**
	 * 根据文件绝对路径获取图片
	 */
	public static Bitmap loadBitmap(String filePath) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			// decodeStream also returns null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}
}
