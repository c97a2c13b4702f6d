/*
 * Prints timestamped, level-tagged messages to standard output through an auto-flushing
 * PrintWriter. Any message below the current threshold is dropped, and the threshold starts at
 * FINE.
 */
package com.Brirolia.DigitalSignage.network;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class Log {
	static final int FINEST = 0;
	static final int FINER = 1;
	static final int FINE = 2;
	static final int CONFIG = 3;
	static final int INFO = 4;
	static final int WARNING = 5;
	static final int SEVERE = 6;
	int level = FINE;

	// ログ出力時刻表示用
	SimpleDateFormat sdf = new SimpleDateFormat("H:m:S ");

	// ログ出力用オブジェクト（System.out 設定）
	PrintWriter pw = new PrintWriter(System.out, true);

	/**
	 * A string other than the seven lower-case level names leaves the level unchanged, and null
	 * throws NullPointerException.
	 */
	void setLevel(String s) {
		if (s.equals("severe")) level = SEVERE;
		if (s.equals("warning")) level = WARNING;
		if (s.equals("info")) level = INFO;
		if (s.equals("config")) level = CONFIG;
		if (s.equals("fine")) level = FINE;
		if (s.equals("finer")) level = FINER;
		if (s.equals("finest")) level = FINEST;
	}

	/**
	 * Each method returns true whether or not it printed. sev and war print exactly as severe and
	 * warning do.
	 */
	boolean severe(String s) {
		if (level <= SEVERE) pw.println("SEVERE " + sdf.format(new Date())+ s);
		return true;
	}

	boolean sev(String s) {
		if (level <= SEVERE) pw.println("SEVERE " + sdf.format(new Date())+ s);
		return true;
	}

	boolean warning(String s) {
		if (level <= WARNING) pw.println("WARNING " + sdf.format(new Date()) + s);
		return true;
	}

	boolean war(String s) {
		if (level <= WARNING) pw.println("WARNING " + sdf.format(new Date()) + s);
		return true;
	}

	boolean info(String s) {
		if (level <= INFO) pw.println("INFO " + sdf.format(new Date()) + s);
		return true;
	}

	boolean fine(String s) {
		if (level <= FINE) pw.println("FINE " + sdf.format(new Date()) + s);
		return true;
	}

	boolean finer(String s) {
		if (level <= FINER) pw.println("FINER " + sdf.format(new Date()) + s);
		return true;
	}

	boolean finest(String s) {
		// Uses equality, which only the lowest threshold matches, so finest messages appear only
		// after setLevel("finest").
		if (level == FINEST) pw.println("FINEST " + sdf.format(new Date()) + s);
		return true;
	}

}
