package com.tencent.midas.api.request;

/** Stand-in for the Midas payment SDK's game-currency top-up request. */
public class APMidasGameRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String acctType;
    public String saveValue;
    public int resId;
}
