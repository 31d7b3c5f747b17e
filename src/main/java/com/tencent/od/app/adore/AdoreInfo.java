/*
 * Plain holder for adore counts and limits in both directions and the free and super adores left;
 * toString prints each pair as count/limit.
 */
package com.tencent.od.app.adore;

/**
 * 爱慕信息: 双方的爱慕数与上限, 以及剩余的免费/超级爱慕次数.
 */
public final class AdoreInfo {
    public long adoreHeCount;
    public long adoreHeLimit;
    public long adoreMeCount;
    public long adoreMeLimit;
    public int freeLoveLeft;
    public int supLoveLeft;

    @Override
    public final String toString() {
        return "AdoreInfo{he=" + adoreHeCount + "/" + adoreHeLimit + ", me=" + adoreMeCount + "/" + adoreMeLimit
                + ", free=" + freeLoveLeft + ", sup=" + supLoveLeft + "}";
    }
}
