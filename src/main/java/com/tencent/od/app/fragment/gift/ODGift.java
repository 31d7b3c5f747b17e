/*
 * Gift model with a mutable stock. The nested ODGiftLocal reads a protocol GiftInfo, validates it
 * in checkError and creates the ODGift in build. Timestamps are on the SystemClock.elapsedRealtime
 * scale. For the gift whose id is 9999, currentStock adds stock that accrues with the time since
 * that timestamp. consumeStock lowers the stored stock and never lets it go below zero.
 */
package com.tencent.od.app.fragment.gift;

import android.os.SystemClock;

import com.tencent.jungle.love.proto.nano.GiftInfo;
import com.tencent.od.common.IODLocalObject;

public class ODGift {
	public final String name;
	public final String picUrl;
	public final int price;
	/**
	 * Volatile so reads on other threads see the latest value written by consumeStock.
	 */
	public volatile int stock;
	public final int              id;
	
	public final long timestamp;
	
	/**
	 * Set from the protocol type; isFreeGift does not read it and goes by id alone.
	 */
	final boolean free;
	
    public ODGift(final int id, final String name, final String picUrl, final int price, final int stock, final long timestamp, final boolean free) {
        this.id = id;
        this.name = name;
        this.picUrl = picUrl;
        this.price = price;
        this.stock = stock;
        this.timestamp = timestamp;
        this.free = free;
    }
    
    public static final class ODGiftLocal extends IODLocalObject {
    	public int id;
        public String name;
        public String picUrl;
        public int price;
        public int stock;
        public long timestamp;
        private boolean free = true;//默认都是免费礼物
        
        @Override public final void readProtocol(final Object protoObject) throws IllegalArgsException {
        	final GiftInfo proto = (GiftInfo)protoObject;
            this.id = proto.id;
            this.name = proto.name;
            this.picUrl = proto.picUrl;
            this.price = proto.price;
            this.stock = proto.stock;
            // Turns the seconds already elapsed into the elapsed-realtime instant they started
            // from; example: a clock of 500000 ms and 120 seconds give 380000.
            this.timestamp = SystemClock.elapsedRealtime() - proto.elapsedSeconds * 1000;
            this.free = proto.type != 1;
        }
        
        public ODGiftLocal() {}
        
        public ODGiftLocal(final ODGift gift) {
            this.id = gift.id;
            this.name = gift.name;
            this.picUrl = gift.picUrl;
            this.price = gift.price;
            this.stock = gift.stock;
            this.free = gift.free;
            this.timestamp = gift.timestamp;
        }
        
        @Override public final String checkError() {
            if (id < 0) {
                return "ODGift's id can not be less than 0";
            }
            
            // Negative stock is rejected for every id except 9999.
            if (id != 9999 && stock < 0) {
                return "un-free gift's stock can not be less than 0";
            }
            
            return null;
        }
        
        /**
         * Throws with checkError's message instead of building a gift that failed validation.
         */
        public final ODGift build() throws IllegalArgsException {
            final String tips = checkError();
            if (tips != null) {
                throw new IllegalArgsException(tips);
            } else {
                return new ODGift(id, name, picUrl, price, stock, timestamp, free);
            }
        }

		@Override
		public final IODLocalObject newLocal() {
			// Returns this same object, not a copy.
			return this;
		}
    }

    public final boolean isFreeGift() {
        return id == 9999;
    }
    
    public final int currentStock(final long elapsedTime) {
        if (this.isFreeGift()) {
            if (elapsedTime > timestamp) {
                // One extra unit per full three minutes since timestamp, at most 9; example: stock
                // 2 after 10 minutes gives 2 + 3 = 5, and after 40 minutes gives 2 + 9 = 11. The
                // stored stock is not changed.
                return this.stock + Math.min((int) ((elapsedTime - timestamp) / (3 * 60 * 1000)), 9);
            } else {
                return this.stock;
            }
        } else {
            return this.stock;
        }
    }
    
    final void consumeStock(int count) {
        // Example: stock 3 and count 5 leave 0.
        stock -= count;
        if (stock < 0) {
            stock = 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ODGift od_gift = (ODGift) o;

        // free is not compared but stock is, so two gifts that differ only in stock are unequal.
        if (id != od_gift.id) return false;
        if (price != od_gift.price) return false;
        if (stock != od_gift.stock) return false;
        if (timestamp != od_gift.timestamp) return false;
        if (name != null ? !name.equals(od_gift.name) : od_gift.name != null) return false;
        //noinspection RedundantIfStatement
        if (picUrl != null ? !picUrl.equals(od_gift.picUrl) : od_gift.picUrl != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (picUrl != null ? picUrl.hashCode() : 0);
        result = 31 * result + price;
        // Stock is hashed, so the hash changes whenever consumeStock changes it.
        result = 31 * result + stock;
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // Shows currentStock at the current clock, not the stored stock.
        return "ODGift{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", price=" + price +
                ", stock=" + this.currentStock(SystemClock.elapsedRealtime()) +
                '}';
    }
}
