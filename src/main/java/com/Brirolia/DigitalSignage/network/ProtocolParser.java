/*
 * Parses framed text commands arriving from a network peer and turns them into Android Handler
 * messages, and builds framed command strings to send. Each frame starts with a type prefix
 * ("0,11" to "0,14") and a four-digit size field, then colon-separated fields. Parse picks a
 * branch by prefix: "0,14" and "0,11" payloads are decrypted with a fixed key string before the
 * command name is read, while "0,12" and "0,13" payloads are plain text. Each recognised command
 * becomes a message whose what is a command code and whose obj is the parameter joined to the
 * device address by '^'. NIO transfer commands instead create a NioFileReceive. GetCommandData
 * builds the matching outgoing frame, including its size field.
 */
package com.Brirolia.DigitalSignage.network;

import android.os.Handler;
import android.os.Message;

import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.StringUtilsF;

public class ProtocolParser {
	/**
	 * Manager passed to each NioFileReceive created for NETWORK_NIO_DOWNLOAD or
	 * NETWORK_NIO_INSTANTSEND.
	 */
	NioManager 		local 		= null;
	/**
	 * Device address appended after '^' to every handler message, so the receiver can tell which
	 * peer the command concerns.
	 */
	String			ipDev		= null;
	GV				appState	= new GV();
	
	private	StringUtilsF	suf	= new StringUtilsF();
	
	/**
	 * SocketCallback builds a new parser for each packet, passing either the address carried in
	 * the packet or the connection's own address.
	 */
	public ProtocolParser(NioManager parentLocal, String ipDev) {
		this.local = parentLocal;
    	this.ipDev = ipDev;
	}
	
	/**
	 * A null parameter becomes "", so obj is then just "^" plus the address; for example,
	 * parameter "ON" with address "d1" gives "ON^d1".
	 */
	private void	sendMessageToHandler(Handler mCCHandler, int command, String strData) {
		if (strData == null) {
			strData	= "";
		}

		Message msg = mCCHandler.obtainMessage();
        msg.what	= command;
        msg.obj		= strData+"^"+this.ipDev;
        
        mCCHandler.sendMessage(msg);
	}

    /**
     * Returns false on every path, so callers get results only through the messages posted to
     * mCCHandler.
     */
    public boolean Parse(String bigData, Handler mCCHandler, String myMac) {
    	int		cmdDataStart;
		if (bigData != null) {
			// Splitting on ':' leaves the prefix in mid[0], since the comma stays inside that
			// field, and the size field in mid[1]. The size is only checked for being numeric and
			// is never compared with the data length.
			String[] mid = bigData.split(":");
			if ( (mid.length >= 2) && (StringUtilsF.isNumeric(mid[1])) ) {
				////////////////////////////////////////////////////////////////
				// 0,14:00XX:
				//          :EncryptedCommand:
				//          :ENCRYPTED_Message:
				//          :
				////////////////////////////////////////////////////////////////
				if (mid[0].equalsIgnoreCase("0,14") ) {	// CODE AUTHENTICATOR
					// The code treats this as the position of the second ':', so the payload
					// begins just after the size field.
					cmdDataStart = StringUtilsF.nthOccurrence(bigData, ':', 2);	// :1:2: 
					String	decryptedData;
					// If no ':' follows the payload start, the payload runs to the end of the
					// string. Otherwise it stops before the last ':', which drops the frame's
					// closing colon.
					if (bigData.lastIndexOf(":")<=cmdDataStart) {
						decryptedData	= StringUtilsF.getDecryptedString("BriroliaDS_Cameleon_Default", bigData.substring(cmdDataStart+":".length()));
					} else {
						decryptedData	= StringUtilsF.getDecryptedString("BriroliaDS_Cameleon_Default", bigData.substring(cmdDataStart+":".length(),bigData.lastIndexOf(":")));
					}
					if (decryptedData != null) {
						// Empty decrypted text aborts the parse. Non-empty text is read as
						// COMMAND:PARAM.
						if (decryptedData.length() == 0) {
							return false;
						}
						String[] cmd	= decryptedData.split(":");
						if (cmd != null && cmd.length != 0) {
							// Codes 151 and 155 are the same codes GetCommandData maps to these
							// command names.
							if ( cmd[0].equalsIgnoreCase("AUTHENTICATOR_CHECKIN_CLIENT") ) {
								sendMessageToHandler(mCCHandler,151,cmd[1]);
							} else if ( cmd[0].equalsIgnoreCase("AUTHENTICATOR_REGISTER_DEVICE") ) {
								sendMessageToHandler(mCCHandler,155,cmd[1]);
							}
						}
					}

				////////////////////////////////////////////////////////////////////////////
				// 0,11:00XX:
				//          :EncryptedCommand:PARAM:
				//          :ENCRYPTED_Message:
				//          :
				////////////////////////////////////////////////////////////////////////////
				} else if ( mid[0].equalsIgnoreCase("0,11") ) {	// FACTORY DATA
					cmdDataStart = StringUtilsF.nthOccurrence(bigData, ':', 2);	// :1:2: 
					String	decryptedData;
					if (bigData.lastIndexOf(":")<=cmdDataStart) {
						decryptedData	= StringUtilsF.getDecryptedString("BriroliaDS_Cameleon_Default", bigData.substring(cmdDataStart+":".length()));
					} else {
						decryptedData	= StringUtilsF.getDecryptedString("BriroliaDS_Cameleon_Default", bigData.substring(cmdDataStart+":".length(),bigData.lastIndexOf(":")));
					}
					// Same layout as the authenticator branch. Codes 103 and 101 match
					// GetCommandData's entries for these names.
					String[] cmd	= decryptedData.split(":");
					if (cmd != null && cmd.length != 0) {
						if ( cmd[0].equalsIgnoreCase("FACTORY_ENCRYPTED_DEVICEKEY_GET") ) {
							sendMessageToHandler(mCCHandler,103,cmd[1]);
						} else if ( cmd[0].equalsIgnoreCase("FACTORY_DEVICEKEY_SET") ) {
							sendMessageToHandler(mCCHandler,101,cmd[1]);
						}
					}
					
				////////////////////////////////////////////////////////////////////////////
				// 0,12:00XX:
				//          :CMD:PARAM:
				//          :
				////////////////////////////////////////////////////////////////////////////
				} else if ( mid[0].equalsIgnoreCase("0,12") ) {
					cmdDataStart = StringUtilsF.nthOccurrence(bigData, ':', 2);
					// The plain-text payload sits between the second ':' and the last ':'. For
					// example, "0,12:0026:DISPLAY:OFF:A:B:" gives cmd = [DISPLAY, OFF, A, B].
					String[] cmd	= bigData.substring(cmdDataStart+":".length(),bigData.lastIndexOf(":")).split(":");
					if (cmd != null && cmd.length != 0) {
						// DISPLAY is acted on only when its parameter is ON or OFF, compared
						// case-insensitively.
						if ( cmd[0].equalsIgnoreCase("DISPLAY") && (cmd[1].equalsIgnoreCase("ON") || cmd[1].equalsIgnoreCase("OFF")) ) {
							if (cmd[1].equalsIgnoreCase("ON")) {
								sendMessageToHandler(mCCHandler,GV.COM.SYSTEM_POWER_ON,null);
							} else {
								String	data	= new String();
								// OFF with two extra tokens forwards them rejoined as "A:B". With
								// fewer tokens it sends an empty parameter.
								if (cmd.length < 4) {
									data	= "";
								} else {
									data	= cmd[2]+":"+cmd[3];
								}
								sendMessageToHandler(mCCHandler,GV.COM.SYSTEM_POWER_OFF,data);
							}
						} else if ( cmd[0].equalsIgnoreCase("CONTENTS_GROUP") ) {
							sendMessageToHandler(mCCHandler,GV.COM.CONTENTS_GROUP,cmd[1]);
						} else if ( cmd[0].equalsIgnoreCase("NETWORK_FTP_DOWNLOAD") ) {
							sendMessageToHandler(mCCHandler,GV.COM.NETWORK_FTP_DOWNLOAD,cmd[1]);
						} else if ( cmd[0].equalsIgnoreCase("SCREENSHOT_TAKE") ) {
							sendMessageToHandler(mCCHandler,GV.COM.SCREENSHOT_TAKE,null);
						} else if ( cmd[0].equalsIgnoreCase("APPLICATION_RESTART") ) {
							sendMessageToHandler(mCCHandler,GV.COM.APPLICATION_RESTART,null);
						} else if ( cmd[0].equalsIgnoreCase("SYSTEM_REBOOT") ) {
							sendMessageToHandler(mCCHandler,GV.COM.SYSTEM_REBOOT,null);
						} else if ( cmd[0].equalsIgnoreCase("IPADDRS_GET") ) {
							sendMessageToHandler(mCCHandler,GV.COM.IPADDRS_GET,null);
						} else if ( cmd[0].equalsIgnoreCase("IPADDRS_SET") ) {
							sendMessageToHandler(mCCHandler,GV.COM.IPADDRS_SET,cmd[1]);
						} else if ( cmd[0].equalsIgnoreCase("DEVICE_INFO") ) {
							sendMessageToHandler(mCCHandler,GV.COM.DEVICE_INFO,null);
						} else if ( cmd[0].equalsIgnoreCase("APPLICATION_INFO") ) {
							sendMessageToHandler(mCCHandler,GV.COM.APPLICATION_INFO,null);
						} else if ( cmd[0].equalsIgnoreCase("SIMPLE_STATUS") ) {
							sendMessageToHandler(mCCHandler,GV.COM.SIMPLE_STATUS,null);
						} else if ( cmd[0].equalsIgnoreCase("ALLCONTENTS_DELETE") ) {
							sendMessageToHandler(mCCHandler,GV.COM.ALLCONTENTS_DELETE,null);
						} else if ( cmd[0].equalsIgnoreCase("CURRENT_OPERATION_STATUS") ) {
							sendMessageToHandler(mCCHandler,GV.COM.CURRENT_OPERATION_STATUS,null);
						} else if ( cmd[0].equalsIgnoreCase("CURRENT_SCREEN_SET") ) {
							sendMessageToHandler(mCCHandler,GV.COM.CURRENT_SCREEN_SET,null);
						// NIO FILE RECEIVE
						} else if ( cmd[0].equalsIgnoreCase("NETWORK_NIO_DOWNLOAD") ) {
							// The receiver gets the raw text from the command name to the end of
							// the frame, including every parameter and the closing colon, rather
							// than the split tokens. The created instance is not kept here.
							String info	= bigData.substring( bigData.indexOf( "NETWORK_NIO_DOWNLOAD"));
							new NioFileReceive(this.local,this.ipDev,mCCHandler,info);
						} else if ( cmd[0].equalsIgnoreCase("NETWORK_NIO_INSTANTSEND") ) {
							String info	= bigData.substring( bigData.indexOf( "NETWORK_NIO_INSTANTSEND"));
							new NioFileReceive(this.local,this.ipDev,mCCHandler,info);
						} else if ( cmd[0].equalsIgnoreCase("PANELRESOLUTION_GET") ) {
							sendMessageToHandler(mCCHandler,GV.COM.PANELRESOLUTION_GET,null);
						} else if ( cmd[0].equalsIgnoreCase("LAYOUT_CONTROL") ) {
							sendMessageToHandler(mCCHandler,GV.COM.LAYOUT_CONTROL,cmd[1]);
						}
					}
				////////////////////////////////////////////////////////////////////////////
				// 0,13:00XX:
				//          :CMD:PARAM:
				//          :
				////////////////////////////////////////////////////////////////////////////
				} else if ( mid[0].equalsIgnoreCase("0,13") ) {
					cmdDataStart = StringUtilsF.nthOccurrence(bigData, ':', 2);
					// Uses the same plain-text layout as "0,12" but accepts only DISPLAY and
					// START_LOCAL_NIO.
					String[] cmd	= bigData.substring(cmdDataStart+":".length(),bigData.lastIndexOf(":")).split(":");
					if (cmd != null && cmd.length != 0) {
						if ( cmd[0].equalsIgnoreCase("DISPLAY") && (cmd[1].equalsIgnoreCase("ON") || cmd[1].equalsIgnoreCase("OFF")) ) {
							if (cmd[1].equalsIgnoreCase("ON")) {
								sendMessageToHandler(mCCHandler,GV.COM.SYSTEM_POWER_ON,null);
							} else {
								String	data	= new String();
								if (cmd.length < 4) {
									data	= "";
								} else {
									data	= cmd[2]+":"+cmd[3];
								}
								sendMessageToHandler(mCCHandler,GV.COM.SYSTEM_POWER_OFF,data);
							}
						} else if ( cmd[0].equalsIgnoreCase("START_LOCAL_NIO") ) {
							// START_LOCAL_NIO is reported to the handler under the
							// NETWORK_NIO_DOWNLOAD code, with its parameter.
							sendMessageToHandler(mCCHandler,GV.COM.NETWORK_NIO_DOWNLOAD,cmd[1]);
						}
					}
				} else {
					// An unknown prefix is only logged, and no message is sent.
					System.out.print("broadcast message: invalid = "+bigData);
					return false;
				}
			}
	
		} else {
			return false;
		}
		return false;
	}
	
	/**
	 * Builds "prefix:size:NAME:" or "prefix:size:NAME:data:", where size is the finished string's
	 * length in characters. For example, (101, "K") gives
	 * "0,14:0039:0,11:FACTORY_DEVICEKEY_SET:K:", which is 39 characters.
	 */
	public static String GetCommandData(int cmd, String data) {
		StringBuffer cmdData	= new StringBuffer();
		
		// Codes from 91 up get "0,14:" ahead of the type prefix. Codes from 100 up add "0,11:",
		// and lower ones add "0,12:", so codes 91 to 99 produce "0,14:0,12:".
		if (cmd>=91) {
			cmdData.append("0,14:");	// CODE-AUTHENTICATOR
		}
		if (cmd>=100) {
			cmdData.append("0,11:");
		} else {
			cmdData.append("0,12:");
		}

		// A code with no case here adds no name, so for example an unlisted code below 91 with
		// null data yields "0,12:0011::".
		switch (cmd) {
		case GV.COM.CONTENTS_GROUP:	cmdData.append("CONTENTS_GROUP"); 					break;
		case GV.COM.NETWORK_FTP_DOWNLOAD:	cmdData.append("NETWORK_FTP_DOWNLOAD"); 			break;
		case GV.COM.NETWORK_FTP_AUTO_DOWNLOAD:	cmdData.append("NETWORK_FTP_AUTO_DOWNLOAD"); 		break;
		case GV.COM.NETWORK_FTP_AUTO_DOWNLOAD_STOP:	cmdData.append("NETWORK_FTP_AUTO_DOWNLOAD_STOP"); 	break;
			
		case GV.COM.NETWORK_NIO_DOWNLOAD:	cmdData.append("NETWORK_NIO_DOWNLOAD"); 			break;
		case GV.COM.NETWORK_NIO_DOWNLOAD_COMPLETE:	cmdData.append("NETWORK_NIO_DOWNLOAD_COMPLETE"); 	break;
		case GV.COM.NETWORK_NIO_DOWNLOAD_STOP:	cmdData.append("NETWORK_NIO_DOWNLOAD_STOP"); 		break;
			
		case GV.COM.NETWORK_FTP_DOWNLOAD_COMPLETE:	cmdData.append("NETWORK_FTP_DOWNLOAD_COMPLETE"); 	break;
		case GV.COM.USB_FILE_COPY:	cmdData.append("USB_FILE_COPY"); 					break;
		case GV.COM.APK_INSTALL:	cmdData.append("APK_INSTALL"); 						break;
		case GV.COM.ALLCONTENTS_DELETE:	cmdData.append("ALLCONTENTS_DELETE"); 				break;
		case GV.COM.APPLICATION_RESTART:	cmdData.append("APPLICATION_RESTART"); 				break;
		case GV.COM.APPLICATION_TERMINATE:	cmdData.append("APPLICATION_TERMINATE"); 			break;
		case GV.COM.SYSTEM_REBOOT:	cmdData.append("SYSTEM_REBOOT");					break;
		case GV.COM.SCREENSHOT_TAKE:	cmdData.append("SCREENSHOT_TAKE"); 					break;
			
		case GV.COM.IPADDRS_GET:	cmdData.append("IPADDRS_GET");						break;
		case GV.COM.IPADDRS_SET:	cmdData.append("IPADDRS_SET");						break;
			
		case GV.COM.DEVICE_INFO:	cmdData.append("DEVICE_INFO");						break;
		case GV.COM.APPLICATION_INFO:	cmdData.append("APPLICATION_INFO");					break;
		case GV.COM.SIMPLE_STATUS:	cmdData.append("SIMPLE_STATUS");					break;
			
		case GV.COM.CURRENT_OPERATION_STATUS:	cmdData.append("CURRENT_OPERATION_STATUS");			break;
		case GV.COM.CURRENT_SCREEN_SET:	cmdData.append("CURRENT_SCREEN_SET");				break;
		case GV.COM.SYSTEM_POWER_ON:	cmdData.append("SYSTEM_POWER_ON"); 					break;
		case GV.COM.SYSTEM_POWER_OFF:	cmdData.append("SYSTEM_POWER_OFF"); 				break;
		case GV.COM.DISPLAY_CONTROL:	cmdData.append("DISPLAY"); 							break;
			
		case GV.COM.APPLICATION_ACTIVATE_NETWORK:	cmdData.append("APPLICATION_ACTIVATE_NETWORK");		break;
		case GV.COM.APPLICATION_DEACTIVATE_NETWORK:	cmdData.append("APPLICATION_DEACTIVATE_NETWORK");	break;
			
		case GV.COM.EXT_APPSERVER_GET_CONNECTED_IP_LIST:	cmdData.append("SERVER_GET_CONNECTED_IP_LIST");		break;
		case GV.COM.EXT_APPSERVER_GET_CONNECTED_DEVICE_LIST:	cmdData.append("SERVER_GET_CONNECTED_DEVICE_LIST"); break;

		case 101:		cmdData.append("FACTORY_DEVICEKEY_SET");			break;
		case 103:		cmdData.append("FACTORY_ENCRYPTED_DEVICEKEY_GET");	break;
			
		case 150:		cmdData.append("AUTHENTICATOR_CHECKIN_PRODUCER");	break;
		case 151:		cmdData.append("AUTHENTICATOR_CHECKIN_CLIENT");		break;
		case 152:		cmdData.append("AUTHENTICATOR_CHECKIN_DESIGNER");	break;
		case 153:		cmdData.append("AUTHENTICATOR_CHECKIN_RESELLER");	break;
		case 154:		cmdData.append("AUTHENTICATOR_CHECKIN_SERVER");		break;
		case 155:		cmdData.append("AUTHENTICATOR_REGISTER_DEVICE");	break;
			
		}
		
		// This closes the command name. Data, when given, gets its own closing colon, while null
		// data adds nothing.
		cmdData.append(":");
		if (data != null) {
			cmdData.append(data);
			cmdData.append(":"); 
		}
		
		// The +5 covers the four digits and the colon about to be inserted, so the number matches
		// the final length. The insert lands after the first five characters, which is the first
		// prefix, because every prefix is five characters long.
		String dataSize	= String.format("%04d", cmdData.length()+5 );
		cmdData.insert("0,12:".length(), dataSize+":");
		
		return cmdData.toString();
		
	}
}
