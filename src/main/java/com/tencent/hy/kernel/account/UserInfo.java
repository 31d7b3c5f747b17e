/*
 * One user's profile; handleBatchResponse sets uin, name, headKey, timestamp and gender, and
 * toString prints all eight fields.
 */
package com.tencent.hy.kernel.account;

public class UserInfo {

	public long uin;
	public String name;
	public String headKey;
	public long timestamp;
	public Gender gender;
	int score;
	public int userType;
	public int userPrivilege;
	
	@Override
	public String toString() {
		return "User [uin=" + uin + ", headKey=" + headKey + ", name=" + name +", timestamp=" + timestamp
				+ ", gender=" + gender + ", userType=" + userType + ", userPrivilege=" + userPrivilege
				+ ", score=" + score;
	}
}
