package com.Brirolia.DigitalSignage.main;

import com.Brirolia.DigitalSignage.AppHost;

import org.junit.After;
import org.junit.Before;

/** Each test starts on an empty contents root and clean app statics, and leaves them so. */
public abstract class AppTestBase {
	@Before
	public void resetApp() throws InterruptedException {
		AppHost.reset();
	}

	@After
	public void cleanUp() throws InterruptedException {
		AppHost.reset();
	}
}
