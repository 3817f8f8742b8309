/*
 * Groups the screen-lock constants: broadcast actions, bundle keys, a channel suffix, and enums
 * that each wrap a string code. Each enum returns its code through a getter. The static predicates
 * compare the enum's code with the given string, so they accept raw codes read from JSON or the
 * database. ScreenLockMessageHandler uses ImportType and ActionCode to choose between storing a
 * push and forwarding a local reminder.
 */
package oms.mmc.push.lock.constants;

public class ScreenLockConstants {
	/**
	 * 通道相关
	 */
	public static class Channel {
		/**  通道后缀*/
		public static final String SCREEN_LOCK_CHANNEL_SUFFIX="推送锁屏组件";
		
	}

	/**
	 * 广播action相关
	 */
	public static class BroadcastAction {
		/**  广播action 插入锁屏界面显示的推送数据*/
		public static final String ACTION_INSERT_SCREEN_PUSH="action_insert_screen_push";
		/**  广播action 当锁屏界面是否解锁时*/
		public static final String ACTION_SCREEN_LOCK_UNLOCK="action_screen_lock_unlock";
		
	}
	/**
	 * 动作操作
	 *
	 */
	public static enum ActionCode{
		/**  打开网页 */
		OpenUrl("111"),
		/**  打开应用内的模块  */
		OpenInnerModule("112");
		
		/**
		 * The field is public and not final, but callers in this code read it through getCode.
		 */
		public String mCode;
		private ActionCode(String code){
			mCode=code;
		}
		public String getCode(){
			return mCode;
		}
		/**
		 * 是否是打开url
		 * @param code
		 * @return true:是  false:不是
		 */
		public static boolean isOpenUrl(String code){
			// The constant goes on the left of equals, so a null code returns false instead of
			// throwing; isOpenUrl("111") is true and isOpenUrl("112") is false.
			return OpenUrl.getCode().equals(code);
		}
		/**
		 * 是否打开内部模块
		 * @param code
		 * @return true:是  false:不是
		 */
		public static boolean isOpenInnerModule(String code){
			return OpenInnerModule.getCode().equals(code);
		}
	}
	/**
	 * 下载状态
	 *
	 */
	public static enum DownloadStatus{
		/**  已经下载*/
		Downloaded("1"),
		/**  未下载*/
		NoDownload("2");
		
		public String mDownloadStatus;
		private DownloadStatus(String status){
			mDownloadStatus=status;
		}
		public String getDownloadStatus(){
			return mDownloadStatus;
		}
	}
	/**
	 * 显示状态
	 *
	 */
	public static enum DisplayStatus{
		/**  当天已经显示过*/
		Displayed("1"),
		/**   当天未显示过*/
		NoDisplay("2");
		
		public String mDisplayStatus;
		private DisplayStatus(String displayStatus){
			mDisplayStatus=displayStatus;
		}
		public String getDisplayStatus(){
			return mDisplayStatus;
		}
		
		/**
		 * Enum constants are shared for the whole process, so this changes what every later
		 * getDisplayStatus call on that constant returns.
		 */
		public void setDisplayStatus(String displayStatus){
			mDisplayStatus=displayStatus;
		}
	}
	
	/**
	 * 跳转的类型
	 *
	 */
	public static enum JumpType{
		/**  跳转网页 */
		UrlAction("1"),
		/**  跳转应用内的模块 */
		InnerModuleAction("2");
		
		public String mType;
		private JumpType(String type){
			mType=type;
		}
		public String getType(){
			return mType;
		}
	}
	
	/**
	 * 导入类型
	 *
	 */
	public static enum ImportType{
		/**  推送*/
		Push("1"),
		/**  本地提醒*/
		LocalNotify("2");
		
		public String mType;
		private ImportType(String type){
			mType=type;
		}
		
		public String getType(){
			return mType;
		}
		
		/**
		 * 是否是推送类型
		 * @param type
		 * @return true:是  false:否
		 */
		public static boolean isPushType(String type){
			// Push is "1" and LocalNotify is "2"; any other string, including null, fails both
			// checks, so the handler takes neither branch.
			return Push.getType().equals(type);
		}
		
		/**
		 * 是否是本地提醒的类型
		 * @param type
		 * @return true:是  false:否
		 */
		public static boolean isLocalType(String type){
			return LocalNotify.getType().equals(type);
		}
		
	}
	
	/**
	 * Keys for the extras that carry a push record's package name, id, image URL and import type
	 * between components.
	 */
	public static class BundleKey {
		/**  推送携带的包名key */
		public static final String BUNDLE_PUSH_PACKAGE_NAME="bundle_key_push_package_name";
		/**  推送携带的数据id key */
		public static final String BUNDLE_PUSH_INFO_ID="bundle_key_push_info_id";
		/**  推送携带的图片地址 key */
		public static final  String BUNDLE_PUSH_INFO_IMAGE_URL="bundle_key_push_info_image_url";
		/**  推送携带的importType*/
		public static final  String BUNDLE_PUSH_INFO_IMPORT_TYPE="bundle_key_push_info_import_type";
	}

}
