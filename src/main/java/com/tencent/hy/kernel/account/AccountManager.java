/*
 * Process-wide holder of the signed-in account's credentials and identity, reached through
 * getInstance on an eagerly created singleton. Other code fills the fields. When a value is
 * missing, the getters log it or report a caught exception to the crash reporter, then return the
 * value unchanged, null included.
 */
package com.tencent.hy.kernel.account;

import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;

public final class AccountManager {
	public long lastLoginTime;
	
	public String openId;
	public String openKey;
	
	public byte[] sigBytes;
	public int sessionType;
	public byte[] passwordData;
	
	private static AccountManager instance = new AccountManager();
	
	public UserInfo currentUser = null;
	
	private AccountManager() {}
	
	public static AccountManager getInstance() {
		return instance;
	}
	byte[] ticket;
	byte[] sKey;

	long uin;
	
	/**
	 * A null or empty key goes to the error log; otherwise only its length is logged, never the
	 * key bytes.
	 */
	public final byte[] getSKey() {
		if ((sKey == null) || (sKey.length == 0)) {
			BuglyLog.e(
					"AccountMgr",
					"getSkey mSKey == " + Arrays.toString(this.sKey));
		} else {
			BuglyLog.i(
							"AccountMgr",
							"getSkey mSKey length == " + this.sKey.length);
		}
		return sKey;
	}
	public final long getUin() {
		if (uin == 0) {
			Log.v("LOGIN_LOG", "取出的uin=0，调用栈：");
		}
		return uin;
	}
	public final String getOpenId() {
		if (this.openId == null) {
			CrashReport.postCatchedException(new Exception("捕获的异常", 
					new IllegalStateException("获取交友OpenID时为null")));
		}
		return openId;
	}
	public final String getOpenKey() {
		if (this.openKey == null) {
			CrashReport.postCatchedException(new Exception("捕获的异常", 
					new IllegalStateException("获取交友Openkey时为null")));
		}
		return openKey;
	}
}
