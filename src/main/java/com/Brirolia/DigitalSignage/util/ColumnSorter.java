/*
 * Compares two rows on one column, as numbers when both values are integer strings and as text
 * otherwise, and reverses the result for descending order.
 */
package com.Brirolia.DigitalSignage.util;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders schedule rows (Vectors of Strings) on one column; numbers compare as numbers.
 */
public class ColumnSorter implements Comparator<Vector> {
	private final int column;
	private final boolean ascending;

	public ColumnSorter(int column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}

	@Override
	public int compare(Vector a, Vector b) {
		String s1 = String.valueOf(a.get(column));
		String s2 = String.valueOf(b.get(column));
		int result;
		// One leading minus sign is allowed. "9" against "10" puts 9 first, where text order would
		// put "10" first; "9" against "x" compares as text.
		if (StringUtilsF.isNumeric(s1.replaceFirst("^-", "")) && StringUtilsF.isNumeric(s2.replaceFirst("^-", "")))
			result = Long.compare(Long.parseLong(s1), Long.parseLong(s2));
		else
			result = s1.compareTo(s2);
		return ascending ? result : -result;
	}
}
