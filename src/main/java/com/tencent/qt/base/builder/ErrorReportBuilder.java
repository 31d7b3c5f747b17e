/*
 * Every setter and addParam returns a builder, so calls chain from create() through the cmd,
 * sub-cmd, attr id and params to report().
 */
package com.tencent.qt.base.builder;

/**
 * Report builder that UlsErrorReport fills and sends.
 */
public interface ErrorReportBuilder {
    ErrorReportBuilder create();
    ErrorReportBuilder setCmd(int code);
    ErrorReportBuilder setSubCmd(int code);
    ErrorReportBuilder setAttrId(int code);
    ErrorReportBuilder addParam(String key, int value);
    ErrorReportBuilder addParam(String key, long value);
    ErrorReportBuilder addParam(String key, String value);
    void report();
}
