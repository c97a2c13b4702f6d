/*
 * Defines a binder callback with one method, valueChanged, which carries a single string between
 * processes. Stub is the receiving side: onTransact unpacks the incoming parcel and calls
 * valueChanged on the implementation. Proxy is the sending side: it writes the string into a
 * parcel and sends it one-way, so callers never wait for a reply. asInterface chooses between the
 * two.
 */
package com.Brirolia.DigitalSignage.main;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteScheduleCallback extends IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements IRemoteScheduleCallback {
		/**
		 * The sender writes this as the interface token and the receiver checks it, so both sides
		 * must use the same string.
		 */
		private static final String DESCRIPTOR = "com.Brirolia.DigitalSignage.main.IRemoteScheduleCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IRemoteScheduleCallback interface,
		 * generating a proxy if needed.
		 */
		public static IRemoteScheduleCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// Within the same process this returns the Stub itself, so calls skip parceling;
			// otherwise a Proxy wraps the remote binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IRemoteScheduleCallback))) {
				return ((IRemoteScheduleCallback) iin);
			}
			return new IRemoteScheduleCallback.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_valueChanged: {
					// Throws SecurityException if the token written by the sender does not match
					// DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					String _arg0;
					_arg0 = data.readString();
					this.valueChanged(_arg0);
					// Nothing is written to reply, which matches the one-way call that passes no
					// reply parcel.
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemoteScheduleCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void valueChanged(String value) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(value);
					// FLAG_ONEWAY returns without waiting for the receiver, so the reply parcel is
					// null.
					mRemote.transact(Stub.TRANSACTION_valueChanged, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// Recycled in finally, so the pooled parcel is returned even when transact
					// throws.
					_data.recycle();
				}
			}
		}

		/**
		 * Method codes start at FIRST_CALL_TRANSACTION, and sender and receiver must agree on this
		 * value.
		 */
		static final int TRANSACTION_valueChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void valueChanged(String value) throws RemoteException;
}
