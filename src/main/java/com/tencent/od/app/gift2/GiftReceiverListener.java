/*
 * Marks a UinListener for gift receivers, adding no methods.
 */
package com.tencent.od.app.gift2;

public interface GiftReceiverListener extends UinListener {}
