package com.zennora.data.open;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * What sub processes forward to WKDataMultiprocessService, written in the form aidl generates.
 */
interface RemoteAgentInterface extends IInterface {

    void onPageStarted(String page, int type, long timestamp) throws RemoteException;

    void onPageEnded(String page, int type, long timestamp, long duration) throws RemoteException;

    void onEvent(boolean isSelfEvent, String eventId, Map extras, long timestamp, long duration) throws RemoteException;

    abstract class Stub extends Binder implements RemoteAgentInterface {
        private static final String DESCRIPTOR = "com.zennora.data.open.RemoteAgentInterface";
        private static final int PAGE_STARTED = FIRST_CALL_TRANSACTION;
        private static final int PAGE_ENDED = FIRST_CALL_TRANSACTION + 1;
        private static final int EVENT = FIRST_CALL_TRANSACTION + 2;

        Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        static RemoteAgentInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteAgentInterface ? (RemoteAgentInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < PAGE_STARTED || code > EVENT) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == PAGE_STARTED) {
                onPageStarted(data.readString(), data.readInt(), data.readLong());
            } else if (code == PAGE_ENDED) {
                onPageEnded(data.readString(), data.readInt(), data.readLong(), data.readLong());
            } else {
                onEvent(data.readInt() != 0, data.readString(), data.readHashMap(getClass().getClassLoader()),
                        data.readLong(), data.readLong());
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements RemoteAgentInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPageStarted(String page, int type, long timestamp) throws RemoteException {
                Parcel data = start();
                data.writeString(page);
                data.writeInt(type);
                data.writeLong(timestamp);
                call(PAGE_STARTED, data);
            }

            @Override
            public void onPageEnded(String page, int type, long timestamp, long duration) throws RemoteException {
                Parcel data = start();
                data.writeString(page);
                data.writeInt(type);
                data.writeLong(timestamp);
                data.writeLong(duration);
                call(PAGE_ENDED, data);
            }

            @Override
            public void onEvent(boolean isSelfEvent, String eventId, Map extras, long timestamp, long duration)
                    throws RemoteException {
                Parcel data = start();
                data.writeInt(isSelfEvent ? 1 : 0);
                data.writeString(eventId);
                data.writeMap(extras);
                data.writeLong(timestamp);
                data.writeLong(duration);
                call(EVENT, data);
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
