/*
 * Plays a list of audio files in a loop, each for its own play time. The constructor turns each
 * panel entry into a list of file path, stream type and play time, then posts a runnable. Each run
 * plays the current entry on one reused MediaPlayer, schedules the next run after that entry's
 * time and moves a wrapping index. stop() cancels the schedule and releases the player.
 */
package com.Brirolia.DigitalSignage.Pane;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.DateUtilsF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer {
	
	private MediaPlayer mediaPlayer=null;
	
	public List<GV.PanelDataInfo> panelDataInfoList=null;
	
	private List<List> playList=new ArrayList();
	private int play_room=0;
	private Context context=null;
	private String mUrl;
	
	public int panel_width;
	public int panel_height;
	public AudioPlayer(Context _context, List<GV.PanelDataInfo> _panelDataInfoList) {
		
		context=_context;
		panelDataInfoList=_panelDataInfoList;
		mediaPlayer = new MediaPlayer();
		
		//Creating Contents list.
		for(GV.PanelDataInfo fileItem :panelDataInfoList)
		{
			List item=new ArrayList();
			item.add(fileItem.filename);
			
			// An entry whose style is STREAM, in any case, uses the music stream; any other entry
			// uses the ring stream.
			int type=AudioManager.STREAM_RING;
			if(fileItem.style.equalsIgnoreCase("STREAM")) 
				type=AudioManager.STREAM_MUSIC;
			
			item.add(type);
			item.add(fileItem.playtime);
			playList.add(item);
		}	
		audioHandler.post(audioThread);
	}
	
    Handler audioHandler=new Handler();
	
	private Runnable audioThread=new Runnable()	{
		
		@Override
		public void run() {

			if(playList.size()==0) return;
			if(mediaPlayer==null) return;
			onPlay();
			// Play time is in seconds, so "12" gives 12000 ms; zero or negative falls back to 5000
			// ms.
			long duration=DateUtilsF.toLong((String) playList.get(play_room).get(2))*1000;
			if(duration<=0) duration=5000;
			audioHandler.postDelayed(audioThread, duration);
			play_room++;
			// With three entries, index 2 steps to 3, which is past the end and wraps back to 0.
			if(play_room>playList.size()-1) play_room=0;
		}
	};
	
	public void stop(){
		audioHandler.removeCallbacks(audioThread);
		if(mediaPlayer!=null) mediaPlayer.release();
		// Null makes a run that is still queued return without touching the released player.
		mediaPlayer=null;
	}
	
	private void onPlay(){	
		String sound_path=(String) playList.get(play_room).get(0);
		int streamType=Integer.parseInt(playList.get(play_room).get(1).toString()); 
		// 3 is the value of AudioManager.STREAM_MUSIC, so only music entries set the player's
		// stream type.
		if(streamType==3) mediaPlayer.setAudioStreamType(streamType);
		
		try {
			// reset() returns the reused player to its idle state so it can accept a new data
			// source.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(sound_path);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.prepareAsync();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				}
				});
		
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
				}
				});	
		
	}


}
