/*
 * Stand-in for the licence side, which always refuses:
 *   LicenceSide authenticator [port]  listens like the authenticator (9090), prints each check-in
 *                                     (decrypted with the protocol's default key) and closes the
 *                                     connection without granting anything.
 *   LicenceSide factory               the factory tool, which refuses to provision: it sends a
 *                                     player neither FACTORY_ENCRYPTED_DEVICEKEY_GET (that grants
 *                                     a volatile licence) nor FACTORY_DEVICEKEY_SET.
 */
package standin;

import com.Brirolia.DigitalSignage.util.StringUtilsF;

import java.net.ServerSocket;
import java.net.Socket;

public class LicenceSide {
	static final String DEFAULT_KEY = "BriroliaDS_Cameleon_Default";

	public static void main(String[] args) throws Exception {
		if (args.length > 0 && args[0].equals("factory")) {
			System.out.println("factory: refused, no device key is provisioned");
			return;
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 9090;
		try (ServerSocket server = new ServerSocket(port)) {
			System.out.println("authenticator listening on " + port + ", refusing every check-in");
			while (true) {
				try (Socket player = server.accept()) {
					player.setSoTimeout(5000);
					String packet = Packets.read(player.getInputStream());
					String body = packet == null || packet.length() < 11 ? null : packet.substring(10, packet.length() - 1);
					System.out.println("check-in: " + packet + " = " + (body == null ? null : StringUtilsF.getDecryptedString(DEFAULT_KEY, body)));
					System.out.println("refused");
				} catch (Exception e) {
					System.out.println("check-in failed: " + e);
				}
			}
		}
	}
}
