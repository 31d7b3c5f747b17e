/*
 * Defines a Binder interface with a single onCallback(Bundle) call, written in the shape of an
 * AIDL-generated interface. RemoteCallbackStub is the receiving side: subclasses implement
 * onCallback, and onTransact unpacks each incoming parcel and invokes it. RemoteCallbackProxy is
 * the calling side: it wraps a remote IBinder and marshals the Bundle into a transaction. Both
 * sides must agree on the descriptor string, the transaction code, and the marker-int-then-Bundle
 * layout.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {
    public static abstract class RemoteCallbackStub extends Binder implements RemoteCallback {
        final static class RemoteCallbackProxy implements RemoteCallback {
            private IBinder remote;

            RemoteCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onCallback(Bundle bundle) throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The stub checks this token with enforceInterface before reading any
                    // arguments.
                    _data.writeInterfaceToken("com.tencent.wns.ipc.IRemoteCallback");

                    // Writes 1 and then the Bundle, or just 0 for null; the stub reads the marker
                    // first, so a null Bundle arrives as null.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flags 0 makes the call synchronous, so it blocks until the remote onTransact
                    // returns.
                    remote.transact(TRANSACTION_onCallback, _data, _reply, 0);

                    // Rethrows any exception the remote side wrote into the reply; on success the
                    // stub writes writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Construct the stub and attach it to the interface.
         */
        public RemoteCallbackStub() {
            // Registers the descriptor so that an in-process queryLocalInterface with the same
            // descriptor returns this object.
            this.attachInterface(this, "com.tencent.wns.ipc.IRemoteCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a descriptor query with the same string that the proxy writes as its
                    // token.
                    reply.writeString("com.tencent.wns.ipc.IRemoteCallback");
                    return true;
                }
                case TRANSACTION_onCallback: {
                    data.enforceInterface("com.tencent.wns.ipc.IRemoteCallback");

                    Bundle _arg0 = null;
                    if (data.readInt() != 0) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }

                    onCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }

            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    public void onCallback(Bundle bundle) throws RemoteException;

    /**
     * The first user-defined transaction code; the proxy and the stub must both use this one
     * value.
     */
    static final int TRANSACTION_onCallback = IBinder.FIRST_CALL_TRANSACTION;
}
