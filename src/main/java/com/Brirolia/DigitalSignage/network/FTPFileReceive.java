/*
 * Downloads signage content over FTP on its own thread and reports the outcome to the caller's
 * Handler. The constructor checks the access key, content group and a comma-separated connection
 * string, then starts the thread. run logs in and fetches schedule.db for
 * checkValidity4thisDevice. Unless that rejects it without a temporary license, run then mirrors
 * the remote content-group folder under GV.write_root_path and sends a completion or stop message.
 * closeFTPFileReceive clears the connected flag, which stops the download loop at its next entry.
 * All helpers share one FTPClient and its working directory, so listing and retrieval by bare name
 * depend on the last cd.
 */
package com.Brirolia.DigitalSignage.network;

import android.content.Context;
import android.os.Handler;

import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.main.SchedulePreparation;
import com.Brirolia.DigitalSignage.util.FileUtils;
import com.Brirolia.DigitalSignage.util.PreferenceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPFileReceive extends Thread implements Runnable {
	
	static final int APK_INSTALL = 11;
	public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
	public static final Charset UTF_8 = Charset.forName("UTF-8");
	
	String SERVERIP = null;
	String SERVERPORT = null;
	String SERVERID = null;
	String SERVERPW = null;
	String SERVERROOT = null;
	String CONTENTVER = null;
	String APKVER = null;
	
	FTPClient ftpClient = null;
	Handler mHandler = null;
	Context mContext = null;
	
        private FileUtils fa = new FileUtils();
        private String mAccessKey = null;
        private String mContGroup = null;
        private boolean AutoDownload = true;
        private String mUserId = null;
        private boolean connected = false;
        private boolean downloadFailed = false;	// a file of the contents could not be fetched
        
        private String basicRemotePath = new String();
        
        GV appState = new GV();
        
        private FileUtils fu = new FileUtils();
    /**
     * Creates a new instance of FTPFileReceive
     */
	public FTPFileReceive(Context context, Handler handler, List<String> info) {
	    String sAccessKey = null;
	    String sContGroup = null;
	    String sConnectionInfo = null;
	    String sMacAddr = null;
	    // info is read by position: 0 access key, 1 content group, 2 stored as mUserId, and an
	    // optional 3 connection string. With null info nothing is set and no thread starts.
	    if(info != null) {
	    	mContext = context;
	    	sAccessKey = info.get(0);    	// check Access key
	    	sContGroup = info.get(1);
	    	sMacAddr = info.get(2);
	    	if(info.size() > 3)
	    		sConnectionInfo = info.get(3);

	    	mHandler = handler;
	    	
	    	// With a temporary license the access key is not required; otherwise a missing or
	    	// empty key sends the stop message and no thread is started.
	    	if(!GV.isTempararyLicense()) {
		    	if (sAccessKey != null && sAccessKey.length() > 0) {
		    		mAccessKey = sAccessKey;
		    	} else {// send empty message to display
		    		mHandler.sendEmptyMessage(GV.COM.NETWORK_FTP_AUTO_DOWNLOAD_STOP);
		    		return;
		    	}
	    	}
	    	
	    	if (sContGroup != null && sContGroup.length() != 0) {
	    		mContGroup = sContGroup;
	    	} else { 
	    		mContGroup = GV.default_contgroup;
	    	}
	    	
	    	// check connection information
	    	if (sConnectionInfo == null || sConnectionInfo.length() == 0) { 
	    		// A connection string passed in marks a manual download (AutoDownload false);
	    		// otherwise the saved FTP info is used, and run announces an automatic download
	    		// and waits briefly.
	    		sConnectionInfo = PreferenceUtils.getFtpInfo(context);
	    		System.out.println("connectionInfo == null");
	    	} else {
	    		AutoDownload = false;
	    	}
	    	
			if(sConnectionInfo == null || sConnectionInfo.length() == 0) {
				mHandler.sendEmptyMessage(GV.COM.NETWORK_FTP_AUTO_DOWNLOAD_STOP);
				return;
			}

	    	// check Handler
	    	if(mHandler == null) {
	    		return;
	    	}
	    	
	    	// check connection information
	    	if(!getConnectionInformation(sConnectionInfo)) {
				mHandler.sendEmptyMessage(GV.COM.NETWORK_FTP_AUTO_DOWNLOAD_STOP);
				return;
	    	}
	    	
	    	mUserId = sMacAddr;
	    	
	    	// The thread starts only after every check has passed; each early return leaves it
	    	// unstarted.
	    	this.start();
	    } 
	}
	
	public boolean getAutoDownloadFlag() {
		return AutoDownload;
	}
	
	/**
	 * Clearing connected makes downloadContents return at its next entry; postNotify wakes run if
	 * it is in its one-second wait.
	 */
	public void closeFTPFileReceive() {
		if (connected) {
			connected = false;			
			postNotify();
		}
	}

	// Comma-separated fields, read at the GV.ORDER_* positions:
	// server ip, port, id, password, root, content version and optionally apk version
	private boolean getConnectionInformation(String connInfo) {
	    boolean bret = false;
	    String[] Specific = connInfo.split(",");
	    if(Specific != null && Specific.length >= 4) {
	        SERVERIP = Specific[GV.ORDER_FTPSERVER];
	        SERVERPORT = Specific[GV.ORDER_SERVERPORT];
	        SERVERID = Specific[GV.ORDER_SERVERID];
	        SERVERPW = Specific[GV.ORDER_SERVERPW];
	        SERVERROOT = Specific[GV.ORDER_SERVERROOT];
	        CONTENTVER = Specific[GV.ORDER_CONTENTVER];
	        if(Specific.length > GV.ORDER_APKVER)
	        	APKVER = Specific[GV.ORDER_APKVER];
	        // APKVER stays null unless the string has more than GV.ORDER_APKVER fields.
	        if(SERVERIP != null && SERVERPORT != null && SERVERID != null && SERVERPW != null && CONTENTVER != null && SERVERROOT != null)
	        	bret = true;
	    }
	    
	    return bret;
	}
	
	/**
	 * Order matters: logout needs the open control connection, disconnect then closes it, and
	 * interrupt sets this thread's interrupt flag.
	 */
	private void exitFTPFileReceive() {
		logout();
		disconnect();
		interrupt();
	}
	
	public void postNotify(){
   		// notify must be called while holding this object's monitor, the same one run waits on.
   		synchronized (this) {
           notify();
		}
	}
	
	public void run() {
		SchedulePreparation schedPrep = GV.sched.getSchedPrep();
		ftpClient = new FTPClient();
		
		try {
			// connect handles its own I/O errors, so a refused connection or a bad greeting shows
			// up at login; both that path and the catch below send the stop message.
			connect();
			if (!login(SERVERID, SERVERPW)) {
				exitFTPFileReceive();
				mHandler.sendEmptyMessage(GV.COM.NETWORK_FTP_AUTO_DOWNLOAD_STOP);
				return;
			}
			ftpClient.enterLocalPassiveMode();
			connected = true;
		} catch(Exception e) {
			exitFTPFileReceive();
			mHandler.sendEmptyMessage(GV.COM.NETWORK_FTP_AUTO_DOWNLOAD_STOP);
			return;
		}

		String contGroupPath = "";
		if (mContGroup != null && mContGroup.length() != 0) {
			contGroupPath = mContGroup;
		}
		// A root starting with a backslash is replaced by "/", so with content group "A" the base
		// path becomes "//A".
		if(SERVERROOT.startsWith("\\"))
			SERVERROOT = "/";
		String schedDBPath;

		basicRemotePath = SERVERROOT+"/"+contGroupPath;
		schedDBPath = basicRemotePath+"/"+"schedule.db";
		cd(schedDBPath);
		// schedule.db is fetched to a temporary local copy for the device check and deleted
		// whichever way the check goes; file is null when retrieval failed.
		File file = getFileFromFTP(schedDBPath, GV.write_root_path+"/"+"schedule.db", -1);
		if(GV.isTempararyLicense() || schedPrep.checkValidity4thisDevice(mContext, file)) {
			if (file != null) file.delete();
		} else {
			if (file != null) file.delete();
			exitFTPFileReceive();
			mHandler.sendEmptyMessage(GV.COM.NETWORK_FTP_AUTO_DOWNLOAD_STOP);
			return;
		}
	    
		boolean apkDownload = false, contDownload = false;
		
		contDownload = true;
		if (AutoDownload) {
			mHandler.sendEmptyMessage(GV.COM.NETWORK_FTP_AUTO_DOWNLOAD);
			try{
	        	synchronized (this) {
	        		// Gives the Handler a moment after the auto-download message;
	        		// closeFTPFileReceive can end the wait early through postNotify.
	        		wait(1000);
	        	}
	        }catch(InterruptedException e){
	        	e.printStackTrace();
	        }
		}
		
		if (!apkDownload && !contDownload || apkDownload && contDownload) {
			exitFTPFileReceive();
			mHandler.sendEmptyMessage(GV.COM.NETWORK_FTP_AUTO_DOWNLOAD_STOP);
			return;
		}
		
		 if(contDownload) {
				downloadContents(basicRemotePath);
		 }
		
		 exitFTPFileReceive();
		 
		 // Any file that could not be fetched turns the result into a stop message, even if others
		 // succeeded; a cancel alone still reports completion.
		 mHandler.sendEmptyMessage(downloadFailed ? GV.COM.NETWORK_FTP_AUTO_DOWNLOAD_STOP : GV.COM.NETWORK_FTP_DOWNLOAD_COMPLETE);
	}

	/**
	 * Walks the remote tree depth-first. list() puts folders first, and each is recursed into
	 * before cd(strWk) restores the working directory, because retrieval below uses bare names
	 * relative to it.
	 */
	private void downloadContents(String strWk) {
	  cd(strWk);
	  List<FTPFile> itemList = list();

	  if(itemList != null){
	
	  for(int i = 0; i < itemList.size(); i++) {
		  boolean directoryChanged = false;
	    // cancel
		if(!connected) return;
		// Listed names are skipped unless isPlainName accepts them, so "." or ".." or a name
		// holding a separator never becomes part of a remote or local path.
		if(!isPlainName(itemList.get(i).getName())) continue;
	    
		if(itemList.get(i).isDirectory()) { // directory	
			downloadContents((strWk+"/"+itemList.get(i).getName()+"/"));
			directoryChanged = true;
		}
		
		if(directoryChanged) cd(strWk);
        String fileName = itemList.get(i).getName();
        if(fileName.equals("schedule.db"))
        	System.out.println(fileName);
        long size = itemList.get(i).getSize();
        // Folders and zero-size files are not downloaded; directoryChanged keeps a folder's own
        // listed size from being treated as a file.
        if(size > 0 && !directoryChanged) {
		// The local folder mirrors the part of strWk after basicRemotePath: with base "/r/A" and
		// strWk "/r/A/img/", destPath is write_root_path + "//img/".
		String destPath = GV.write_root_path+"/"+strWk.substring(strWk.indexOf(basicRemotePath)+basicRemotePath.length());

		File check_folder = new File(destPath);
		if(check_folder != null && !(check_folder.exists() && check_folder.isDirectory())) {
			// Folder creation.
			check_folder.mkdirs();
		}
		
        StringBuffer furl = new StringBuffer(check_folder.getAbsolutePath()+"/");
        furl.append(fileName);
        
        System.out.println(fileName + " is beeing downloaded.");
        // A null result marks the whole run as failed, but the loop goes on with the next entry.
        if (getFileFromFTP(fileName, furl.toString(), size) == null) downloadFailed = true;
        }
	  }
	 }
	}
	
	// a single path element: not empty, not "." or "..", and without a separator
	private static boolean isPlainName(String name) {
		return name != null && name.length() > 0
				&& !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
	}
	
	//wrap string with single quotation marks
	String CapStr(String str) {
		return "'"+str+"'";
	}
	
	/**
	 * Expects strWk to contain "/". The last element is looked up in its parent folder,
	 * case-insensitively and skipping empty files, and returned as text, or null when nothing
	 * matches. With a backslash in strWk, the part after the last backslash is the name;
	 * "/a/b.txt" gives folder "/a" and name "b.txt".
	 */
	String getOnlineDownloadInfo(String strWk) {
		String path = null;
		String file = null;

		if(strWk.lastIndexOf("/") > -1) {
			path = strWk.substring(0, strWk.lastIndexOf("/"));
			String[] process = strWk.split("\\\\");
			if(process.length == 1) {
				file = strWk.substring(strWk.lastIndexOf("/")+1);
			} else {
			  	file = process[process.length-1];
			}
		}
		cd(path);
		List<FTPFile> itemList = list();
		
		if(itemList != null){		  
		  for(int i = 0; i < itemList.size(); i++) {		  
			String fileName = itemList.get(i).getName();
			long size = itemList.get(i).getSize();
			if(size > 0) {
			  if(file.equalsIgnoreCase(fileName)) {
			   return getBuffer(fileName, size);
			  }
			}
		  }
		}
		return null;	
	}
	
	/**
	 * Same lookup as getOnlineDownloadInfo, but a matching plain name is saved under dest by plain
	 * concatenation, so dest needs its trailing separator. Returns false only when the listing
	 * fails, not when nothing matched or a transfer failed.
	 */
	boolean DownloadFolderContents(String strWk, String dest) {
		String path = null;
		String file = null;

		if(strWk.lastIndexOf("/") > -1) {
			path = strWk.substring(0, strWk.lastIndexOf("/"));
			String[] process = strWk.split("\\\\");
			if(process.length == 1) {
				file = strWk.substring(strWk.lastIndexOf("/")+1);
			} else {
			  	file = process[process.length-1];
			}
		}
		cd(path);
		List<FTPFile> itemList = list();
		
		if(itemList != null){
		  
		  for(int i = 0; i < itemList.size(); i++) {
		  
			String fileName = itemList.get(i).getName();
			long size = itemList.get(i).getSize();
			if(size > 0) {
			  if(file.equalsIgnoreCase(fileName) && isPlainName(fileName)) {
				File check_folder = new File(dest);
				// mkdir, unlike mkdirs, creates only the last folder of dest.
				if(check_folder != null && !(check_folder.exists() && check_folder.isDirectory())) {
					// Folder creation.
					check_folder.mkdir();
				}
				
				StringBuffer furl = new StringBuffer(dest);
				furl.append(fileName);
				getFileFromFTP(fileName, furl.toString(), size);
			  }
			}
		  }
		 }
		 else
   		  return false;
		return true;	
	}
	
	public boolean login(String id, String passwd) {
		try {
			return ftpClient.login(id, passwd);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return false;
	}

	private boolean logout() {
		try {
			return ftpClient.logout();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return false;
	}
 
	public void connect() {
		try {
			ftpClient.setControlEncoding("UTF-8");			
			// A port string that is not an integer throws NumberFormatException, which is not
			// caught here and reaches run's catch.
			ftpClient.connect(SERVERIP, Integer.parseInt(SERVERPORT));
			int reply = ftpClient.getReplyCode();
			// A non-positive greeting closes the connection without raising, so the failure
			// appears at login.
			if (FTPReply.isPositiveCompletion(reply)) {
				// success
			} else {
				ftpClient.disconnect();
			}
		} catch (IOException e) {
		if(ftpClient.isConnected()) {
            try {
            	ftpClient.disconnect();   
            } catch(IOException ioe) {
            	/* ignore */
            }

		}
		}
	}
	 
	private void disconnect() {
	   	try {
	   		ftpClient.disconnect();
	   	} catch (IOException ioe) {
	   		ioe.printStackTrace();
	   	}
	}
	
	public List<FTPFile> listDirectory() {
		@SuppressWarnings("hiding")
		List<FTPFile> list = new ArrayList<FTPFile>();
		try {
			FTPFile[] files = ftpClient.listFiles();
			for (FTPFile f : files) {
				if (f.isDirectory())
					list.add(f);
			}
			return list;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return null;
	}
	 
	public List<FTPFile> listFiles() {
		@SuppressWarnings("hiding")
		List<FTPFile> list = new ArrayList<FTPFile>();
		try {
				FTPFile[] files = ftpClient.listFiles();
				for (FTPFile f : files) {
				if (f.isFile())
					list.add(f);
				}
				return list;
		} catch (IOException ioe) {
				ioe.printStackTrace();
		}
		return null;
	}
 
	/**
	 * Folders are placed before files, so downloadContents recurses into subfolders before
	 * fetching the files beside them; entries that are neither, such as links, are dropped.
	 */
	public List<FTPFile> list() {
		@SuppressWarnings("hiding")
		List<FTPFile> list = new ArrayList<FTPFile>();
		try {
				FTPFile[] files = ftpClient.listFiles();
				for (FTPFile f : files) {
				if (f.isDirectory()) {
					list.add(f);
				}
			}
		
			for (FTPFile f : files) {
				if (f.isFile()) {
					list.add(f);
				}
			}
			
			return list;
		} catch (IOException ioe) {
				ioe.printStackTrace();
		}
		return null;
	}
	
	public void cd(String path) {
		try {
			// Binary type and passive mode are set again before every directory change, so each
			// transfer after a cd uses them.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE); // for constant BINARY file type setting
			ftpClient.enterLocalPassiveMode();
			ftpClient.changeWorkingDirectory(path);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public String getBuffer(String source, long size) {
		InputStream in = null;
		try {
			in = ftpClient.retrieveFileStream(source);
		} catch(IOException e) {
			e.printStackTrace();
			return null;
			
		}
        // retrieveFileStream leaves a transfer open; the stream must be closed and
        // completePendingCommand called before the next FTP command works.
        BufferedInputStream inbf = new BufferedInputStream(in);
        byte buffer[] = new byte[1024];
		int bytesRead = 0;
		String info = new String();

        try{
			while ((bytesRead = inbf.read(buffer)) > 0) {
				// Each 1024-byte chunk is decoded separately with the platform default charset and
				// appended.
				info += new String(buffer, 0, bytesRead);
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		try{
				in.close();
				ftpClient.completePendingCommand();
			}catch(IOException e){
				e.printStackTrace();
			}
		return info;
	}
	
	public File getFileFromFTP(String source, String target, long size) {
		OutputStream output = null;
		// Splits target at its last "/" into folder and name, e.g. "/data/x/a.png" gives
		// "/data/x/" and "a.png"; the folder is created when missing.
		String targetPath = target.substring(0, target.lastIndexOf("/")+1);
		String targetFile = target.substring(target.lastIndexOf("/")+1);
		try {

		    StringBuffer furl = new StringBuffer(targetPath);
		    File path = new File(furl.toString());
        	if(!(path.exists() && path.isDirectory())) {
        		path.mkdirs();
        	}
		    
        	furl.append(targetFile);

			File local = new File(furl.toString());
			output = new FileOutputStream(local);
		} catch (FileNotFoundException e) {
			
		}
		File file = new File(target);
		try{
			// On success the stream is closed and the local File returned; a false reply or an
			// exception falls through to the cleanup below and returns null.
			if (ftpClient.retrieveFile(source, output)) {
				output.close();
				return file;
			} else {
				
			}
		} catch (IOException ioe) {
			ioe.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			if (output != null) {
				output.close();
				file.delete();	// no part of a failed file is left
			}
		}catch(IOException e){
			e.printStackTrace();
		}		
		return null;
	}
	
}
