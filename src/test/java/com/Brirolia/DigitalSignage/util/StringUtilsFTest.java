/*
 * Tests the packet string helpers without Android. Encryption is checked to round-trip, to differ
 * between calls, to keep out the protocol's separators and to give null for a wrong key or bad
 * input. nthOccurrence is checked against a framed packet, and the numeric and IPv4 checks against
 * edge values.
 */
package com.Brirolia.DigitalSignage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The protocol's string rules: its cipher, the separator positions and the number checks. */
public class StringUtilsFTest {
	@Test
	public void cipherRoundTripsWithoutSeparatorsAndRefusesOtherKeysAndGarbage() {
		String text = "AUTHENTICATOR_CHECKIN_CLIENT:SERIAL,10.0.0.2^x";
		String sealed = StringUtilsF.getEncryptedString("key-one", text);
		assertFalse(sealed.contains(":") || sealed.contains("^") || sealed.contains(","));
		// Encrypting the same text twice must give different results, so the output is expected to
		// vary from call to call.
		assertNotEquals(sealed, StringUtilsF.getEncryptedString("key-one", text));
		assertEquals(text, StringUtilsF.getDecryptedString("key-one", sealed));
		// Failures are expected as null rather than an exception, whether the key is wrong, the
		// text is not in cipher form or the input is short.
		assertNull(StringUtilsF.getDecryptedString("key-two", sealed));
		assertNull(StringUtilsF.getDecryptedString("key-one", "not a cipher text"));
		assertNull(StringUtilsF.getDecryptedString("key-one", "AAAA"));
	}

	@Test
	public void nthOccurrenceFindsTheProtocolFields() {
		String packet = "0,12:0027:DEVICE_INFO:x:";
		// Counting starts at 1: the first ':' is at index 4, the second at 9 and the third at 21,
		// so the text between them is "DEVICE_INFO". The packet has only four colons, so asking
		// for the fifth gives -1.
		assertEquals(4, StringUtilsF.nthOccurrence(packet, ':', 1));
		assertEquals("DEVICE_INFO", packet.substring(StringUtilsF.nthOccurrence(packet, ':', 2) + 1, StringUtilsF.nthOccurrence(packet, ':', 3)));
		assertEquals(-1, StringUtilsF.nthOccurrence(packet, ':', 5));
	}

	@Test
	public void numbersAndAddresses() {
		assertTrue(StringUtilsF.isNumeric("0042"));
		assertFalse(StringUtilsF.isNumeric("4a"));
		assertFalse(StringUtilsF.isNumeric(""));
		assertTrue(NetUtils.isValidIP("192.168.0.255"));
		// 256 is out of the octet range, and three octets are too few.
		assertFalse(NetUtils.isValidIP("192.168.0.256"));
		assertFalse(NetUtils.isValidIP("192.168.0"));
		assertFalse(NetUtils.isValidIP("host.example"));
	}
}
