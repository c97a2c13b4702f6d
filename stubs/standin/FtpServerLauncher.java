/*
 * Launcher of the FTP server stand-in: Apache FtpServer (ftpserver-core) in-process on 127.0.0.1,
 * one user whose home is a folder the tester fills (content groups as its subfolders).
 * Usage: FtpServerLauncher FOLDER [PORT [USER [PASSWORD]]]
 */
package standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

public class FtpServerLauncher {
	public static FtpServer start(File folder, int port, String user, String password) throws FtpException {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(folder.getAbsolutePath());
		account.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		serverFactory.getUserManager().save(account);
		FtpServer server = serverFactory.createServer();
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		File folder = new File(args.length > 0 ? args[0] : "ftp-root");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 2121;
		String user = args.length > 2 ? args[2] : "signage";
		String password = args.length > 3 ? args[3] : "signage";
		start(folder, port, user, password);
		System.out.println("FTP server on 127.0.0.1:" + port + ", user " + user + ", home " + folder.getAbsolutePath());
	}
}
