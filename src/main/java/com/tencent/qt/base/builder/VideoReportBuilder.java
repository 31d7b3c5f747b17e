/*
 * Chained report builder: create() begins it, and setBid, setTid, setModule, setAction and
 * addParam (int, long or String) each return the builder until report() ends the chain.
 */
package com.tencent.qt.base.builder;

/**
 * Report builder that VideoReport fills and sends.
 */
public interface VideoReportBuilder {
    VideoReportBuilder create();
    VideoReportBuilder setBid(String bid);
    VideoReportBuilder setTid(String tid);
    VideoReportBuilder setModule(String module);
    VideoReportBuilder setAction(String action);
    VideoReportBuilder addParam(String key, int value);
    VideoReportBuilder addParam(String key, long value);
    VideoReportBuilder addParam(String key, String value);
    void report();
}
