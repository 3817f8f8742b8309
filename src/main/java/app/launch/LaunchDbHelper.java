/*
 * Opens the launch-screen database and builds its single table. Creation runs the same step loop
 * as an upgrade from version 1, so both paths drop and recreate the table.
 */
package app.launch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LaunchDbHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "Mmc_Launch_Database.db";
	private static final int DATABASE_VERSION = 2;
	public static final String TABLE_NAME = "launch_main_data";

	public LaunchDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Only versions 1 and 2 act; the table is dropped before it is created, so existing rows are
	 * lost. LaunchDao.readRecord's column indexes depend on this column order.
	 */
	public final void createTable(SQLiteDatabase db, int oldVersion) {
		if(oldVersion == 1 || oldVersion == 2) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT" + ","
					+ "data_id" + " INTEGER" + ","
					+ "title" + " TEXT" + ","
					+ "show_time" + " INTEGER" + ","
					+ "begin_time" + " TEXT" + ","
					+ "end_time" + " TEXT" + ","
					+ "current_time" + " TEXT" + ","
					+ "action" + " INTEGER" + ","
					+ "actioncontent" + " TEXT" + ","
					+ "img_url" + " TEXT" + ","
					+ "guide_type" + " INTEGER" + ","
					+ "hour_begin_time" + " TEXT" + ","
					+ "hour_end_time" + " TEXT" 
					+ ");");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Passing 1 as the old version makes the loop call createTable for version 2, which is
		// what builds the table on a fresh install.
		onUpgrade(db, 1, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs one step for each version after oldVersion up to newVersion; going from 1 to 2
		// calls createTable(db, 2) once.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			createTable(db, i);
		}
	}
}
