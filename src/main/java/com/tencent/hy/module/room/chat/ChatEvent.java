/*
 * Mutable carrier passed to chat listeners: an event code, an integer argument and a payload
 * object.
 */
package com.tencent.hy.module.room.chat;

public final class ChatEvent {
  public int what;
  public int arg1;
  public Object obj;
}
