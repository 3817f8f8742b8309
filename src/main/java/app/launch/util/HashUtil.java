/*
 * Computes MD5 digests and formats them as uppercase hexadecimal, giving 32 characters for the
 * 16-byte digest, or returns null when MD5 or UTF-8 is unavailable.
 */
package app.launch.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    public static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Masking before the shift keeps a negative byte in range: the byte 0xFF (-1) gives
        // (0xF0)>>4 = 15, so 'F', and its low nibble also gives 'F'.
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

    public static String md5Hex(byte[] data) {
        String algorithm = "MD5";
        MessageDigest algo;
        try {
            algo = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        byte[] digestBytes = algo.digest(data);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digestBytes.length; i++) {
            appendHexPair(digestBytes[i], sb);
        }
        return sb.toString();
    }

    public static String md5HexOfString(String input) {
        try {
            // Fixing the encoding to UTF-8 makes the same text hash the same on any device.
            byte[] data = input.getBytes("UTF-8");
            return md5Hex(data);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
