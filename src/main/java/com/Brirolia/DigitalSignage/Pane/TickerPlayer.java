/*
 * A retained fragment that cycles through panelDataInfoList and shows each entry as a text,
 * still-image or GIF ticker inside a horizontal scroll view. After the first layout pass,
 * startScheduling posts runSchedule. Each run of moveToNextSchedule loads the entry at
 * schedule_index through LoadTicker and calls showNext on the view that entry was bound to. It
 * then reposts itself after the entry's playtime and advances the index cyclically. The three
 * ticker views are created lazily, reused for every later entry of their kind, and all share
 * tickerLock. panelDataInfoList and panelRect must be set before the view is created.
 */
package com.Brirolia.DigitalSignage.Pane;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Brirolia.DigitalSignage.Pane.View.GifSfView;
import com.Brirolia.DigitalSignage.Pane.View.ImageSfView;
import com.Brirolia.DigitalSignage.Pane.View.TickerSfView;
import com.Brirolia.DigitalSignage.R;
import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.DateUtilsF;
import com.Brirolia.DigitalSignage.util.FileUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class TickerPlayer extends Fragment {
	private static final String LOG_TAG = "TickerPlayer";

	private FileUtils fileUtils = new FileUtils();

	GV appState = new GV();


	// 실제 티커를 표시할 window 크기
	private Rect panelRect = null;
	/**
	 * Handed to each ticker view as it is loaded; setPunchHole pushes it at once only to an
	 * existing text view, while the image and GIF views pick it up on their next load.
	 */
	private Rect punchHole = null;

	private TickerSfView textTickerView = null;
	private ImageSfView imageTickerView = null;
	private GifSfView animationTickerView = null;
	private View shownTickerView = null;		// the view of the entry loaded last
	/**
	 * The same lock object is passed to every ticker view built here and is exposed through
	 * getLock.
	 */
	private ReentrantLock tickerLock = new ReentrantLock();
	public List<GV.PanelDataInfo> panelDataInfoList = null;

	// 실행할 자료번호
	private int schedule_index = 0;
	private LinearLayout horizontalOuterLayout;
	private HorizontalScrollView horizontalScrollview;
	private boolean mKeepRunning = true;

	public void setTickerRect(Rect rt) {
		this.panelRect = rt;
	}

	public Rect getTickerRect() {
		return this.panelRect;
	}

	/**
	 * Image and GIF views are not updated here; they receive the new rectangle the next time
	 * LoadTicker binds an entry to them.
	 */
	public void setPunchHole(Rect rt) {
		this.punchHole = rt;

		if (textTickerView != null) {
			textTickerView.setPunchHole(punchHole);
		}
	}

	public ReentrantLock getLock() {
		return this.tickerLock;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so onCreateView can run again with
		// horizontalScrollview already set; the null check then returns the existing view without
		// re-registering the layout listener.
		this.setRetainInstance(true);

		// 하드웨어 가속을 켠다.
		Window win = getActivity().getWindow();
		int flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

		win.setFlags(flags, flags);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment

		if (horizontalScrollview == null) {
			horizontalScrollview = (HorizontalScrollView) inflater.inflate(R.layout.ticker_player_fragment, container, false);
			horizontalOuterLayout = (LinearLayout) horizontalScrollview.findViewById(R.id.text_layout_id);

			// The list's size is read here, so it must be assigned before the view is created; an
			// empty list only shows a toast and scheduling never starts.
			if (panelDataInfoList.size() > 0) {

				// LoadTicker를 시작할때까지 기다려야 한다.
				ViewTreeObserver vto = horizontalScrollview.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (horizontalOuterLayout != null) {
							// The listener removes itself before posting the first run, so a later
							// layout pass does not start a second scheduling chain.
							horizontalOuterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							startScheduling();
						}
					}
				});
			} else {
				Toast toast = Toast.makeText(this.getActivity(), "No ticker data", Toast.LENGTH_SHORT);
				toast.show();
			}
		}

		return horizontalScrollview;
	}

	public void LoadTicker(GV.PanelDataInfo panelItem) {

		String errMsg = null;
		boolean isTextTicker = false;
		boolean bFirst = false;

		// The first successful load adds a child to the layout. A later entry of another kind puts
		// its own view in that child's place.
		if (textTickerView == null && imageTickerView == null && animationTickerView == null) {
			// 비어있다면 티커가 하나도 없는 경우
			bFirst = true;
		}

		java.io.File mfile = new java.io.File(panelItem.filename);
		// The last 8 characters of the file name are the key matched against rawdata; for
		// "ticker01.txt", idx is 4 and strName is "er01.txt". Names shorter than 8 characters make
		// substring throw.
		int idx = panelItem.filename.length() - 8;
		String strName = panelItem.filename.substring(idx);

		// 화일이 없고 rawdata 가 화일이름의 마지막 8 글자로 시작하면 text 티커이다.
		if (!fileUtils.isFileValid(mfile)) {
			if (panelItem.rawdata != null && panelItem.rawdata.startsWith(strName)) {
				// text 티커의 경우
				isTextTicker = true;
			}
		}

		if (isTextTicker) {
			// 자료를 읽으면서 TextTicker를 저장한다.
			addTextTickers(panelItem);
		} else {
			addImageTickers(panelItem, mfile);
		}

		// The check is against the view for the chosen kind, so a view built by an earlier entry
		// of that kind also counts as loaded.
		if ((isTextTicker && textTickerView == null) || ((isTextTicker == false) && imageTickerView == null && animationTickerView == null)) {
			if (errMsg == null) {
				errMsg = "There are no tickerdata!!";
			}
			Toast toast = Toast.makeText(this.getActivity(), errMsg, Toast.LENGTH_LONG);
			toast.show();
			Log.e(LOG_TAG, errMsg);
		} else {
			if (bFirst) {
				// Only the first successful load adds a child, sized to panelRect; later entries
				// of the same kind reuse the child that is already attached.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.panelRect.width(), this.panelRect.height());
				if (textTickerView != null) {
					horizontalOuterLayout.addView(textTickerView, lp);
				} else if (imageTickerView != null) {
					horizontalOuterLayout.addView(imageTickerView, lp);
				} else if (animationTickerView != null) {
					horizontalOuterLayout.addView(animationTickerView, lp);
				}
				System.out.println("TickerLayout is loaded.=============================");
			} else if (shownTickerView != null && shownTickerView.getParent() == null) {
				// An entry of another kind: its view takes the panel's place.
				horizontalOuterLayout.removeAllViews();
				// shownTickerView has no parent only when this entry's kind differs from the
				// attached child, so it replaces that child at the panel's size.
				horizontalOuterLayout.addView(shownTickerView, new LinearLayout.LayoutParams(this.panelRect.width(), this.panelRect.height()));
			}

		}
	}

	/**
	 * A single TickerSfView serves every text entry; each call only rebinds its data and marks it
	 * as the shown view.
	 */
	private void addTextTickers(GV.PanelDataInfo panelItem) {
		if (textTickerView == null) {
			// 하나의 Text ticker가 아직 안만들어져 있으면
			textTickerView = new TickerSfView(this.getActivity().getApplicationContext(), this.tickerLock);
		}
		textTickerView.setTickerData(panelItem);
		shownTickerView = textTickerView;
		if (this.punchHole != null) {
			textTickerView.setPunchHole(punchHole);
		}
	}

	/**
	 * A bounds-only decode reads the MIME type and pixel size without loading pixels. A local file
	 * that cannot be decoded returns early and leaves shownTickerView unchanged. For paths
	 * starting with "http" the decode is skipped, so only a .gif or .GIF extension selects the GIF
	 * view.
	 */
	private void addImageTickers(GV.PanelDataInfo panelItem, java.io.File mfile) {
		BitmapFactory.Options dbo = new BitmapFactory.Options();
		dbo.inJustDecodeBounds = true;// 이미지를 읽어 BitmapFactory.Options에 설정만 한다.

		if (!mfile.getPath().startsWith("http")) {
			BitmapFactory.decodeFile(mfile.getAbsolutePath(), dbo);
			if (dbo.outMimeType == null) {
				return;
			}
		}

		if ((dbo.outMimeType != null && dbo.outMimeType.equalsIgnoreCase("image/gif")) ||
				panelItem.filename.endsWith(".gif") || panelItem.filename.endsWith(".GIF")) {

			if (animationTickerView == null) {
				animationTickerView = new GifSfView(getActivity().getApplicationContext(), this.tickerLock);
			}

			if (animationTickerView != null) {

				animationTickerView.setImageData(panelItem);
				shownTickerView = animationTickerView;
				animationTickerView.setPanelSize(new Point(this.panelRect.width(), this.panelRect.height()));

				// The decoded width and height are stored in the entry's filesize and fontsize
				// fields.
				panelItem.filesize = dbo.outWidth;
				panelItem.fontsize = dbo.outHeight;

				if (this.punchHole != null) {
					animationTickerView.setPunchHole(punchHole);
				}
			}

		} else {
			// Exceptions from creating or feeding the image view are only logged; LoadTicker then
			// reports missing data if imageTickerView is still null.
			try {

				if (imageTickerView == null) {
					imageTickerView = new ImageSfView(this.getActivity().getApplicationContext(), this.tickerLock);
				}
				if (imageTickerView != null) {
					imageTickerView.setPanelSize(new Point(this.panelRect.width(), this.panelRect.height()));
					imageTickerView.setImageData(panelItem);
					shownTickerView = imageTickerView;
					if (this.punchHole != null) {
						imageTickerView.setPunchHole(punchHole);
					}
				}
			} catch (Exception e) {
				Log.d(LOG_TAG, e.getMessage());
			}
		}
	}

	/*******************************************************************************
	 * Scheduling functions
	 ******************************************************************************/
	Handler nextHandler = new Handler();
	Runnable runSchedule = new Runnable() {
		@Override
		public void run() {
			moveToNextSchedule();
		}
	};

	/**
	 * Nulling the handler makes startScheduling a no-op until onResume creates a new one;
	 * schedule_index is kept, so playback resumes at the entry it had reached.
	 */
	public void stopScheduling() {
		Log.d(LOG_TAG, "stopScheduling");

		if (nextHandler != null) {
			nextHandler.removeCallbacks(runSchedule);
			nextHandler = null;
		}

		mKeepRunning = false;
	}

	public void startScheduling() {
		if (nextHandler != null) {
			nextHandler.post(runSchedule);
		}
	}

	/**
	 * Example with three entries and playtime "10" at index 2: entry 2 is shown, the next run is
	 * posted 10000 ms later, and the index becomes 3 % 3 = 0.
	 */
	public void moveToNextSchedule() {
		// After onDestroy nulls the scroll view, a run that still arrives does nothing and posts
		// no follow-up, which ends the chain.
		if (horizontalScrollview != null) {
			LoadTicker(panelDataInfoList.get(schedule_index));

			// Only the view LoadTicker just bound advances; the other views keep whatever they
			// last displayed.
			if (textTickerView != null && shownTickerView == textTickerView) {
				textTickerView.showNext();
			} else if (imageTickerView != null && shownTickerView == imageTickerView) {
				imageTickerView.showNext();
			} else if (animationTickerView != null && shownTickerView == animationTickerView) {
				try {
					animationTickerView.showNext();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// 현재 항목의 재생 시간 뒤에 다음 항목을 실행한다.

			long Delay_Time = DateUtilsF.toLong(panelDataInfoList.get(schedule_index).playtime);

			// A playtime of zero or less falls back to 5 seconds.
			if (Delay_Time <= 0)
				Delay_Time = 5;

			this.nextHandler.postDelayed(runSchedule, 1000 * Delay_Time);
			// 다음번 수행될 자료번호를 찾는다.
			this.schedule_index++;
			this.schedule_index = this.schedule_index % this.panelDataInfoList.size();

		}
	}

	@Override
	public void onPause() {
		super.onPause();

		this.stopScheduling();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Scheduling stopped by a pause goes on from the entry it had reached.
		if (nextHandler == null && horizontalScrollview != null && panelDataInfoList.size() > 0) {
			nextHandler = new Handler();
			this.startScheduling();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the references are dropped; the pending run was already removed by onPause through
		// stopScheduling.
		if (horizontalOuterLayout == null || horizontalScrollview == null) {
			return;
		}

		textTickerView = null;
		imageTickerView = null;
		animationTickerView = null;
		horizontalOuterLayout = null;
		horizontalScrollview = null;
	}
}
