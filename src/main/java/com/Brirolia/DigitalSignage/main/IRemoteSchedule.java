/*
 * Carries schedule commands over binder. Stub.asInterface turns a binder into either the local
 * object or a Proxy. A Proxy method writes the interface token into a Parcel, sends a numbered
 * transaction and reads the reply, while Stub.onTransact checks the token, runs the matching
 * method and writes the reply. Two calls carry a callback binder and return a boolean; the other
 * nine send and return nothing. Both sides rely on the same TRANSACTION_ numbers and descriptor.
 */
package com.Brirolia.DigitalSignage.main;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface between DigitalSignageActivity and ScheduleService
 * (bound with the action com.Brirolia.DigitalSignage.aidl.IRemoteSchedule).
 */
public interface IRemoteSchedule extends IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements IRemoteSchedule {
		/**
		 * Must be identical on both sides: the Proxy writes it as the interface token, and
		 * enforceInterface in onTransact rejects a parcel whose token differs.
		 */
		private static final String DESCRIPTOR = "com.Brirolia.DigitalSignage.main.IRemoteSchedule";

		public Stub() {
			// Registers this object under the descriptor, so that queryLocalInterface in
			// asInterface finds it within the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IRemoteSchedule interface,
		 * generating a proxy if needed.
		 */
		public static IRemoteSchedule asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A non-null result means the binder lives in this process, so calls go straight to
			// the object with no parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IRemoteSchedule))) {
				return ((IRemoteSchedule) iin);
			}
			return new IRemoteSchedule.Stub.Proxy(obj);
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
				// Register and unregister share one body. Both read a callback binder, which
				// asInterface turns back into null when the client sent none, and they differ only
				// in which method the code selects.
				case TRANSACTION_registerCallback:
				case TRANSACTION_unregisterCallback: {
					data.enforceInterface(DESCRIPTOR);
					IRemoteScheduleCallback _arg0 = IRemoteScheduleCallback.Stub.asInterface(data.readStrongBinder());
					boolean _result = (code == TRANSACTION_registerCallback) ? this.registerCallback(_arg0) : this.unregisterCallback(_arg0);
					reply.writeNoException();
					// The boolean travels as an int, 1 or 0, which callbackCall reads back as true
					// for any non-zero value.
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				// Each void command only checks the token and calls its method. The break leads to
				// the shared writeNoException below, so the reply carries no value.
				case TRANSACTION_ScheduleData_USB_COPY: data.enforceInterface(DESCRIPTOR); this.ScheduleData_USB_COPY(); break;
				case TRANSACTION_Schedule_Network_COPY: data.enforceInterface(DESCRIPTOR); this.Schedule_Network_COPY(); break;
				case TRANSACTION_Schedule_Network_COPY_Complete: data.enforceInterface(DESCRIPTOR); this.Schedule_Network_COPY_Complete(); break;
				case TRANSACTION_Terminate_Application: data.enforceInterface(DESCRIPTOR); this.Terminate_Application(); break;
				case TRANSACTION_Restart_Application: data.enforceInterface(DESCRIPTOR); this.Restart_Application(); break;
				case TRANSACTION_Install_APK: data.enforceInterface(DESCRIPTOR); this.Install_APK(); break;
				case TRANSACTION_SetIPAddresses: data.enforceInterface(DESCRIPTOR); this.SetIPAddresses(); break;
				case TRANSACTION_Restart_Scheduling: data.enforceInterface(DESCRIPTOR); this.Restart_Scheduling(); break;
				case TRANSACTION_Stop_Scheduling: data.enforceInterface(DESCRIPTOR); this.Stop_Scheduling(); break;
				default:
					// Unknown codes go to Binder, which handles the framework's own transactions
					// or returns false.
					return super.onTransact(code, data, reply, flags);
			}
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements IRemoteSchedule {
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

			/**
			 * Writes the token and the callback's binder, or null for a null callback. It then
			 * waits for the reply, rethrows any exception the serving side wrote and reads the
			 * boolean.
			 */
			private boolean callbackCall(int code, IRemoteScheduleCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					// Flags 0 makes the call synchronous, so the reply parcel is filled by the
					// time transact returns.
					mRemote.transact(code, _data, _reply, 0);
					// Must come before readInt, because the reply starts with the header written
					// by writeNoException.
					_reply.readException();
					return (0 != _reply.readInt());
				} finally {
					// The obtained parcels go back to the pool in finally, even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * The same exchange as callbackCall, for commands without arguments or result; it only
			 * checks the reply for an exception.
			 */
			private void call(int code) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean registerCallback(IRemoteScheduleCallback cb) throws RemoteException {
				return callbackCall(Stub.TRANSACTION_registerCallback, cb);
			}

			@Override
			public boolean unregisterCallback(IRemoteScheduleCallback cb) throws RemoteException {
				return callbackCall(Stub.TRANSACTION_unregisterCallback, cb);
			}

			@Override
			public void ScheduleData_USB_COPY() throws RemoteException { call(Stub.TRANSACTION_ScheduleData_USB_COPY); }

			@Override
			public void Schedule_Network_COPY() throws RemoteException { call(Stub.TRANSACTION_Schedule_Network_COPY); }

			@Override
			public void Schedule_Network_COPY_Complete() throws RemoteException { call(Stub.TRANSACTION_Schedule_Network_COPY_Complete); }

			@Override
			public void Terminate_Application() throws RemoteException { call(Stub.TRANSACTION_Terminate_Application); }

			@Override
			public void Restart_Application() throws RemoteException { call(Stub.TRANSACTION_Restart_Application); }

			@Override
			public void Install_APK() throws RemoteException { call(Stub.TRANSACTION_Install_APK); }

			@Override
			public void SetIPAddresses() throws RemoteException { call(Stub.TRANSACTION_SetIPAddresses); }

			@Override
			public void Restart_Scheduling() throws RemoteException { call(Stub.TRANSACTION_Restart_Scheduling); }

			@Override
			public void Stop_Scheduling() throws RemoteException { call(Stub.TRANSACTION_Stop_Scheduling); }
		}

		/**
		 * Codes run upward from FIRST_CALL_TRANSACTION, offsets 0 to 10. A new call needs an
		 * unused offset, a Proxy method and a case in onTransact.
		 */
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_ScheduleData_USB_COPY = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_Schedule_Network_COPY = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_Schedule_Network_COPY_Complete = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_Terminate_Application = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_Restart_Application = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_Install_APK = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_SetIPAddresses = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_Restart_Scheduling = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_Stop_Scheduling = (IBinder.FIRST_CALL_TRANSACTION + 10);
	}

	public boolean registerCallback(IRemoteScheduleCallback cb) throws RemoteException;

	public boolean unregisterCallback(IRemoteScheduleCallback cb) throws RemoteException;

	public void ScheduleData_USB_COPY() throws RemoteException;

	public void Schedule_Network_COPY() throws RemoteException;

	public void Schedule_Network_COPY_Complete() throws RemoteException;

	public void Terminate_Application() throws RemoteException;

	public void Restart_Application() throws RemoteException;

	public void Install_APK() throws RemoteException;

	public void SetIPAddresses() throws RemoteException;

	public void Restart_Scheduling() throws RemoteException;

	public void Stop_Scheduling() throws RemoteException;
}
