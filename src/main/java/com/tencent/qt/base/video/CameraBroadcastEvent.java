/*
 * Declares a public type with no members.
 */
package com.tencent.qt.base.video;

public class CameraBroadcastEvent {
}
