/*
 * Receives a batch of files pushed over a socket held by NioManager, on a thread that the
 * constructor starts. run() takes the channel out of the selector and blocks on it. For each name,
 * length and subfolder triple in the header, it copies that many bytes into a file under the
 * writable storage root. At the end the channel goes back to NioManager in non-blocking mode. The
 * Handler then gets CLOSE, or CLIENT_INSTANT_COMPLETE for an instant send.
 */
package com.Brirolia.DigitalSignage.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.FileUtils;
import com.Brirolia.DigitalSignage.util.ReadXML;
import com.Brirolia.DigitalSignage.util.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.NodeList;

@SuppressWarnings("unused")
public class NioFileReceive extends Thread implements Runnable {

	// Handler message codes
	private static final int CLIENT_DOWNLOADING = 2;
	private static final int CLOSE = 3;
	private static final int CLIENT_INSTANT_DOWNLOADING = 24;
	private static final int CLIENT_INSTANT_COMPLETE = 25;

	/**
	 * Matches runs of characters other than tab and newline, so the header splits into tokens at
	 * tabs and line breaks.
	 */
	static Pattern pat = Pattern.compile("[.[^\t\t\n]]+");
	Log log = new Log();
	Context context = null;
	Handler mHandler = null;
	SelectionKey key = null;
	String ipAddr = null;
	String info = null;
	boolean mTerminate = false;
	FileUtils fu = new FileUtils();
	NioManager nioMgr = null;

	NioFileReceive thisClass = null;
	boolean isInstantSend =false;

	List<byte[]> receivedData = new ArrayList<byte[]>();

	public NioFileReceive(NioManager nio, String ipAddr, Handler handler,
			String info) {
		this.context = nio.getContext();
		this.ipAddr = ipAddr;
		StorageUtils.getWritableStoragePath(GV.sched);
		this.mHandler = handler;
		// Suppose the header is "NETWORK_NIO_INSTANTSEND:" followed by a.xml, 120 and sched
		// separated by tabs. The first ':' token is then the marker, and info keeps only the text
		// after the colon. Any other input is cut after NETWORK_NIO_DOWNLOAD plus one separator
		// character.
		String check[] = info.split(":");
		if(check != null && check.length != 0 && check[0].equals("NETWORK_NIO_INSTANTSEND")){
			isInstantSend =true;
			this.info = new String(info.substring(info.indexOf("NETWORK_NIO_INSTANTSEND")+"NETWORK_NIO_INSTANTSEND".length()+1));
		}else{
			this.info = new String(info.substring(info.indexOf("NETWORK_NIO_DOWNLOAD")+"NETWORK_NIO_DOWNLOAD".length()+1));
		}
		if (nio != null) {
			this.nioMgr = nio;
			key = nioMgr.getKey(ipAddr);
			nioMgr.registerCallBack(key, this);
		}
		thisClass = this;
		start();
	}
	public void reply(byte[] recBytes) {
		synchronized (this) {
			notify();
		}
	};

	public void reply(String recString) {
		synchronized (this) {
			notify();
		}
	}
	
    /**
     * Stops cooperatively: run() checks mTerminate before each file and between chunks, then
     * finishes through finishFileReceive.
     */
    public void Close(){
    	nioMgr.unregisterCallBack(key);
    	mTerminate = true;
    	interrupt();
    }

	@Override
	public void run() {
		ByteBuffer readBuffer = ByteBuffer.allocateDirect(GV.COM.FILECHANNEL_BUFFER_MAXSIZE);
		String contPath = new String(); 
		if(isInstantSend){
			mHandler.sendEmptyMessage(CLIENT_INSTANT_DOWNLOADING);
			StorageUtils.getWritableStoragePath(this.context);
			contPath = GV.write_root_path;
			contPath += GV.instant_single_path;
			GV.contents_root_path = contPath;
		}else{
			mHandler.sendEmptyMessage(CLIENT_DOWNLOADING);
			StorageUtils.getWritableStoragePath(this.context);
			contPath = GV.write_root_path;
		}

		

		Charset UTF_8 = Charset.forName("UTF-8");
		String filesInfo = new String(info.getBytes(UTF_8), UTF_8);
		info = null;
		System.out.println(filesInfo);
		Matcher mat = pat.matcher(filesInfo);
		String filePath;
		long length;
		long remain;
		String mpath;
		String writeFilePath = null;
		FileOutputStream fos;
		FileChannel fc;
		long soFar;
		String xmlFile = new String();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}

		// Cancelling the key and waking the selector deregisters the channel, so
		// configureBlocking(true) is allowed and this thread alone reads the stream.
		// closeFileReceive reverses this.
		SocketChannel client = (SocketChannel) key.channel();
		try {
			key.cancel();
			client.configureBlocking(true);
			key.selector().wakeup();
		} catch (IOException e3) {
			e3.printStackTrace();
			closeFileReceive(client);
			return;
		}

		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		while (true) {
			if (mTerminate) {
				finishFileReceive(xmlFile,client);
				return;
			}

			if (mat.find() == false) {
				System.out.println("no more fileName fileLength pairs");
				finishFileReceive(xmlFile,client);
				return;
			}

			// Each file takes three tokens in order: name, byte length, subfolder. A non-numeric
			// length or a missing token ends the whole batch with CLOSE. An entry with length 0 is
			// skipped without creating a file.
			try {
				filePath = mat.group();
				mat.find();
				length = Long.parseLong(mat.group());

				mat.find();
				mpath = mat.group();
				if(mpath.equals("")){
					continue;
				}
				if(length==0){
					continue;
				}
			} catch (Exception e) {
				System.out.println("mat:" + e.getMessage());
				finishFileReceive(xmlFile,client);
				mHandler.sendEmptyMessage(CLOSE);
				return;
			}

			writeFilePath = contPath + "/" + mpath + "/" + filePath;

			if(writeFilePath.endsWith(".xml")){
				xmlFile = writeFilePath;
			}
			File file = new File(writeFilePath);
			// Canonical paths resolve '..', so the subfolder "../x" under root /sd/c becomes
			// /sd/x. It fails the check, and the batch ends.
			if (!isInsideFolder(contPath, file)) {
				System.out.println("path outside contents folder:" + writeFilePath);
				finishFileReceive(xmlFile,client);
				return;
			}
			if (fu.isFolderExist(file.getParentFile()) == false) {
				file.getParentFile().mkdirs();
			}
			log.info("Receiving " + filePath + " " + length);

			soFar = 0;
			remain = length;

			System.out.println(writeFilePath);

			try {
				fos = new FileOutputStream(writeFilePath);
				fc = fos.getChannel();
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				System.out.println("FileOutputStream:" + writeFilePath + ":"
						+ fnfe);
				finishFileReceive(xmlFile,client);
				return;
			}
			int errCount = 0;
			while (true) {
				if (mTerminate==true) {
					System.out.println("mTerminate == true");
					break;
				}

				// Reads at most 64 KiB per call at file offset soFar. A 150000-byte file takes
				// chunks of 65536, 65536 and 18928.
				long count = Math.min(64 * 1024, remain);

				try {
					long n = fc.transferFrom(client, soFar, count);
					soFar += n;
					remain = length - soFar;

					// Empty transfers and IOExceptions share errCount, which resets on any
					// progress. More than 300 in a row stop this file short of length, and the
					// outer loop moves on to the next entry.
					if (n == 0) {
						if (errCount++ > 300) {
							System.out.println("errCount++ > 300");
							break;
						}
					} else {
						errCount = 0;
					}

				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("transferFrom" + e);

					if (errCount++ > 300) {
						break;
					}

					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

				if (remain <= 0) {
					break;
				}
			}
			try {
				fc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Requires the canonical path to begin with the base path plus a separator, so the base folder
	 * itself is not inside. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String base, File file) {
		try {
			String basePath = new File(base + "/").getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Drops this callback and hands the socket back to NioManager in non-blocking mode.
	 */
	private void closeFileReceive(SocketChannel client) {
		try {
			nioMgr.unregisterCallBack(key);

			client.configureBlocking(false);
			nioMgr.insertSockets(client);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes the last received .xml path as the schedule. For an instant send of /c/sched1.xml with
	 * screens and a longest play time of 3600, msg.obj is "sched1:3600". With no xml file it sends
	 * a bare CLIENT_INSTANT_COMPLETE, and when getDocument returns null it sends nothing.
	 */
	private void finishFileReceive(String xmlFile,SocketChannel client) {
		closeFileReceive(client);
		if(isInstantSend){
			if (xmlFile != null && xmlFile.length() != 0){
				ReadXML readXml= new ReadXML(xmlFile);
				if(readXml.getDocument()!=null){
					NodeList list = readXml.getScreenNodeList();
					if(list.getLength()>0){
						Message msg = mHandler.obtainMessage();
						msg.what = CLIENT_INSTANT_COMPLETE;
						String schedInfo = xmlFile.substring(xmlFile.lastIndexOf("/")+1,xmlFile.indexOf(".xml"))+":"
								+String.valueOf(readXml.getLongestTotalPlayTime(readXml, list));
						msg.obj= schedInfo;
						mHandler.sendMessage(msg);
					}else{
						mHandler.sendEmptyMessage(CLIENT_INSTANT_COMPLETE);
					}
				}
			}else{
				mHandler.sendEmptyMessage(CLIENT_INSTANT_COMPLETE);
			}
		}else {
			mHandler.sendEmptyMessage(CLOSE);
		}
	}
}
