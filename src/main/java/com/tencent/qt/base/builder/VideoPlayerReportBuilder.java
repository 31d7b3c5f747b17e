/*
 * Chained report builder: create() begins it, the long, int and String addParam overloads each
 * return the builder, and report() ends the chain.
 */
package com.tencent.qt.base.builder;

/**
 * Report builder that VideoPlayerReport fills and sends.
 */
public interface VideoPlayerReportBuilder {
    VideoPlayerReportBuilder create();
    void report();
    VideoPlayerReportBuilder addParam(String key, long value);
    VideoPlayerReportBuilder addParam(String key, int value);
    VideoPlayerReportBuilder addParam(String key, String value);
}
