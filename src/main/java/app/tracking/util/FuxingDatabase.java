package app.tracking.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.StringUtils;
import app.data.AssetStreams;

public class FuxingDatabase {

    /**
     * 将数据源复制到指定文件
     *
     * @param fuxingData File
     * @param context    Context;
     * @return true 表示复制成功
     */
    public static boolean copyFuxingData(File fuxingData, Context context) {
        // Creates the parent directories first so the FileOutputStream can open. An IOException
        // gives false.
        fuxingData.getParentFile().mkdirs();

        try {
            InputStream is = AssetStreams.openAsset(context, "elrevan_liunianfuxing");
            FileOutputStream fos = new FileOutputStream(fuxingData);

            StringUtils.copy(is, fos);

            fos.close();
            is.close();
        } catch (IOException io) {
            io.printStackTrace();
            return false;
        }
        return true;
    }

    public static SQLiteDatabase openFuxingDatabase(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        File baseSdFile;

        if (StringUtils.isSdCardAvailable()) {
            baseSdFile = new File(context.getFilesDir(), "ziweidoushu/data/db");
        }  else {
            baseSdFile = context.getDir("data", Context.MODE_PRIVATE);
        }
        if (!baseSdFile.exists()) {
            baseSdFile.mkdirs();
        }

        File fuxingdata = new File(baseSdFile, "fuxingdata");

        if (fuxingdata.exists()) {

            // An existing file is replaced with a fresh asset copy once, while V2017 is unset. The
            // flag is set only after that copy succeeds.
            if (!sp.getBoolean("V2017", false)) {
                fuxingdata.delete();
                if (!copyFuxingData(fuxingdata, context)) return null;
                sp.edit().putBoolean("V2017",true).apply();
            }

            // NO_LOCALIZED_COLLATORS opens the file without needing the android_metadata locale
            // table. The database is opened read-write.
            return SQLiteDatabase.openDatabase(fuxingdata.getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } else {
            if (!copyFuxingData(fuxingdata, context)) return null;
            // Recurses now that the file exists. Because V2017 may still be unset, that pass can
            // delete and copy the file again before setting the flag.
            return openFuxingDatabase(context);
        }

    }

}
