/*
 * Carries one operating activity: its time window, name, link and image, whether reward and charge
 * plugins are present along with their icons, and an attached ChargeTipsInfo. Every value arrives
 * through the single constructor. Afterwards the time, name, link and image fields can be changed
 * through setters, but the plugin flags, icons and charge tips can only be read. Both this class
 * and ChargeTipsInfo implement Serializable, so the whole object graph can be serialized together.
 */
package com.tencent.hy.module.liveroom.data;

import java.io.Serializable;

public class OperActivityInfo implements Serializable{
	/**
	 * Start and end of the activity window are stored as given; nothing converts units or checks
	 * that start comes before end.
	 */
	private long mStartTime;
	private long mEndTime;
	private String mActivityName;
	private String mActivityUrl;
	private String mImageUrl;
	
	/**
	 * Filled from the constructor's hasRewordPlugin argument and read through hasRewardPlugin; no
	 * setter exists.
	 */
	private boolean mHasRewordPlugin;
	private String mRewardPluginIcon;
	
	private boolean mHasChargePlugin;
	private String mChargePluginIcon;
	/**
	 * May be null; the constructor stores the reference it receives, so changes made to that
	 * ChargeTipsInfo later show through here.
	 */
	private ChargeTipsInfo mChargeTipsInfo;
	
	public OperActivityInfo(long startTime, long endTime,
			String activityName, String activityUrl, String imageUrl,
			boolean hasRewordPlugin, String rewardPluginIcon,
			boolean hasChargePlugin, String chargePluginIcon, 
			ChargeTipsInfo chargeTipsInfo) {
		mStartTime = startTime;
		mEndTime = endTime;
		mActivityName = activityName;
		mActivityUrl = activityUrl;
		mImageUrl = imageUrl;
		
		mHasRewordPlugin = hasRewordPlugin;
		mRewardPluginIcon = rewardPluginIcon;
		mHasChargePlugin = hasChargePlugin;
		mChargePluginIcon = chargePluginIcon;
		mChargeTipsInfo = chargeTipsInfo;
	}
	
	public long getStartTime() {
		return mStartTime;
	}
	
	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}
	
	public long getEndTime() {
		return mEndTime;
	}
	
	public void setEndTime(long endTime) {
		mEndTime = endTime;
	}
	
	public String getActivityName() {
		return mActivityName;
	}
	
	public void setActivityName(String activityName) {
		mActivityName = activityName;
	}
	
	public String getActivityUrl() {
		return mActivityUrl;
	}
	
	public void setActivityUrl(String activityUrl) {
		mActivityUrl = activityUrl;
	}
	
	public String getImageUrl() {
		return mImageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}
	
	public boolean hasRewardPlugin() {
		return mHasRewordPlugin;
	}
	
	public String getRewardPluginIcon() {
		return mRewardPluginIcon;
	}
	
	public boolean hasChargePlugin() {
		return mHasChargePlugin;
	}
	
	public String getChargePluginIcon() {
		return mChargePluginIcon;
	}
	
	public ChargeTipsInfo getChargeTipsInfo() {
		return mChargeTipsInfo;
	}
}
