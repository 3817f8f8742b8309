/*
 * Static helpers for the login profile screens. They save and downsample avatar bitmaps as JPEG
 * files in the LoginSession cache directory and format second-based timestamps with an hour
 * offset. They also check nickname and profile fields and switch a password field between hidden
 * and visible.
 */
package app.login.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import e.l.e.a.facade.LoginSession;

/**
 * 公共方法
 */
public class CommonUtils {
    /**
     * Writes the bitmap as JPEG at quality 70 to a new cache file and returns its absolute path.
     * An empty string is returned if opening or writing fails.
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File file = createTempImageFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static String formatTimestampHour(long timestamp, int timezone) {
        return formatTimestamp(timestamp, timezone, "yyyy-MM-dd HH");
    }

    /**
     * timestamp is in seconds and is multiplied by 1000, and 0 yields an empty string. An offset
     * outside -12 to 12 keeps the device's default zone. Example: timestamp 3600 with timezone 0
     * and pattern "HH" gives "01".
     */
    public static String formatTimestamp(long timestamp, int timezone, String format) {
        if (timestamp == 0) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        if (timezone >= -12 && timezone <= 12) {   //小时数
            sdf.setTimeZone(getTimeZone(timezone));
        }
        return sdf.format(new Date(timestamp * 1000L));
    }

    public static int getTimeZoneOffsetHours() {
        TimeZone timeZone = TimeZone.getDefault();
        // Integer division truncates toward zero, so a +5:30 zone (19,800,000 ms) reports 5 and a
        // -3:30 zone reports -3.
        return timeZone.getRawOffset() / 3600000;
    }

    public static TimeZone getTimeZone(int timezone) {
        TimeZone timeZone = TimeZone.getDefault();
        // Converts whole hours to milliseconds, e.g. 8 becomes 28,800,000.
        timeZone.setRawOffset(timezone * 60 * 60 * 1000);
        return timeZone;
    }

    /**
     * Only builds the path, named after the current time in milliseconds with a .jpg suffix; the
     * file itself is not created here.
     */
    public static File createTempImageFile() {
        return new File(LoginSession.getInstance().getCacheDir(), System.currentTimeMillis() + ".jpg");
    }


    /**
     * Treats null, "", "0" and the literal text "null" as empty.
     */
    public static boolean isEmptyValue(String name) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        if ("0".equals(name)) {
            return true;
        }

        if ("null".equals(name)) {
            return true;
        }

        return false;
    }

    /**
     * The sample factor comes from the file size in bytes, not the image dimensions. A 3 MB file
     * gets inSampleSize 4, so a 4000x3000 photo decodes at about 1000x750. RGB_565 stores two
     * bytes per pixel. Files under 1 MB decode at full size.
     */
    public static Bitmap decodeSampledBitmap(File f) {
        int inSampleSize = 1;
        long file_size = f.length();
        if (file_size >= 1024 * 1024) {
            if (file_size > 1024 * 1024 && file_size < 1024 * 1024 * 2) {
                inSampleSize = 2;
            } else if (file_size > 1024 * 1024 * 2 && file_size < 1024 * 1024 * 4) {
                inSampleSize = 4;
            } else if (file_size > 1024 * 1024 * 4 && file_size < 1024 * 1024 * 10) {
                inSampleSize = 10;
            } else if (file_size > 1024 * 1024 * 10 && file_size < 1024 * 1024 * 50) {
                inSampleSize = 50;
            } else if (file_size > 1024 * 1024 * 50 && file_size < 1024 * 1024 * 100) {
                inSampleSize = 100;
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        if (inSampleSize <= 0) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = inSampleSize;
        }

        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    public static boolean isProfileIncomplete(TalvavanUserInFo userInFo) {
        // The profile counts as incomplete when the nickname is empty, the birthday is 0 or the
        // gender code is 2.
        return TextUtils.isEmpty(userInFo.getNickName()) ||
                userInFo.getBirthday() == 0L || userInFo.getGender() == 2;
    }

    public static boolean isValidNickname(String nickname) {
        // Rejects null, empty and whitespace-only names, then allows at most 8 UTF-16 characters,
        // e.g. "abcdefghi" fails.
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim())) {
            return false;
        }

        return nickname.length() <= 8;
    }

    public static void togglePasswordVisibility(EditText etPassword, ImageView checkVisible, boolean show) {
        int inputType = show ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        checkVisible.setImageResource(show ? R.drawable.talvavan_login_pass_visible : R.drawable.talvavan_login_pass_novisible);
        etPassword.setInputType(inputType);
        // Puts the caret after the last character once the input type has changed.
        String source = etPassword.getText().toString();
        etPassword.setSelection(source.length());
    }

    /**
     * Copies in 1 KB chunks. When the copy succeeds, both streams are closed, including the
     * caller's source. Errors are only printed and can leave a partial or empty file.
     */
    public static void copyStreamToFile(InputStream source, File file) {
        try {
            OutputStream output = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int size;
            while ((size = source.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }

            output.close();
            source.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
