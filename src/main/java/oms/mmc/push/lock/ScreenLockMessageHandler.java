/*
 * Receives screen-lock callbacks from the LaunchDbStore base class and routes each JSON payload by
 * its import type. Push-type payloads for modules and URLs are stored through a new
 * ScreenLockPushInfoController, tagged with the matching ActionCode. Local-notify payloads go to
 * the LocalNotifyScreenLockController singleton instead. Backslashes are stripped from module and
 * URL payloads before parsing, and that cleaned string is what gets stored or forwarded.
 */
package oms.mmc.push.lock;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import app.model.ImportInfo;

import pushsdk.core.base.message.handler.LaunchDbStore;

import star.util.Logger;

import oms.mmc.push.lock.constants.ScreenLockConstants.ActionCode;
import oms.mmc.push.lock.constants.ScreenLockConstants.ImportType;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;

public class ScreenLockMessageHandler extends LaunchDbStore {

	
	/**
	 * Acts only on local-notify payloads; a push-type payload is parsed and then ignored. Empty or
	 * null input is skipped, and a parse failure is caught and printed.
	 */
	@Override
	public void onRemedyScreenLock(Context context, String remedyScreenLockJsonStr) {
		if(!TextUtils.isEmpty(remedyScreenLockJsonStr)){
            try{
	             ImportInfo mImportInfo = ImportInfo.parse(remedyScreenLockJsonStr);
	             if(mImportInfo!=null){
	            	//区分是推送的还是本地消息的
	            	if(ImportType.isLocalType(mImportInfo.importType)){
	            		//事务的提醒操作
	            		LocalNotifyScreenLockController.getInstance().onRemedyScreenLock(context, remedyScreenLockJsonStr);
	            	}
	             }
            }catch(Exception e){
            	e.printStackTrace();
            }
		}
	}
	
	@Override
	public void openInnerMoudleWithScreenLock(Context context, String moudleData) {
		//能取到跳转意图时才处理
		Intent innerIntent=getOpenInnerMoudleWithScreenLockIntent(context, moudleData);
		// The intent is only a gate here: when the base class cannot build one, the payload is
		// never parsed or stored.
		if(innerIntent!=null){
			try {
				//解析数据
				String jsonMoudleInfo = moudleData.replace("\\", "");
				ScreenLockPushInfoController mSPIC=new ScreenLockPushInfoController();
				GoMoudleWithScreenLockInfo mMInfo=GoMoudleWithScreenLockInfo.parseModuleData(jsonMoudleInfo);
				// A payload without an image URL or module name is dropped silently, whatever its
				// import type.
				if(mMInfo!=null && mMInfo.imageUrl!=null && mMInfo.moudleName!=null){
					//区分是推送的还是本地消息的
					if(ImportType.isPushType(mMInfo.importType)){
						//插入锁屏推送数据
						mSPIC.insertScreenLockPushInfo(mMInfo.isOpen, ImportType.Push, ActionCode.OpenInnerModule.getCode(), jsonMoudleInfo, mMInfo.imageUrl);
					}else if(ImportType.isLocalType(mMInfo.importType)){
						//事务的提醒操作
						LocalNotifyScreenLockController.getInstance().openInnerMoudleWithScreenLock(context, jsonMoudleInfo);
					}
				}
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public void openUrlWithScreenLock(Context context, String urlData) {
		// Unlike the module path, there is no intent check and no catch here, so an exception from
		// replace or parsing reaches the caller.
		String jsonUrlInfo = urlData.replace("\\", "");
		ScreenLockPushInfoController mSPIC=new ScreenLockPushInfoController();
		UrlWithScreenLockInfo mUInfo=UrlWithScreenLockInfo.parseModuleData(jsonUrlInfo);
		// Requires both the image URL and the target URL; otherwise nothing is stored or
		// forwarded.
		if(mUInfo!=null && mUInfo.imageUrl!=null && mUInfo.url!=null){
			//区分是推送的还是本地消息的
			if(ImportType.isPushType(mUInfo.importType)){
				//插入锁屏推送数据
				mSPIC.insertScreenLockPushInfo(mUInfo.isOpen, ImportType.Push, ActionCode.OpenUrl.getCode(), jsonUrlInfo, mUInfo.imageUrl);
			}else if(ImportType.isLocalType(mUInfo.importType)){
				//事务的提醒操作
				LocalNotifyScreenLockController.getInstance().openUrlWithScreenLock(context, jsonUrlInfo);
			}
		}
	}


}
