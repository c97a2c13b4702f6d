/*
 * Stand-in for the app server (a server that commands players): listens on port 9898, prints each
 * player's registration and what it sends, and hands each typed line "CMD [PARAM]" to the player
 * in the relayed form "0,12:SSSS:<source>:CMD:PARAM:", printing the reply as it arrives.
 * Usage: AppServer [port]
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class AppServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9898;
		try (ServerSocket server = new ServerSocket(port)) {
			System.out.println("app server listening on " + port);
			Socket player = server.accept();
			System.out.println("player connected from " + player.getRemoteSocketAddress());
			Thread reader = new Thread(() -> {
				try {
					String packet;
					while ((packet = Packets.read(player.getInputStream())) != null)
						System.out.println("from player: " + packet);
				} catch (Exception e) {
					System.out.println("player gone: " + e);
				}
			});
			reader.start();
			BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
			OutputStream out = player.getOutputStream();
			String line;
			while ((line = console.readLine()) != null) {
				String[] words = line.trim().split("\\s+", 2);
				if (words[0].isEmpty()) continue;
				// The source field names who asked; a packet needs five fields to be read as relayed.
				String packet = Packets.frame("0,12", "console:" + words[0] + ":" + (words.length > 1 ? words[1] : "-") + ":");
				System.out.println("to player: " + packet);
				out.write(packet.getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
			player.close();
		}
	}
}
