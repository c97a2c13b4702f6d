/*
 * Holds the process-wide constants and mutable static state that the signage application's other
 * classes read and write, inside an Application subclass. Most members are compile-time constants
 * grouped in nested classes: operation codes and protocol positions, table column layouts,
 * configuration keys with defaults, SQL fragments and table definitions, ticker modes and
 * preference keys. The non-final path strings are built by concatenation during class
 * initialization, in declaration order, so each takes the values of the fields above it at that
 * moment and does not follow later reassignments. Small helpers derive license state from
 * accessKey, deviceKey and tempLicense, and build backslash-separated schedule and screen paths
 * from DefaultsConfigArray.
 */
package com.Brirolia.DigitalSignage.main;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;

import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.Date;
import java.util.List;

/**
 * Every instance getter and setter below reads or writes a static field, so a value set through
 * one GV object is seen through any other. Inner classes declared here without static can only be
 * instantiated through an existing GV object, as gv.new ScheduleInfo(); their static constants are
 * reachable without one.
 */
public class GV extends Application  
{
	/**
	 * Non-final: apk and PRIVATE_DIGITAL_SIGNAGE copy this value once during class initialization,
	 * so reassigning it later changes neither.
	 */
	public static String APPLICATION_NAME = "DigitalSignage";
	
	public static String PACKAGE_NAME = "com.Brirolia.DigitalSignage";
	
	/**
	 * A static final boolean is a compile-time constant, so its value is copied into every class
	 * that reads it; changing it needs those readers rebuilt, not only this class.
	 */
	static final boolean TESTING_SCREENCAPTURE = false;	
	
	public static final String CONFIG_FILE = "./DSEditor.cfg";
	
	/**
	 * Unlike the final flags, these two are ordinary static fields, read at run time and
	 * changeable while the process runs.
	 */
	public static boolean USE_AUTO_INSTALLATION_OF_DSMONITOR = true;
	public static boolean USE_USB_MEMORYSTICK = true;
	
/*	for normal operation : Begin	***************************************************************/	
	public static String myIP = null;
	/**
	 * These runtime values start null or false, and nothing in this class assigns them.
	 */
	public static String authenticatorIP = null;
	public static boolean uiActivated = false;
	public static Activity dsActivity = null;
/*    for normal operation : End 	***************************************************************/	
	
/*	for debugging : Begin	*******************************************************************/
	public static boolean USE_INSTALLATION_IN_DSMONITOR = false;
	/**
	 * This debug group starts all false except USE_TICKER_TYPE2_ORIGINAL_MODE; being non-final,
	 * the switches can be flipped at run time without recompiling their readers.
	 */
	public static boolean USE_TICKER_TYPE2_ORIGINAL_MODE = true;
	public static boolean TESTING_SCHEDULING_REGRESSION = false;
	public static boolean TESTING_IPS_PREFERENCE = false;
	public static boolean TESTING_SEEDKEY = false;
	public static boolean TESTING_OPERATION_AFTER_RECEIVING_SEEDKEY = false;
	public static boolean TESTING_NIO_CHAT_CLIENT = false;
	public static boolean TESTING_TRANSFER_IPADDRS = false;
/*    for debugging : End 	*******************************************************************/
	
/*    License control part : activation & certification	*******************************************/
	public static final boolean USE_CHECKING_LICENSE = false;
	/**
	 * Both license switches are compile-time constants and are inlined into readers the same way
	 * as TESTING_SCREENCAPTURE.
	 */
	public static final boolean USE_MASS_PRODUCTION_MODE = true;
	
	/**
	 * Both keys start null, so isRegistered reports false until each has been assigned.
	 */
	public static String accessKey = null;
	public static String deviceKey = null;
	
	/**
	 * Returns true exactly when deviceKey and accessKey are both non-null; their contents are not
	 * examined, so any assigned text, whatever its length, counts as registered.
	 */
	public static boolean isRegistered()
	{
		boolean result = false;
		if ( deviceKey!=null && accessKey!=null) 	result = true;
		return result;
	}

	
	/**
	 * Returns true on every call: the false start value is overwritten before the return, and no
	 * field is consulted.
	 */
	public static boolean isCertified()
	{
		boolean result = false;
		result = true;
		return result;
	}	
	
	/**
	 * -1 marks the absence of a temporary license; isTempararyLicense treats 0 and every positive
	 * value as present.
	 */
	public static int tempLicense = -1;
	/**
	 * Traced: the initial -1 gives false, 0 gives true, 30 gives true; only the sign test matters,
	 * and the value itself is not returned.
	 */
	public static boolean isTempararyLicense()
	{
		boolean result = false;
		if ( GV.tempLicense>=0)
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * Constant holder only; read it as GV.CLIENT.PRODUCT_NAME without creating an instance.
	 */
	public class CLIENT
	{
		public static final String PRODUCT_NAME = "Cameleon-Client";
	}
	
	/**
	 * DEFAULT_CONTGROUP holds the same text as the top-level default_contgroup, but as a separate
	 * literal, so editing one leaves the other unchanged.
	 */
	public class PRODUCER
	{
		public static final String PRODUCT_NAME = "Cameleon-Producer";
		public static final String DEFAULT_CONTGROUP = "Cameleon_Default";
		public static final String DEFAULT_ACCESSKEY = "BriroliaDS_Cameleon_Default";
	}
	
	public class ADBUDDIZ
	{
		public static final String PUBLISHERKEY = "YOUR_ADBUDDIZ_PUBLISHER_KEY";
	}
	
	/**
	 * Static nested, so everything here is reached as GV.COM.X, including the four non-final
	 * address fields at the end. The integer operation codes are all distinct: sorted they run 0
	 * to 34 with 9 unused, then 90 to 170 with gaps. Port, buffer and position constants live in
	 * the same class and overlap those numbers, so they must not be mixed with codes.
	 */
	public static class COM
	{
		public static final int ACCESSKEY_VALIDATION = 34;
		public static final int ALLCONTENTS_DELETE = 12;
		public static final int APK_INSTALL = 11;
		public static final int APPLICATION_ACTIVATE_NETWORK = 17;
		public static final int APPLICATION_DEACTIVATE_NETWORK = 18;
		public static final int APPLICATION_INFO = 22;
		public static final int APPLICATION_RESTART = 8;
		public static final int APPLICATION_TERMINATE = 110;
		/**
		 * Fixed ports: 9898 for the app server, 9090 for the authenticator, 8888 for factory
		 * setup. Config.DefaultAppServerPort repeats 9898 as text in a separate literal, so
		 * changing one leaves the other at 9898.
		 */
		public static final int APP_SERVER_PORT = 9898;
		public static final int AUTHENTICATOR_CHECKIN_CLIENT = 151;
		public static final int AUTHENTICATOR_CHECKIN_DESIGNER = 152;
		public static final int AUTHENTICATOR_CHECKIN_PRODUCER = 150;
		public static final int AUTHENTICATOR_CHECKIN_RESELLER = 153;
		public static final int AUTHENTICATOR_CHECKIN_SERVER = 154;
		public static final int AUTHENTICATOR_REGISTER_DEVICE = 155;
		public static final int AUTHENTICATOR_SERVER_PORT = 9090;
		public static final int CONTENTS_GROUP = 13;
		public static final int CURRENT_OPERATION_STATUS = 19;
		public static final int CURRENT_SCREEN_SET = 20;
		public static final String DEFAULT_AUTHENTICATOR_IP = "signage-server.example";
		public static final String DEFAULT_SERVER_IP = "signage-server.example";
		public static final int DEVICE_INFO = 21;
		public static final int DISPLAY_CONTROL = 29;
		public static final int EXT_APPSERVER_BROADCAST = 92;
		public static final int EXT_APPSERVER_GET_CONNECTED_DEVICE_LIST = 91;
		public static final int EXT_APPSERVER_GET_CONNECTED_IP_LIST = 90;
		public static final int EXT_APPSERVER_REGISTER_ADVERTISER = 95;
		public static final int EXT_APPSERVER_REGISTER_DEVICE = 94;
		public static final int FACTORY_ACCESSKEY_SET = 102;
		public static final int FACTORY_DEVICEKEY_GET = 100;
		public static final int FACTORY_DEVICEKEY_SET = 101;
		public static final int FACTORY_ENCRYPTED_DEVICEKEY_GET = 103;
		public static final int FACTORY_SERVER_PORT = 8888;
		/**
		 * 65536 bytes, that is 64 x 1024.
		 */
		public static final int FILECHANNEL_BUFFER_MAXSIZE = 65536;
		public static final int FILECHANNEL_MAX_ERROR_COUNT = 300;
		public static final int IPADDRS_GET = 30;
		public static final int IPADDRS_SET = 31;
		public static final int LAYOUT_CONTROL = 33;
		/**
		 * A dotted prefix: appending a host number such as 5 yields 192.168.0.5.
		 */
		public static final String LOCALIP_192_168_0 = "192.168.0.";
		/**
		 * 49170 lies inside the 49152 to 65535 dynamic port range.
		 */
		public static final int LOCALSOCKET_PORT = 49170;
		public static final int MAXNUMOFSCANNER = 16;
		public static final int MSG_WORK = 1;
		public static final int NETWORK_FTP_AUTO_DOWNLOAD = 14;
		public static final int NETWORK_FTP_AUTO_DOWNLOAD_STOP = 15;
		public static final int NETWORK_FTP_DOWNLOAD = 6;
		public static final int NETWORK_FTP_DOWNLOAD_COMPLETE = 7;
		public static final int NETWORK_NIO_CLIENT_CONNECTION_RETRY = 26;
		public static final int NETWORK_NIO_DOWNLOAD = 2;
		public static final int NETWORK_NIO_DOWNLOAD_COMPLETE = 3;
		public static final int NETWORK_NIO_DOWNLOAD_STOP = 16;
		public static final int NETWORK_NIO_INSTANTSEND = 24;
		public static final int NETWORK_NIO_INSTANTSEND_COMPLETE = 25;
		public static final int NFC_GET_WAITING_NUMBER = 170;
		public static final String OWNER_CLIENT = "Client";
		public static final String OWNER_SERVER = "Server";
		public static final int PANELRESOLUTION_GET = 32;
		/**
		 * Field positions in general messages: header 0, size 1, command 2.
		 */
		public static final int PROTOCOL_CMD_INDEX = 2;
		/**
		 * Each underscore variant is its head plus PROTOCOL_SEPARATOR, for example 0,12 plus :
		 * gives 0,12:, so a startsWith test against it also requires the separator. The four heads
		 * differ only in 11 to 14, and each begins with PROTOCOL_PREHEAD's 0,1.
		 */
		public static final String PROTOCOL_DEVELOPMENT_CONTROL_HEAD = "0,13";
		public static final String PROTOCOL_DEVELOPMENT_CONTROL_HEAD_ = "0,13:";
		public static final String PROTOCOL_FACTORY_CONTROL_HEAD = "0,11";
		public static final String PROTOCOL_FACTORY_CONTROL_HEAD_ = "0,11:";
		public static final String PROTOCOL_GENERAL_CONTROL_HEAD = "0,12";
		public static final String PROTOCOL_GENERAL_CONTROL_HEAD_ = "0,12:";
		public static final int PROTOCOL_HEADER_INDEX = 0;
		public static final String PROTOCOL_PREHEAD = "0,1";
		public static final String PROTOCOL_SERVER_CONTROL_HEAD = "0,14";
		public static final String PROTOCOL_SERVER_CONTROL_HEAD_ = "0,14:";
		public static final int PROTOCOL_SIZE_INDEX = 1;
		public static final int RESTART_SCHEDULING = 27;
		public static final int SCREENSHOT_TAKE = 10;
		/**
		 * Server messages add a source IP field at 2, which pushes command to 3 and data to 4;
		 * target IP is field 5.
		 */
		public static final int SERVER_PROTOCOL_CMD_INDEX = 3;
		public static final int SERVER_PROTOCOL_DATA_INDEX = 4;
		public static final int SERVER_PROTOCOL_HEADER_INDEX = 0;
		public static final int SERVER_PROTOCOL_SIZE_INDEX = 1;
		/**
		 * The START and LENGTH pairs span size 5 through 8 (5 + 4) and target IP 10 through 24 (10
		 * + 15), leaving one position between them; 15 is the length of the longest dotted IPv4
		 * text, 255.255.255.255.
		 */
		public static final int SERVER_PROTOCOL_SIZE_LENGTH = 4;
		public static final int SERVER_PROTOCOL_SIZE_START = 5;
		public static final int SERVER_PROTOCOL_SOURCE_IP_INDEX = 2;
		public static final int SERVER_PROTOCOL_TARGET_IP_INDEX = 5;
		public static final int SERVER_PROTOCOL_TARGET_IP_LENGTH = 15;
		public static final int SERVER_PROTOCOL_TARGET_IP_START = 10;
		public static final int SIMPLE_STATUS = 23;
		public static final String START_SENDING_FILE = "Start";
		public static final int STOP_SCHEDULING = 28;
		/**
		 * Text names that pair with the integer codes by name; some are shortened, as DISPLAY for
		 * DISPLAY_CONTROL and the EXT_APPSERVER ones, which drop EXT_APP to leave SERVER_BROADCAST
		 * and so on.
		 */
		public static final String STRING_ALLCONTENTS_DELETE = "ALLCONTENTS_DELETE";
		public static final String STRING_APK_INSTALL = "APK_INSTALL";
		public static final String STRING_APPLICATION_ACTIVATE_NETWORK = "APPLICATION_ACTIVATE_NETWORK";
		public static final String STRING_APPLICATION_DEACTIVATE_NETWORK = "APPLICATION_DEACTIVATE_NETWORK";
		public static final String STRING_APPLICATION_INFO = "APPLICATION_INFO";
		public static final String STRING_APPLICATION_RESTART = "APPLICATION_RESTART";
		public static final String STRING_APPLICATION_TERMINATE = "APPLICATION_TERMINATE";
		public static final String STRING_AUTHENTICATOR_CHECKIN_CLIENT = "AUTHENTICATOR_CHECKIN_CLIENT";
		public static final String STRING_AUTHENTICATOR_CHECKIN_DESIGNER = "AUTHENTICATOR_CHECKIN_DESIGNER";
		public static final String STRING_AUTHENTICATOR_CHECKIN_PRODUCER = "AUTHENTICATOR_CHECKIN_PRODUCER";
		public static final String STRING_AUTHENTICATOR_CHECKIN_RESELLER = "AUTHENTICATOR_CHECKIN_RESELLER";
		public static final String STRING_AUTHENTICATOR_CHECKIN_SERVER = "AUTHENTICATOR_CHECKIN_SERVER";
		public static final String STRING_AUTHENTICATOR_REGISTER_DEVICE = "AUTHENTICATOR_REGISTER_DEVICE";
		public static final String STRING_CONTENTS_GROUP = "CONTENTS_GROUP";
		public static final String STRING_CURRENT_OPERATION_STATUS = "CURRENT_OPERATION_STATUS";
		public static final String STRING_CURRENT_SCREEN_SET = "CURRENT_SCREEN_SET";
		public static final String STRING_DEVICE_INFO = "DEVICE_INFO";
		public static final String STRING_DISPLAY_CONTROL = "DISPLAY";
		public static final String STRING_EXT_APPSERVER_BROADCAST = "SERVER_BROADCAST";
		public static final String STRING_EXT_APPSERVER_GET_CONNECTED_DEVICE_LIST = "SERVER_GET_CONNECTED_DEVICE_LIST";
		public static final String STRING_EXT_APPSERVER_GET_CONNECTED_IP_LIST = "SERVER_GET_CONNECTED_IP_LIST";
		public static final String STRING_EXT_APPSERVER_REGISTER_ADVERTISER = "SERVER_REGISTER_ADVERTISER";
		public static final String STRING_EXT_APPSERVER_REGISTER_DESIGNER = "SERVER_REGISTER_DESIGNER";
		public static final String STRING_EXT_APPSERVER_REGISTER_DEVICE = "SERVER_REGISTER_DEVICE";
		public static final String STRING_FACTORY_ACCESSKEY_SET = "FACTORY_ACCESSKEY_SET";
		public static final String STRING_FACTORY_DEVICEKEY_GET = "FACTORY_DEVICEKEY_GET";
		public static final String STRING_FACTORY_DEVICEKEY_SET = "FACTORY_DEVICEKEY_SET";
		public static final String STRING_FACTORY_ENCRYPTED_DEVICEKEY_GET = "FACTORY_ENCRYPTED_DEVICEKEY_GET";
		public static final String STRING_IPADDRS_GET = "IPADDRS_GET";
		public static final String STRING_IPADDRS_SET = "IPADDRS_SET";
		public static final String STRING_LAYOUT_CONTROL = "LAYOUT_CONTROL";
		public static final String STRING_MSG_WORK = "MSG_WORK";
		public static final String STRING_NETWORK_FTP_AUTO_DOWNLOAD = "NETWORK_FTP_AUTO_DOWNLOAD";
		public static final String STRING_NETWORK_FTP_AUTO_DOWNLOAD_STOP = "NETWORK_FTP_AUTO_DOWNLOAD_STOP";
		public static final String STRING_NETWORK_FTP_DOWNLOAD = "NETWORK_FTP_DOWNLOAD";
		public static final String STRING_NETWORK_FTP_DOWNLOAD_COMPLETE = "NETWORK_FTP_DOWNLOAD_COMPLETE";
		public static final String STRING_NETWORK_NIO_DOWNLOAD = "NETWORK_NIO_DOWNLOAD";
		public static final String STRING_NETWORK_NIO_DOWNLOAD_COMPLETE = "NETWORK_NIO_DOWNLOAD_COMPLETE";
		public static final String STRING_NETWORK_NIO_DOWNLOAD_STOP = "NETWORK_NIO_DOWNLOAD_STOP";
		public static final String STRING_NETWORK_NIO_INSTANTSEND = "NETWORK_NIO_INSTANTSEND";
		public static final String STRING_NETWORK_NIO_INSTANTSEND_COMPLETE = "NETWORK_NIO_INSTANTSEND_COMPLETE";
		public static final String STRING_NFC_GET_WAITING_NUMBER = "NFC_GET_WAITING_NUMBER";
		public static final String STRING_PANELRESOLUTION_GET = "PANELRESOLUTION_GET";
		/**
		 * Reply texts, kept apart from the operation names.
		 */
		public static final String STRING_RESPONSE_ERROR = "ERROR";
		public static final String STRING_RESPONSE_OK = "OK";
		public static final String STRING_SCREENSHOT_TAKE = "SCREENSHOT_TAKE";
		public static final String STRING_SIMPLE_STATUS = "SIMPLE_STATUS";
		public static final String STRING_SYSTEM_POWER_OFF = "SYSTEM_POWER_OFF";
		public static final String STRING_SYSTEM_POWER_ON = "SYSTEM_POWER_ON";
		public static final String STRING_SYSTEM_REBOOT = "SYSTEM_REBOOT";
		public static final String STRING_USB_FILE_COPY = "USB_FILE_COPY";
		public static final int SYSTEM_POWER_OFF = 5;
		public static final int SYSTEM_POWER_ON = 4;
		public static final int SYSTEM_REBOOT = 111;
		public static final int USB_FILE_COPY = 0;
		/**
		 * Non-final two-octet prefix; unlike LOCALIP_192_168_0 it has no trailing dot.
		 */
		public static String LocalNetworkIP = "192.168";
		public static String FACTORY_SERVER_IP = "signage-server.example";
		public static String APP_SERVER_IP_4TEST = "203.0.113.10";
		/**
		 * Starts null and nothing in this class assigns it, while APP_SERVER_IP_4TEST above holds
		 * a fixed address.
		 */
		public static String APP_SERVER_IP = null;
	}
	
	/**
	 * Label texts for how one rectangle relates to another: three overlap outcomes, then
	 * containment, identity and eight compass directions.
	 */
	public class RECTCOMP
	{
	   public static final String RECT_INTERSECT_PLUS		= "Intersected";
	   public static final String RECT_INTERSECT_ZERO		= "Attached";
	   public static final String RECT_INTERSECT_MINUS	= "NoIntersection";   
	   public static final String RECT_COMPARE_INNER		= "Inner";
	   public static final String RECT_COMPARE_OUTER		= "Outer";
	   public static final String RECT_COMPARE_IDENTICAL	= "Identical";
	   public static final String RECT_COMPARE_NORTH		= "North";
	   public static final String RECT_COMPARE_SOUTH		= "South";
	   public static final String RECT_COMPARE_WEST		= "West";
	   public static final String RECT_COMPARE_EAST		= "East";
	   public static final String RECT_COMPARE_NORTHWEST	= "NorthWest";
	   public static final String RECT_COMPARE_NORTHEAST	= "NorthEast";   
	   public static final String RECT_COMPARE_SOUTHWEST	= "SouthWest";
	   public static final String RECT_COMPARE_SOUTHEAST	= "SouthEast";
	}
	
	/**
	 * Plain record of one schedule; -1 and null mark unset fields, and as an inner class it needs
	 * an enclosing GV to construct.
	 */
	public class ScheduleInfo
	{
		public int 	   count			= -1;
		public String description	= null;
		public String scheduletype	= null;
		public String date			= null;
		public boolean poweronoff	= false;
		public String ontime			= null;
		public String offtime		= null;
	}
	
	/**
	 * One panel's type, bounds and settings; rect is an android.graphics.Rect and stays null until
	 * assigned, as the -1 counts stay unset.
	 */
	public class PanelInfo
	{
		public String panelType	= null;
		public Rect rect	= null;
		public int   sound	= -1;
		public int   totalcount	= -1;
	}
	
	/**
	 * Per-item panel data; filesize is a long so it can hold sizes beyond the int range, and every
	 * numeric field uses -1 for unset.
	 */
	public class PanelDataInfo
	{
		public String filename	= null;
		public long	 filesize	= -1;
		public String rawdata	= null;
		public String playtime	= null;
		public String fontname	= null;
		public int   fontsize	= -1;
		public int   fontcolor	= -1;
		public int   backcolor	= -1;
		public String style		= null;
		public int   speed		= -1;
		public int   stay		= -1;
	}

	public class ScheduleSubInfo
	{
		public String name			= null;
		public String showcond		= null;
		public boolean poweronoff	= false;
		public String ontime		= null;
		public String offtime		= null;
	}
	
	/**
	 * Uses java.util.Date for its three times, whereas ScheduleInfo and ScheduleSubInfo keep times
	 * as strings.
	 */
	public class ScheduleDataInfo
	{
		public String name			= null;
		public Date   starttime	= null;
		public Date   endtime	= null;
		public Date   playtime	= null;
		public String showcond	= null;
	}
	
	/**
	 * Pairs a heading with an index for each of five fields, Name 0, Type 1, Start 2, End 3,
	 * Action 4; an instance holds one row's values as strings.
	 */
	public class CONTROL
	{
	   public static final String COLUMN_NAME		= "Name";
	   public static final String COLUMN_TYPE		= "Type";
	   public static final String COLUMN_START		= "Start";
	   public static final String COLUMN_END		= "End";
	   public static final String COLUMN_ACTION	= "Action";
	   
	   public static final int COLUMN_INDEX_NAME	= 0;
	   public static final int COLUMN_INDEX_TYPE	= 1;
	   public static final int COLUMN_INDEX_START	= 2;
	   public static final int COLUMN_INDEX_END		= 3;
	   public static final int COLUMN_INDEX_ACTION	= 4;
	   
	   public String name 	= null;
	   public String type 	= null;
	   public String start 	= null;
	   public String end 		= null;
	   public String action	= null;
	}
	
	/**
	 * Null until assigned; its elements are inner-class instances, each tied to a GV object.
	 */
	public static List<CONTROL> schedControl = null;
	
	/**
	 * Shared scheduler reference, null until assigned.
	 */
	public static ScheduleService sched = null;
	
	/**
	 * Play types start at 1; playlist field positions are name 0, type 1, time 2.
	 */
	public static class MP
	{
		public static final int AUDIO_PLAYTYPE_STREAM = 1;
		public static final int AUDIO_PLAYTYPE_FILE   = 2;
		
		public static final int AUDIO_PLAYLIST_INDEX_NAME = 0;
		public static final int AUDIO_PLAYLIST_INDEX_TYPE = 1;
		public static final int AUDIO_PLAYLIST_INDEX_TIME = 2;
	}
	
	/**
	 * Column layouts for four device tables plus a grid of 17 rows, one literal row and 16 rows of
	 * new Object[6], matching DEFAULT_NUM_OF_ROWS. The arrays are instance fields, so each
	 * DeviceDefaultTable starts with its own fresh grid rather than sharing one.
	 */
	public class DeviceDefaultTable
	{
		public static final int DEVICE  = 0;
		public static final int GROUP   = 1;
		public static final int IP		= 2;
		public static final int CONTENT = 3;
		public static final int STATUS  = 4;
		public static final int SCHEDULE = 3;
      
		/**
		 * Each name array pairs by position with the types array below it; monName, opName and
		 * devName have matching lengths of 6, 4 and 4.
		 */
		public String[] monName  = {"DEVICE", "CONTGROUP", "IP", "SCREEN", "STATUS", "SCHEDULE"};
		public String[] expName  = {"DEVICE", "CONTGROUP", "IP", "SCHEDULE"};
		public String[] opName  = {"DEVICE", "CONTGROUP", "IP", "STATUS"};
		public String[] devName  = {"DEVICE", "DateAdded", "PlaceInstalled", "OperationStatus"};
	   
		public Class[] monTypes = {String.class, String.class, String.class, String.class, String.class, String.class};
		public Class[] expTypes = {String.class, String.class, String.class, String.class, Object.class};
		public Class[] opTypes = {String.class, String.class, String.class, String.class};
		public Class[] devTypes = {String.class, String.class, String.class, String.class};
	   
		// first row starts with two empty cells, the rest are blank
		public Object[][] objs = {
			{ "", "", null, null, null, null },
			new Object[6],new Object[6],new Object[6],new Object[6],new Object[6],
			new Object[6],new Object[6],new Object[6],new Object[6],new Object[6],
			new Object[6],new Object[6],new Object[6],new Object[6],new Object[6],
			new Object[6]
      	};
	}
	
	/**
	 * Screen record; scale is a float that uses -1 for unset.
	 */
	public class ScreenInfo
	{
		public int 	   count			= -1;
		public String description	= null;
		public String resolution	= null;
		public float scale			= -1;
		public String date			= null;
	}
	
/*	for resolution / screenscale matter : Begin	*********************************************/		
	public static final String DATE_FORMAT_PATTERN = "yyyyMMdd";
	/**
	 * Both are java.text.SimpleDateFormat patterns: the date pattern above gives eight digits,
	 * year then month then day with no separators, and this one gives 24-hour time with colons,
	 * such as 13:05:09.
	 */
	public static final String TIME_FORMAT_PATTERN = "HH:mm:ss";
	
	/**
	 * Sizes are width x height text, so the Horizontal forms put the larger number first; the last
	 * two constants are orientation labels, not sizes.
	 */
	public class Resolution
	{
	   public static final String Horizontal1080P = "1920x1080";
	   public static final String Vertical1080P = "1080x1920";
	   public static final String Horizontal720P = "1080x720";
	   public static final String Vertical720P = "720x1080";
	   public static final String RESOLUTION_LANDSCAPE = "Landscape";
	   public static final String RESOLUTION_PORTRAIT = "Portrait";
	}
	
	/**
	 * A 1920 by 1080 landscape frame, the same dimensions as Resolution.Horizontal1080P.
	 */
	public static final int VIRTUAL_TARGET_RESOLUTION_WIDTH 	= 1920;
	public static final int VIRTUAL_TARGET_RESOLUTION_HEIGHT = 1080;
		
	/**
	 * Same width x height text form; each portrait size is its landscape partner with the numbers
	 * swapped.
	 */
	public class ScaledRes
	{
	   public static final String WINDOWSIZE_LARGE_LANDSCAPE = "1080x720";
	   public static final String WINDOWSIZE_LARGE_PORTRAIT = "720x1080";
	   public static final String WINDOWSIZE_NORMAL_LANDSCAPE = "640x360";
	   public static final String WINDOWSIZE_NORMAL_PORTRAIT = "360x640";
	}
	
	/**
	 * Index 0 is portrait, 1 is landscape.
	 */
	public static String[] ResolutionTable = 
      {
		   Resolution.RESOLUTION_PORTRAIT,
		   Resolution.RESOLUTION_LANDSCAPE
      };
	
	/**
	 * Alternates portrait then landscape, normal before large, so entry i has the orientation of
	 * ResolutionTable[i % 2]; index 3 is 1080x720 and 3 % 2 = 1 is Landscape.
	 */
	public static String[] ScaledResolutionTable = 
      {
		   ScaledRes.WINDOWSIZE_NORMAL_PORTRAIT, 
		   ScaledRes.WINDOWSIZE_NORMAL_LANDSCAPE, 
		   ScaledRes.WINDOWSIZE_LARGE_PORTRAIT, 
		   ScaledRes.WINDOWSIZE_LARGE_LANDSCAPE};
	
	/**
	 * Starts at 0,0; the field is not final, so it can be replaced as well as changed in place.
	 */
	public static Point dispDimension = new Point();
	
	// scalemanager operation
	private static String apkName = null;
	private static String apkPath = null;
	private static boolean ortLand = false;
	/**
	 * Instance methods backed by static fields: ortLand starts false, apkName and apkPath start
	 * null, and one write is visible through every GV object.
	 */
	public void setOrientation(boolean aspc) {
	    ortLand = aspc;
	}

	public boolean getOrientation() {
	    return ortLand;
	}
	public void setApkName(String info) {
		apkName = info;
	}
	public void setApkPath(String info) {
		apkPath = info;
	}
	
	public String getApkName() {
		return apkName;
	}
	public String getApkPath() {
		return apkPath;
	}
	
	private static Boolean SystemStartNow = false;
	
	/**
	 * SystemStartNow is a boxed Boolean starting false; after setSystemStartNow(null) the getter
	 * returns null, and unboxing that in a condition throws NullPointerException.
	 */
	public static Boolean getSystemStartNow() {
		return SystemStartNow;
	}
	
	public static void setSystemStartNow(Boolean systemStartNow) {
		SystemStartNow = systemStartNow;
	}
	
	private static String CurrentScreen;
	
	/**
	 * CurrentScreen and ScheduleType start null; being private, they change only through these
	 * setters.
	 */
	public void setCurrentScreen(String screen) {
		CurrentScreen = screen;
	}
	
	public String getCurrentScreen() {
		return CurrentScreen;
	}
	
	private static String ScheduleType;
	
	public String getScheduleType() {
		return ScheduleType;
	}
	
	public void setScheduleType(String scheduleType) {
		ScheduleType = scheduleType;
	}
	
	private static Socket CurrentServerSocket;
	private static SocketChannel CurrentClientSocket;
	
	/**
	 * The two stored connections differ in kind: the server field is a blocking java.net.Socket,
	 * the client field a java.nio SocketChannel. Both start null, and storing one here does not
	 * open or close it.
	 */
	public Socket getCurrentServerSocket() {
		return CurrentServerSocket;
	}
	
	public void setCurrentServerSocket(Socket socket) {
		CurrentServerSocket = socket;
	}
	
	public SocketChannel getCurrentClientSocket() {
		return CurrentClientSocket;
	}
	
	public void setCurrentClientSocket(SocketChannel socket) {
		CurrentClientSocket = socket;
	}
	
	
/*	for resolution / screenscale matter : End 	*********************************************/
	
	public static final int MagneticInterval = 10;
	
	public class Ticker
	{
		public static final int Interval_Normal_Ceiling	= 6;
	}
	
/*	for time matter	: Begin	*********************************************/			
	public static final int TIME_MARGIN = 3;
	
	/**
	 * HOUR, MIN and SEC are positions 0 to 2; UP, DOWN and DIRECT are a separate 0 to 2 set, so
	 * the numbers overlap between the groups.
	 */
	public class Time
	{
		public static final int HOUR = 0;									
		public static final int MIN  = 1;
		public static final int SEC  = 2;
		
		public static final int DIRECT = 2;
		public static final int DOWN = 1;
		public static final int UP = 0;
	}

	/**
	 * 10 x 1024 = 10240 and 1024 x 1024 = 1048576; the GIF buffer casts that long to int, which is
	 * exact because 1048576 fits in an int.
	 */
	public static final int TEN_KBYTES =  10240;
	public static final long ONE_MBYTES = 1048576;
	
	public static final int GIF_INPUTSTREAM_BUFFER_MAXSIZE = (int) ONE_MBYTES;
	public static final int BYTEBUFFER_MAXSIZE = 2048;
	
	/**
	 * Durations in seconds, 60 and 24 x 60 x 60 = 86400; the three below are millisecond values,
	 * 1000, 10 and 1000.
	 */
	public static final int TIME_1MIN = 60;
	public static final int TIME_24HOUR = 24*60*60;
	
	public static final int TIME_SLEEP_1SEC 	= 1000;
	public static final int DELAY_10MILISEC 	= 10;
	public static final int DELAY_1SEC 		= 1000;
	
	public static final int SIZE	= 1;
	public static final int DATA	= 1;
	public static final int CMD	= 0;
	public static final int EXTRA_1	= 2;
	public static final int EXTRA_2	= 3;
	
/*	for time matter	: End 	***********************************************/
	
	public class OpenNew
	{
		/**
		 * Open modes number from 1, so 0 is not one of them.
		 */
		public static final int OPENNEW_CREATE_NEW_SCHEDULE 	= 1;
		public static final int OPENNEW_CREATE_NEW_SCREEN 	= 2;
		public static final int OPENNEW_OPEN 	= 3;
	}
	
	/**
	 * Configuration key names, their defaults, and row positions into DefaultsConfigArray. The
	 * Index values run 0 to 19 in array row order, which differs from the declaration order of the
	 * keys: SpeedFast is declared before SpeedNormal but has index 7, after SpeedNormal's 6.
	 */
	public class Config
	{
		// value, default value	
		public static final String RootPath = "RootPath";	
		public static final String ScreenPath = "ScreenPath";	
		public static final String SchedulePath = "SchedulePath";
		public static final String PanelResolution = "DefaultResolution";
		public static final String FontsPath = "DefaultFontsPath";
		public static final String SpeedSlow = "SpeedSlow";
		public static final String SpeedFast = "SpeedFast";
		public static final String SpeedNormal = "SpeedNoraml";
		public static final String StayingSlow = "StayingSlow";
		public static final String StayingFast = "StayingFast";
		public static final String StayingNormal = "StayingNoraml";
		public static final String FtpLocation = "FtpLocalFolder";
		public static final String FtpServerIP = "FtpServerIP";
		public static final String FtpServerPort = "FtpServerPort";
		public static final String FtpServerID = "FtpLoginID";
		public static final String FtpServerPWD = "FtpLoginPWD";
		public static final String FtpHome = "FtpHomeFolder";
		public static final String AppServerIP = "AppServerIP";
		public static final String AppServerPort = "AppServerPort";
		public static final String DefServerIP = "DefServerIP";

		/**
		 * DefaultRootPath uses forward slashes while the fonts, FTP location and FTP home defaults
		 * use backslashes; the path helpers join RootPath with backslashes either way.
		 */
		public static final String DefaultRootPath = "/mnt/sdcard";						
		public static final String DefaultScreenPath = "Screens";				
		public static final String DefaultSchedulePath = "Schedules";
		public static final String DefaultPanelResolution = "1080x1920";
		public static final String DefaultFontsPath = "C:\\Windows\\Fonts";
		/**
		 * Speed defaults rise 1, 3, 5 from slow to fast while staying defaults fall 5, 3, 1, so
		 * fast pairs the highest speed with the shortest stay. All are numeric text, not ints.
		 */
		public static final String DefaultSpeedSlow = "1";
		public static final String DefaultSpeedNormal = "3";
		public static final String DefaultSpeedFast = "5";
		public static final String DefaultStayingSlow = "5";
		public static final String DefaultStayingNormal = "3";
		public static final String DefaultStayingFast = "1";
		public static final String DefaultFtpLocation = "C:\\";
		public static final String DefaultFtpServerIP = "192.168.0.3";
		public static final String DefaultFtpServerPort = "21";
		public static final String DefaultFtpServerID = "";
		public static final String DefaultFtpServerPWD = "";
		public static final String DefaultFtpHome = "\\";
		public static final String DefaultAppServerIP = "192.168.0.3";
		/**
		 * The same 9898 as COM.APP_SERVER_PORT, as text.
		 */
		public static final String DefaultAppServerPort = "9898";
		public static final String DefaultDefServerIP = "192.168.0.3";
		
		/**
		 * Each index must equal the position of its key in DefaultsConfigArray, since lookups read
		 * the row at that index.
		 */
		public static final int IndexRootPath 			= 0;
		public static final int IndexScreenPath 			= 1;
		public static final int IndexSchedulePath 		= 2;
		public static final int IndexPanelResolution	= 3;
		public static final int IndexFontsPath = 4;
		public static final int IndexSpeedSlow = 5;
		public static final int IndexSpeedNormal  = 6;
		public static final int IndexSpeedFast = 7;
		public static final int IndexStayingSlow = 8;
		public static final int IndexStayingNormal = 9;
		public static final int IndexStayingFast = 10;
		public static final int IndexFtpLocation = 11;
		public static final int IndexFtpServerIP = 12;
		public static final int IndexFtpServerPort = 13;
		public static final int IndexFtpServerID = 14;
		public static final int IndexFtpServerPWD = 15;
		public static final int IndexFtpHome = 16;
		public static final int IndexAppServerIP = 17;
		public static final int IndexAppServerPort = 18;
		public static final int IndexDefServerIP = 19;
		
		/**
		 * IndexDefServerIP + 1 = 20, the number of rows in DefaultsConfigArray; a new key needs a
		 * new index, a row at that position, and this count kept at last index plus one.
		 */
		public static final int Config_Count = IndexDefServerIP+1;
	}
	
	// {key, default value} pairs, indexed by Config.Index*
	public static String[][] DefaultsConfigArray = {
		{Config.RootPath, Config.DefaultRootPath},
		{Config.ScreenPath, Config.DefaultScreenPath},
		{Config.SchedulePath, Config.DefaultSchedulePath},
		{Config.PanelResolution, Config.DefaultPanelResolution},
		{Config.FontsPath, Config.DefaultFontsPath},
		{Config.SpeedSlow, Config.DefaultSpeedSlow},
		{Config.SpeedNormal, Config.DefaultSpeedNormal},
		{Config.SpeedFast, Config.DefaultSpeedFast},
		{Config.StayingSlow, Config.DefaultStayingSlow},
		{Config.StayingNormal, Config.DefaultStayingNormal},
		{Config.StayingFast, Config.DefaultStayingFast},
		{Config.FtpLocation, Config.DefaultFtpLocation},
		{Config.FtpServerIP, Config.DefaultFtpServerIP},
		{Config.FtpServerPort, Config.DefaultFtpServerPort},
		{Config.FtpServerID, Config.DefaultFtpServerID},
		{Config.FtpServerPWD, Config.DefaultFtpServerPWD},
		{Config.FtpHome, Config.DefaultFtpHome},
		{Config.AppServerIP, Config.DefaultAppServerIP},
		{Config.AppServerPort, Config.DefaultAppServerPort},
		{Config.DefServerIP, Config.DefaultDefServerIP}
	};
	
	/**
	 * Doubled slashes in these paths collapse to one when the file system resolves them, so this
	 * names /data/.pref.
	 */
	public static String data_pref = "//data//.pref";
	/**
	 * EXPORT_DEFAULT_FOLDER is declared further down but is a compile-time constant, so its value
	 * is inlined here and this gives "/BriroliaDS/". If it stopped being a constant, this qualified
	 * forward read would see null during class initialization and yield "/null/".
	 */
	public static final String _EXPORT_DEFAULT_FOLDER_ = "/"+GV.EXPORT_DEFAULT_FOLDER +"/";

	// Client system path
	public static   String private_path = "//data//data//com.Brirolia.DigitalSignage//files";
	public  static  String internal_storage_path = "//mnt//sdcard0";
	public  static  String sdcard_path = "//mnt//sdcard";
	/**
	 * Built once from sdcard_path at class initialization, giving //mnt//sdcard/downloadinfo.txt;
	 * assigning sdcard_path later leaves this unchanged.
	 */
	public  static String downloadinfo =  //DownLoadinfo.txt 파일 정보(경로) ;
																	sdcard_path + "/downloadinfo.txt";	

	/**
	 * Evaluates to DigitalSignage.apk at load; usb_apk appends it.
	 */
	public static String apk = APPLICATION_NAME+".apk";
	
	/**
	 * Panel type indexes run 1 to 8, so 8 is both the count and the largest index, and 0 is
	 * unassigned; an array indexed directly by them needs PANELTYPE_MAX + 1 slots.
	 */
	public static final int PANELTYPE_MAX = 8;
	public static final int IDX_PANELTYPE_VIDEO	= 1;
	public static final int IDX_PANELTYPE_IMAGE	= 2;
	public static final int IDX_PANELTYPE_TEXTTICKER	= 3;
	public static final int IDX_PANELTYPE_IMAGETICKER	= 4;
	public static final int IDX_PANELTYPE_WEB	= 5;
	public static final int IDX_PANELTYPE_GUI = 6;
	public static final int IDX_PANELTYPE_AUDIO = 7;
	public static final int IDX_PANELTYPE_3D = 8;
	
    public static  String monName = "DSMonitor";
    public static String PRIVATE_DIGITAL_SIGNAGE = APPLICATION_NAME;   
	/**
	 * Starts empty, so usb_cont_path and everything derived from it begin with // instead of a
	 * mount point, and they keep that form even if this is set later.
	 */
	public static  String usb_path = "";  
	public static final String FOLDER_VIDEO 		= "Videos";
	public static final String FOLDER_IMAGE 		= "Images";
	public static final String FOLDER_AUDIO 		= "Audios";
	public static final String FOLDER_TICKER 		= "Tickers";
	public static final String FOLDER_WEB 		= "Webs";
	public static final String FOLDER_GUI		= "GUIs";
	public static final String FOLDER_FONT		= "Fonts";
	public static final String FOLDER_3D 		= "ThreeDs";
	
	/**
	 * Type names pair with the IDX_PANELTYPE numbers and FOLDER names above, as Video with index 1
	 * and folder Videos.
	 */
	public static final String PANELTYPE_3D = "3D";
	public static final String PANELTYPE_WEB = "Web";
	public static final String PANELTYPE_GUI = "GUI";
	public static final String PANELTYPE_AUDIO = "Audio";
	public static final String PANELTYPE_IMAGETICKER = "ImageTicker";
	public static final String PANELTYPE_IMAGE	= "Image";
	public static final String PANELTYPE_TEXTTICKER 	= "TextTicker";
	public static final String PANELTYPE_VIDEO  = "Video";
	
	/**
	 * The same separator as a String, for splitting and joining, and as a char, for character
	 * comparisons.
	 */
	public static final String PROTOCOL_SEPARATOR = ":";
	public static final char PROTOCOL_SEPARATOR_ = ':';
	public static final String DATA_SEPARATOR_SMALL = ",";
	public static final String DATA_SEPARATOR_TINY = ".";
	public static final String DATA_SEPARATOR_BIG = "^";
	public static final String DATA_SEPARATOR_STRING = "/";
	/**
	 * Splitter forms are regular expressions for String.split: . and ^ are regex metacharacters
	 * and need the backslash, / does not but escaping it does no harm, and , is used as is.
	 * Splitting a.b on an unescaped . matches every character and yields an empty array.
	 */
	public static final String DATA_SPLITTER_TINY = "\\"+DATA_SEPARATOR_TINY;
	public static final String DATA_SPLITTER_SMALL = DATA_SEPARATOR_SMALL;
	public static final String DATA_SPLITTER_BIG = "\\"+DATA_SEPARATOR_BIG;
	public static final String DATA_SPLITTER_STRING = "\\"+DATA_SEPARATOR_STRING;
	
	
	
	/**
	 * Starting group name; contGroup copies it during class initialization.
	 */
	public static  String default_contgroup = "Cameleon_Default";
	/**
	 * Evaluated once, in declaration order: usb_path is still empty here, so this becomes // plus
	 * the export folder plus // plus default_contgroup. usb_seed_path, usb_seedkey,
	 * usb_downloadinfo and usb_apk each extend it in turn and keep that value.
	 */
	public static  String usb_cont_path = usb_path+"//"+ GV.EXPORT_DEFAULT_FOLDER+"//"+default_contgroup;
	public static  String usb_seed_path = usb_cont_path+"//seed";
	/**
	 * Build.SERIAL is read once when GV initializes and becomes the last path segment.
	 */
	public static  String usb_seedkey = usb_seed_path +"//"+ Build.SERIAL;
	public  static  String usb_downloadinfo =  usb_cont_path+"//downloadinfo//downloadinfo.txt";//DownLoadinfo.txt 파일 정보(경로) ;
	public  static  String usb_apk =  usb_cont_path+"//apk//"+apk;
	/**
	 * Names the same directory as private_path, with single slashes; contents_root_path copies it.
	 */
	public  static  String internal_contents_path = "/data/data/com.Brirolia.DigitalSignage/files";
	public  static  String instant_send_path = "/data/data/"+PACKAGE_NAME+"/instant";
	public static String downloadinfoName = "downloadinfo.txt";	
	/**
	 * write_root_path and contents_root_path are copies taken at load, so they can be redirected
	 * without changing sdcard_path or internal_contents_path.
	 */
	public static  String write_root_path = sdcard_path;
	public static  String instant_single_path = "/instant/";
	public static  String contents_root_path = internal_contents_path;
	/**
	 * Copies contents_root_path at initialization, giving
	 * "/data/data/com.Brirolia.DigitalSignage/files//BriroliaDS/instant". Later changes to
	 * contents_root_path are not reflected here.
	 */
	public static  String instantsend_root_path = contents_root_path+"//"+GV.EXPORT_DEFAULT_FOLDER+"/instant";
	
	/**
	 * ORDER values 0 to 6 name the connection fields in order, FTP server through APK version;
	 * protocol_dnlinfo_contents_start is 7, one past ORDER_APKVER.
	 */
	public static int protocol_dnlinfo_conninfo_start = 5;
	public static int ORDER_FTPSERVER = 0;
	public static int ORDER_SERVERPORT = 1;
	public static int ORDER_SERVERID = 2;
	public static int ORDER_SERVERPW = 3;
	public static int ORDER_SERVERROOT = 4;
	public static int ORDER_CONTENTVER = 5;
	public static int ORDER_APKVER = 6;
	public static int protocol_dnlinfo_contents_start = 7;
	
	public static int amlplayer_workaround = 1;
	
	/**
	 * Lowercase tags for the four kinds of exported data.
	 */
	public static final String Export_Data_Handling_Type_DBData	= "dbdata"; 
	public static final String Export_Data_Handling_Type_Schedule	= "schedule";
	public static final String Export_Data_Handling_Type_Screen			= "screen"; 
	public static final String Export_Data_Handling_Type_Contents		= "contents";
	
	public static final String EXT_DB = ".db";
	public static final String EXT_XML = ".xml";
	
	
	public static final String IMAGE_MIMETYPE_GIF = "image/gif";
	public static final String EXT_GIF = ".gif";
	
	/**
	 * In Java source this literal is the text \Sub\, which getScheduleSubPath appends directly
	 * after the schedule name.
	 */
	public static final String SCHEDULE_SUB_SCHEDULE_FOLDER = "\\Sub\\";
	
	public static final String DB_MANAGEMENT_POPUP_STRING_DOWNACTION = "Down";
	public static final String DB_MANAGEMENT_POPUP_STRING_UPACTION = "Up";
	public static final String DB_MANAGEMENT_POPUP_STRING_IMPORTACTION = "Import";
	public static final String DB_MANAGEMENT_POPUP_STRING_EXPORTACTION = "Export";
	public static final String DB_MANAGEMENT_POPUP_STRING_OPENACTION = "Open";
	public static final String DB_MANAGEMENT_POPUP_STRING_DELETEACTION = "Delete";

	/**
	 * Up 0, Down 1, and Delete derived as Down + 1 = 2, so renumbering Down also moves Delete.
	 */
	public static final int DB_MANAGEMENT_POPUP_DOWNACTION = 1;
	public static final int DB_MANAGEMENT_POPUP_UPACTION = 0;
	public static final int DB_MANAGEMENT_POPUP_DELETEACTION = DB_MANAGEMENT_POPUP_DOWNACTION+1;
	
	public static final String DB_MANAGEMENT_ACTION_SCAN_SCREENS = "Scan Screens";
	public static final String DB_MANAGEMENT_ACTION_SCAN_SCHEDULES = "Scan Schedules";
	public static final String DB_MANAGEMENT_ACTION_ADD_DEVICES = "Add Devices";
	public static final String DB_MANAGEMENT_ACTION_SCAN_CONTENTS = "Scan Contents";
	
	public static final String DB_MANAGEMENT_TYPE_SCREENS = "Screens";
	public static final String DB_MANAGEMENT_TYPE_SCHEDULES = "Schedules";
	public static final String DB_MANAGEMENT_TYPE_DEVICES = "Devices";
	
	/**
	 * Display texts for the three schedule types; their list positions are the INDEX values below,
	 * DOD 0, DOW 1, DOM 2, which differs from the declaration order here, where DOW comes first.
	 */
	public static final String SCHEDULE_DESIGN_SCHEDULETYPE_DOW = "Day of week";
	public static final String SCHEDULE_DESIGN_SCHEDULETYPE_DOD = "Day of day";
	public static final String SCHEDULE_DESIGN_SCHEDULETYPE_DOM = "Day of month";
	public static final String SCHEDULE_DESIGN_POPUP_STRING_NEWACTION = "New";
	public static final String SCHEDULE_DESIGN_POPUP_STRING_OPENACTION = "Open";
	public static final String SCHEDULE_DESIGN_POPUP_STRING_EXPORTACTION = "Export";
	public static final String SCHEDULE_DESIGN_POPUP_STRING_DOWNACTION = "Down";
	public static final String SCHEDULE_DESIGN_POPUP_STRING_UPACTION = "Up";
	public static final String SCHEDULE_DESIGN_POPUP_STRING_DELETEACTION = "Delete";
	public static final String SCHEDULE_DESIGN_POPUP_STRING_FOREGROUNDACTION = "set foreground screen";
	public static final String SCHEDULE_DESIGN_POPUP_STRING_BACKGROUNDACTION = "set background screen";
	/**
	 * Up 0, Down 1 and Delete as Down + 1 = 2, as in the DB management popup.
	 */
	public static final int SCHEDULE_DESIGN_POPUP_DOWNACTION = 1;
	public static final int SCHEDULE_DESIGN_POPUP_UPACTION = 0;
	public static final int SCHEDULE_DESIGN_POPUP_BACKGROUNDACTION = 0;
	public static final int SCHEDULE_DESIGN_POPUP_DELETEACTION = SCHEDULE_DESIGN_POPUP_DOWNACTION+1;
	
	public static final int SCHEDULE_DESIGN_SCHEDULETYPE_INDEX_DOD = 0;
	public static final int SCHEDULE_DESIGN_SCHEDULETYPE_INDEX_DOW = SCHEDULE_DESIGN_SCHEDULETYPE_INDEX_DOD+1;
	public static final int SCHEDULE_DESIGN_SCHEDULETYPE_INDEX_DOM = SCHEDULE_DESIGN_SCHEDULETYPE_INDEX_DOW+1;
	
	/**
	 * Schedule-design and screen-table columns share positions 0 to 5 for date, name, show
	 * condition, start, end and play time.
	 */
	public static final int SCHEDULE_DESIGN_COLUMN_DATE = 0;
	public static final int SCHEDULE_DESIGN_COLUMN_NAME = 1;
	public static final int SCHEDULE_DESIGN_COLUMN_SHOWCONDITION = 2;
	public static final int SCHEDULE_DESIGN_COLUMN_STARTTIME = 3;
	public static final int SCHEDULE_DESIGN_COLUMN_ENDTIME = 4;
	public static final int SCHEDULE_DESIGN_COLUMN_PLAYTIME = 5;
	public static final String SCREEN_TABLE_COLUMN_STRING_FILE = "File";
	public static final String SCREEN_TABLE_COLUMN_STRING_STARTTIME = "Start Time";
	public static final String SCREEN_TABLE_COLUMN_STRING_PLAYTIME = "Play Time";
	public static final String SCREEN_TABLE_COLUMN_STRING_ENDTIME = "End Time";
	
	/**
	 * These positions match ScheduleDefaultTable.scrName, where Start Time, End Time and Play Time
	 * sit at 3, 4 and 5.
	 */
	public static final int SCREEN_TABLE_COLUMN_DATE = 0;
	public static final int SCREEN_TABLE_COLUMN_NAME = 1;
	public static final int SCREEN_TABLE_COLUMN_SHOWCONDITION = 2;
	public static final int SCREEN_TABLE_COLUMN_STARTTIME = 3;
	public static final int SCREEN_TABLE_COLUMN_ENDTIME = 4;
	public static final int SCREEN_TABLE_COLUMN_PLAYTIME = 5;

	public static final String SCHEDULE_TABLE_COLUMN_STRING_PWRCTRL = "Power Control";
	public static final String SCHEDULE_TABLE_COLUMN_STRING_ONTIME = "OnTime";
	public static final String SCHEDULE_TABLE_COLUMN_STRING_OFFTIME = "OffTime";
	
	/**
	 * Power control, on time and off time at 3 to 5 match ScheduleDefaultTable.schedName.
	 */
	public static final int SCHEDULE_TABLE_COLUMN_DATE = 0;
	public static final int SCHEDULE_TABLE_COLUMN_NAME = 1;
	public static final int SCHEDULE_TABLE_COLUMN_SHOWCONDITION = 2;
	public static final int SCHEDULE_TABLE_COLUMN_PWRCTRL = 3;
	public static final int SCHEDULE_TABLE_COLUMN_ONTIME = 4;
	public static final int SCHEDULE_TABLE_COLUMN_OFFTIME = 5;
	
	/**
	 * Monitor columns 0 to 5 follow DeviceDefaultTable.monName, DEVICE, CONTGROUP, IP, SCREEN,
	 * STATUS, SCHEDULE; export columns 0 to 3 follow expName.
	 */
	public static final int DEVICE_MGMT_MONITOR_COLUMN_DEVICE = 0;
	public static final int DEVICE_MGMT_MONITOR_COLUMN_GROUP = 1;
	public static final int DEVICE_MGMT_MONITOR_COLUMN_IP = 2;
	public static final int DEVICE_MGMT_MONITOR_COLUMN_CONTENT = 3;
	public static final int DEVICE_MGMT_MONITOR_COLUMN_STATUS = 4;
	public static final int DEVICE_MGMT_MONITOR_COLUMN_SCHEDULE = 5;
	
	public static final int DEVICE_MGMT_EXPORT_COLUMN_DEVICE = 0;
	public static final int DEVICE_MGMT_EXPORT_COLUMN_GROUP = 1;
	public static final int DEVICE_MGMT_EXPORT_COLUMN_IP = 2;
	public static final int DEVICE_MGMT_EXPORT_COLUMN_SCHEDULE = 3;
	
	/**
	 * Export directions numbered 1 to 3, each with its display text below.
	 */
	public static final int DEVICE_MGMT_EXPORTDIRECTION_TO_LOCAL = 1;
	public static final int DEVICE_MGMT_EXPORTDIRECTION_TO_USB = 2;
	public static final int DEVICE_MGMT_EXPORTDIRECTION_TO_FTP = 3;
	public static final String DEVICE_MGMT_EXPORTDIRECTION_TO_LOCAL_STRING = "To Local";
	public static final String DEVICE_MGMT_EXPORTDIRECTION_TO_USB_STRING = "To USB";
	public static final String DEVICE_MGMT_EXPORTDIRECTION_TO_FTP_STRING = "To FTP";

	public static final String DEVICEMGMT_POWER_OFF = "Turned Off";
	public static final String DEVICEMGMT_POWER_ON = "Turned On";

	public static final String PACKAGE_NAME_CHROME = "com.android.chrome";
	
	public static final String MIME_SHARK_CLIENT = "application/com.brirolia.digitalsignage";
	
	/**
	 * Static nested database settings: the file name, SQL fragments for building statements by
	 * concatenation, and one nested class per table. TABLE_NAMES reads the nested classes'
	 * TABLE_NAME constants, so it holds DEVICES then SCHEDULE.
	 */
	public static class DB
	{		
		public static final String NAME = "schedule";
		public static final String ID = "YOUR_DB_ID";
		public static final String PASSWORD = "YOUR_DB_PASSWORD";
		/**
		 * schedule plus .db gives schedule.db.
		 */
		public static final String FULL_NAME = NAME+EXT_DB;
		public static final String[] TABLE_NAMES = {
			DEVICE.TABLE_NAME,
			SCHEDULE.TABLE_NAME
		};		

		/**
		 * Fragments carry their own spacing, so they concatenate directly: ACTION_SELECT_RECORDS +
		 * FORMAT_SCOPE_ALL + FORMAT_MODIFIER_FROM + SCHEDULE.TABLE_NAME + FORMAT_QUERY_END gives
		 * SELECT * from SCHEDULE;.
		 */
		public static final String ACTION_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
		public static final String ACTION_SELECT_RECORDS = "SELECT ";
		public static final String ACTION_DELETE_TABLE = "DROP TABLE IF EXISTS ";
		public static final String ACTION_DELETE_RECORDS = "DELETE from ";
		public static final String ACTION_UPDATE_RECORDS = "UPDATE ";
		public static final String ACTION_INSERT_RECORDS = "INSERT INTO ";
		public static final String ACTION_PRAGMA = "PRAGMA ";
		public static final String ACTION_TABLE_INFO_RECORDS = "TABLE_INFO";
		
		public static final String FORMAT_SCOPE_ALL = "*";
		public static final String FORMAT_MODIFIER_FROM = " from ";
		public static final String FORMAT_MODIFIER_INTO = " into ";
		public static final String FORMAT_MODIFIER_WHERE = " where ";
		public static final String FORMAT_MODIFIER_SET 	= " set ";
		public static final String FORMAT_RECORD_START = "(";
		public static final String FORMAT_RECORD_END = ")";
		/**
		 * With FORMAT_RECORD_START, FORMAT_RECORD_FIELD_SEPARATOR and FORMAT_RECORD_END these
		 * build an insert of the shape INSERT INTO T(a, b) VALUES (x, y);.
		 */
		public static final String FORMAT_RECORD_DATA_START = "VALUES (";
		public static final String FORMAT_RECORD_DATA_END = ");";
		public static final String FORMAT_RECORD_FIELD_SEPARATOR = ", ";
		public static final String FORMAT_SPACE = " ";
		public static final String FORMAT_PRIMARY_KEY = "PRIMARY KEY ";
		public static final String FORMAT_NOT_NULL = "NOT NULL ";
		public static final String FORMAT_AUTOINCREMENT = "AUTOINCREMENT";
		public static final String FORMAT_QUERY_END = ";";
		public static final String FORMAT_DELETE_WHERE = " where ";
		
		/**
		 * SQLite type names, used as column types in built CREATE statements.
		 */
		public static final String FORMAT_DATA_TYPE_TEXT = "TEXT";
		public static final String FORMAT_DATA_TYPE_INTEGER = "INTEGER";
		public static final String FORMAT_DATA_TYPE_REAL = "REAL";
		public static final String FORMAT_DATA_TYPE_BLOB = "BLOB";
		public static final String FORMAT_DATA_TYPE_NUMERIC = "NUMERIC";

		/**
		 * URI type codes 10 and 11 stay apart from DEVICE's 1 and 2, so the four codes are
		 * distinct.
		 */
		public static class SCHEDULE{
			public static final String TABLE_NAME = "SCHEDULE";
			public static final String PATH = "schedules";
			public static final int ID = 10;
			public static final int URITYPE_WHOLE = ID;
			public static final int URITYPE_SINGLE = ID + 1;

			public static final String COLUMN_NAME = "Name";
			public static final String COLUMN_SHOW = "Show";
			public static final String COLUMN_START = "Start";
			public static final String COLUMN_END = "End";
			public static final String COLUMN_PLAY = "Play";
			public static final String COLUMN_ID="ID";
			public static final String COLUMN_ACTION="Action";

			/**
			 * Positions chain from NAME 0 to SHOW 1, START 2, END 3, PLAY 4 and ID 5; the header
			 * arrays below cover positions 0 to 4 only, leaving ID out.
			 */
			public static final int COLUMN_INDEX_NAME = 0;
			public static final int COLUMN_INDEX_SHOW = COLUMN_INDEX_NAME+1;
			public static final int COLUMN_INDEX_START = COLUMN_INDEX_SHOW+1;
			public static final int COLUMN_INDEX_END = COLUMN_INDEX_START+ 1;
			public static final int COLUMN_INDEX_PLAY = COLUMN_INDEX_END + 1;
			public static final int COLUMN_INDEX_ACTION = COLUMN_INDEX_PLAY;
			public static final int COLUMN_INDEX_ID = COLUMN_INDEX_PLAY + 1;

			public static final String[] ScheduleDBTable_Schedule_HeaderName = {COLUMN_NAME, COLUMN_SHOW, COLUMN_START, COLUMN_END, COLUMN_PLAY};				
			public static final Class[] ScheduleDBTable_Schedule_HeaderType = {
				String.class, 
				String.class, 
				String.class, 
				String.class, 
				String.class 
			};

			/**
			 * Evaluates to create table SCHEDULE(Name text not null, Show text, Start text, End
			 * text, Play text, ID integer not null primary key autoincrement); SQLite accepts
			 * AUTOINCREMENT only on an INTEGER PRIMARY KEY column, and without IF NOT EXISTS the
			 * statement fails when the table already exists.
			 */
			public static final String DATABASE_CREATE = 
					"create table " + 
							TABLE_NAME +
							"(" +
							COLUMN_NAME + " text not null, " +
							COLUMN_SHOW + " text, " +
							COLUMN_START + " text, " +
							COLUMN_END + " text, " +
							COLUMN_PLAY + " text, " +
							COLUMN_ID + " integer not null primary key autoincrement" +
							");"
					;		
		}
	
		public static class DEVICE{
			public static final String TABLE_NAME = "DEVICES";
			public static final String PATH = "seedkeys";
			public static final int ID = 1;
			public static final String FIRST_ROW_ID = "CONTVER";
			public static final int URITYPE_WHOLE = ID;
			public static final int URITYPE_SINGLE = ID + 1;

			public static final String COLUMN_ID = "DEVICE";
			public static final String COLUMN_KEY = "DEVICEKEY";
			
			public static final int INDEX_COLUMN_ID = 0;
			public static final int INDEX_COLUMN_KEY = INDEX_COLUMN_ID+1;
			public static final String[] ScheduleDBTable_Device_HeaderName = {COLUMN_ID, COLUMN_KEY};				
			public static final Class[] ScheduleDBTable_Device_HeaderType = {
				String.class,
				String.class 
			};

			/**
			 * Evaluates to create table DEVICES(DEVICE text primary key not null, DEVICEKEY text
			 * not null); so a second row with the same DEVICE value is rejected by the primary-key
			 * constraint.
			 */
			public static final String DATABASE_CREATE = 
					"create table " + 
							TABLE_NAME +
							"(" +
							COLUMN_ID + " text primary key not null, " +
							COLUMN_KEY + " text not null" +
							");"
					;		
		}
		
	}
	
	/**
	 * Seed key column positions 0, 1 and 2, written as offsets from 0.
	 */
	public static final int SEEDKY_DB_SEED_COLUMN_DEVICE = 0;
	public static final int SEEDKY_DB_SEED_COLUMN_KEY = 0+1;
	public static final int SEEDKY_DB_SEED_COLUMN_CUSTOMER = 0+2;
	
	/**
	 * Also read by usb_cont_path and instantsend_root_path, both declared above; being a
	 * compile-time constant, it is already in place when they are built.
	 */
	public static final String EXPORT_DEFAULT_FOLDER = "BriroliaDS";
	/**
	 * contVer starts null; contGroup takes default_contgroup's value at load and afterwards
	 * changes independently of it.
	 */
	public static String contVer = null;
	public static String contGroup = default_contgroup;
	/**
	 * The DEV, GROUP, IP, SCREEN, STATUS and SCHEDULE texts match DeviceDefaultTable.monName, and
	 * the last three headings match entries of devName.
	 */
	public static final String DEVICE_TABLE_COLUMN_STRING_DEV = "DEVICE";
	public static final String DEVICE_TABLE_COLUMN_STRING_SCREEN = "SCREEN";
	public static final String DEVICE_TABLE_COLUMN_STRING_IP = "IP";
	public static final String DEVICE_TABLE_COLUMN_STRING_GROUP = "CONTGROUP";
	public static final String DEVICE_TABLE_COLUMN_STRING_STATUS = "STATUS";
	public static final String DEVICE_TABLE_COLUMN_STRING_PREVIEW = "PREVIEW";
	public static final String DEVICE_TABLE_COLUMN_STRING_SCHEDULE = "SCHEDULE";
	public static final String DEVICE_TABLE_COLUMN_STRING_OPERATION_STATUS = "OperationStatus";
	public static final String DEVICE_TABLE_COLUMN_STRING_DATE_ADDED = "DateAdded";
	public static final String DEVICE_TABLE_COLUMN_STRING_PLACE_INSTALLED = "PlaceInstalled";
	
	/**
	 * Modes number consecutively from HOR 0 through CONTROLLABLE 9, each one more than the last,
	 * and VER_FLIP is 10; inserting a mode into the chain renumbers every later one, which changes
	 * what any stored number means.
	 */
	public static final String TICKER_MOVINGDIR_HOR_STRING = "Horizontal";
	public static final int TICKER_MOVINGDIR_HOR = 0;	
	public static final String TICKER_MOVINGDIR_RIGHTLEFT_STRING = "RightLeft";
	public static final int TICKER_MOVINGDIR_RIGHTLEFT = TICKER_MOVINGDIR_HOR+1;
	public static final String TICKER_MOVINGDIR_LEFTRIGHT_STRING = "LeftRight";
	public static final int TICKER_MOVINGDIR_LEFTRIGHT = TICKER_MOVINGDIR_RIGHTLEFT+1;
	public static final String TICKER_MOVINGDIR_VER_STRING = "Vertical";
	public static final int TICKER_MOVINGDIR_VER = TICKER_MOVINGDIR_LEFTRIGHT+1;	
	public static final String TICKER_MOVINGDIR_DOWNUP_STRING = "DownUp";
	public static final int TICKER_MOVINGDIR_DOWNUP = TICKER_MOVINGDIR_VER+1;
	public static final String TICKER_MOVINGDIR_UPDOWN_STRING = "UpDown";
	public static final int TICKER_MOVINGDIR_UPDOWN = TICKER_MOVINGDIR_DOWNUP+1;	
	public static final String TICKER_MOVINGDIR_STILL_STRING = "Still";
	public static final int TICKER_MOVINGDIR_STILL = TICKER_MOVINGDIR_UPDOWN+1;
	
	public static final String TICKER_MOVINGDIR_FLIP_STRING = "Flip";
	public static final int TICKER_MOVINGDIR_FLIP = TICKER_MOVINGDIR_STILL+1;	
	public static final String TICKER_MOVINGDIR_BLINK_STRING = "Blink";
	public static final int TICKER_MOVINGDIR_BLINK = TICKER_MOVINGDIR_FLIP+1;
	
	public static final String TICKER_MOVINGDIR_CONTROLLABLE_STRING = "Controllable";
	public static final int TICKER_MOVINGDIR_CONTROLLABLE = TICKER_MOVINGDIR_BLINK+1;
	
	public static final int TICKER_MOVINGDIR_VER_FLIP = 1 + TICKER_MOVINGDIR_CONTROLLABLE;
	
	/**
	 * Each text is the stored key, which can differ from the field name: PREF_DEVICEKEY is kept
	 * under hwInformation.
	 */
	public static String PREF_DEVICEKEY = "hwInformation";
	public static String PREF_DISPONOFF = "DisplayOnOff";
	public static String PREF_APPSERVERIP = "AppServerIP";
	public static String PREF_APPSERVER_PORT = "AppServerPort";
	public static String PREF_DEFSERVERIP = "DefaultServerIP";
	public static String PREF_DEFSERVER_PORT = "DefaultServerPort";
	public static String PREF_FTPSERVERIP = "FtpServerIP";
	public static String PREF_FTPSERVER_PORT = "FtpServerPort";
	public static String PREF_FTPSERVER_ID = "FtpServerID";
	public static String PREF_FTPSERVER_PWD = "FtpServerPwd";
	public static String PREF_FTPHOME = "FtpHome";
	public static String PREF_APP_VER = "AppVer";
	public static String PREF_CONT_VER = "ContVer";
	public static String PREF_CONTGROUP = "ContGroup";
	public static String PREF_CONT_PATH = "ContPath";
	public static String PREF_LAUNCHOPTION_BOOT_COMPLETED = "BOOT_COMPLETED";
	public static String PREF_LAUNCHOPTION_POWER_CONNECTED = "POWER_CONNECTED";
 	public static String PREF_LAUNCHOPTION_TAG_DISCOVERED = "TAG_DISCOVERED";
 	public static String PREF_OWNER_NAME = "OwerneName";
 	public static String PREF_OWNER_ID = "OwerneID";
 	
 	/**
 	 * Joins the RootPath and SchedulePath defaults from DefaultsConfigArray with backslashes:
 	 * getSchedulePath("A") gives /mnt/sdcard\Schedules\A\ with a trailing separator. The default
 	 * column [1] is read on every call, so assigning into DefaultsConfigArray changes the result;
 	 * a null name becomes the text null.
 	 */
 	public static String getSchedulePath(String schedName)
 	{
 		return (DefaultsConfigArray[GV.Config.IndexRootPath][1]+"\\"+(DefaultsConfigArray[GV.Config.IndexSchedulePath][1]+"\\"+schedName+"\\"));
 	}
 	
 	/**
 	 * Same form using ScreenPath: getScreenPath("B") gives /mnt/sdcard\Screens\B\.
 	 */
 	public static String getScreenPath(String screenName)
 	{
 		return (DefaultsConfigArray[GV.Config.IndexRootPath][1]+"\\"+(DefaultsConfigArray[GV.Config.IndexScreenPath][1]+"\\"+screenName+"\\"));
 	}
 	
 	/**
 	 * Like getSchedulePath, but ends with SCHEDULE_SUB_SCHEDULE_FOLDER instead of one backslash:
 	 * "A" gives /mnt/sdcard\Schedules\A\Sub\.
 	 */
 	public static String getScheduleSubPath(String schedName)
 	{
 		return (DefaultsConfigArray[GV.Config.IndexRootPath][1]+"\\"+(DefaultsConfigArray[GV.Config.IndexSchedulePath][1]+"\\"+schedName+SCHEDULE_SUB_SCHEDULE_FOLDER));
 	}
	
	/**
	 * 17, the row count of DeviceDefaultTable.objs and ScheduleDefaultTable.objs;
	 * ScheduleViewDefaultTable.objs has 18.
	 */
	public static final int DEFAULT_NUM_OF_ROWS = 17;

	/**
	 * Two layouts: screens with five columns, File at index 4, and schedules with four, File at
	 * index 3, as the constants record. The grid is one literal row plus 17 rows of new Object[5],
	 * 18 in all.
	 */
	public class ScheduleViewDefaultTable
	{
		public static final int SCHEDULEVIEW_TABLE_SCHEDULE_COLUMN_FILE = 3;
		public static final int SCHEDULEVIEW_TABLE_SCREEN_COLUMN_FILE = 4;
		
		public String[] scrName = {"Date", "Name", "Resolution", "Thumbnail", "File"};		
		public String[] schedName = {"Date", "Name", "Type", "File"};
		
		public Class[] scrTypes = {String.class, String.class, String.class, Object.class, String.class};	
		public Class[] schedTypes = {String.class, String.class, String.class, String.class};
		
		public Object[][] objs =
	      {
				{ "", "", null, null, null },
				new Object[5],new Object[5],new Object[5],new Object[5],new Object[5],
				new Object[5],new Object[5],new Object[5],new Object[5],new Object[5],
				new Object[5],new Object[5],new Object[5],new Object[5],new Object[5],
				new Object[5],new Object[5]
	      };
	}
	
	/**
	 * Seven-column layouts with File last, at index 6; in the schedule layout Power Control is
	 * typed Boolean and the rest String. The grid has 17 rows of seven cells.
	 */
	public class ScheduleDefaultTable
	{
		public static final int SCHEDULE_TABLE_SCREEN_COLUMN_FILE = 6;
		
		public String[] scrName = {"Date", "Name", "Show", "Start Time", "End Time", "Play Time", "File"};		
		public String[] schedName = {"Date", "Name", "Show", "Power Control", "OnTime", "OffTime", "File"};
		
		public Class[] scrTypes = {String.class, String.class, String.class, String.class, String.class, String.class, String.class};	
		public Class[] schedTypes = {String.class, String.class, String.class, Boolean.class, String.class, String.class, String.class};
		
		public Object[][] objs =
      {
			{ "", "", null, null, null, null, null },
			new Object[7],new Object[7],new Object[7],new Object[7],new Object[7],
			new Object[7],new Object[7],new Object[7],new Object[7],new Object[7],
			new Object[7],new Object[7],new Object[7],new Object[7],new Object[7],
			new Object[7]
      };
	}
	
	/**
	 * Device management columns reuse the DB management positions: DEVICE 0, GROUP 1, IPADDR 2,
	 * SCREEN 3, STATUS 4, in monName's order; DEVICE_EXPORT_COLUMN_SCHEDULE borrows
	 * SCHEDULE_TABLE_COLUMN_PWRCTRL's 3, which is SCHEDULE's place in expName.
	 */
	public static final int DB_MANAGEMENT_TABLE_COLUMN_DATE = 0;
	public static final int DB_MANAGEMENT_TABLE_COLUMN_NAME = 1;
	public static final int DEVICE_MANAGEMENT_COLUMN_DEVICE = DB_MANAGEMENT_TABLE_COLUMN_DATE;
	public static final int DEVICE_MANAGEMENT_COLUMN_GROUP =  DB_MANAGEMENT_TABLE_COLUMN_NAME;
	public static final int DEVICE_MANAGEMENT_COLUMN_IPADDR = DEVICE_MANAGEMENT_COLUMN_GROUP+1;
	public static final int DEVICE_MANAGEMENT_COLUMN_SCREEN = 3;
	public static final int DEVICE_MANAGEMENT_COLUMN_STATUS = DEVICE_MANAGEMENT_COLUMN_SCREEN+1;
	public static final int DEVICE_EXPORT_COLUMN_SCHEDULE = SCHEDULE_TABLE_COLUMN_PWRCTRL;
	public static final int DEVICE_EXPORT_COLUMN_PREVIEW = 4;
	
	public static final String DEVICE_MANAGEMENT_TYPE_MONITORING = "Monitoring";
	public static final String DEVICE_MANAGEMENT_TYPE_OPERATION = "Operation";
	public static final String DEVICE_MANAGEMENT_TYPE_EXPORT = "Export";
	public static final String DEVICE_MANAGEMENT_EXECUTE_EXPORT = "Export";
	public static final String DEVICE_MANAGEMENT_EXECUTE_MAPPING = "Map Schedule For Exp";
	
	public enum NetworkType
	{
		WEP,
		WPA,
		NO_PASSWORD;
		
		/**
		 * Maps a type string by prefix, testing whether WPA, then WEP, then nopass starts with the
		 * argument. So W gives WPA because WPA is tried first, WE gives WEP, no gives NO_PASSWORD,
		 * and null gives NO_PASSWORD without a test. Matching is case-sensitive, so wpa, and
		 * longer texts such as WPA2, match nothing and throw IllegalArgumentException carrying the
		 * input.
		 */
		public static NetworkType forIntentValue(String networkTypeString)
		{
			NetworkType type;
			if (networkTypeString == null)
			{
				type = NO_PASSWORD;
			}
			else if ("WPA".startsWith(networkTypeString))
			{
				type = WPA;
			}
			else if ("WEP".startsWith(networkTypeString))
			{
				type = WEP;
			}
			else
			{
				if (!"nopass".startsWith(networkTypeString))
				{
					throw new IllegalArgumentException(networkTypeString);
				}
				type = NO_PASSWORD;
			}
			return type;
		}
	}
	
	/**
	 * Four device roles with ordinals 0 to 3 in declaration order.
	 */
	public enum devType {CLIENT, DESIGNER, ADVERTISER, SERVER};
      
}
