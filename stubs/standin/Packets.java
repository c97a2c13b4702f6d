/*
 * Stand-in helper shared by the designer tool, app server and licence side stand-ins: builds and
 * reads the player's TCP packets "0,1x:SSSS:FIELDS:" (SSSS = the whole packet's length).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Packets {
	/** "0,12" and "CMD:PARAM:" give "0,12:SSSS:CMD:PARAM:". */
	public static String frame(String head, String body) {
		return head + ":" + String.format("%04d", head.length() + 1 + 5 + body.length()) + ":" + body;
	}

	/** Reads one packet, or what arrives before the stream ends; null when nothing came. */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		int expected = -1;
		int b;
		while ((expected < 0 || got.size() < expected) && (b = in.read()) >= 0) {
			got.write(b);
			String text = got.toString(StandardCharsets.UTF_8);
			if (expected < 0 && text.length() >= 10 && text.substring(5, 9).matches("\\d{4}"))
				expected = Integer.parseInt(text.substring(5, 9));
		}
		return got.size() == 0 ? null : got.toString(StandardCharsets.UTF_8);
	}
}
