/*
 * Callback contract for per-account login errors, carrying the uin, and for general errors.
 */
package com.tencent.hy.kernel.account;

public interface LoginListener {
	
	public void onAccountError(String uin, int ret, String msg);
	
	public void onError(int ret, String msg);
	
}
