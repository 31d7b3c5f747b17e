/*
 * Collects shared constants for the data package: a two-value business type enum that crosses
 * parcels as its ordinal, broadcast action strings for push events built from the running app's
 * package name, and a log directory path. None of these hold mutable state; the enum's declaration
 * order is part of its parcel format.
 */
package com.tencent.wns.data;

import android.os.Parcel;

import com.tencent.base.Global;

import java.io.File;

public final class Const {

    public static interface EmptyConstants {
        static final String placeholder = null;
    }

    /**
     *
     * / \brief 服务类型
     */
    public static enum BusinessType {
        SIMPLE("SIMPLE"), IM("IM");

        private String type;

        private BusinessType(String type) {
            this.type = type;
        }

        public final String getType() {
            return this.type;
        }

        @Override
        public final String toString() {
            return this.getType();
        }

        public final void writeToParcel(Parcel parcel) {
            // The ordinal, not the type string, is written, so reordering or inserting constants
            // changes which type an already-written value decodes to.
            parcel.writeInt(this.ordinal());
        }

        public static BusinessType fromParcel(Parcel parcel) {
            return BusinessType.fromOrdinal(parcel.readInt());
        }

        public static BusinessType fromOrdinal(int value) {
            final BusinessType[] businessTypes = BusinessType.values();
            // Any out-of-range value, such as -1 or 2, yields null instead of throwing.
            return value >= 0 && value < businessTypes.length ? businessTypes[value] : null;
        }
    }

    /**
     * Both actions are built from Global.getPackageName() once, when this interface is first
     * initialized, and keep that value afterwards.
     */
    public static interface PushActions {

        /**
         * 接收到推送事件消息
         */
        static final String pushRecvAction = Global.getPackageName() + ".wns.push.recv";

        /**
         * 用户触发了notification推送的消息
         */
        static final String pushActAction = Global.getPackageName() + ".wns.push.act";
    }

    public static interface LogPaths {
        /**
         * File.separator gives the right separator for the platform; with no leading separator the
         * path is relative.
         */
        static final String logDir = "Tencent" + File.separator + "wns" + File.separator + "Logs";
    }

}
