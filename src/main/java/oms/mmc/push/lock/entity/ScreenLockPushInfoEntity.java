/*
 * Holds one screen-lock push record as public fields, with getters and setters that read and write
 * those same fields. The downloadStatus and displayStatus fields hold the string codes defined by
 * the DownloadStatus and DisplayStatus enums in ScreenLockConstants. importType holds the
 * ImportType codes. DaoSession registers this class with ScreenLockPushInfoEntityDao, which makes
 * it the persisted row type. Nothing here checks values or relates one field to another.
 */
package oms.mmc.push.lock.entity;

public class ScreenLockPushInfoEntity implements IScreenLockEntity{
	/**
	 * A boxed Long, so it can be null, as it is after the no-argument constructor.
	 */
	public Long rowId;

	/**  推送信息唯一ID*/
	public String pushInfoId;

	public String type;

	/**  插入时间，毫秒级 */
	public Long createTime;

	/**  跳转链接或跳转标识 */
	public String action;

	/**  跳转链接的内容 */
	public String actionContent;

	/**  图片路径 */
	public String imageUrl;

	/**  图片下载目录 */
	public String downloadImageFileParentDirPath;

	/**  图片下载文件名 */
	public String downloadImageFileName;

	/**  下载状态 1：下载完成 2：未下载 */
	public String downloadStatus;

	/**  显示状态 1：当天显示过；2：当天未显示 */
	public String displayStatus;

	/**  开始时间（格式：时间戳）*/
	public String startTime;

	/**  结束时间（格式：时间戳）*/
	public String endTime;

	/**
	 * Stored apart from the string startTime; no setter here keeps the two in step, so a caller
	 * that changes one must update the other itself.
	 */
	public Long startTimeForMillis;
	
	public Long endTimeForMillis;
	
	/**
	 * Expected to be "1" (push) or "2" (local notify), the codes checked by ImportType.isPushType
	 * and isLocalType.
	 */
	public String importType;
	
	/**
	 * A primitive boolean, so it starts false rather than null when the no-argument constructor is
	 * used.
	 */
	public boolean isOpen;
	
	/**
	 * Assigns each argument straight to the field of the same name, in declaration order, with no
	 * checks. Swapping two adjacent String arguments, such as startTime and endTime, compiles but
	 * stores wrong data.
	 */
	public ScreenLockPushInfoEntity(Long rowId, String pushInfoId, String type,
			Long createTime, String action, String actionContent, String imageUrl,
			String downloadImageFileParentDirPath, String downloadImageFileName,
			String downloadStatus, String displayStatus, String startTime,
			String endTime, Long startTimeForMillis, Long endTimeForMillis,
			String importType, boolean isOpen) {
		this.rowId = rowId;
		this.pushInfoId = pushInfoId;
		this.type = type;
		this.createTime = createTime;
		this.action = action;
		this.actionContent = actionContent;
		this.imageUrl = imageUrl;
		this.downloadImageFileParentDirPath = downloadImageFileParentDirPath;
		this.downloadImageFileName = downloadImageFileName;
		this.downloadStatus = downloadStatus;
		this.displayStatus = displayStatus;
		this.startTime = startTime;
		this.endTime = endTime;
		this.startTimeForMillis = startTimeForMillis;
		this.endTimeForMillis = endTimeForMillis;
		this.importType = importType;
		this.isOpen = isOpen;
	}

	/**
	 * Leaves every object field null and isOpen false; callers fill the record through the
	 * setters.
	 */
	public ScreenLockPushInfoEntity() {
	}

	public String getAction() {
		return this.action;
	}

	public String getActionContent() {
		return this.actionContent;
	}

	public Long getCreateTime() {
		return this.createTime;
	}

	public String getDisplayStatus() {
		return this.displayStatus;
	}

	public String getDownloadImageFileName() {
		return this.downloadImageFileName;
	}

	public String getDownloadImageFileParentDirPath() {
		return this.downloadImageFileParentDirPath;
	}

	public String getDownloadStatus() {
		return this.downloadStatus;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public Long getEndTimeForMillis() {
		return this.endTimeForMillis;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public String getImportType() {
		return this.importType;
	}

	/**
	 * Returns the same field as isOpen(); both accessors exist side by side.
	 */
	public boolean getIsOpen() {
		return this.isOpen;
	}

	public String getPushInfoId() {
		return this.pushInfoId;
	}

	/**
	 * May return null for a record built with the no-argument constructor whose row id has not
	 * been set.
	 */
	public Long getRowId() {
		return this.rowId;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public Long getStartTimeForMillis() {
		return this.startTimeForMillis;
	}

	public String getType() {
		return this.type;
	}

	public boolean isOpen() {
		return this.isOpen;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setActionContent(String actionContent) {
		this.actionContent = actionContent;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setDisplayStatus(String displayStatus) {
		this.displayStatus = displayStatus;
	}

	public void setDownloadImageFileName(String downloadImageFileName) {
		this.downloadImageFileName = downloadImageFileName;
	}

	public void setDownloadImageFileParentDirPath(String downloadImageFileParentDirPath) {
		this.downloadImageFileParentDirPath = downloadImageFileParentDirPath;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setEndTimeForMillis(Long endTimeForMillis) {
		this.endTimeForMillis = endTimeForMillis;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImportType(String importType) {
		this.importType = importType;
	}

	/**
	 * Writes the same field that both getIsOpen and isOpen read.
	 */
	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void setPushInfoId(String pushInfoId) {
		this.pushInfoId = pushInfoId;
	}

	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStartTimeForMillis(Long startTimeForMillis) {
		this.startTimeForMillis = startTimeForMillis;
	}

	/**
	 * No constraint is applied to type; any string is accepted.
	 */
	public void setType(String type) {
		this.type = type;
	}
}
