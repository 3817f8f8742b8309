/*
 * Fetches the launch entries of one guide type with OkGo, replaces that type's rows in LaunchDao
 * and records the request time. Unless the caller says the launch was already shown, it then
 * preloads the current entry's image and passes the callback to ImageLoader. Requests are tagged
 * with this loader, so initHttpClient can cancel them. The constructor keeps the application
 * context, but requestLaunchData uses the context passed to it.
 */
package app.launch;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Calendar;

import launch.LaunchManager;
import star.util.Logger;

/**
 * 向服务器请求某一类启动图数据，存入数据库，并预先下载当前要展示的图片
 */
public class LaunchLoader {
	public static final String LAUNCH_URL = "https://launch.service.example/v1/launch";
	public Context context;
	public int type;
	public LaunchManager.LaunchCallback callback;

	public LaunchLoader(Context context, int type, LaunchManager.LaunchCallback callback) {
		this.context = context.getApplicationContext();
		this.type = type;
		this.callback = callback;
	}

	/**
	 * The answer replaces the stored entries of this type, and the request time is kept under
	 * "Mmc_Launch_Current_Time" plus the type. Unless the launch was already shown, the current
	 * entry's image is fetched and the callback told once it is there.
	 */
	public void requestLaunchData(final Context context, final boolean hasShown) {
		// guide_type and package pick the entries, and the response body must be a JSON array of
		// entry objects.
		OkGo.<String>get(LAUNCH_URL).tag(this)
				.params("guide_type", type)
				.params("package", context.getPackageName())
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						try {
							JSONArray list = new JSONArray(response.body());
							LaunchDao launchDao = LaunchDao.getInstance(context);
							// The type's old rows are deleted before the inserts, so the table
							// holds only the latest answer. A JSON error partway through keeps the
							// rows already inserted and skips the time stamp and the image.
							launchDao.deleteByGuideType(type);
							for (int i = 0; i < list.length(); i++) {
								launchDao.insert(list.getJSONObject(i));
							}
							PreferenceManager.getDefaultSharedPreferences(context).edit()
									.putLong("Mmc_Launch_Current_Time" + type, Calendar.getInstance().getTimeInMillis() / 1000).apply();
							LaunchData launchData = launchDao.findCurrent(type);
							// The image is fetched only when an entry is current and hasShown is
							// false; in any other case the callback is never called from here.
							if (launchData != null && !hasShown) {
								new ImageLoader(context).loadImageWithCallback(launchData.imageUrl, null, callback);
							}
						} catch (JSONException e) {
							Logger.infoWithTag("LoadLocalNetData", "启动图数据解析失败");
						}
					}
				});
	}

	/**
	 * Drops the requests still running, so no late answer is stored.
	 */
	public void initHttpClient(Context context) {
		OkGo.getInstance().cancelTag(this);
	}
}
