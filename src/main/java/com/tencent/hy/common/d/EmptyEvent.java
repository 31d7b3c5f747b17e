/*
 * Marker event type with no fields; its class alone identifies it.
 */
package com.tencent.hy.common.d;

public class EmptyEvent {
}
