/*
 * Collects per-day counters stored as files named by date under the app's files/umeng folder, and
 * on a background thread reports each earlier day's count to Umeng analytics, deleting that day's
 * file.
 */
package app.tracking.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Calendar;

import star.util.Logger;

public class DailyRecords {

  /**
   * 异步上报非当天记录的数据
   */
  public static void uploadDailyRecordsAsync(final Context context) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        reportDailyRecords(context);
      }
    }).start();
  }


  public static String getDateString() {
    Calendar c = Calendar.getInstance();

    int year = c.get(Calendar.YEAR);
    // Calendar.MONTH is 0-based, hence the +1; fields are not zero-padded, so counter file names
    // must use the same unpadded year-month-day form to match today.
    int month = c.get(Calendar.MONTH) + 1;
    int date = c.get(Calendar.DATE);

    return String.format("%d-%d-%d", year, month, date);
  }

  /**
   * 从文件中读数
   */
  public static int readCountFromFile(File file) {
    int todayCount = 0;
    try {
      FileInputStream fis = new FileInputStream(file);
      ObjectInputStream ois = new ObjectInputStream(fis);
      todayCount = ois.readInt(); // 读
      ois.close();
      fis.close();
    } catch (Exception e) {
      e.getMessage();
    }
    return todayCount;
  }

  public static void reportDailyRecords(Context context) {
    File files = context.getFilesDir();
    File umengDir = new File(files, "umeng");
    String today = getDateString();
    File[] fileArray = umengDir.listFiles();
    if (fileArray != null && fileArray.length != 0) {
      if (Logger.debug) {
        String message = "文件数:" + fileArray.length;
      }
      for (File file : fileArray) {
        // Only today's file is kept; every other file is read, deleted before the upload, and its
        // count sent as count_packageName, so a count of 7 becomes "7_" followed by the package
        // name. A zero count is deleted and not sent.
        if (!file.getName().equals(today)) {

          int todayCount = readCountFromFile(file);
          if (Logger.debug) {
            String message = "每日新增数据:" + todayCount;
          }

          // 删除
          file.delete();

          // 上传
          if (todayCount != 0) {
            MobclickAgent.onEvent(context, "record_daily_add", todayCount + "_" + context.getPackageName() + "");
          }
        }
      }
    }
  }
}
