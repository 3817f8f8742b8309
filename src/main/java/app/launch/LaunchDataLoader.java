/*
 * Decides when to ask the server for launch-screen data for each guide type, and reads the record
 * to show from the local store. Unless initialization forces it, a request goes out only after
 * more than two hours since the time saved in preferences under a key ending in the type. Only
 * types 1 and 2 create a LaunchLoader, each kept in its own field for cancelLoads. getLaunchData
 * returns a record only when its image is already on disk.
 */
package app.launch;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Calendar;

import launch.LaunchManager;
import star.util.Logger;

public class LaunchDataLoader {
	public LaunchLoader type1Loader;
	public LaunchLoader type2Loader;
	public void loadData(Context context, int mType, boolean mIsInitialize, boolean mHasShown, LaunchManager.LaunchCallback mLaunchCallback) {
		if(!mIsInitialize) {
			Logger.infoWithTag("LoadLocalNetData", "判断是否在两小时内");
			//上次的请求时间
			long mLastCurTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("Mmc_Launch_Current_Time" + mType, 0);
			long mCurrentTimeSecond = Calendar.getInstance().getTimeInMillis() / 1000;
			//两小时内不去服务器请求数据
			if (mCurrentTimeSecond - mLastCurTime > 2 * 60 * 60) {		
				Logger.infoWithTag("LoadLocalNetData", "不在两小时内");
				if(mType == 1) {
					type1Loader = new LaunchLoader(context, mType, mLaunchCallback);
					type1Loader.requestLaunchData(context, mHasShown);
				} else if(mType == 2) {
					type2Loader = new LaunchLoader(context, mType, mLaunchCallback);
					type2Loader.requestLaunchData(context, mHasShown);
				}
			} else {
				Logger.infoWithTag("LoadLocalNetData", "在两小时内");
			}
		} else {
			Logger.infoWithTag("LoadLocalNetData", "忽略时间，直接询问服务器");
			if(mType == 1) {
				type1Loader = new LaunchLoader(context, mType, mLaunchCallback);
				type1Loader.requestLaunchData(context, mHasShown);
			} else if(mType == 2) {
				type2Loader = new LaunchLoader(context, mType, mLaunchCallback);
				type2Loader.requestLaunchData(context, mHasShown);
			}
		}
	}
	public LaunchData getLaunchData(Context context ,int type) {
		LaunchDao launchDao = LaunchDao.getInstance(context);
		LaunchData launchData = launchDao.findCurrent(type);
		ImageDiskCache mImageDiskCache = new ImageDiskCache(context);
		if(launchData != null) {
			// With no cached image, this starts a download with no ImageView and returns null, so
			// the record can be returned by a later call once the file exists.
			if(!mImageDiskCache.hasBitmap(launchData.imageUrl)) {
				 new ImageLoader(context).loadImage(launchData.imageUrl, null);
				 launchData = null;
				 Logger.infoWithTag("LoadLocalNetData", "拿到数据，但是没有获取到图片！");
			}
			
		} 
		return launchData;
	}

	/**
	 * Calls initHttpClient only on the loaders created so far by loadData.
	 */
	public void cancelLoads(Context context) {
		if(type1Loader != null) {
			type1Loader.initHttpClient(context);
		}
		if(type2Loader != null) {
			type2Loader.initHttpClient(context);
		}	
	}
	
}
