/*
 * Returns no page image: getViewImage ignores its arguments and always returns null.
 */
package com.Brirolia.DigitalSignage.util;

import android.graphics.Bitmap;
import android.graphics.Point;

public class PDFUtils {
	public static Bitmap getViewImage(Point point, String PdfFileName, int pageNum) {
		return null;
	}
}
