/*
 * Java handle to a native vector of AddFriendReq, where each operation passes the stored native
 * pointer to internalJNI. The handle may own the native vector. delete frees an owned vector once
 * and then zeroes the pointer, and finalize calls delete as a fallback.
 */
package com.tencent.imcore;

public class AddFriendReqVec {
	private transient long swigCPtr;

	protected transient boolean swigCMemOwn;

	protected AddFriendReqVec(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * A null object maps to pointer 0 for native calls.
	 */
	protected static long getCPtr(AddFriendReqVec obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			// A non-owning handle only drops its pointer and frees nothing.
			if (swigCMemOwn) {
				swigCMemOwn = false;
				internalJNI.delete_AddFriendReqVec(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public AddFriendReqVec() {
		this(internalJNI.new_AddFriendReqVec__SWIG_0(), true);
	}

	public AddFriendReqVec(long n) {
		this(internalJNI.new_AddFriendReqVec__SWIG_1(n), true);
	}

	public long size() {
		return internalJNI.AddFriendReqVec_size(swigCPtr, this);
	}

	public long capacity() {
		return internalJNI.AddFriendReqVec_capacity(swigCPtr, this);
	}

	public void reserve(long n) {
		internalJNI.AddFriendReqVec_reserve(swigCPtr, this, n);
	}

	public boolean empty() {
		return internalJNI.AddFriendReqVec_empty(swigCPtr, this);
	}

	public void clear() {
		internalJNI.AddFriendReqVec_clear(swigCPtr, this);
	}

	public AddFriendReq get(int index) {
		// The element is wrapped with ownership false, so this wrapper never frees it.
		return new AddFriendReq(internalJNI.AddFriendReqVec_get(swigCPtr, this, index), false);
	}

	public void set(int index, AddFriendReq val) {
		internalJNI.AddFriendReqVec_set(swigCPtr, this, index, AddFriendReq.getCPtr(val), val);
	}

	public void pushBack(AddFriendReq x) {
		internalJNI.AddFriendReqVec_pushBack(swigCPtr, this, AddFriendReq.getCPtr(x), x);
	}

}
