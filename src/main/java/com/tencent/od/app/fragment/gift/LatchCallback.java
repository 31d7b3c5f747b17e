/*
 * Reply handler for GiftTransaction.transfer. Each of its five paths writes one code into the
 * shared array before counting down the latch, so the waiting thread reads the code only after it
 * is set. A received reply counts as success with code 0 and its body is not parsed; a server
 * error passes its own code through.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.od.app.newloginprocess.core.cschannel.PacketSender;

import java.util.concurrent.CountDownLatch;

// Stores the reply's error code (12345 on timeout) and releases the waiting thread.
final class LatchCallback
  implements PacketSender
{
  final CountDownLatch latch;
  final int[] results;
  final GiftTransaction transaction;

  LatchCallback(GiftTransaction transaction, int[] results, CountDownLatch latch)
  {
    this.transaction = transaction;
    this.results = results;
    this.latch = latch;
  }

  @Override
  public final void onReceivingError(byte[] data, int code)
  {
    this.results[0] = 12345;
    this.latch.countDown();
  }

  @Override
  public final void onReceivedError(byte[] data, byte[] extra, int command, int errorCode, String errorMessage)
  {
    this.results[0] = errorCode;
    this.latch.countDown();
  }

  @Override
  public final void onSendingError(byte[] data, int code)
  {
    this.results[0] = 12345;
    this.latch.countDown();
  }

  @Override
  public final void onReceived(byte[] data, byte[] extra, int command)
  {
    this.results[0] = 0;
    this.latch.countDown();
  }

  @Override
  public final void onTimeout(byte[] data, int code)
  {
    this.results[0] = 12345;
    this.latch.countDown();
  }
}
