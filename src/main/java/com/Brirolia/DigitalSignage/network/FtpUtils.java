/*
 * Wraps an Apache Commons Net FTPClient to log in to one FTP server, list a remote directory as
 * one delimited string and download single files. connect() builds a fresh client in a field that
 * close(), cd(), list() and get() all reuse, so connect() must succeed before the others are
 * called. Both cd() and get() switch the client to binary type and local passive mode before they
 * touch the server.
 */
package com.Brirolia.DigitalSignage.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtils {

	String ServerIP = null;
	int Serverport = -1;
	String id = null;
	String password = null;
	String HomeDirectory=null;
	FTPClient ftpClient = null;
	int reply;
	
	/**
	 * Reads info by position: 0 host, 1 port text, 2 user, 3 password, 4 home directory. A null
	 * port entry leaves Serverport at -1, and non-numeric port text throws NumberFormatException.
	 */
	public FtpUtils(List<String> info){
			this.ServerIP = info.get(0);
			if(info.get(1)!=null){
				this.Serverport = Integer.parseInt(info.get(1));
			}
			this.id = info.get(2);
			this.password = info.get(3);
			this.HomeDirectory = info.get(4);
	}

	/**
	 * Returns true only when the socket opens, the greeting reply is positive and login succeeds.
	 * A refused greeting disconnects first, and a failed login logs out.
	 */
	public boolean connect() {
		boolean isSuccess = false;
		ftpClient = new FTPClient();
		try {
			ftpClient.connect(ServerIP, Serverport); 

		} catch (IOException ex) {
			Logger.getLogger(FtpUtils.class.getName()).log(Level.SEVERE, null, ex);
			return isSuccess; 
		}
		System.out.println("Connected to " + ServerIP + " on " + ftpClient.getRemotePort());
		reply = ftpClient.getReplyCode();
		if (FTPReply.isPositiveCompletion(reply)) {
			try {
				if (ftpClient.login(id, password)) {
					isSuccess = true; 
				} else {
					ftpClient.logout();
					System.err.println("Can't be logged in ftp server!!!");
					return isSuccess;
				}
			} catch (IOException ex) {
				Logger.getLogger(FtpUtils.class.getName()).log(Level.SEVERE, null, ex);
				return isSuccess; 
			}
			ftpClient.setControlEncoding("UTF-8");
		} else {
			try {
				ftpClient.disconnect();
			} catch (IOException ex) {
				Logger.getLogger(FtpUtils.class.getName()).log(Level.SEVERE, null, ex);

			}
			System.err.println("FTP server refused connection.");
		}
		return isSuccess;
	}

	public void close() {
		if (ftpClient != null && ftpClient.isConnected()) {
			try {
				ftpClient.disconnect();
			} catch (Exception e) {
				System.err.println(e.toString());
			}
		}
	}

	/**
	 * Builds "name,size|" entries, putting '*' before directory names, then appends remote_dir.
	 * For /img holding a.jpg of 100 bytes and subfolder b of 4096 bytes, it returns
	 * "a.jpg,100|*b,4096|/img". It returns an empty string when cd fails or listing throws
	 * IOException.
	 */
	public String list(final String remote_dir, final int page_size) throws Exception {
		String al="";
		try {
			if (cd(remote_dir)) {
				FTPFile[] ftpfiles = ftpClient.listFiles();
				for (FTPFile file : ftpfiles) {
					String details = file.getName();
					if (file.isDirectory()) {
						details = "*" + details;
						
					} 
					details = details+","+file.getSize();
					System.out.println(details);
					al = al+details +"|";
				}
				al = al+remote_dir;
				return al;
				
			}else{
				return al;

			}
		} catch (IOException e) {
			System.err.println(e.toString());
		}
		return al;
	}

	/**
	 * Returns false when the server refuses the change or an IOException is caught.
	 */
	public Boolean cd(final String path) {
		Boolean rtnvalue = false;
		try{
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			rtnvalue = ftpClient.changeWorkingDirectory(path);
		}catch (IOException ioe){
			ioe.printStackTrace();
		}
		return rtnvalue;
	}

	/**
	 * Fetches from serverdir the remote file named by the last part of the local path, so
	 * get("/media", "/sdcard/x/a.mp4") writes a.mp4 into /sdcard/x/a.mp4. The local file is
	 * created or truncated before the transfer, and the stream is closed in finally.
	 */
	public boolean get(final String serverdir, final String fileName) {
		boolean isSuccess = false;
		try {
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			ftpClient.changeWorkingDirectory(serverdir);
			File file = new File(fileName);
			FileOutputStream fileOut = null;
			try {
				fileOut = new FileOutputStream(file);
				isSuccess = ftpClient.retrieveFile(file.getName(), fileOut);
				if (isSuccess){
					System.out.println("successful download!!");
				}else{
					System.out.println("failed download!!");
				}
			} catch (IOException ex) {
				System.out.println(ex.toString());
			}finally {
				if (fileOut != null) {
					try {
						fileOut.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (SocketException e) {
			System.out.println(e.toString());
		} catch (IOException e) {
			System.out.println(e.toString());
		} catch(Exception e){
			System.out.println(e.toString());
		}
		return isSuccess;
	}
}
