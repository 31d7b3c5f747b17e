package com.tencent.hy.common.event;

/**
 * Posted when the state of a running payment changes.
 */
public class PayStatusEvent {
}
