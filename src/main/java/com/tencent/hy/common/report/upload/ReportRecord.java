/*
 * Holds one report entry: command, sub-command, attribute and error-code numbers, plus string
 * parameters added through the chainable put.
 */
package com.tencent.hy.common.report.upload;

import java.util.HashMap;
import java.util.Map;

public final class ReportRecord {
    public Map<String, String> params;

    public int cmd;
    public int subCmd;
    public int attrId;
    public int errorCode;

    public ReportRecord() {
        this.params = new HashMap();
    }

    /**
     * Returns this same record so calls can be chained; a repeated key replaces the earlier value.
     */
    public final ReportRecord put(String key, String value) {
        this.params.put(key, value);
        return this;
    }
}
