package com.tencent.wns.login;

/**
 * Filled by onRegResult, which always leaves nickname and extraData null; onRegError sets only
 * errorCode.
 */
public final class RegisterResult extends RequestResult
{
  public int action;
  public int appId;
  public byte[] data;
  public byte[] extraData;
  public int flags;
  public String message;
  public String nickname;
  public long timestamp;
  public String token;
  public int type;
  public int version;
}
