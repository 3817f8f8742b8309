/*
 * Gives access to a bundled SQLite database of yearly star texts. openFuxingDatabase copies the
 * asset "elrevan_liunianfuxing" into app storage when the file is missing, and again once while
 * the "V2017" preference is unset, then opens the copy. getInstance keeps one shared instance
 * built on the application context, and close drops both the connection and that instance.
 * queryFuXing normalizes names with ChineseTextConverter and drops one star from certain pairs. It
 * then reads the rows of one type and keeps those whose first column matches a remaining name.
 */
package app.tracking.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.elrevan.base.ChineseTextConverter;
import app.util.StringUtils;
import oms.mmc.fortunetelling.independent.elrevan.bean.FuXingBean;
import oms.mmc.fortunetelling.independent.elrevan.bean.FuXingBean.FuXingData;

public class FuXingDatabase {
	/**
	 * close sets this back to null, so the next getInstance call builds a fresh instance and
	 * reopens the file.
	 */
	public static FuXingDatabase instance;
	public SQLiteDatabase database;
	public Context context;
	public FuXingDatabase(Context context) {
		database = openFuxingDatabase(context);
		this.context = context;
	}

	public static FuXingDatabase getInstance(Context context) {
		if (instance == null) {
			// The second null check inside the lock stops a thread that waited here from replacing
			// an instance another thread has just created.
			synchronized (FuXingDatabase.class) {
				if (instance == null) {
					instance = new FuXingDatabase(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
			instance = null;
		}
	}

	/**
	 * 按类型查询流年辅星说明，只保留 name 中出现的辅星
	 */
	public FuXingBean queryFuXing(String type, List<String> name, boolean isTc) {
		if (name == null || type == null) {
			return null;
		}

		List<String> values = new ArrayList<String>();

		for (String type2 : name) {
			String val = ChineseTextConverter.toKey(type2);
			values.add(val);
		}

		// When both stars of a pair are present, one is dropped before matching; names 天钺 and 天魁
		// keep only 天钺, while for 擎羊 and 陀罗 it is 擎羊 that goes. remove drops only the first
		// occurrence.
		if (values.contains("天钺") && values.contains("天魁")) {
			values.remove("天魁");
		}

		if (values.contains("文昌") && values.contains("文曲")) {
			values.remove("文曲");
		}

		if (values.contains("地空") && values.contains("地劫")) {
			values.remove("地劫");
		}

		if (values.contains("左辅") && values.contains("右弼")) {
			values.remove("右弼");
		}

		if (values.contains("擎羊") && values.contains("陀罗")) {
			values.remove("擎羊");
		}

		type = ChineseTextConverter.toKey(type);

		FuXingBean bean = new FuXingBean();
		bean.setKey(type);
		List<FuXingData> contents = new ArrayList<FuXingData>();
		// The connection reopens if close() ran earlier; a null result means the copy failed, and
		// the bean is returned with its key but no contents.
		if (database == null || !database.isOpen()) {
			database = openFuxingDatabase(context);
		}
		// 为空则为不存在
		if (database == null)
			return bean;

		String sql = "select *  from liunianfuxingdata where type=? ";

		Cursor cursor = database.rawQuery(sql, new String[] { type });

		if (cursor == null)
			return bean;

		while (cursor.moveToNext()) {
			FuXingData data = new FuXingData();

			// Column 0 is compared with the names, column 1 is the title and column 3 the content.
			data.setFuxing(cursor.getString(0));
			data.setTitle(cursor.getString(1));
			data.setContent(cursor.getString(3));

			contents.add(data);
		}
		cursor.close();

		List<FuXingData> data = new ArrayList<FuXingBean.FuXingData>();
		// Results follow database row order; a row is added once for each matching name, so a name
		// repeated in the input gives repeated entries.
		for (int i = 0; i < contents.size(); i++) {
			for (int j = 0; j < values.size(); j++) {
				if (values.get(j).equals(contents.get(i).getFuxing())) {
					FuXingData fuxingData = contents.get(i);

					// When isTc is false, the row's title and content are converted with toDisplay
					// in place; when it is true the stored text is kept.
					if (!isTc) {
						String title = ChineseTextConverter.toDisplay(fuxingData.getTitle());
						fuxingData.setTitle(title);

						String content = ChineseTextConverter.toDisplay(fuxingData.getContent());
						fuxingData.setContent(content);
					}

					data.add(fuxingData);
				}
			}
		}

		bean.setmContents(data);

		return bean;
	}


	/**
	 * 将数据源复制到指定文件
	 *
	 * @param fuxingData File
	 * @param context    Context;
	 * @return true 表示复制成功
	 */
	public static boolean copyFuxingData(File fuxingData, Context context) {
		// Returns false on any IOException, for example when the asset cannot be opened.
		fuxingData.getParentFile().mkdirs();

		try {
			InputStream is = context.getAssets().open("elrevan_liunianfuxing");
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

		// When isSdCardAvailable is true the file goes under filesDir/ziweidoushu/data/db,
		// otherwise under the private "data" directory from getDir.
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

			// An unset V2017 flag deletes the existing file and copies it again, then sets the
			// flag so later opens skip this step.
			if (!sp.getBoolean("V2017", false)) {
			    fuxingdata.delete();
			    if (!copyFuxingData(fuxingdata, context)) return null;
			    sp.edit().putBoolean("V2017",true).apply();
			}

			return SQLiteDatabase.openDatabase(fuxingdata.getAbsolutePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} else {
			if (!copyFuxingData(fuxingdata, context)) return null;
			// After a successful copy the method calls itself; the file now exists, and with V2017
			// still unset that call copies once more and sets the flag before opening.
			return openFuxingDatabase(context);
		}

	}
}
