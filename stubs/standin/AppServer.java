/*
 * Stand-in for the app server (a server that commands players): listens on port 9898, prints each
 * player's registration and what it sends, accepts a player again whenever it reconnects, and hands
 * each typed line "CMD [PARAM]" to the player connected last in the relayed form
 * "0,12:SSSS:<source>:CMD:PARAM:", printing the reply as it arrives.
 * Usage: AppServer [port]
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

public class AppServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9898;
		ServerSocket server = new ServerSocket(port);
		System.out.println("app server listening on " + port);
		// A player connects again after IPADDRS_SET or going offline and online: each is accepted,
		// and typed lines go to the one connected last.
		AtomicReference<Socket> last = new AtomicReference<Socket>();
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket player = server.accept();
					System.out.println("player connected from " + player.getRemoteSocketAddress());
					last.set(player);
					new Thread(() -> {
						try {
							String packet;
							while ((packet = Packets.read(player.getInputStream())) != null)
								System.out.println("from player: " + packet);
						} catch (Exception e) {
							System.out.println("player gone: " + e);
						}
					}).start();
				}
			} catch (IOException e) {
				System.out.println("app server stopped: " + e);
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null) {
			String[] words = line.trim().split("\\s+", 2);
			if (words[0].isEmpty()) continue;
			Socket player = last.get();
			if (player == null) {
				System.out.println("no player connected");
				continue;
			}
			// The source field names who asked; a packet needs five fields to be read as relayed.
			String packet = Packets.frame("0,12", "console:" + words[0] + ":" + (words.length > 1 ? words[1] : "-") + ":");
			System.out.println("to player: " + packet);
			try {
				OutputStream out = player.getOutputStream();
				out.write(packet.getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				System.out.println("player gone: " + e);
			}
		}
		server.close();
	}
}
