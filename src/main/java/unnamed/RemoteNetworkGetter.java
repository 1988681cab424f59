/*
 * Android Binder interface with a single call, get(int), that returns a RemoteApi, plus its Stub
 * and a Proxy for calls across processes. asInterface returns the local object when the binder is
 * in the same process and otherwise wraps it in a Proxy. The Proxy writes the descriptor and id
 * into a Parcel and transacts. The Stub's onTransact checks the descriptor, calls get and writes
 * the result's binder back. Both sides must agree on DESCRIPTOR and TRANSACTION_get.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** 
 * Binder interface that hands out a remote API by its numeric id.
 */
public interface RemoteNetworkGetter extends IInterface {
    
    public RemoteApi get(int _id) throws android.os.RemoteException;
    
    public static abstract class RemoteNetworkGetterStub extends Binder implements RemoteNetworkGetter {
        /**
         * Must match on both ends: the Proxy writes it with writeInterfaceToken, and
         * enforceInterface on the Stub side throws SecurityException when the token differs.
         */
        private static final String DESCRIPTOR = "anetwork.channel.aidl.IRemoteNetworkGetter";
        public RemoteNetworkGetterStub(){
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }
        public static RemoteNetworkGetter asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj==null)) {
                return null;
            }
            IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof RemoteNetworkGetter))) {
                return ((RemoteNetworkGetter)iin);
            }
            // The binder belongs to another process, so each get call on the returned Proxy
            // becomes a transact.
            return new RemoteNetworkGetterProxy(obj);
        }
        @Override public IBinder asBinder() {
            return this;
        }
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers a caller asking which interface this binder implements by replying with
                // the descriptor string.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_get: {
                    data.enforceInterface(DESCRIPTOR);
                    int _id = data.readInt();
                    RemoteApi _result = this.get(_id);
                    // The reply is laid out as the no-exception marker followed by the binder,
                    // which is the order the Proxy reads them in.
                    reply.writeNoException();
                    // A null result is sent as a null binder instead of calling asBinder on null.
                    reply.writeStrongBinder((_result!=null)?(_result.asBinder()):null);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The first user transaction code. The Stub and the Proxy both use this constant, so their
         * codes stay in step.
         */
        static final int TRANSACTION_get = (IBinder.FIRST_CALL_TRANSACTION+0);

        static class RemoteNetworkGetterProxy implements RemoteNetworkGetter {
            private IBinder remote;
            RemoteNetworkGetterProxy(IBinder _obj) {
                this.remote = _obj;
            }
            @Override public IBinder asBinder() {
                return this.remote;
            }
            public String getInterfaceDescriptor() {
                return RemoteNetworkGetterStub.DESCRIPTOR;
            }
            @Override public RemoteApi get(int _id) throws android.os.RemoteException {
                // Both parcels come from a pool and are recycled in the finally block, so they
                // return to it even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RemoteApi _result=null;
                try {
                    _data.writeInterfaceToken(RemoteNetworkGetterStub.DESCRIPTOR);
                    _data.writeInt(_id);
                    // Flags of 0 make this a synchronous call: the thread blocks until the remote
                    // get has returned.
                    this.remote.transact(RemoteNetworkGetterStub.TRANSACTION_get, _data, _reply, 0);
                    // Rethrows any exception the remote side reported before the result binder is
                    // read.
                    _reply.readException();
                    _result = RemoteApi.Stub.asInterface(_reply.readStrongBinder());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
