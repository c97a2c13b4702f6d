/*
 * Stand-in for the designer tool: sends one command packet to a player's port 49170 and prints
 * the reply. Usage: DesignerTool [--host H] [--port P] CMD [PARAM]   or   DesignerTool --raw PACKET
 * --encrypt KEY encrypts PARAM with the protocol's cipher (NETWORK_FTP_DOWNLOAD's connection info).
 * For NETWORK_NIO_DOWNLOAD and NETWORK_NIO_INSTANTSEND the arguments are SUBFOLDER=FILE pairs: the
 * command carries the list "name TAB length TAB subfolder ..." and the files' bytes follow it.
 */
package standin;

import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class DesignerTool {
	public static void main(String[] args) throws Exception {
		String host = "127.0.0.1";
		int port = 49170;
		String packet = null;
		String key = null;
		int i = 0;
		for (; i < args.length && args[i].startsWith("--"); i += 2) {
			if (args[i].equals("--host")) host = args[i + 1];
			else if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--raw")) packet = args[i + 1];
			else if (args[i].equals("--encrypt")) key = args[i + 1];
		}
		if (packet == null && i + 1 < args.length && args[i + 1].contains("=")) {
			System.out.println(sendFiles(host, port, args[i], java.util.Arrays.copyOfRange(args, i + 1, args.length)));
			return;
		}
		if (packet == null) {
			if (i >= args.length) {
				System.err.println("usage: DesignerTool [--host H] [--port P] [--encrypt KEY] CMD [PARAM] | --raw PACKET");
				System.exit(2);
			}
			String param = i + 1 < args.length ? args[i + 1] : null;
			if (param != null && key != null) param = com.Brirolia.DigitalSignage.util.StringUtilsF.getEncryptedString(key, param);
			packet = Packets.frame("0,12", args[i] + ":" + (param != null ? param + ":" : ""));
		}
		System.out.println(send(host, port, packet, 5000));
	}

	/** Sends the file list after the command, then, once the player reads files, their bytes. */
	public static String sendFiles(String host, int port, String command, String[] pairs) throws Exception {
		StringBuilder list = new StringBuilder();
		java.io.File[] files = new java.io.File[pairs.length];
		for (int f = 0; f < pairs.length; f++) {
			String[] pair = pairs[f].split("=", 2);
			files[f] = new java.io.File(pair[1]);
			if (f > 0) list.append('\t');
			list.append(files[f].getName()).append('\t').append(files[f].length()).append('\t').append(pair[0]);
		}
		try (Socket socket = new Socket(host, port)) {
			OutputStream out = socket.getOutputStream();
			String packet = Packets.frame("0,12", command + ":" + list);
			System.out.println("sent: " + packet.replace("\t", "\\t"));
			out.write(packet.getBytes(StandardCharsets.UTF_8));
			out.flush();
			Thread.sleep(1500);
			for (java.io.File file : files) {
				out.write(java.nio.file.Files.readAllBytes(file.toPath()));
				System.out.println("streamed " + file + " (" + file.length() + " bytes)");
			}
			out.flush();
			Thread.sleep(1500);
		}
		return "done";
	}

	/** Sends the packet and returns the reply, or "(no reply)". */
	public static String send(String host, int port, String packet, int timeoutMs) throws Exception {
		try (Socket socket = new Socket(host, port)) {
			socket.setSoTimeout(timeoutMs);
			OutputStream out = socket.getOutputStream();
			System.out.println("sent: " + packet);
			out.write(packet.getBytes(StandardCharsets.UTF_8));
			out.flush();
			try {
				String reply = Packets.read(socket.getInputStream());
				return reply == null ? "(no reply)" : "reply: " + reply;
			} catch (SocketTimeoutException e) {
				return "(no reply)";
			}
		}
	}
}
