/*
 * Binder interface between client and WNS service. Stub runs in the service and unpacks calls in
 * onTransact, while Proxy runs in the caller and packs them. Both sides must agree on the
 * transaction codes and the argument order in each parcel, and every call starts with the
 * DESCRIPTOR token the stub checks. Bundles travel behind a 1/0 presence marker, and a
 * RemoteCallback travels as a binder that the stub turns back into a local object or a proxy.
 */
package com.tencent.wns.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IWnsService extends IInterface {
    public static abstract class Stub extends Binder implements IWnsService {
        private static final String DESCRIPTOR = "com.tencent.wns.ipc.IWnsService";

        private final static class Proxy implements IWnsService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public final IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one synchronous transaction and rethrows any exception the service wrote into
             * the reply. _data is always recycled; the reply is recycled here only on failure,
             * otherwise the caller reads its result and recycles it.
             */
            private Parcel call(int code, Parcel _data) throws RemoteException {
                Parcel _reply = Parcel.obtain();
                try {
                    remote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    _reply.recycle();
                    throw e;
                } catch (RuntimeException e) {
                    _reply.recycle();
                    throw e;
                } finally {
                    _data.recycle();
                }
                return _reply;
            }

            private static Parcel begin() {
                Parcel _data = Parcel.obtain();
                // Writes the token that enforceInterface checks on the service side; a mismatch
                // makes the call fail there.
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            private static void writeBundle(Parcel _data, Bundle bundle) {
                // Writes 1 then the bundle, or 0 alone for null; onTransact reads this int before
                // deciding whether to use Bundle.CREATOR.
                if (bundle != null) {
                    _data.writeInt(1);
                    bundle.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
            }

            @Override
            public final boolean ping() throws RemoteException {
                // Any non-zero int counts as true, matching the 1/0 the stub writes.
                Parcel _reply = call(TRANSACTION_ping, begin());
                boolean result = _reply.readInt() != 0;
                _reply.recycle();
                return result;
            }

            @Override
            public final int setClientInfo(Bundle bundle) throws RemoteException {
                Parcel _data = begin();
                writeBundle(_data, bundle);
                Parcel _reply = call(TRANSACTION_setClientInfo, _data);
                int result = _reply.readInt();
                _reply.recycle();
                return result;
            }

            @Override
            public final void setExtra(String key, String value) throws RemoteException {
                Parcel _data = begin();
                _data.writeString(key);
                _data.writeString(value);
                // There is no result, but the reply still has to be read and recycled so that a
                // remote exception is rethrown here.
                call(TRANSACTION_setExtra, _data).recycle();
            }

            @Override
            public final void setDomainExtra(String domain, String key, String value) throws RemoteException {
                Parcel _data = begin();
                _data.writeString(domain);
                _data.writeString(key);
                _data.writeString(value);
                call(TRANSACTION_setDomainExtra, _data).recycle();
            }

            @Override
            public final Map getServerMap() throws RemoteException {
                Parcel _reply = call(TRANSACTION_getServerMap, begin());
                // Values are read with the class loader of Proxy, so their classes must be
                // loadable from it.
                Map result = _reply.readHashMap(getClass().getClassLoader());
                _reply.recycle();
                return result;
            }

            @Override
            public final void invoke(int code, Bundle bundle, RemoteCallback callback) throws RemoteException {
                Parcel _data = begin();
                _data.writeInt(code);
                writeBundle(_data, bundle);
                // The callback goes as its binder so the service can call back into this process;
                // null goes as a null binder.
                _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_invoke, _data).recycle();
            }

            @Override
            public final void ackPush(long pushTime, long uin) throws RemoteException {
                Parcel _data = begin();
                // pushTime is written before uin, the order in which the stub reads them.
                _data.writeLong(pushTime);
                _data.writeLong(uin);
                call(TRANSACTION_ackPush, _data).recycle();
            }
        }

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同进程返回服务本身,跨进程返回代理
         */
        public static IWnsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder whose local interface is not an IWnsService, including one from another
            // process, gets wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWnsService) {
                return (IWnsService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the seven declared ones go to Binder's default handling; this check is
            // what lets the switch's default branch stand for ackPush.
            if (code < TRANSACTION_ping || code > TRANSACTION_ackPush) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the caller's token differs, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_ping:
                    // Calls with a result write the no-exception marker and the result and return
                    // at once; the void calls break to the shared marker below.
                    reply.writeNoException();
                    reply.writeInt(ping() ? 1 : 0);
                    return true;
                case TRANSACTION_setClientInfo: {
                    Bundle _arg0 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int result = setClientInfo(_arg0);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setExtra:
                    // Arguments are evaluated left to right, so the first readString is key and
                    // the second is value, the order the proxy writes them.
                    setExtra(data.readString(), data.readString());
                    break;
                case TRANSACTION_setDomainExtra:
                    setDomainExtra(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_getServerMap: {
                    Map result = getServerMap();
                    reply.writeNoException();
                    reply.writeMap(result);
                    return true;
                }
                case TRANSACTION_invoke: {
                    int _arg0 = data.readInt();
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    IBinder binder = data.readStrongBinder();
                    RemoteCallback _arg2 = null;
                    if (binder != null) {
                        // A callback living in this same process is used directly; otherwise it is
                        // wrapped so the service's calls travel back over Binder.
                        IInterface local = binder.queryLocalInterface("com.tencent.wns.ipc.IRemoteCallback");
                        _arg2 = local instanceof RemoteCallback ? (RemoteCallback) local : new RemoteCallback.RemoteCallbackStub.RemoteCallbackProxy(binder);
                    }
                    invoke(_arg0, _arg1, _arg2);
                    break;
                }
                default:
                    // After the range check only TRANSACTION_ackPush reaches this branch; pushTime
                    // is read before uin.
                    ackPush(data.readLong(), data.readLong());
                    break;
            }
            // Shared success marker for the void calls, consumed by readException in the proxy.
            reply.writeNoException();
            return true;
        }
    }

    public boolean ping() throws RemoteException;

    public int setClientInfo(Bundle bundle) throws RemoteException;

    public void setExtra(String key, String value) throws RemoteException;

    public void setDomainExtra(String domain, String key, String value) throws RemoteException;

    public Map getServerMap() throws RemoteException;

    public void invoke(int code, Bundle bundle, RemoteCallback callback) throws RemoteException;

    public void ackPush(long pushTime, long uin) throws RemoteException;

    /**
     * Codes run consecutively from FIRST_CALL_TRANSACTION. The range check in onTransact relies on
     * ping being lowest and ackPush highest, so a new call must keep that or change the check.
     */
    static final int TRANSACTION_ping = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_setClientInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_setExtra = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_setDomainExtra = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_getServerMap = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_invoke = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_ackPush = IBinder.FIRST_CALL_TRANSACTION + 6;
}
