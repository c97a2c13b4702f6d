/*
 * Runs a display on/off schedule and network status polling on its own thread. The constructor
 * reads the off and on times either from a two-element "HH:MM" array or from the first DISPLAY
 * entry of GV.schedControl, then starts the thread. run restores the saved power state and hands a
 * SchedulePreparation to the context. It then checks every 30 seconds, comparing the clock with
 * the off and on times, sending power messages through the handler and refreshing the shared
 * online flag. setKeepRunning2false ends the loop at its next check.
 */
package com.Brirolia.DigitalSignage.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.Brirolia.DigitalSignage.util.AppStatus;
import com.Brirolia.DigitalSignage.util.FileUtils;

import java.util.Calendar;

public class DisplayManagement extends Thread implements Runnable {
	/**
	 * Volatile so that a stop request made on another thread is seen by the loop in run.
	 */
	private volatile boolean bKeepRunning = true;
	/**
	 * Static, so the last online state is shared by all instances and is passed back into each
	 * status check.
	 */
	static boolean isOnline = false;
	static long adCount = 0;

	private FileUtils fu = new FileUtils();
	Handler mHandler = null;
	String mOnTime = null;
	public void setKeepRunning2false() {bKeepRunning = false;}
	/**
	 * Off and on times in 24-hour form; -1 means unset, never matches a clock hour, and so never
	 * fires a power message.
	 */
	int OffHour = -1, OffMin = -1, OnHour = -1, OnMin = -1;
	boolean displayControl = false;
	Context mContext = null;
	/**
	 * Seconds of once-per-second offline retry, counted down in run and not restored there.
	 */
	private int timeout = 15;
	final long AD_COUNT = 10 * 2 * 1000;

	public DisplayManagement(Context c, Handler h, String[] gTs) {

		// gTs[0] is the off time and gTs[1] the on time, each "HH:MM". A non-numeric part makes
		// parseInt throw out of the constructor. An out-of-range value such as "24:00" leaves the
		// thread unstarted.
		if (gTs != null && gTs.length == 2) {
			mOnTime = gTs[1];
			String[] gT = gTs[0].split(":");
			String[] gTon = gTs[1].split(":");
			if (gT.length == 2 && gTon.length == 2) {
				OffHour = Integer.parseInt(gT[0]);
				OffMin = Integer.parseInt(gT[1]);
				OnHour = Integer.parseInt(gTon[0]);
				OnMin = Integer.parseInt(gTon[1]);
				if (OffHour >= 0 && OffHour < 24 && OffMin >= 0 && OffMin < 60
						&& OnHour >= 0 && OnHour < 24 && OnMin >= 0
						&& OnMin < 60) {
					displayControl = true;
					mHandler = h;
					mContext = c;
					start();
				}
			}
		}
		else {
			try {
				// one pass over the schedule; the thread starts after it, or after an exception
				while (true) {
					for (GV.CONTROL dc : GV.schedControl) {
						if (dc.action.equals("DISPLAY")) {
							if (dc.start != null && dc.start.length() != 0) {
								String[] sDisplayOff = null;

								try {
									// The entry's end holds the off time and its start holds the
									// on time.
									sDisplayOff = dc.end.split(":");

								} catch (Exception ex) {
									ex.toString();
								}

								if (sDisplayOff.length >= 2) {
									if (sDisplayOff[0] != null
											&& sDisplayOff[1] != null) {
										OffHour = Integer.parseInt(sDisplayOff[0]);
										OffMin = Integer.parseInt(sDisplayOff[1]);
									}

									String[] sDisplayOn = null;

									try {
										sDisplayOn = dc.start.split(":");

									} catch (Exception ex) {
										ex.toString();
									}

									if (sDisplayOn.length >= 2) {
										if (sDisplayOn[0] != null
												&& sDisplayOn[1] != null) {
											OnHour = Integer.parseInt(sDisplayOn[0]);
											OnMin = Integer.parseInt(sDisplayOn[1]);
											displayControl = true;
										}
									} // if (sDisplayOn.length >= 2)
								} // if (sDisplayOff.length >= 2)

								// Only the first DISPLAY entry with a non-empty start is used.
								break;
							} // if (dc.start != null)
						} // if (dc.action.equals("DISPLAY"))
					} // for (GV.CONTROL dc : GV.schedControl)
					break;
				} // while (true)

			} catch (Exception ex) {
				ex.toString();
			}
			// Here the thread starts even when no entry matched; displayControl then stays false,
			// so only online monitoring runs.
			mHandler = h;
			mContext = c;
			start();
		}
	}

		@Override
		public void run() {
			boolean mIsDisplayOff = false;
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE) ;

			// check the current Dispon_off ststus.
			SharedPreferences spSeed = mContext.getSharedPreferences(
					GV.PRIVATE_DIGITAL_SIGNAGE, Context.MODE_PRIVATE);
			String sTemp = spSeed.getString(GV.PREF_DISPONOFF, "");
			// A missing or empty preference sends nothing and assumes the display is on; any value
			// other than "ON" counts as off.
			if (sTemp != null && sTemp.length() > 0) {
				if (sTemp.equals("ON")) {
					mHandler.sendEmptyMessage(GV.COM.SYSTEM_POWER_ON);
					mIsDisplayOff = false;
				} else {
					mHandler.sendEmptyMessage(GV.COM.SYSTEM_POWER_OFF);
					mIsDisplayOff = true;
				}
			}

			// do the first check for schedule
			SchedulePreparation sched = new SchedulePreparation(mContext);
			// The context passed to the constructor must be a ScheduleService, since the next line
			// casts it to hand this schedule over.
			sched.checkJustAfterBeingLaunched();
			((ScheduleService)mContext).setSchedPrep(sched);
			
			while (true) {
				final Calendar calendar = Calendar.getInstance();
				// HOUR runs from 0 to 11 and AM_PM is 0 or 1, giving 0 to 23; at 3 PM that is 3 +
				// 1 * 12 = 15.
				int hour = calendar.get(Calendar.HOUR) + (calendar.get(Calendar.AM_PM) * 12);
				int min = calendar.get(Calendar.MINUTE);
				if (displayControl) {
					// With a 30-second sleep a matching minute is usually seen twice; the
					// mIsDisplayOff test keeps the second match from resending the message.
					if (OffHour == hour && OffMin == min && mIsDisplayOff == false) {
						mHandler.sendEmptyMessage(GV.COM.SYSTEM_POWER_OFF);
						mIsDisplayOff = true;
					} else if (OnHour == hour && OnMin == min && mIsDisplayOff == true) {
						mHandler.sendEmptyMessage(GV.COM.SYSTEM_POWER_ON);
						mIsDisplayOff = false;
					}
				}
				
				// The previous state is passed in and the returned state is kept.
				isOnline = AppStatus.monitorOnOffLine(mContext, isOnline,
						mHandler);
				
				// if not online
				if (!isOnline && timeout > 0) {
					// retry once per second while the timeout lasts
					while( timeout-- > 0 ) {
						try {
					    	Thread.sleep(1000); // 1 second
						} catch (InterruptedException e) {e.printStackTrace();}
						
						isOnline = AppStatus.monitorOnOffLine(mContext, isOnline, mHandler);
						// Setting timeout to 0 ends the retry early. Whether the loop ends early
						// or runs out, its final post-decrement leaves timeout at -1, so this
						// block never runs again in this thread.
						if( isOnline ) timeout = 0;
					}
				}

				// bKeepRunning is checked on both sides of the sleep.
				if (!bKeepRunning)
					return;
				
				try {
					Thread.sleep(30000); // 30 seconds
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!bKeepRunning)
					return;
			} // while (true)
		}

}
