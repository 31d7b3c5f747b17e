/*
 * Plain mutable holder of common report fields; each starts at zero or null until set.
 */
package com.tencent.od.kernel.report;

/**
 * 公共上报参数
 */
public final class ReportParams {
    public int fromId;
    public int shellVersion;
    public String qiqiVersion;
    public int screenWidth;
    public int screenHeight;
    public int cycle;
    public int dayCycle;
    public int channelId;
}
