/*
 * Holds the per-connection state of one peer: incoming text, outgoing bytes and the peer's role.
 * append gathers incoming text in data until a whole frame, whose total length is given by the
 * four digits at characters 5 to 8, has arrived. Each complete frame is then handed to a new
 * ProtocolParser, either by waking the worker thread or directly on the caller's thread, and any
 * leftover text is treated as the next frame. send queues outgoing bytes in outData. A writer
 * calls getSendData, writes from the returned slice, then calls cleanData to drop the bytes that
 * went out. The three role flags record whether the peer is a designer, advertiser or server.
 */
package com.Brirolia.DigitalSignage.network;

import android.os.Handler;

import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.StringUtilsF;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

public class SocketCallback {
	private NioManager			nioMgr					= null;
	private String				ipDevice				= "";
	private SelectionKey		myKey					= null;
	private SelectionKey		targetKey				= null;
	
	private boolean				isDesigner				= false;
	private boolean				isServer				= false;
	private boolean				isAdvertiser			= false;
	
	/**
	 * Pending outgoing bytes. When data is pending the buffer is flipped, with position 0 and
	 * limit equal to the pending count, and limit == capacity means nothing is pending. Bytes
	 * beyond the 10 KB capacity make put throw BufferOverflowException.
	 */
	private ByteBuffer			outData					= ByteBuffer.allocate(10*1024);
	/**
	 * Incoming text not yet parsed. It also serves as the monitor that the worker thread waits on.
	 */
	private StringBuffer		data					= new StringBuffer();
	
    SocketCallback thisObj								= null;
    boolean forcedClose									= false;
    
    Handler mHandler = null;
    
    /**
     * Waits until append signals a complete frame, then parses it, repeating until close sets
     * forcedClose.
     */
    Thread processInCommingThread = new Thread(new Runnable() {
    	public void run() {
			while (forcedClose == false)
			{
				synchronized (data) {
					try {
						data.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				processIncommingData();
			}
    	}
    });
	
	/**
	 * Only DESIGNER, ADVERTISER and SERVER set a flag; any other type leaves all three false.
	 */
	public SocketCallback(NioManager nio, SelectionKey key, String ipDev, GV.devType type, Handler handler) {
		thisObj		= this;
		nioMgr		= nio;
		ipDevice	= ipDev;
		myKey		= key;
		mHandler	= handler;
		
		switch(type) {
		case DESIGNER:					isDesigner	= true;		break;
		case ADVERTISER:				isAdvertiser= true;		break;
		case SERVER:					isServer	= true;		break;
		default:												break;
		}
	}
	
	public void close() {
		// The interrupt breaks the worker out of wait() so the loop can check forcedClose again.
		forcedClose	= true;
		if (processInCommingThread.isAlive()) {
			processInCommingThread.interrupt();
		}
	}
	
	public void settings(String ipDev, GV.devType type) {
		ipDevice	= ipDev;
		
		// All flags are cleared first, so after the switch at most one of them is true.
		isDesigner		= false;
		isServer		= false;
		isAdvertiser	= false;
		
		switch(type) {
		case DESIGNER:					isDesigner	= true;		break;
		case ADVERTISER:				isAdvertiser= true;		break;
		case SERVER:					isServer	= true;		break;
		default:												break;
		}
	}
	
	public void append(String strData) {
		synchronized (data) {
			
			data.append(strData);
			// At least ten characters are needed before the header can be checked. In
			// "0,12:0026:..." characters 5 to 8 are "0026", the total frame length.
			if (data.length() >= 10 ) {
				String sizeStr	= data.substring(5, 9);
				// The "0,1" prefix test accepts all of "0,11" to "0,14". Text that fails either
				// check is discarded along with everything buffered so far.
				if ( StringUtilsF.isNumeric(sizeStr) && (data.toString().startsWith("0,1")) ) {
					System.out.println(data+" // "+sizeStr+" / "+data.length());
					int size	= Integer.parseInt( sizeStr );
					int dataLength	= data.length();
					// Once the buffer holds at least size characters, the frame is complete. If
					// the worker thread is not running, the frame is parsed right here under the
					// lock.
					if ( dataLength >= size) {
						if (processInCommingThread.isAlive()) {
							data.notify();
						} else {
							processIncommingData(size);
						}
					}
				} else {
					// invalid header: discard buffered data
					synchronized (data) {
						data	= new StringBuffer();
					}
				}
			}
		}//end syncronized
	}
	
	private void processIncommingData() {
		// Reads the size again from the head of the buffer, relying on append having already
		// checked that header.
		String sizeStr	= data.substring(5, 9);
		int size		= Integer.parseInt( sizeStr );
		
		processIncommingData(size);
	}
	
	private void processIncommingData(int size) {
		int dataLength	= data.length();
		if ( dataLength > size) {
			System.out.println(data);
		}
		
		// Only the first size characters form this frame; anything after them belongs to the next
		// one.
		String copiedData	= data.substring(0,size);
		String[] checkBuffer		= copiedData.split(":");
		if (checkBuffer == null || checkBuffer.length < 3) {	// invalid packet
			synchronized (data) {
				data	= new StringBuffer();	// invalid data
			}
			return;
		}
		
		String deviceIP		= ipDevice;
		// For example, the frame "0,12:0026:devA:DISPLAY:ON:" has five fields, so "devA" becomes
		// the device address. The parser then receives "0,12:0026:DISPLAY:ON:", and the size field
		// is not rewritten.
		if ( checkBuffer.length >= 5 ) {	// third field carries the device address; strip it from the packet
			StringBuffer sb		= new StringBuffer(copiedData);
			
			String	ipDev		= sb.substring(
					StringUtilsF.nthOccurrence(sb.toString(), ':', 2) + 1,
					StringUtilsF.nthOccurrence(sb.toString(), ':', 3)
					);
			sb.replace(sb.indexOf(ipDev), sb.indexOf(ipDev)+ ipDev.length() + 1, "");
			copiedData	= sb.toString();
			deviceIP	= ipDev;
		}
		ProtocolParser parser	= new ProtocolParser(nioMgr, deviceIP);
		parser.Parse(copiedData.toString(), mHandler, null);
		
		// The consumed frame is removed, and if the rest already holds a complete next frame it is
		// parsed by recursion. A bad header there clears the buffer.
		if ( dataLength > size) {	// remove current data
			synchronized (data) {
				data.delete(0,size);
			}
			// process the following packet once its header is complete
			if ( data.length() >= 10 ) {
				String sizeStr	= data.substring(5, 9);
				if ( StringUtilsF.isNumeric(sizeStr) && (data.toString().startsWith("0,1")) ) {
					int size2nd		= Integer.parseInt( sizeStr );
					if ( data.length() >= size2nd) {
						processIncommingData(size2nd);
					}
				} else {
					synchronized (data) {
						data	= new StringBuffer();	// invalid data
					}
				}
			}
		} else {
			synchronized (data) {
				// The buffer held exactly one frame, so it starts over empty.
				data	= new StringBuffer();
			}
		}
	}
	
	public void send(String sendData) {
		if (sendData==null || sendData.length()==0) {
			return;
		}
		
		synchronized (outData) {
			// The buffer is ready for more bytes
			if (outData.limit() != outData.capacity()) {
				outData.position(outData.limit());
				outData.limit(outData.capacity());
			}		
			// Write bytes to the buffer
			outData.put( StringUtilsF.String2ByteBuffer(sendData) );
			// Puts the buffer back in read mode: position 0, with limit equal to the total pending
			// byte count.
			outData.flip();
			
		}
	}
	
	ByteBuffer exposedOutData	= null;
	/**
	 * Returns a view of the pending bytes that shares content with outData, or null when nothing
	 * is pending. The caller advances the slice's position as it writes and must then call
	 * cleanData.
	 */
	public ByteBuffer getSendData() {
		
		if (outData.limit() == outData.capacity()) {
			return null;	// no data ready
		}
		
		exposedOutData	= outData.slice();
		
		return exposedOutData;
		
	}
	
	public void cleanData() {
		synchronized (outData) {
			if (exposedOutData != null) {
				// Skips the bytes the writer consumed and moves the rest to the front. For
				// example, with 100 pending bytes of which 60 were written, 40 remain and the
				// buffer is flipped to limit 40. If all were written, position stays 0 and the
				// limit stays at capacity, meaning empty.
				outData.position(outData.position() + exposedOutData.position());	// the bytes written
				outData.compact();
				if (outData.position()>0) {
					outData.flip();
				}
				
				exposedOutData	= null;
			}
		}
	}
	
	public void setTarget(SelectionKey key) {
		this.targetKey = key;
	}
	
	public SelectionKey getTarget() {
		return this.targetKey;
	}
	
	public String getDevice() {
		return this.ipDevice;
	}
	
	/**
	 * Each of these setters leaves exactly one role flag true.
	 */
	public void setAdvertiser() {
		isServer		= false;
		isDesigner		= false;
		isAdvertiser	= true;
	}
	
	public void setDesigner() {
		isServer		= false;
		isDesigner		= true;
		isAdvertiser	= false;
	}
	
	public void setServer() {
		isServer		= true;
		isDesigner		= false;
		isAdvertiser	= false;
	}
	
	public boolean isAdvertiser() {
		return isAdvertiser;
	}
	
	public boolean isDesigner() {
		return isDesigner;
	}
	
	public boolean isServer() {
		return isServer;
	}
	
}
