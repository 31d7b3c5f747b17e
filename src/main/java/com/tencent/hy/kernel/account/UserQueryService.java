/*
 * sendQuery reports only whether sending succeeded; sendBatchQuery returns a sequence for matching
 * replies.
 */
package com.tencent.hy.kernel.account;

public interface UserQueryService {
	public boolean sendQuery(long requestId, long... targeIds);
	public int sendBatchQuery(long requestId, long... targeIds);
}
