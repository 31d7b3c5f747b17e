/*
 * Holds the uin and account record from a query-account reply; UserProfileService posts it with
 * result 0.
 */
package com.tencent.hy.kernel.account;

import com.tencent.pb.ProtocalAccount;

public class AccountQueryResult {

	public long uin;
	public int result;
	public ProtocalAccount.IDAccount idAccount;
}
