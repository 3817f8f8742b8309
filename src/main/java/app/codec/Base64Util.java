/*
 * Base64 encodes a string's bytes in the platform default charset, and decodes Base64 text back to
 * bytes; NO_WRAP keeps the encoded text on one line.
 */
package app.codec;

import android.util.Base64;

public class Base64Util {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
