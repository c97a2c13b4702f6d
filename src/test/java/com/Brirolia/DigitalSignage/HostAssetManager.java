package com.Brirolia.DigitalSignage;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The host's asset listing as Android gives it: Robolectric lists every nested file of the apk's
 * assets for a folder ("Screens/a.xml"), Android only the folder's own entries ("Screens").
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class HostAssetManager extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
		if (names == null) return null;
		Set<String> entries = new LinkedHashSet<String>();
		for (String name : names) entries.add(name.split("/")[0]);
		return entries.toArray(new String[0]);
	}
}
