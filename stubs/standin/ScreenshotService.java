/*
 * Stand-in for the device's screenshot capture service: binds as IScreenshotProvider and answers
 * isAvailable; it captures nothing.
 */
package standin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import pl.polidea.asl.IScreenshotProvider;

public class ScreenshotService extends Service {
	public static int requests = 0;

	private final IScreenshotProvider.Stub binder = new IScreenshotProvider.Stub() {
		@Override
		public boolean isAvailable() {
			requests++;
			Log.i("ScreenshotService", "isAvailable asked (" + requests + ")");
			return true;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
