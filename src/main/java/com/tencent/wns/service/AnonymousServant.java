/*
 * Stands for an anonymous user with the fixed account "999" and uin 999. Its ticket never expires,
 * and it allows push registration only once an anonymous id is known. The id is saved and restored
 * through the semicolon-joined field list.
 */
package com.tencent.wns.service;

import android.text.TextUtils;

import com.tencent.wns.client.WnsLogger;

public final class AnonymousServant extends AbstractBizServant {
	public String anonyId;
	public AnonymousServant(ServantHost host, String[] fields) {
		super(host, fields);
		setAccount("999");
		setUin(999L);
	}

	public AnonymousServant(ServantHost host, boolean pushEnabled) {
		super(host, "999", false, pushEnabled, 0);
		setAccount("999");
		setUin(999L);
		this.setPushArgs(pushEnabled, 0);
	}
	
	@Override
	public final void restoreFromFields(final String[] fields) {
		super.restoreFromFields(fields);
		if(fields != null) {
			if(fields.length > 4) {
				if(fields.length == 6) {
					xiaomiId = null;
					huaweiId = null;
					anonyId = fields[4];
				} else if(fields.length > 7) {
					anonyId = fields[6];
				}
			}
		}
	}

	@Override
	protected final void onTicketExpired(int trigFlag) {
	}

	@Override
	public final boolean checkTicketValid() {
		return true;
	}

	@Override
	public final boolean allowsRegPush() {
		// An empty or null id blocks push registration.
		WnsLogger.info(logTag, "anony id = "+anonyId);
		return !TextUtils.isEmpty(anonyId);
	}

	@Override
	public final String toString() {
		return account
				+ ";" + guestMode
				+ ";" + pushEnabled
				+ ";" + pushFlag
				+ ";" + xiaomiId
				+ ";" + huaweiId
				+ ";" + (anonyId != null ? anonyId : "") + ";2";
	}
}
