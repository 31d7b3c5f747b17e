package com.tencent.wns.config;

import com.tencent.base.os.info.ServiceProvider;

/**
 * 运营商 as the access servers number them; the mobile codes are the provider indexes WnsSession
 * compares them with (1 China Mobile, 2 China Unicom, 3 China Telecom).
 */
public enum Operator {
	Unknown((byte) 0), CMCC((byte) 1), Unicom((byte) 2), CMCT((byte) 3), WIFI((byte) 4);

	private final byte code;

	Operator(byte code) {
		this.code = code;
	}

	public byte operatorCode() {
		return code;
	}

	/** Code of the operator with this ServiceProvider name; Unknown's for any other. */
	public static byte getProviderCode(String providerName) {
		if (ServiceProvider.CHINA_MOBILE.getName().equals(providerName)) {
			return CMCC.code;
		}
		if (ServiceProvider.CHINA_UNICOM.getName().equals(providerName)) {
			return Unicom.code;
		}
		if (ServiceProvider.CHINA_TELECOM.getName().equals(providerName)) {
			return CMCT.code;
		}
		return Unknown.code;
	}
}
