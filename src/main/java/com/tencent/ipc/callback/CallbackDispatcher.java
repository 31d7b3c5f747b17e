/*
 * Receives remote callbacks, drops ping callbacks, and passes every other request to the
 * subclass's handle.
 */
package com.tencent.ipc.callback;

import android.os.RemoteException;

import com.tencent.ipc.remote.aidl.IRemoteCallback;
import com.tencent.ipc.remote.aidl.RequestInfo;

public abstract class CallbackDispatcher extends IRemoteCallback.RemoteCallbackStub {

	@Override
	public final void dispatch(RequestInfo request) throws RemoteException {
		// The equals call throws NullPointerException when request.command is null.
		if (request.command.equals("baseSdk.Mul.PingCallback")) {
			// return immediately
		} else {
			handle(request);
		}
	}

	@Override
	public abstract void handle(RequestInfo rsp) throws RemoteException;

}
