/*
 * Event with no fields, posted when the started-activity count rises from zero.
 */
package com.tencent.hy.common.d;

public class AppForegroundEvent {
}
