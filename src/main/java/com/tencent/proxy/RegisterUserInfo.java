/*
 * Declares a sign-out request message with no fields, so it carries no data beyond its type.
 */
package com.tencent.proxy;

import com.tencent.mobileqq.pb.MessageMicro;

public final class RegisterUserInfo
{
  public static final class UserSignOutReq
    extends MessageMicro<UserSignOutReq>
  {
    static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(new int[0], new String[0], new Object[0], UserSignOutReq.class);
  }
}
