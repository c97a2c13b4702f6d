/*
 * Checks, under Robolectric, how connection entries set on the shadow ConnectivityManager are
 * read. A mobile entry that is disconnected with the reason "noDataAllowed" must not stop
 * AppStatus reporting online. Wi-Fi must not count as Ethernet, but a connected Ethernet entry
 * must. With Wi-Fi disconnected and no mobile entry, no IP address is expected. Each step replaces
 * one network type's entry in the same shadow, so later asserts also see the entries set by
 * earlier steps.
 */
package com.Brirolia.DigitalSignage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.Brirolia.DigitalSignage.AppHost;
import com.Brirolia.DigitalSignage.main.AppTestBase;
import com.Brirolia.DigitalSignage.network.EthUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** How the device's connections are told: Wi-Fi, mobile data and Ethernet. */
@RunWith(RobolectricTestRunner.class)
public class AppStatusTest extends AppTestBase {
	/**
	 * Builds a NetworkInfo with subtype 0, marked available and counted as connected only when the
	 * state is CONNECTED, so a DISCONNECTED entry reports isConnected() false.
	 */
	private static NetworkInfo info(int type, NetworkInfo.DetailedState state) {
		return ShadowNetworkInfo.newInstance(state, type, 0, true, state == NetworkInfo.DetailedState.CONNECTED);
	}

	@Test
	public void wifiStaysOnlineBesideMobileDataThatIsOffAndEthernetIsToldApart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.goOnline();
		NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.DISCONNECTED);
		// NetworkInfo has no public setter for mReason, so reflection writes it; with this reason
		// on the disconnected mobile entry, the next assertion still expects AppStatus to report
		// online.
		java.lang.reflect.Field reason = NetworkInfo.class.getDeclaredField("mReason");
		reason.setAccessible(true);
		reason.set(mobile, "noDataAllowed");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		assertTrue(AppStatus.getInstance(app).isOnline(app));
		assertFalse("Wi-Fi is not Ethernet", EthUtils.isEthEnabled(app));

		// Wi-Fi is now disconnected and Ethernet connected in the same shadow, so isEthEnabled is
		// expected to turn true only because of the Ethernet entry.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED));
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, info(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.DetailedState.CONNECTED));
		assertTrue(EthUtils.isEthEnabled(app));

		// Null removes the mobile entry; Wi-Fi is still disconnected from above, so neither source
		// is left and getIPAddress is expected to return null.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals("no address without Wi-Fi or a mobile radio", null, AppStatus.getIPAddress(app));
	}
}
