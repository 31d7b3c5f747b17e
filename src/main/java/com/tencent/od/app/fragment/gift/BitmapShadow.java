/*
 * Immutable value of id, uin and name whose equals and hashCode compare all three, treating two
 * null names as equal.
 */
package com.tencent.od.app.fragment.gift;

/**
 * A party of a gift send as the cashier carries it: id, uin and display name.
 */
public final class BitmapShadow {
    public final long id;
    public final long uin;
    public final String name;

    public BitmapShadow(long id, long uin, String name) {
        this.id = id;
        this.uin = uin;
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BitmapShadow)) {
            return false;
        }
        BitmapShadow that = (BitmapShadow) o;
        return id == that.id && uin == that.uin && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int by XORing its high and low halves, e.g. id 1L << 32 gives
        // 1, then the parts are combined with the multiplier 31.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (uin ^ (uin >>> 32));
        return 31 * result + (name == null ? 0 : name.hashCode());
    }

    @Override
    public final String toString() {
        return "BitmapShadow{" + id + ", " + uin + ", " + name + "}";
    }
}
