/*
 * Names a mobile operator and maps operator code strings to it through fromOperatorCode. The
 * NetworkMonitor SIM and network lookups rely on that mapping.
 */
package com.tencent.base.os.info;

/**
 * Mobile operator, told from the SIM / network operator code (MCC+MNC) or the APN name.
 */
public enum ServiceProvider {
    NONE("N/A"),
    CHINA_MOBILE("China Mobile"),
    CHINA_UNICOM("China Unicom"),
    CHINA_TELECOM("China Telecom");

    private final String name;

    ServiceProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matching is on the exact string. For example, "46002" gives CHINA_MOBILE, while " 46002",
     * "46010" or null give NONE.
     */
    static ServiceProvider fromOperatorCode(String code) {
        if (code == null) {
            return NONE;
        }
        if (code.equals("46000") || code.equals("46002") || code.equals("46007")) {
            return CHINA_MOBILE;
        }
        if (code.equals("46001") || code.equals("46006")) {
            return CHINA_UNICOM;
        }
        if (code.equals("46003") || code.equals("46005") || code.equals("46011")) {
            return CHINA_TELECOM;
        }
        return NONE;
    }
}
