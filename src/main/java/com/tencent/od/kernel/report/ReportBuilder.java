/*
 * Fluent setters write into one ExtendedInfo message held in the public report field, which
 * DataReporter reads directly on both its proto and JSON routes. Each setter returns this so calls
 * chain. The generic names map to message fields: action to code, timeconsume to endTime, int1 to
 * int3 to viewCount, likeCount and shareCount, and str1 to region.
 */
package com.tencent.od.kernel.report;

import com.tencent.jungle.love.proto.nano.ExtendedInfo;

public final class ReportBuilder {
    public ExtendedInfo report;

    public ReportBuilder() {
        report = new ExtendedInfo();
    }

    public final ReportBuilder setAction(String action) {
        this.report.code = action;
        return this;
    }

    public final ReportBuilder setRoomId(long roomId) {
        // status goes out as a uint32, so a room id up to 4294967295 keeps its value on the wire.
        this.report.status = (int) roomId;
        return this;
    }

    public final ReportBuilder setTimeConsume(long timeConsume) {
        this.report.endTime = timeConsume;
        return this;
    }

    public final ReportBuilder setInt1(int value) {
        this.report.viewCount = value;
        return this;
    }

    public final ReportBuilder setInt2(int value) {
        this.report.likeCount = value;
        return this;
    }

    public final ReportBuilder setInt3(int value) {
        this.report.shareCount = value;
        return this;
    }

    /**
     * Null becomes an empty string, so this setter never stores null in region.
     */
    public final ReportBuilder setStr1(String value) {
        ExtendedInfo info = this.report;
        if (value == null) {
            value = "";
        }
        info.region = value;
        return this;
    }
}
