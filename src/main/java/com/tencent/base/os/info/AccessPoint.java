/*
 * Maps an APN name to a known access point and, through it, to its operator. isWap marks the
 * access points that need the operator proxy.
 */
package com.tencent.base.os.info;

/**
 * Mobile access point, told from the APN name; each belongs to one operator.
 */
public enum AccessPoint {
    NONE("N/A", ServiceProvider.NONE),
    CMNET("cmnet", ServiceProvider.CHINA_MOBILE),
    CMWAP("cmwap", ServiceProvider.CHINA_MOBILE),
    UNINET("uninet", ServiceProvider.CHINA_UNICOM),
    UNIWAP("uniwap", ServiceProvider.CHINA_UNICOM),
    _3GNET("3gnet", ServiceProvider.CHINA_UNICOM),
    _3GWAP("3gwap", ServiceProvider.CHINA_UNICOM),
    CTNET("ctnet", ServiceProvider.CHINA_TELECOM),
    CTWAP("ctwap", ServiceProvider.CHINA_TELECOM);

    private final String name;
    private final ServiceProvider provider;

    AccessPoint(String name, ServiceProvider provider) {
        this.name = name;
        this.provider = provider;
    }

    public String getName() {
        return name;
    }

    public ServiceProvider getProvider() {
        return provider;
    }

    /** Wap access points need the operator's HTTP proxy. */
    public boolean isWap() {
        return this == CMWAP || this == UNIWAP || this == _3GWAP || this == CTWAP;
    }

    /**
     * Matches by prefix against the lower-cased name, in declaration order, and the first match
     * wins. For example, "CMWAP:GD" becomes "cmwap:gd", which starts with "cmwap" and so gives
     * CMWAP. A name that matches nothing, or null, gives NONE.
     */
    public static AccessPoint forName(String apnName) {
        if (apnName == null) {
            return NONE;
        }
        for (AccessPoint ap : values()) {
            // toLowerCase uses the default locale.
            if (apnName.toLowerCase().startsWith(ap.name)) {
                return ap;
            }
        }
        return NONE;
    }
}
