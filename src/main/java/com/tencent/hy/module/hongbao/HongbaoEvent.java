/*
 * Defines hongbao event objects. The base class carries a result code, a description and the room
 * and sub-room ids, and nested final subclasses add the fields for one kind of event each: a count
 * update, an open result, a creation, an opening, an all-gone notice, a refund, and two list
 * payloads. Most subclasses override toString to give a compact form for logs.
 */
package com.tencent.hy.module.hongbao;

import java.util.List;

public class HongbaoEvent {

    /**
     * Defaults to 0 unless whoever creates the event sets another code.
     */
    public int resultCode = 0;

    public String description;
    public long subRoomId;
    public long roomId;


    /**
     * Pairs a hongbao id with a count, both defaulting to 0.
     */
    public final static class HongbaoCountEvent extends HongbaoEvent {
        public long hongbaoId = 0;
        public int count = 0;
    }


    public final static class HongbaoOpenResultEvent extends HongbaoEvent {

        public long hongbaoId = 0;
        public int getValue = 0;
        public int balance = 0;
        public int status;
        public String message;
        public String headKey;
        public long openerUin;

        /**
         * Logging form. It prints hongbaoId, resultCode, getValue and balance, and leaves out
         * status, message, headKey, openerUin and the other base fields.
         */
        @Override
        public String toString() {
            return "HongbaoOpenResultEvent{" +
                    "hongbaoId=" + hongbaoId +
                    ", resultCode=" + resultCode +
                    ", get_value=" + getValue +
                    ", banlance=" + balance +
                    '}';
        }
    }


    public final static class HongbaoCreatedEvent extends HongbaoEvent {

        public long hongbaoId = 0;
        public long ownerUin;

        public String ownerName;
        public int type;
        public String headKey;
        public int worth;
        public int hongbaoType;
        public int moneyCanGet;
        public long timestamp;
        public int status;
        public String blessMessage;

        /**
         * Logging form. It leaves out type, hongbaoType, status and all base fields.
         */
        @Override
        public String toString() {
            return "HongbaoCreatedEvent{" +
                    "hongbaoId=" + hongbaoId +
                    ", ownerUin=" + ownerUin +
                    ", ownerName='" + ownerName + '\'' +
                    ", headKey='" + headKey + '\'' +
                    ", worth=" + worth +
                    ", moneyCanGet=" + moneyCanGet +
                    ", timestamp=" + timestamp +
                    ", blessMessage=" + blessMessage +
                    '}';
        }
    }


    public final static class HongbaoOpenedEvent extends HongbaoEvent {

        public long hongbaoId = 0;
        public int money;
        public String ownerName;
        public long ownerUin;
        public String openerName;
        public long openerUin;
        public long timestamp;
        public int hongbaoType;
        public String blessMessage;

        /**
         * Logging form. The uins are wrapped in quotes like the names, although they are numbers.
         * hongbaoType and the base fields are left out.
         */
        @Override
        public String toString() {
            return "HongbaoOpenedEvent{" +
                    "hongbaoId=" + hongbaoId +
                    ", money=" + money +
                    ", ownerName='" + ownerName + '\'' +
                    ", ownerUin='" + ownerUin + '\'' +
                    ", openerName='" + openerName + '\'' +
                    ", openerUin='" + openerUin + '\'' +
                    ", timestamp=" + timestamp +
                    ", blessMessage=" + blessMessage +
                    '}';
        }
    }

    public final static class HongbaoAllGoneEvent extends HongbaoEvent {

        public long hongbaoId = 0;
        public int bestMoney;
        public String ownerName;
        public long ownerUin;
        public int hongbaoType;
        public String luckName;
        public long luckUin;
        public long timestamp;

        /**
         * Logging form. It leaves out hongbaoType and the base fields.
         */
        @Override
        public String toString() {
            return "HongbaoAllGoneEvent{" +
                    "hongbaoId=" + hongbaoId +
                    ", bestMoney=" + bestMoney +
                    ", ownerName='" + ownerName + '\'' +
                    ", ownerUin='" + ownerUin + '\'' +
                    ", luckName='" + luckName + '\'' +
                    ", luckUin='" + luckUin + '\'' +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    public final static class HongbaoRefundResultEvent extends HongbaoEvent {
        public int refundMoney = 0;

        /**
         * Logging form. It prints only refundMoney and leaves out all base fields, including
         * resultCode.
         */
        @Override
        public String toString() {
            return "HongbaoRefundResultEvent{" +
                    "refundMoney=" + refundMoney +
                    '}';
        }
    }

    /**
     * Carries HongbaoManager.HongbaoItem entries. The list is null until someone assigns it.
     */
    public final static class HongbaoItemListEvent extends HongbaoEvent {
        public List<HongbaoManager.HongbaoItem> items;
    }


    /**
     * Carries HongbaoManager.HongbaoType entries. finished starts false and only changes if
     * whoever creates the event sets it.
     */
    public static final class HongbaoListEvent extends HongbaoEvent {
        public List<HongbaoManager.HongbaoType> items;
        public boolean finished = false;
    }

}
