/*
 * Wraps a native vector of receipts by raw pointer, forwarding size, capacity, reserve, clear,
 * element access and append to internalJNI. Both public constructors create owning wrappers, which
 * delete releases once.
 */
package com.tencent.imcore;

public class MsgReceiptVec {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected MsgReceiptVec(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public MsgReceiptVec() {
    this(internalJNI.new_MsgReceiptVec__SWIG_0(), true);
  }
  
  protected static long getCPtr(MsgReceiptVec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Clearing the ownership flag before the native delete and zeroing the pointer afterwards make
   * any second call, such as the one from finalize, a no-op.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        internalJNI.delete_MsgReceiptVec(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public long size() {
    return internalJNI.MsgReceiptVec_size(swigCPtr, this);
  }
  
  public long capacity() {
    return internalJNI.MsgReceiptVec_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    internalJNI.MsgReceiptVec_reserve(swigCPtr, this, n);
  }
  
  public boolean empty() {
    return internalJNI.MsgReceiptVec_empty(swigCPtr, this);
  }
  
  public void clear() {
    internalJNI.MsgReceiptVec_clear(swigCPtr, this);
  }
  
  public void set(int i, MsgReceipt val) {
    internalJNI.MsgReceiptVec_set(swigCPtr, this, i, MsgReceipt.getCPtr(val), val);
  }
  
  /**
   * The returned receipt does not own its memory, so deleting it does not free the element held by
   * the vector.
   */
  public MsgReceipt get(int i) {
    return new MsgReceipt(internalJNI.MsgReceiptVec_get(swigCPtr, this, i), false);
  }
  
  public void pushBack(MsgReceipt x) {
    internalJNI.MsgReceiptVec_pushBack(swigCPtr, this, MsgReceipt.getCPtr(x), x);
  }
  
  /**
   * Creates an owning vector through a separate native constructor that takes n.
   */
  public MsgReceiptVec(long n) {
    this(internalJNI.new_MsgReceiptVec__SWIG_1(n), true);
  }
  
}
