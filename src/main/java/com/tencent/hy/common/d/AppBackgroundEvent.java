/*
 * Event with no fields, posted when the started-activity count drops to zero.
 */
package com.tencent.hy.common.d;

public class AppBackgroundEvent {
}
