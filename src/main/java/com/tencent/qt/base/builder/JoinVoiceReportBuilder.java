/*
 * putFirst, putSecond and putThird take an int key with a string value and return the builder for
 * chaining, and the three report methods end a chain.
 */
package com.tencent.qt.base.builder;

/**
 * Report builder that JoinVoiceReport fills and sends.
 */
public interface JoinVoiceReportBuilder {
    void reportFirst();
    void reportSecond();
    void reportThird();
    JoinVoiceReportBuilder putThird(int keyId, String value);
    JoinVoiceReportBuilder putSecond(int keyId, String value);
    JoinVoiceReportBuilder putFirst(int keyId, String value);
}
