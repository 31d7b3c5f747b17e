/*
 * Holds reporting settings: server host and port, an Android context, an enabled flag, and default
 * bid, tid, opername, module and action values. Callers fill the builder's public fields, then
 * pass the builder to the constructor, which copies each field across.
 */
package com.tencent.hy.common.report;

import android.content.Context;

public final class ReportConfig {
    public String defaultModule;
    public String defaultTid;
    public String defaultOpername;
    public String defaultBid;
    public String defaultAction;
    public String host;
    public int port;
    public Context context;
    public boolean enabled;

    /**
     * Values are copied once here, so later changes to the builder do not reach an existing
     * config.
     */
    public ReportConfig(ConfigBuilder builder) {
        this.host = builder.host;
        this.port = builder.port;
        this.context = builder.context;
        this.defaultAction = builder.defaultAction;
        this.defaultBid = builder.defaultBid;
        this.defaultModule = builder.defaultModule;
        this.defaultOpername = builder.defaultOpername;
        this.defaultTid = builder.defaultTid;
        this.enabled = builder.enabled;
    }

    public static final class ConfigBuilder {
        public String host;
        public int port;
        public Context context;
        public String defaultAction;
        public String defaultBid;
        public String defaultModule;
        public String defaultTid;
        public String defaultOpername;
        public boolean enabled;
    }
}
