/*
 * Opens one named entry inside a zip archive stored as an app asset, so callers can read that
 * entry directly. openDataStream picks one of two asset files from the locale's country and hands
 * off to findZipEntry. findZipEntry wraps the asset stream in an EncryptedInputStream built with
 * the bytes from loadZipBytes, then walks the ZipInputStream's entries. Those bytes are read once
 * and cached in a static field shared by every call. Any exception is logged and turns into a null
 * result.
 */
package app.elrevan.liuyue;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import star.util.Logger;
import app.data.AssetBytes;
import app.data.EncryptedInputStream;

public class DataZipLoader {
    /**
     * Cached result of AssetBytes.readAll. It stays null until a read succeeds, so a failed read
     * is retried on the next call.
     */
    public static byte[] zipData;

    /**
     * 创建数据流
     *
     * @return InputStream
     * @throws IOException
     */
    public static InputStream openDataStream(Context context, String name) throws IOException {
        Configuration config = context.getResources().getConfiguration();
        String zipName = "data/datat.dat";
        // Only the country code "CN" selects datac.dat; every other country, including an empty
        // one, keeps datat.dat.
        if (config.locale.getCountry().equals("CN")) {
            zipName = "data/datac.dat";
        }
        return findZipEntry(context, name, zipName);
    }

    /**
     * 获取一个资源路径输入流
     *
     * @param context  上下文
     * @param dataFileName  zip数据文件名称
     * @param innerName zip内的条目名称
     * @return InputStream，找不到时返回null
     * @throws IOException IOException
     */
    public static InputStream findZipEntry(Context context, String innerName, String dataFileName) throws IOException {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(dataFileName);
            // loadZipBytes can return null when its read failed; that value is passed on as is.
            EncryptedInputStream eis = new EncryptedInputStream(loadZipBytes(context), is);
            ZipInputStream zis = new ZipInputStream(eis);
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                if (innerName.equals(zipEntry.getName())) {
                    // The returned stream is positioned at the start of the matching entry's data,
                    // and the caller reads and closes it. If no name matches, the loop runs to the
                    // end of the archive and null is returned.
                    return zis;
                }
            }
        } catch (IOException io) {
            Logger.error(io.getMessage(), io);
        } catch (Exception e2) {
            Logger.error(e2.getMessage(), e2);
        }

        return null;
    }

    /**
     * 读取并缓存打开数据流所需的字节
     *
     * @param context context
     * @return 数据内容
     */
    public static byte[] loadZipBytes(Context context) {
        // Return the cached bytes so the asset is read only once per process.
        if (zipData != null) {
            return zipData;
        }
        try {
            zipData = AssetBytes.readAll(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return zipData;
    }

}
