package com.tencent.qt.base.builder;

/**
 * Report builder that AudioGapReport fills and sends.
 */
public interface AudioGapReportBuilder {
    AudioGapReportBuilder create();
    AudioGapReportBuilder addParam(String key, long value);
    void report();
}
