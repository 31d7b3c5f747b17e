/*
 * Wraps a native receipt object through a raw pointer and an ownership flag, and reads and writes
 * its session and timestamp fields through internalJNI calls. The flag decides whether delete
 * frees the native memory.
 */
package com.tencent.imcore;

public class MsgReceipt {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected MsgReceipt(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public MsgReceipt() {
    this(internalJNI.new_MsgReceipt(), true);
  }
  
  protected static long getCPtr(MsgReceipt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Frees native memory only when this wrapper owns it, then zeroes the pointer so that later
   * calls, including the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        internalJNI.delete_MsgReceipt(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setSess(SessionUUID value) {
    internalJNI.MsgReceipt_sess_set(swigCPtr, this, SessionUUID.getCPtr(value), value);
  }
  
  public SessionUUID getSess() {
    long cPtr = internalJNI.MsgReceipt_sess_get(swigCPtr, this);
    // A zero pointer becomes null. Otherwise the wrapper is created without ownership, so deleting
    // it leaves the receipt's session untouched.
    return (cPtr == 0) ? null : new SessionUUID(cPtr, false);
  }
  
  public void setTimestamp(long value) {
    internalJNI.MsgReceipt_timestamp_set(swigCPtr, this, value);
  }
  
  public long getTimestamp() {
    return internalJNI.MsgReceipt_timestamp_get(swigCPtr, this);
  }
  
}
