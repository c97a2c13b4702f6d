/*
 * Small network helpers: resolve a host name to an address string, check dotted IPv4 text, and
 * open a URL as a stream with a one-megabyte buffer.
 */
package com.Brirolia.DigitalSignage.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

public class NetUtils {

	/** @return the host's address, "" when it does not resolve */
	public static String getIPfromHostName(String hostName) {
		try {
			return InetAddress.getByName(hostName).getHostAddress();
		} catch (UnknownHostException e) {
			return "";
		}
	}

	/** @return true for a dotted IPv4 address */
	public static boolean isValidIP(String ip) {
		if (ip == null) return false;
		// The -1 limit keeps empty parts, so "1.2.3." has four parts and fails on the empty one.
		// The length check before parseInt rejects "0001", and "256" fails the range check.
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4) return false;
		for (String part : parts) {
			if (!StringUtilsF.isNumeric(part) || part.length() > 3 || Integer.parseInt(part) > 255) return false;
		}
		return true;
	}

	public static BufferedInputStream getBufferedInputStream(String url) throws IOException {
		return new BufferedInputStream(new URL(url).openStream(), 1024 * 1024);
	}
}
