package com.tencent.hydevteam.common_gift_old_od.concept;

/**
 * Checked exception declared by OrderDispatcher.deduct and OrderProcessor.charge; it adds no
 * fields.
 */
public class CannotAffordException extends Exception {
    // Exception, if you cannot afford your order, "can not afford"
}
