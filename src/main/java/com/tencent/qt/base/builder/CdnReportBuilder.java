package com.tencent.qt.base.builder;

/**
 * Report builder that CdnReport fills and sends.
 */
public interface CdnReportBuilder {
    CdnReportBuilder addParam(String key, int value);
    CdnReportBuilder create();
    CdnReportBuilder addParam(String key, long value);
    void report();
}
