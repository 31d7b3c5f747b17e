package com.tencent.hy.common.event;

/**
 * Posted when a payment finishes.
 */
public class PayEvent {
}
