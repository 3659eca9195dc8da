/*
 * Binder interface with one call, onEvt, that delivers a DVBEvent from one process to another. A
 * receiver extends Stub and implements onEvt. A sender wraps the remote IBinder with asInterface,
 * which returns the local object when the binder is local and a Proxy otherwise. The Proxy writes
 * the interface token, a 1/0 null marker and the event, then sends it one-way so the caller does
 * not wait. Stub.onTransact checks the token, rebuilds the event and calls onEvt.
 */
package com.WelraVo.tvservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ItvserviceCallback extends IInterface {
      
    public abstract static class Stub extends Binder 
        implements ItvserviceCallback {
    	
    	private static final String DESCRIPTOR = 
    	      "com.WelraVo.tvservice.ItvserviceCallback";
    	    
        /**
         * The only custom transaction code; the Proxy and the Stub must use the same value.
         */
        static final int TRANSACTION_onEvt = IBinder.FIRST_CALL_TRANSACTION;
        
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface can return it
            // directly.
            attachInterface(this, DESCRIPTOR);
        }
        
        
        public static ItvserviceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = 
            	obj.queryLocalInterface(DESCRIPTOR);
            
            if (iface != null && iface instanceof ItvserviceCallback) {
                return (ItvserviceCallback) iface;
            }
            return new Proxy(obj);
        }

        
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(
        		int code, Parcel data, Parcel reply, int flags
        		) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                
                case TRANSACTION_onEvt: {
                    // Throws SecurityException if the parcel's token does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    
                    DVBEvent _arg0;
                    // Mirrors the Proxy's marker: 0 means the sender passed null.
                    if (0 != data.readInt()) {
                    	_arg0 = DVBEvent.CREATOR.createFromParcel(data);
                    } else {
                    	_arg0 = null;
                    }
                    
                    this.onEvt(_arg0);
                    
                    // Echoes the event into the reply using the same 1/0 marker scheme.
                    if (_arg0 != null) {
                    	reply.writeInt(1);
                    	_arg0.writeToParcel(reply, 
                    			Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                    	reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        
        private static class Proxy implements ItvserviceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            
            public IBinder asBinder() {
                return mRemote;
            }

            
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            
            public void onEvt(DVBEvent evt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    
                    if (evt != null) {
                    	_data.writeInt(1);
                    	evt.writeToParcel(_data, 0);
                    } else {
                    	_data.writeInt(0);
                    }
                    
                    // With FLAG_ONEWAY, transact returns without waiting for onTransact, so no
                    // reply parcel is passed.
                    mRemote.transact(Stub.TRANSACTION_onEvt, _data, null, 
                    			IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the parcel returns to the pool even if transact
                    // throws RemoteException.
                    _data.recycle();
                }
            }
        }
    }

    
    void onEvt(DVBEvent evt) throws RemoteException;
}
