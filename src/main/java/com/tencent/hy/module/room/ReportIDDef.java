/*
 * Enum of event codes, each mapped to a fixed integer returned by value(). The integers jump from
 * 3 to 15, so ordinal() does not equal value().
 */
package com.tencent.hy.module.room;

public final class ReportIDDef {

    public enum EventCode {
        EVENT_UNKOWN(0),
        CDN_EVENT_200(1),
        CDN_EVENT_500(2),
        CDN_EVENT_FAIL(3),
        CDN_EVENT_FAIL_TIME_OUT(15),
        CDN_EVENT_FAIL_SOCKET_CLOSED(16),
        CDN_EVENT_FAIL_SOCKET_ERROR(17),
        CDN_EVENT_FAIL_FINAL_FAILED(18);
        
        private int value = 0;

        private EventCode(int i) {
            this.value = i;
        }

        public final int value() {
            return this.value;
        }
    }
}
