package com.Brirolia.DigitalSignage.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.Brirolia.DigitalSignage.main.GV;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the USB content group folder into the write root on its own thread. The outcome goes to
 * the handler as a "CopyFinished" boolean in the message data.
 */
public class FileCopy extends Thread {
	interface Copier{
		void copy(File src, File dst) throws IOException;
	}
		
	static Handler mHandler;
	private FileCopy thisObj = null;
	
	public FileCopy(Handler handler){
		mHandler = handler;
		thisObj = this;
	}
	
	/**
	 * Watchdog thread. It sends false after sleeping 3 * 60 * 1000 = 180000 ms, unless the copy
	 * finishes first and interrupts it.
	 */
	Thread monitor = new Thread( new Runnable(){		
		@Override
		public void run() {
			try {
				Thread.sleep(3 * 60 * 1000);
			} catch (InterruptedException e) {
				return;
			}
			SendFinishMessage(false);
			return;
		}});

	@Override
	public void run() {
		monitor.start();
		
		File srcFolder = new File(GV.usb_path+"/"+GV.contGroup);
		File dstFolder = new File(GV.write_root_path);
		
		CopyFilesInFolder(srcFolder, dstFolder);
		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Directories are queued before files, so each subfolder is created and filled before the
	 * plain files of this level are copied.
	 */
	private void CopyFilesInFolder(File srcFolder, File dstFolder){				
		File[] srcFiles = srcFolder.listFiles();
		if (srcFiles == null) {	// no such folder, or it can't be read
			SendFinishMessage(false);
			return;
		}
		List<File> sortedList = new ArrayList<File>();
		
		//sorting directory first
		for (File s : srcFiles) {
			if(s.isDirectory()) {
				sortedList.add(s);
			}
		}
		for (File s : srcFiles) {
			if(s.isFile()) {
				sortedList.add(s);
			}
		}
		
		Copier nio = new NioCopier();
				
		//copying files
		for (File s : sortedList) {
			String target = dstFolder.getAbsolutePath() + "/" + s.getName();
			File d = new File(target);			
			if(s.isDirectory()) {
				// An existing directory is reused as is. Otherwise the whole missing path is
				// created before the recursive call writes into it.
				if( d.isDirectory() && d.exists()) {
					//do nothing
				}
				else {
					d.mkdirs();
				}
				CopyFilesInFolder(s, d); //recursive Call
			}
			else{
				// A failed file copy is only logged, and the remaining entries are still copied.
				try {
					nio.copy(s, new File(target));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Only the top-level call sends success. It matches the same path string that run()
		// builds, so recursive calls for subfolders return without a message.
		if(srcFolder.getAbsolutePath().equals(GV.usb_path+"/"+GV.contGroup)) {
			SendFinishMessage(true);
		}
	}
	
	private void SendFinishMessage(boolean set){
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putBoolean("CopyFinished",set);
		msg.setData(b);
		mHandler.sendMessage(msg);
		
		// Interrupts this copy thread, which ends the 5000 ms sleep at the end of run() early, and
		// the watchdog, which then sends nothing.
		thisObj.interrupt();
		monitor.interrupt();
	}
	
}
