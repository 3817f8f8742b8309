/*
 * Reads the whole asset data/key.dat into a byte array.
 */
package app.data;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据包的钥匙，放在 assets/data/key.dat；没有这个文件时抛 IOException
 */
public class AssetBytes {

    public static byte[] readAll(Context context) throws IOException {
        InputStream in = context.getAssets().open("data/key.dat");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in chunks of 4096 bytes until read returns -1, writing only the n bytes each
            // call filled, so a short last read adds no stale bytes.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
