/*
 * A fragment that plays local video files from panelDataInfoList in a FitVideoView, switching
 * entries after each one's playtime. onCreateView builds playList from the list through
 * read_movies_data and posts movieThread. Each run of movieThread plays the entry at play_room,
 * reposts itself after that entry's playtime and advances play_room cyclically. onActivityCreated
 * installs listeners that start playback muted or unmuted, loop a finished video, and jump ahead
 * on errors. panel_width, panel_height, the lock and panelDataInfoList must be set before the view
 * is created.
 */
package com.Brirolia.DigitalSignage.Pane;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Brirolia.DigitalSignage.Pane.View.FitVideoView;
import com.Brirolia.DigitalSignage.R;
import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.DateUtilsF;
import com.Brirolia.DigitalSignage.util.FileUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class VideoPlayer extends Fragment {
	public static final String LOG_TAG = "VideoPlayer";

	public int panel_width;
	public int panel_height;

	Calendar calendar = Calendar.getInstance();

	GV appState = new GV();

	Handler mHandler = new Handler();

	public String PlayerGubun = "";
	/**
	 * Compared case-insensitively with "true" in onPrepared; any other value plays at full volume.
	 */
	public String Panel_Mute = "true";

	/**
	 * Index of the entry the next movieThread run plays; right after a run it already names the
	 * entry following the one playing.
	 */
	private int play_room = 0;

	private FitVideoView videoView = null;
	private ReentrantLock tickerLock = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Set by pauseVideo so the error and completion listeners ignore callbacks; onPrepared clears
	 * it when it starts playback.
	 */
	private boolean mPause = false;
	public List<GV.PanelDataInfo> panelDataInfoList = null;

	FileUtils fileUtils = new FileUtils();

	/**
	 * Each element is a two-item Vector holding the path and the raw playtime string, read through
	 * PLAYLIST_FILE and PLAYLIST_TIME.
	 */
	Vector<Vector> playList = null;

	public void setLock(ReentrantLock rl) {
		this.tickerLock = rl;
	}

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View root = inflater.inflate(R.layout.video_player_fragment, container, false);
		videoView = (FitVideoView) root.findViewById(R.id.surface);
		if (videoView != null) {

			videoView.setDrawingCacheEnabled(true);
			videoView.mVideoWidth = panel_width;
			videoView.mVideoHeight = panel_height;
			// Passes on whatever setLock stored, so setLock must be called before the view is
			// created.
			videoView.setLock(this.tickerLock);

			playList = new Vector<Vector>();

			// The count covers all entries, including skipped ones, so movieThread can be posted
			// with an empty playList; its size check then does nothing.
			if (read_movies_data() > 0) {
				movieHandler.post(movieThread);
			}

		} else {
			// 비디오 뷰가 없는 경우에는 null을 반환해서 아무것도 들어가지 않는다.
			root = null;
		}

		return root;
	}

	@Override
	public void onStop() {
		super.onStop();

		if (videoView != null) {
			videoView.stopPlayback();
		}

	}


	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			boolean errHandled = false;

			// While paused, the error is left unhandled by returning false.
			if (mPause == true) {
				// 멈춘 상태로 들어왔을때 예외처리
				return errHandled;
			}

			// play_room already names the entry after the failed one; its turn comes now, in place
			// of the one that was due.
			int newplayRoom = (play_room + 1) % playList.size();
			if (play_room != newplayRoom) {
				movieHandler.removeCallbacks(movieThread);
				Log.d(LOG_TAG, "player_path + Video_Data[play_room] :: " + play_room);
				Log.d(LOG_TAG, "player_path + Video_Data[play_room] :: " + playList.get(play_room));
				movieHandler.post(movieThread);

				errHandled = true;
			}

			return errHandled;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		movieHandler.removeCallbacks(movieThread);
		if (videoView == null) {
			return;
		}

		videoView = null;
	}

	public int read_movies_data() {
		// 다음은 Indentifier의 순서를 위해서 자료 항목을 작성하는 부분이다.
		// 유효한 화일 수가 아니라 전체 항목 수를 반환한다.
		int i = this.panelDataInfoList.size();

		for (GV.PanelDataInfo panelItem : panelDataInfoList) {
			Log.d(LOG_TAG, "Movie_Data[i] :: " + panelItem.filename);

			java.io.File mfile = new java.io.File(panelItem.filename);
			// Paths starting with "http" are kept unchecked, while missing local files are logged
			// and skipped, so playList indices need not match panelDataInfoList.
			if (!panelItem.filename.startsWith("http") && !fileUtils.isFileValid(mfile)) {
				Log.e(LOG_TAG, panelItem.filename + " doesn't exist!!");
			} else {
				Vector vec = new Vector();
				if (panelItem.filename.startsWith("http")) {
					vec.add(panelItem.filename);
				} else {
					vec.add(mfile.getAbsolutePath());
				}

				vec.add(panelItem.playtime);
				playList.add(vec);
			}
		}

		return i;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer = mp;

				if (Panel_Mute.equalsIgnoreCase("true")) {
					mute();
				} else {
					unmute();
				}

				if (videoView != null && !videoView.isPlaying()) {
					mPause = false;
					videoView.start();
					videoView.requestFocus();
				}

				Log.d("test", "onPrepared getDuration = " + mp.getDuration());
				System.out.println(getTime(videoView.getCurrentPosition()) + "/ " + getTime(videoView.getDuration()));
			}

            public void mute() {
                setVolume(0);
            }

            public void unmute() {
				setVolume(100);
            }

            private void setVolume(int amount) {
                // The volume follows a logarithmic curve: amount 100 gives 1.0, amount 0 gives 1 -
                // ln100/ln100 = 0, and amount 50 gives about 1 - 3.91/4.61 ≈ 0.15.
                float logVolume = (float) (1 - ((100 - amount > 0) ? Math.log(100 - amount) : 0) / Math.log(100));
                mediaPlayer.setVolume(logVolume, logVolume);
            }
        });
		videoView.setOnErrorListener(mOnErrorListener);

		videoView.requestFocus();
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mPause == true) {
					// 멈춘 상태로 들어왔을때 예외처리
					return;
				}

				// Return the video position to the start.
				videoView.seekTo(0);
				videoView.resume();
			}
		});
	}

	final int PLAYLIST_FILE = 0;
	final int PLAYLIST_TIME = 1;

	Handler movieHandler = new Handler();

	private Runnable movieThread = new Runnable() {

		@Override
		public void run() {
			if (playList.size() != 0) {
				playVideo();

				// The playtime is read at the same play_room that playVideo just used, before the
				// increment; for example, "30" schedules the next run 30000 ms later.
				long Delay_Time = DateUtilsF.toLong((String) playList.get(play_room).get(PLAYLIST_TIME));
				if (Delay_Time <= 0)
					Delay_Time = 5;
				Delay_Time *= 1000;

				movieHandler.postDelayed(movieThread, (Delay_Time));
				play_room++;
				if (play_room > playList.size() - 1)
					play_room = 0;
			}
		}
	};

	public void playVideo() {
		if (videoView == null || playList == null) {
			Log.e(LOG_TAG, "videoView == null or playList == null");
			return;
		}

		// 혼자 있는 경우는 seekto 값을 0 으로 만들어서 처리한다.

		if (videoView.isPlaying()) {
			if (playList.size() == 1) {
				videoView.seekTo(0);
				videoView.resume();
				return;
			} else {
				videoView.stopPlayback();
			}
		} 

		if (playList.size() > 0 && playList.get(play_room) != null) {

			if (playList.get(play_room).get(PLAYLIST_FILE) == null) {
				return;
			}

			final String path = ((String) playList.get(play_room).get(PLAYLIST_FILE));
			if (path.length() != 0) {
				// Remote paths return without loading, so that entry's time slot passes with
				// playback stopped.
				if (path.startsWith("http")) {
					return;
				}

				java.io.File mfile = new java.io.File(path);
				if (!fileUtils.isFileValid(mfile)) {
					Log.e(LOG_TAG, playList.get(play_room).get(PLAYLIST_FILE) + " doesn't exist!!");
				} else {

					try {
						Uri movi2 = Uri.parse(path);
						if (movi2 == null) {
							Toast toast = Toast.makeText(this.getActivity(), "The targeted normal movie file can't be found!!!", Toast.LENGTH_LONG);
							toast.show();
						} else {
							setVideoLocation(movi2);
						}
					} catch (Exception e) {
						// Invalid path
					}
				}
			}


		} else {
			Toast toast = Toast.makeText(this.getActivity(), "There is no movie files!!!", Toast.LENGTH_SHORT);
			toast.show();
		}


	}

	private void setVideoLocation(Uri videoUri) {
		try {
			videoView.setVideoURI(videoUri);
			Log.v(LOG_TAG, "setVideoURI");
		} catch (Exception e) {
			Log.e(LOG_TAG, "VideoPlayer uri was invalid", e);
			Toast.makeText( getActivity(), "Not found", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The flag is set before pausing so callbacks triggered by the pause are ignored.
	 */
	public void pauseVideo() {
		mPause = true;
		videoView.pause();
	}

	/**
	 * For example, 3725000 ms is 3725 s, which gives hour 1, then 125 s gives minute 2 and second
	 * 5, producing "01:02:05".
	 */
	private String getTime(int millis) {
		int second = millis / 1000;
		int hour = second / 3600;
		second = second % 3600;
		int minute = second / 60;
		second = second % 60;

		return String.format("%2s:%2s:%2s", addZero(hour), addZero(minute), addZero(second));
	}

	private String addZero(int n) {
		return (n < 10) ? ("0" + n) : String.valueOf(n);
	}
}
