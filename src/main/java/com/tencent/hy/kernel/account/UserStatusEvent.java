/*
 * Status event from accept; version and lastUpdate are read only when flag is 0.
 */
package com.tencent.hy.kernel.account;

public final class UserStatusEvent {
	public long version;
	
	public long lastUpdate;
	
	public int flag;	
}
