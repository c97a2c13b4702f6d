/*
 * Stand-in for the binder interface of the device's screenshot capture service (an outside
 * library, not served by any registry). Only what the player calls: Stub, asInterface, isAvailable.
 */
package pl.polidea.asl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScreenshotProvider extends IInterface {

	public static abstract class Stub extends Binder implements IScreenshotProvider {
		private static final String DESCRIPTOR = "pl.polidea.asl.IScreenshotProvider";
		static final int TRANSACTION_isAvailable = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IScreenshotProvider asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IScreenshotProvider) {
				return (IScreenshotProvider) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_isAvailable) {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.isAvailable();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IScreenshotProvider {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean isAvailable() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isAvailable, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public boolean isAvailable() throws RemoteException;
}
