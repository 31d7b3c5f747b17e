/*
 * Batch reply holder filled by handleBatchResponse with status, sequence, server time and users.
 */
package com.tencent.hy.kernel.account;

import java.util.List;

public class UserBatchResult {
	public int result;
	public int requestId;
	public long serverTime;
	public List<UserInfo> users;
}
