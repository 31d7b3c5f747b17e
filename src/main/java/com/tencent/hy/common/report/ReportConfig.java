package com.tencent.hy.common.report;

import android.content.Context;

/**
 * Plain holder filled from a ConfigBuilder. Later changes to the builder's fields do not change a
 * built config.
 */
public final class ReportConfig {
    public String channel;
    public String opername;
    public String module;
    public String action;
    public String extra;
    public String bid;
    public int priority;
    public Context context;
    public boolean enabled;

    public ReportConfig(ConfigBuilder builder) {
        this.bid = builder.bid;
        this.priority = builder.priority;
        this.context = builder.context;
        this.extra = builder.extra;
        this.action = builder.action;
        this.channel = builder.channel;
        this.module = builder.module;
        this.opername = builder.opername;
        this.enabled = builder.enabled;
    }

    public static final class ConfigBuilder {
        public String bid;
        public int priority;
        public Context context;
        public String extra;
        public String action;
        public String channel;
        public String opername;
        public String module;
        public boolean enabled;
    }
}
