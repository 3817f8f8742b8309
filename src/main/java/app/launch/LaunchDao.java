/*
 * Keeps launch-screen records in one SQLite table through a process-wide singleton. JSON objects
 * are flattened into rows, rows are read back as LaunchData, and findCurrent picks the record to
 * show now for a guide type. It decides from each record's date window and, for type 1, its
 * time-of-day window. Each insert first trims the table: at 20 or more rows, the first ten a limit
 * query returns are deleted in one transaction. After release closes the helper, getInstance
 * builds a fresh instance.
 */
package app.launch;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class LaunchDao {

	public SQLiteDatabase db;

	public LaunchDbHelper dbHelper;

	public static LaunchDao instance;

	/**
	 * An Activity context is swapped for the application context so the singleton does not keep an
	 * Activity alive; opening the writable database here is what runs table creation or upgrade.
	 */
	public LaunchDao(Context context) {
		if(context instanceof Activity) {
			context = context.getApplicationContext();
		}
		dbHelper = new LaunchDbHelper(context);
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Closes and clears the helper but leaves instance set; the next getInstance sees the null
	 * helper and rebuilds.
	 */
	public static void release() {
		synchronized (LaunchDao.class) {
			if (instance != null && instance.dbHelper != null) {
				instance.dbHelper.close();
				instance.dbHelper = null;
			}
		}
	}

	public static LaunchDao getInstance(Context context) {
		synchronized (LaunchDao.class) {
			if (instance == null || instance.dbHelper == null) {
				instance = new LaunchDao(context);
			}
			return instance;
		}
	}
	
	/**
	 * For example, 20 rows lose 10 here, leaving 11 after the insert; listFirstIds sets no ORDER
	 * BY, so "first" is whatever order SQLite returns.
	 */
	public void trim() {
		int count = count();
		if (count >= 20) {
			List<Long> dataIds = listFirstIds();
			deleteByIds(dataIds);
		}
	}

	/**
	 * The indexes follow the CREATE TABLE column order: 0 is _id and 6 is current_time, which is
	 * read and dropped. The begin, end and hour times are stored as TEXT but read with getLong,
	 * which relies on SQLite converting numeric text.
	 */
	public LaunchData readRecord(Cursor cursor) {
		if (cursor != null) {
			LaunchData launchData = new LaunchData();
			launchData.dataId = cursor.getLong(1);
			launchData.title = cursor.getString(2);
			launchData.showTime = cursor.getInt(3);
			launchData.beginTime = cursor.getLong(4);
			launchData.endTime = cursor.getLong(5);
			cursor.getLong(6);
			launchData.action = cursor.getInt(7);
			launchData.actionContent = cursor.getString(8);
			launchData.imageUrl = cursor.getString(9);
			launchData.guideType = cursor.getInt(10);
			launchData.hourBeginTime = cursor.getLong(11);
			launchData.hourEndTime = cursor.getLong(12);
			return launchData;
		}
		return null;
	}
	
	public void deleteById(long id) {
		db.delete(LaunchDbHelper.TABLE_NAME, "data_id" + " = ?", new String[] { String.valueOf(id) });
	}
	
	/**
	 * Runs all deletions in one transaction, so an exception in any of them rolls back the whole
	 * batch.
	 */
	public void deleteByIds(List<Long> dataIds) {
		db.beginTransaction();
		try {
			for (Long id : dataIds) {
				deleteById(id);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public void deleteByGuideType(int guideType) {
		db.beginTransaction();
		try {
			db.delete(LaunchDbHelper.TABLE_NAME, "guide_type" + " = ?", new String[] { String.valueOf(guideType) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Missing JSON keys become 0 or an empty string through the opt methods, and current_time
	 * records the insert time in seconds.
	 */
	public ContentValues toContentValues(JSONObject jsonObject){
		
		ContentValues cv = new ContentValues(12);
		cv.put("data_id", jsonObject.optLong("id"));
		cv.put("title", jsonObject.optString("title"));
		cv.put("show_time", jsonObject.optInt("show_time"));
		cv.put("begin_time", jsonObject.optString("begin_time"));
		cv.put("end_time", jsonObject.optString("end_time"));
		long millis = Calendar.getInstance().getTimeInMillis();
		cv.put("current_time", String.valueOf(millis / 1000));
		cv.put("action", jsonObject.optInt("action"));
		cv.put("actioncontent", jsonObject.optString("actioncontent"));
		cv.put("img_url", jsonObject.optString("img"));
		cv.put("guide_type", jsonObject.optInt("guide_type"));
		cv.put("hour_begin_time", jsonObject.optString("hour_begin_time",""));
		cv.put("hour_end_time", jsonObject.optString("hour_end_time",""));
		return cv;
	}
	
	/**
	 * 毫秒转成当前天的毫秒数
	 * @param mills
	 * @return
	 */
	public final long millisOfDay(long mills){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mills);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long todayTime = cal.getTimeInMillis();
		long hour = mills - todayTime;
		return hour;
	}
	
	/**
	 * Trims first, so the table is cut back before the new row is counted.
	 */
	public void insert(JSONObject jsonObject) {
		trim();

		ContentValues cv = toContentValues(jsonObject);
		if(cv == null || cv.size() <= 0) {
			return;
		}
		db.insert(LaunchDbHelper.TABLE_NAME, null, cv);
	}
	
	/**
	 * 获取当前是否有需要展示的数据
	 * @param guideType
	 * @return
	 */
	public LaunchData findCurrent(int guideType) {
		List<LaunchData> launchList = listByGuideType(guideType);
		if(launchList == null || launchList.isEmpty())
			return null;

		LaunchData data = null;

		long time = Calendar.getInstance().getTimeInMillis() / 1000;
		
		long beginDate;
		long endDate;
		
		long hourBeginDate;
		long hourEndDate;
		
		long timeOfDay = millisOfDay(Calendar.getInstance().getTimeInMillis());
	
		for (int i = 0; i < launchList.size(); i++) {
			LaunchData launchData = launchList.get(i);
			beginDate = launchData.beginTime;
			endDate =launchData.endTime ;
			if(guideType == 1){	
				
				// Seconds become milliseconds and are reduced to time of day, so only the clock
				// time counts. With 08:00 and 20:00 on any dates, the window is 08:00 to 20:00
				// exclusive, and a window whose begin is later than its end never matches.
				hourBeginDate = millisOfDay(launchData.hourBeginTime*1000);
				hourEndDate = millisOfDay(launchData.hourEndTime*1000);	
						
				if (time > beginDate && time < endDate 
						&& timeOfDay > hourBeginDate && timeOfDay < hourEndDate 
						&& launchData.showTime != 0) {			
					continue;
				} else {
					// Stepping i back keeps the loop on the element that slid into position i
					// after the removal.
					launchList.remove(i);
					i--;
					continue;
				}
			} else if(guideType == 2) {
				if (time > beginDate && time < endDate) {
					continue;
				} else {
					launchList.remove(i);
					i--;
					continue;
				}
			}				
		}
		
		if(!launchList.isEmpty()) {
			if(guideType == 1) {			
				data = launchList.get(0);
			} else if(guideType == 2){
				if(launchList.size() == 1) {
					data = launchList.get(0);
				} else {//取id最大的一条
					data = launchList.get(0);
					for(int i = 0; i < launchList.size(); i++) {
						if(launchList.get(i).dataId > data.dataId) {
							data = launchList.get(i);
						}
					}
				}
			}
		}

		return data;
	}
	
	/**
	 * 通过id获取启动页信息
	 * @param id
	 * @return
	 */
	public LaunchData findById(long id) {
		Cursor cursor = db.query(LaunchDbHelper.TABLE_NAME, null, "data_id" + " = ?", new String[] { String.valueOf(id) }, null, null, null);
		LaunchData data = null;
		// If several rows share a data_id, the last one read is returned.
		while (cursor.moveToNext()) {
			data = readRecord(cursor);
		}
		cursor.close();
		return data;
	}
	
	public List<LaunchData> listByGuideType(int guideType) {
		List<LaunchData> list = new ArrayList<LaunchData>();
		Cursor cursor = db.query(LaunchDbHelper.TABLE_NAME, null, "guide_type" + " = ?", new String[] { String.valueOf(guideType) }, null, null, null);
		while (cursor.moveToNext()) {
			LaunchData data = readRecord(cursor);
			if(data == null) {
				continue;
			}
			list.add(data);
		}
		cursor.close();
		return list;
	}
	
	public int count() {
		Cursor cursor = db.rawQuery("SELECT count(*) FROM " + LaunchDbHelper.TABLE_NAME, null);
		// An empty result gives 0.
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}
	
	public List<Long> listFirstIds() {
		List<Long> list = new ArrayList<Long>(10);
		// The limit "0,10" means offset 0 and at most 10 rows, with no ordering given.
		Cursor cursor = db.query(LaunchDbHelper.TABLE_NAME, new String[] { "data_id" }, null, null, null, null, null, "0,10");
		while (cursor.moveToNext()) {
			Long collectId = cursor.getLong(0);
			list.add(collectId);
		}
		cursor.close();
		return list;
	}
}
