package app.tracking.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.elrevan.base.ChineseTextConverter;
import oms.mmc.fortunetelling.independent.elrevan.bean.FuXingBean;
import oms.mmc.fortunetelling.independent.elrevan.bean.FuXingBean.FuXingData;

/**
 * Lazily created singleton around the opened fuxing database. close() clears both the handle and
 * the instance, so the next getInstance opens a new one.
 */
public class FuXingDatabase {
	public static FuXingDatabase instance;
	public SQLiteDatabase database;
	public Context context;
	public FuXingDatabase(Context context) {
		database = FuxingDatabaseHelper.openFuxingDatabase(context);
		this.context = context;
	}

	public static FuXingDatabase getInstance(Context context) {
		if (instance == null) {
			synchronized (FuXingDatabase.class) {
				if (instance == null) {
					// The application context is stored, so the singleton never holds on to the
					// caller's activity.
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
			// Star names, and the type below, go through toKey before they are compared with the
			// stored fuxing column or passed as the query parameter.
			String val = ChineseTextConverter.toKey(type2);
			values.add(val);
		}

		// Each pair is reduced to one member before matching. For example, [天魁, 天钺] keeps only 天钺,
		// and [擎羊, 陀罗] keeps only 陀罗.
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
		// Reopens the database if close() ran on this instance. If it still cannot be opened, the
		// bean comes back with no contents set.
		if (database == null || !database.isOpen()) {
			database = FuxingDatabaseHelper.openFuxingDatabase(context);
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

			// Column positions: 0 is the star name, 1 the title, 3 the content. Column 2 is not
			// read.
			data.setFuxing(cursor.getString(0));
			data.setTitle(cursor.getString(1));
			data.setContent(cursor.getString(3));

			contents.add(data);
		}
		cursor.close();

		List<FuXingData> data = new ArrayList<FuXingBean.FuXingData>();
		// Output follows database row order, not the order of name. A duplicate in values adds the
		// same row object twice.
		for (int i = 0; i < contents.size(); i++) {
			for (int j = 0; j < values.size(); j++) {
				if (values.get(j).equals(contents.get(i).getFuxing())) {
					FuXingData fuxingData = contents.get(i);

					// Display conversion runs only when isTc is false. It rewrites title and
					// content on the row object itself.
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
}
