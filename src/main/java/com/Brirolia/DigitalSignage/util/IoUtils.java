/*
 * Copies one stream into another through 2048-byte buffered wrappers and returns the number of
 * bytes copied. Both streams are closed afterwards.
 */
package com.Brirolia.DigitalSignage.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
	private static final int BUFFER_SIZE = 2048;
	private IoUtils() {
	}
	
	static String LOG_TAG = IoUtils.class.getSimpleName();	
	/**
	 * Closing the buffered wrappers also closes the given streams. A close failure is logged, not
	 * thrown. count is an int, so it wraps above Integer.MAX_VALUE bytes.
	 */
	public static int copy(InputStream inputStream, OutputStream outputStream)throws Exception,
			IOException {
		byte[] buffer = new byte[2048];
		int count = 0;
		int n = 0;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(inputStream, 2048);
			out = new BufferedOutputStream(outputStream, 2048);
			while (true) {
				n = in.read(buffer, 0, 2048);
				if (n == -1) {
					break;
				} else {
					out.write(buffer, 0, n);
					count += n;
				}
			}
			out.flush();
		} finally {
			try {
				out.close();
			}catch(IOException e){
				Log.e(LOG_TAG, e.getMessage());
			}
						
			try {
				in.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, e.getMessage());
			}
		}
		return count;
	}
}
