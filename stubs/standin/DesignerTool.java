/*
 * Stand-in for the designer tool: sends one command packet to a player's port 49170 and prints
 * the reply. Usage: DesignerTool [--host H] [--port P] CMD [PARAM]   or   DesignerTool --raw PACKET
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
		int i = 0;
		for (; i < args.length && args[i].startsWith("--"); i += 2) {
			if (args[i].equals("--host")) host = args[i + 1];
			else if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--raw")) packet = args[i + 1];
		}
		if (packet == null) {
			if (i >= args.length) {
				System.err.println("usage: DesignerTool [--host H] [--port P] CMD [PARAM] | --raw PACKET");
				System.exit(2);
			}
			packet = Packets.frame("0,12", args[i] + ":" + (i + 1 < args.length ? args[i + 1] + ":" : ""));
		}
		System.out.println(send(host, port, packet, 5000));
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
