/*
 * Runs a single-selector, non-blocking TCP hub that listens for inbound connections on a local
 * port, dials one server link, and can replace that link with outbound connections to a list of
 * peers. The selector thread in run accepts connections, finishes connects, reads, and resumes
 * blocked writes. Each connected channel gets a SocketCallback attachment and an ipKeyMapper entry
 * keyed "host/port", and incoming text is appended to that callback. Outgoing text takes a
 * separate path: sendMsg frames it and queues it per destination in msgHash, and the messageSender
 * thread drains that queue through SocketCallback.send and writeToSocket.
 */
package com.Brirolia.DigitalSignage.network;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.FileUtils;
import com.Brirolia.DigitalSignage.util.NetUtils;
import com.Brirolia.DigitalSignage.util.StringUtilsF;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs as its own thread; thisObj gives the anonymous runnables and each SocketCallback a
 * reference back to this manager.
 */
public class NioManager extends Thread implements Runnable {
	Log					log			= new Log();
	Context				context		= null;

	Message msg					= new Message();

	boolean mTerminate			= false;
	/**
	 * Set only by Close; the selector loop checks it each time select() returns, which the
	 * interrupt() in Close forces.
	 */
	boolean forcedDisconnection	= false;
	NioManager	thisObj			=null;
	FileUtils fu				= new FileUtils();

	/**
	 * One direct buffer is reused for every read, so a burst larger than GV.TEN_KBYTES arrives
	 * over several selections.
	 */
	ByteBuffer rdBuffer         = ByteBuffer.allocateDirect(GV.TEN_KBYTES);

	String		localIP				= null;
	String		serverIP			= null;

	ConcurrentHashMap<SelectionKey, Object>	callbacks	= new ConcurrentHashMap<SelectionKey, Object>();
	ConcurrentHashMap<String, SelectionKey>	ipKeyMapper	= new ConcurrentHashMap<String, SelectionKey>();

	/**
	 * The current server link: cleared by closeSocket(key), and reassigned when a connect to
	 * APP_SERVER_IP completes and when pending sockets are registered.
	 */
	SelectionKey			cameleonServerKey	= null;
	java.nio.channels.Selector					selector			= null;
	ServerSocketChannel		server				= null;
	String					registrationData	= null;

	boolean remainingProcess					= false;
	ByteBuffer mergedBuffer						=null;

	
	/**
	 * Copy-on-write lets insertSockets add from other threads while run iterates, and lets run
	 * remove entries inside its for-each without ConcurrentModificationException.
	 */
	List<SocketChannel> pendingSocket			= new CopyOnWriteArrayList<SocketChannel>();
	
	/**
	 * Outgoing text per destination; sendMsg concatenates, so one value can hold several framed
	 * messages back to back.
	 */
	ConcurrentHashMap<String, String> msgHash	= new ConcurrentHashMap<String, String>();
	boolean mKeepRunningWrite					= false;
	
	Handler             mHandler;
	/**
	 * Sole consumer of msgHash; wait(1000) bounds the sleep, so text queued without a notify is
	 * still picked up within a second.
	 */
	Thread messageSender						= new Thread(new Runnable() {

		@Override
		public void run() {
			while (mKeepRunningWrite) {
				try {
					if (msgHash.isEmpty()) {
						synchronized (messageSender) {
							messageSender.wait(1000);
						}

						if (msgHash.isEmpty())
							continue;
					}
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				try {
					Set<Map.Entry<String, String>> mapSet = msgHash.entrySet();
					Iterator<Map.Entry<String, String>> mapIterator = mapSet.iterator();
					while (mapIterator.hasNext() && mKeepRunningWrite) {
						Map.Entry<String, String> mapEntry = mapIterator.next();
						String ip = mapEntry.getKey();
						String msg = mapEntry.getValue();
						SelectionKey nioKey = ipKeyMapper.get(ip);
						if (nioKey == null){
							//if the nioKey is not existed, send msg to AppServer
							nioKey = ipKeyMapper.get(GV.COM.APP_SERVER_IP + "/"+ GV.COM.APP_SERVER_PORT);
						}
						System.out.println("output length = " + msg.length());
						SocketCallback sc = nioKey == null ? null : (SocketCallback) nioKey.attachment();
						if (sc == null) {
							// the peer is gone: its message is dropped and the others still go
							msgHash.remove(ip, msg);
							continue;
						}

						sc.send(msg);
						// writeToSocket may leave bytes buffered and switch the key to OP_WRITE
						// for the selector thread to finish; afterwards the sent prefix is cut, so
						// a queued "AB" after sending "A" becomes "B".
						writeToSocket(nioKey);
						// a message queued for the same peer meanwhile stays for the next round
						msgHash.computeIfPresent(ip, (peer, queued) -> queued.equals(msg) ? null : queued.substring(msg.length()));
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	});


	public NioManager(String localIP, String serverIP, Handler handler, Context context) {
		this.localIP = localIP;
		this.serverIP = serverIP;
		mHandler = handler;
		this.context = context;
		mTerminate = false;
		thisObj = this;
	}


	public String getCameleonServerIP() {
		return serverIP;
	}

	public Context getContext(){
		return context;
	}

	public SelectionKey getCameleonServerKey() {
		return cameleonServerKey;
	}

	public java.nio.channels.Selector getSelector() {
		return selector;
	}

	
	/**
	 * The order matters: the sender is stopped first, interrupt() makes a blocked select() return
	 * so run sees forcedDisconnection, and the 100 ms sleep gives the loop time to exit before
	 * channels and the selector are closed. Each IOException is printed and the next step still
	 * runs.
	 */
	public void Close() {
		forcedDisconnection = true;
		mKeepRunningWrite = false;
		if (messageSender != null) {
			synchronized (messageSender) {
				messageSender.notifyAll();
			}
			messageSender.interrupt();
		}

		interrupt();
		try{
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		Iterator<Map.Entry<String, SelectionKey>> iterator = ipKeyMapper.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, SelectionKey> entry = iterator.next();
			SelectionKey key = entry.getValue();
			try {

				closeSocket(key);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			server.close();
			if(cameleonServerKey != null){
				cameleonServerKey.channel().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			selector.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Stays true after Close, since the selector field is never cleared.
	 */
	public boolean isRunning(){
		return selector != null;
	}


	//builds the register packet sent to the server once a connection is established
	public void prepareRegistration() {
		StringBuffer sb = new StringBuffer();
		sb.append("0,12:");
		sb.append(GV.COM.APP_SERVER_IP);
		sb.append(":");
		sb.append("SERVER_REGISTER_DEVICE");	//CMD
		sb.append(":");
		sb.append(Build.SERIAL);
		sb.append(":");
		// The size field counts the finished string: 5 covers the ":" and four digits inserted
		// before the first ':'. A 40-char body gets "0045" and becomes "0,12:0045:..." of 45
		// chars.
		String dataSize = String.format("%04d", sb.length() + 5);
		sb.insert(sb.indexOf(":"), ":"+dataSize);
		registrationData = sb.toString();
	}


	public void run() {
		try {
			selector = Selector.open();

			server = ServerSocketChannel.open();
			// Address reuse lets the local port be bound again right after an earlier instance
			// closed it.
			server.socket().setReuseAddress(true);
			server.socket().bind(new InetSocketAddress(localIP, GV.COM.LOCALSOCKET_PORT));

			server.configureBlocking(false);
			server.register(selector, SelectionKey.OP_ACCEPT);


			SocketChannel socket = SocketChannel.open();
			socket.configureBlocking(false);

			//an uncertified device connects to the authenticator's certify port
			if (serverIP.equals(GV.authenticatorIP) && !GV.isCertified()) {
				socket.connect(new InetSocketAddress(serverIP, 9090));
			} else {
				socket.connect(new InetSocketAddress(serverIP, GV.COM.APP_SERVER_PORT));
			}

			// The connect completes in the OP_CONNECT branch below, which maps the key and may
			// send the registration.
			cameleonServerKey = socket.register(selector, SelectionKey.OP_CONNECT);

			if(!messageSender.isAlive()) {
				mKeepRunningWrite = true;
				messageSender.start();
			}

			while (true) {

				if (forcedDisconnection) {
					break;
				}


				int readyChannels = selector.select();

				// Zero ready keys follows a wakeup() from insertSockets; the pending sockets are
				// then registered here on the selector thread.
				if (readyChannels == 0) {
					if(pendingSocket.isEmpty() == false){
						// a new list of peers replaces the server link once, not once per peer
						if(cameleonServerKey != null){
							closeSocket(cameleonServerKey);
						}
						// Each registration overwrites cameleonServerKey, so the last socket in
						// the list is the one held until a connect to APP_SERVER_IP reassigns it.
						for(SocketChannel soc: pendingSocket){

							//register connect socket
							cameleonServerKey = soc.register(selector, SelectionKey.OP_CONNECT);
							pendingSocket.remove(soc);
						}

					}
					continue;
				}

				Set<SelectionKey> selectedKeys = selector.selectedKeys();
				Iterator<SelectionKey> keyIterator = selectedKeys.iterator();

				while (keyIterator.hasNext()) {
					SelectionKey key = keyIterator.next();

					if (key.isValid() == false) {
						continue;
					}

					if (key.isAcceptable()) {
						try {

							SocketChannel client = server.accept();
							client.configureBlocking(false);
							client.socket().setTcpNoDelay(true);
							SelectionKey clientKey = client.register(selector, SelectionKey.OP_READ);

							String ipAddr = client.socket().getRemoteSocketAddress().toString();

							String ipPort = ipAddr.substring(ipAddr.lastIndexOf(":") + 1);
							ipAddr = ipAddr.substring(ipAddr.indexOf("/") + 1, ipAddr.lastIndexOf(":"));
							ipKeyMapper.put(ipAddr + "/"+ ipPort, clientKey);

							clientKey.attach(new SocketCallback(thisObj, clientKey, ipAddr + "/"+ ipPort, GV.devType.DESIGNER, mHandler));


						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (key.isConnectable()) {
						try {

							SocketChannel remoteSocket  = (SocketChannel) key.channel();
							remoteSocket.finishConnect();

							String ipAddr = ((SocketChannel) key.channel()).socket().getRemoteSocketAddress().toString();


							String ipPort = ipAddr.substring(ipAddr.lastIndexOf(":") + 1);
							ipAddr = ipAddr.substring(ipAddr.indexOf("/") + 1, ipAddr.lastIndexOf(":"));
							ipKeyMapper.put(ipAddr + "/"+ ipPort, key);
							// A peer link from insertSockets leaves cameleonServerKey as the
							// pending loop set it.
							if (ipAddr.equals(GV.COM.APP_SERVER_IP))
								cameleonServerKey = key;


							// Outbound links are tagged SERVER and accepted ones DESIGNER; reads
							// then go through this attachment.
							key.attach(new SocketCallback(thisObj, key, ipAddr + "/"+ ipPort, GV.devType.SERVER, mHandler));
							key.interestOps(SelectionKey.OP_READ);


							//Send the prepared registration data (if existing)
							if (registrationData != null) {
								// Registration goes out on connect only when prepareRegistration
								// ran beforehand and the device is already certified.
								if (GV.isCertified()) // already certificated. Just register
								{
									SocketCallback sc = (SocketCallback) key.attachment();
									sc.send(registrationData);
									writeToSocket(key);
								}
							}


						} catch (IOException e) {
							if (e != null) {
								e.printStackTrace();
							}
						}
					}  else if (key.isReadable()) {
						try {

							readSocket(rdBuffer, key);
						} catch (IOException e) {
							e.printStackTrace();
							closeSocket(key);
						}
					} else if (key.isWritable()) {
						try {
							writeToSocket(key);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// Handled keys are removed from the selected set so the next select() reports
					// them afresh.
					keyIterator.remove();
				}


			}
		} catch (IOException e) {
			System.err.println(e);
		} finally {
			try {
				// Runs whether the loop broke or an IOException ended it; Close may already have
				// closed these, and any exception is only printed.
				selector.close();
				server.socket().close();
				server.close();
			} catch (Exception e) {
				System.err.println(e);
			}
		}

		System.out.println("Exit NioManager run routine!!");
	}

	private void closeSocket(SelectionKey key) throws IOException {

		// Detaching before cancel means messageSender finds no callback for this key and drops the
		// text queued for it.
		if(key.equals(cameleonServerKey)){
			cameleonServerKey = null;
		}


		SocketChannel socket = (SocketChannel) key.channel();
		key.attach(null);
		key.cancel();
		socket.close();

	}

	//do NOT use this method in nio reader thread. it gives an chance to make dead lock
	//such as GlobalLock mechanism
	public void closeSocket(String ip, int port) throws IOException {
		String portStr = String.valueOf(port);
		String mapKey = ip+ "/" + String.valueOf(port);
		SelectionKey key = ipKeyMapper.get(mapKey);
		if (key != null) {
			if(key.isValid() == false){
				key.attach(null);
				key.cancel();
				ipKeyMapper.remove(mapKey);
			}
			else{
				SocketChannel socket = (SocketChannel) key.channel();
				if(socket != null && socket.isConnected() == true){
					String remoteIP = socket.socket().getRemoteSocketAddress().toString();
					if(remoteIP.contains(ip) && remoteIP.contains(portStr)){
						key.attach(null);
						key.cancel();
						socket.close();
						ipKeyMapper.remove(mapKey);
					}
				}
				else{
					key.attach(null);
					key.cancel();
					socket.close();
					ipKeyMapper.remove(mapKey);
				}

			}
		}
	}

	/**
	 * Socket Read (from Callback)
	 * @throws IOException
	 */
	private void readSocket(ByteBuffer buffer, SelectionKey key) throws IOException {
		SocketChannel socket = (SocketChannel) key.channel();

		int count = 0;

		// Clearing lets each read fill from position 0; flip then limits decoding to the bytes
		// just read. A count of 0 does nothing, -1 closes the link.
		buffer.clear();

		count = socket.read(buffer);
		if (count > 0) {
			buffer.flip();
			if (key.attachment() != null) {
				((SocketCallback) key.attachment()).append(StringUtilsF.ByteBuffer2String(buffer));
			}
		}
		
		// end of stream
		if (count < 0) {
			closeSocket(key);
		}
	}


	/**
	 * Socket Write (from Callback)
	 * @throws IOException
	 */
	public void writeToSocket(SelectionKey key) throws IOException {
		// Called from both messageSender and the selector thread's writable branch; a null send
		// buffer means nothing is pending, so interest returns to reading only.
		SocketChannel socket = (SocketChannel) key.channel();
		SocketCallback sc = (SocketCallback) key.attachment();
		ByteBuffer buffer = sc.getSendData();
		if (buffer != null) {

			int writeAttempts = 0;
			while (buffer.hasRemaining()) {
				int results = socket.write(buffer);
				writeAttempts++;
				System.out.println("Write Attempt #" + writeAttempts);

				if (results == 0) {

					// Switching to write interest, with wakeup so a select() already blocking sees
					// the change, brings the selector back to this method when the socket can take
					// more.
					key.interestOps(SelectionKey.OP_WRITE);
					key.selector().wakeup();
					break;
				}
			}
			sc.cleanData();
			// the bytes the socket did not take wait for it to become writable
			if (!buffer.hasRemaining()) key.interestOps(SelectionKey.OP_READ);
			return;
		}
		key.interestOps(SelectionKey.OP_READ);
	}

	/**
	 * Null keys or objects are skipped because ConcurrentHashMap rejects nulls.
	 */
	public void registerCallBack(SelectionKey key, Object obj) {
		if (key != null && obj != null)
			callbacks.put(key, obj);
	}


	public void unregisterCallBack(SelectionKey key) {
		if (key != null)
			callbacks.remove(key);
	}


	public void insertSockets(List<String> ipList){
		
		// Skips the local address and invalid IPs; the non-blocking connect completes later in the
		// selector, and an IOException skips only that IP.
		for(String ip: ipList) {
			if (ip.equals(localIP) == false && NetUtils.isValidIP(ip)) {
				SocketChannel socket = null;
				try {
					socket = SocketChannel.open();
					socket.configureBlocking(false);
					socket.connect(new InetSocketAddress(ip, GV.COM.APP_SERVER_PORT));

					if (socket != null) {
						pendingSocket.add(socket);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// wakeup makes select() return with zero keys, which is when run registers the pending
		// list.
		if(pendingSocket != null && pendingSocket.isEmpty() == false){
			selector.wakeup();
		}
	}

	public void insertSockets(SocketChannel socket){
		if (socket != null) {
			pendingSocket.add(socket);
		}

		if(pendingSocket != null && pendingSocket.isEmpty() == false){
			selector.wakeup();
		}
	}



	/**
	 * Returns true when there is no server key, otherwise whether its channel is connected.
	 */
	public boolean isClientConnected() {

		SocketChannel client = null;

		//check client socket
		if (cameleonServerKey == null) {
			return true;
		} 

		client = (SocketChannel) cameleonServerKey.channel();

		if (client == null) {
			return false;
		} else {
			return client.isConnected();
		}
	}


	public SelectionKey getKey(String ip){
		return ipKeyMapper.get(ip);
	}

	/**
	 * An entry leaves msgHash once writeToSocket has returned for it, which can be before every
	 * byte has reached the socket.
	 */
	public boolean isWriteBufferEmpty(){
		return msgHash.isEmpty();
	}
	
	public void sendMsg(String ipDev, String msg){

		if (isRunning() == false || ipDev == null || ipDev.length() == 0)
			return;
		
		StringBuffer sb = new StringBuffer(msg);
		SelectionKey nioKey = ipKeyMapper.get(ipDev);

		// With no direct link the text is relayed over the server link: the device serial goes in
		// after the first field and the destination is appended at the end.
		if(nioKey == null){
			nioKey = ipKeyMapper.get(GV.COM.APP_SERVER_IP+"/"+GV.COM.APP_SERVER_PORT);
			sb.insert(sb.indexOf(":"), ":"+ Build.SERIAL);
			sb.append(ipDev);
		}

		// E.g. direct "1,3:CMD:data" (12 chars) gets size 17 and becomes "1,3:0017:CMD:data";
		// replace with equal start and end inserts.
		String dataSize = String.format("%04d", sb.length() + 5);

		sb.replace(sb.indexOf(":"), sb.indexOf(":"), ":"+ dataSize );

		System.out.println("nioKey = " + nioKey 
				+ "ip=" + ipDev
				+ "sb.toString().size = " + sb.toString().length()
				+ ",sb.toString().getBytes().length = " + sb.toString().getBytes().length);
		
		if (msg == null || msg.length() == 0 || nioKey == null)
			return;
		
		// merge appends to text already waiting for ipDev, and notify wakes the sender if it is
		// waiting.
		msgHash.merge(ipDev, sb.toString(), String::concat);

		synchronized (messageSender) {messageSender.notify();}

	}

	/**
	 * Parsing runs on a new thread; the caller waits at most 3 s and then continues while the
	 * parser may still run.
	 */
	private void startParseThread(final SelectionKey key, final ByteBuffer copiedBuffer) {

		Thread parserThread = new Thread(new Runnable() {
			@Override
			public void run() {
				SocketChannel socket = (SocketChannel) key.channel();
				ProtocolParser parser = null;
				StringBuffer sb = new StringBuffer();
				sb.append(copiedBuffer);


				String ipDev = null;
				if (key.equals(cameleonServerKey) && GV.isCertified()) {
					//the source device sits between the 2nd and 3rd ':' of a server-relayed message
					ipDev = sb.substring(StringUtilsF.nthOccurrence(sb.toString(), ':', 2) + 1, StringUtilsF.nthOccurrence(sb.toString(), ':', 3));

					sb.replace(sb.indexOf(ipDev), sb.indexOf(ipDev)+ ipDev.length()+1, "");


				} else {
					ipDev = socket.socket()
							.getRemoteSocketAddress().toString();

					// Keeps the host only, without the port, unlike ipKeyMapper keys.
					ipDev = ipDev.substring(ipDev.indexOf("/") + 1, ipDev.lastIndexOf(":"));
				}
				 parser = new ProtocolParser(thisObj, ipDev);
				 parser.Parse(sb.toString(), mHandler, null);
			}
		});
		parserThread.start();

		try {
			parserThread.join(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as the ByteBuffer variant, but the bytes are decoded as UTF-8 first.
	 */
	private void startParseThread(final SelectionKey key, final byte[] copiedBuffer) {

		Thread parserThread = new Thread(new Runnable() {
			@Override
			public void run() {
				SocketChannel socket = (SocketChannel) key.channel();
				ProtocolParser parser = null;
				StringBuffer sb = new StringBuffer();
				try {
					sb.append(new String(copiedBuffer,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				}


				String addr = null;
				if (key.equals(cameleonServerKey) && GV.isCertified()) {
					//the source device sits between the 2nd and 3rd ':' of a server-relayed message
					addr = sb.substring(StringUtilsF.nthOccurrence(sb.toString(), ':', 2) + 1, StringUtilsF.nthOccurrence(sb.toString(), ':', 3));

					sb.replace(sb.indexOf(addr), sb.indexOf(addr)+ addr.length()+1, "");


				} else {
					addr = socket.socket()
							.getRemoteSocketAddress().toString();

					addr = addr.substring(addr.indexOf("/") + 1, addr.lastIndexOf(":"));
				}
				parser = new ProtocolParser(thisObj, addr);
				parser.Parse(sb.toString(), mHandler, null);
			}
		});
		parserThread.start();

		try {
			parserThread.join(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
