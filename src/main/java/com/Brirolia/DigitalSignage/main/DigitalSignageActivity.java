/*
 * Builds a full-screen signage layout from screen XML files and keeps it in step with a bound
 * schedule service. The service pushes comma-separated commands through mCallback. Known keywords
 * drive dialogs, pausing, restart, termination, APK install, screenshots and keyguard flags; any
 * other first field is a screen name handed to Schedule_Processing. Schedule_Processing parses
 * that file, normalizes the panel rectangles, and adds one positioned FrameLayout plus player per
 * panel into an AbsoluteLayout on the root view. cleanBuffers tears all of that down; it runs
 * before each rebuild, on configuration change and in onPause, where the flags set by the callback
 * decide whether to relaunch, install or stop scheduling.
 */
package com.Brirolia.DigitalSignage.main;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Brirolia.DigitalSignage.Pane.AudioPlayer;
import com.Brirolia.DigitalSignage.Pane.ImagePlayer;
import com.Brirolia.DigitalSignage.Pane.TickerPlayer;
import com.Brirolia.DigitalSignage.Pane.VideoPlayer;
import com.Brirolia.DigitalSignage.Pane.WebPlayer;
import com.Brirolia.DigitalSignage.R;
import com.Brirolia.DigitalSignage.util.DialogUtils;
import com.Brirolia.DigitalSignage.util.FileCopy;
import com.Brirolia.DigitalSignage.util.FileUtils;
import com.Brirolia.DigitalSignage.util.ProgressAsyncTask;
import com.Brirolia.DigitalSignage.util.ReadXML;
import com.Brirolia.DigitalSignage.util.RectUtilsF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.w3c.dom.Node;

import pl.polidea.asl.IScreenshotProvider;

public class DigitalSignageActivity extends FragmentActivity {
	/**
	 * Weak reference to the most recently created instance, assigned in onCreate right after
	 * super.onCreate; getSupportFragmentManager forwards to it when called on any other instance.
	 */
	private static WeakReference<DigitalSignageActivity> activity = null;
	public static final String LOG_TAG = "DigitalSignageActivity"; 
	
	/**
	 * Ids passed straight to onCreateDialog; the SHOW_DIALOG command chooses among the alert,
	 * error and notification ids by its category field.
	 */
	public static final int PROGRESS_DIALOG = 0;
	public static final int ALERT_DIALOG = 1;
	public static final int ERROR_DIALOG = 2;
	public static final int NOTIFICATION_DIALOG = 3;
	
	/**
	 * The app's private files directory as an absolute path; InstallNativeService copies the
	 * capture binary here and aslNative executes it from this same location.
	 */
	static String PRIVATE_DATA_AREA_PATH =  "/data/data/com.Brirolia.DigitalSignage/files/";
    static String NATIVE_CAPTURE_SERVICE = "asl-native";
	
	// ID for variable panel
	private final int ID_location_Main       = 1090101010;
	/**
	 * Base ids for panel containers, one per panel kind. A container's id is its base plus the
	 * 1-based panel number from the panel name, so "Image_2" gets ID_location_INO + 2. The bases
	 * are 100000000 apart, which keeps the ids of different kinds distinct.
	 */
	private final int ID_location_MNO        = 1010101010;
	private final int ID_location_INO        = 1110101010;
	private final int ID_location_TNO        = 1210101010;
	private final int ID_location_FNO        = 1310101010;
	private final int ID_location_GNO        = 1410101010;
	private final int ID_location_3NO        = 1510101010;
	
	// Video Class
	private VideoPlayer videoplayer          = null;
	// ImageView Class
	private ImagePlayer imageplayer          = null;
	// WebView Class
	private WebPlayer webplayer              = null;
	// Text Ticker Class
	private TickerPlayer tickerplayer        = null;
	// Audio Player class
	private AudioPlayer audioplayer          = null;
	// 3D Player Class
	private WebPlayer threedplayer           = null;
	
	// boolean
	Boolean isMovies                         = false;
	
	// Original layout information for application
	RelativeLayout main_                     = null;
	/**
	 * Holds every panel container of the current screen. Schedule_Processing creates it and adds
	 * it to main_; cleanBuffers removes it from main_ and sets it to null.
	 */
	AbsoluteLayout main_location             = null;
	
	// ************************* Variables ***********************
	final String TAG                         = "DigitalSignageActivity ";
	/**
	 * Keeps the path of the screen file last built, so Schedule_Processing(null) can rebuild that
	 * screen, for example after a configuration change.
	 */
	GV appState                              = new GV();
	FileUtils fa                             = new FileUtils();
	/**
	 * Set in onCreate and used by the callback and the dialog code wherever an Activity or Context
	 * is needed.
	 */
	DigitalSignageActivity thisActivity      = null; 
	
	// Object Lists
	private List<ImagePlayer>imageObjects    = null;
	private List<TickerPlayer>tickerObjects  = null;
	private List<WebPlayer>webObjects        = null;
	private List<VideoPlayer>videoObjects    = null;
	
	// Boolean check variables
    private Boolean mReboot                  = false;
    /**
     * Set by the callback before finish(). onPause reads them: isUserPause makes it unbind the
     * service, and mApkInstall makes it start the installer unless mReboot is also set.
     */
    private Boolean mApkInstall              = false;
    private Boolean isUserPause              = false;
	
    // Panel count for each panel except GUI
    int videoCount                           = 0;
    int imageCount                           = 0;
    int texttickerCount                      = 0;
    int imagetickerCount                     = 0;
    int webCount                             = 0;
    int guiCount                             = 0;
    int threedCount                          = 0;
	
    // Progress Thread variables
    FileCopy filecopyThread                  = null; 
    private Thread netThread                 = null;
	private Handler mHandler;
	private Runnable mRunnable;
	private Thread nioCtrlThread             = null;
	ProgressAsyncTask progressDialog         = null;
	
	// Alert and Notification related variables
	AlertDialog alertDialog                  = null;
	String AlertDialogMessage                = null;
	
	// Service and Intent information
    ComponentName mScheduleService           = null;
    
	/** Schedule Service Related **/
	IRemoteScheduleCallback mCallback        = new IRemoteScheduleCallback.Stub() {

		@Override
		public void valueChanged(String value) throws RemoteException {
			Log.i(LOG_TAG, "Activity Callback value : " + value);
			// For example, "SHOW_DIALOG,Warning,Disk,full" splits into four fields: the keyword, a
			// category and two message parts.
			String[] values = value.split(","); 
			if(values[0].equalsIgnoreCase("PREPARE_FILE_COPY")){
				// Playback is torn down before the progress dialog appears, so no player keeps
				// running while content files are being replaced.
				cleanBuffers();
				System.err.println("PREPARE_FILE_COPY: cleanBuffers");
				// Show the progress dialog
				System.out.println("=========================>onCreateDialog(PROGRESS_DIALOG)");
				// onCreateDialog is called directly and starts a ProgressAsyncTask kept in
				// progressDialog; STOP_FILE_COPY, a restart or a new screen command dismisses it.
				onCreateDialog(PROGRESS_DIALOG);
			}
			else if(values[0].equalsIgnoreCase("STOP_FILE_COPY")){
				if(progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
			else if(values[0].equalsIgnoreCase("FREEZE_APPLICATION")) {
				PausePlaybackWhileReceiving();
			}
			else if(values[0].equalsIgnoreCase("SHOW_PROGRESS_DIALOG")){
				// Nothing to do
			}
			else if(values[0].equalsIgnoreCase("APK_INSTALL")){
				// finish() leads to onPause, which unbinds the service because of isUserPause and
				// then launches the installer because of mApkInstall.
				isUserPause = true;
				mApkInstall = true;
				cleanBuffers();
				finish();
			}
			else if(values[0].equalsIgnoreCase("APPLICATION_RESTART")){
				// With mReboot set, onPause arms an alarm that relaunches this activity about two
				// seconds after it finishes.
				mReboot = true;
				if(progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				isUserPause = true;
				cleanBuffers();
				finish();
				
			}
			else if(values[0].equalsIgnoreCase("APPLICATION_TERMINATE")){
				isUserPause = true;
				// Clearing mReboot makes onPause skip the relaunch alarm, so it either installs,
				// if mApkInstall was set earlier, or just stops scheduling.
				mReboot = false;
				cleanBuffers();
				finish();
			}
			// Take screen shot activity 
			else if(values[0].equalsIgnoreCase("TAKE_SCREENSHOT")){
				// The remote screenshot query runs on its own thread so this callback returns
				// without waiting on that call.
				new Thread(isAvailable_aslNative).start();
			}
			else if(values[0].equalsIgnoreCase("SHOW_DIALOG")) {
				// values[1] is the category and values[2] onward is the message, rejoined with
				// commas because the message may contain commas itself. Trace for
				// "SHOW_DIALOG,Warning,Disk,full": at ii=2 the message becomes "Disk,", and at
				// ii=3 it becomes "Disk,full" with no trailing comma. With exactly two fields the
				// loop does not run and the previous message is kept. A category other than
				// notification or warning is shown as an error.
				if(values.length >= 2) {
					for(int ii = 2; ii < values.length; ii++) {
						if( ii== 2) {
							AlertDialogMessage = values[ii];
						}
						else {
							AlertDialogMessage = AlertDialogMessage + values[ii];
						}
						if( ii != values.length-1) {
							AlertDialogMessage = AlertDialogMessage + ",";
						}
					}
					
					if( values[1].equals(getString(R.string.msg_notification)) ) {
						onCreateDialog(NOTIFICATION_DIALOG);
					}
					else if( values[1].equals(getString(R.string.msg_warning)) ) {
						onCreateDialog(ALERT_DIALOG);
					}
					else {
						onCreateDialog(ERROR_DIALOG);
					}					
				}
				else {
					// With the keyword alone, only the message text is set; no dialog is opened.
					AlertDialogMessage = "Unkown Warning occurs!!";
				}
			}
			// unlock the screen 
			else if(values[0].equalsIgnoreCase("UNLOCK_SCREEN")){

				// The keyguard-dismiss, show-when-locked and turn-screen-on flags are added only
				// when the second field is "TRUE" in any case; nothing in this class removes them
				// again.
				if(values.length>= 2 && values[1].equalsIgnoreCase("TRUE")) {
					Window window = thisActivity.getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
					window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
				}			

			}
			else {
				// Any other first field counts as a screen name, so open dialogs are dismissed
				// first; Schedule_Processing then uses values[0] as the base name of the screen
				// XML file.
				if(alertDialog != null) {
					alertDialog.dismiss();
					alertDialog = null;
				}
				if(progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				Schedule_Processing(values);
			}
		}
		
	};
	
	IRemoteSchedule mSchedule               = null;
	/**
	 * On connect, the proxy is stored and the callback registered only when mSchedule is still
	 * null, so a repeated connect does not register twice. On disconnect, the callback is
	 * unregistered and the proxy cleared, which lets the next bind set it up again.
	 */
	ServiceConnection mConnection           = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			if(mSchedule != null){
				try {
					mSchedule.unregisterCallback(mCallback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			mSchedule = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if(service != null){
				if(mSchedule == null){
					mSchedule = IRemoteSchedule.Stub.asInterface(service);
					try {
						mSchedule.registerCallback(mCallback);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};	
	
 	@Override
	public FragmentManager getSupportFragmentManager() {
		// Returns this instance's own manager when it is the one held in activity, and otherwise
		// delegates to that latest instance.
		if(this == activity.get()) return super.getSupportFragmentManager();
		else					   return activity.get().getSupportFragmentManager();
	}
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
	    // GV.dsActivity is set before anything else so other classes can reach this instance
	    // during the rest of setup.
	    thisActivity = this; 
	    /* For Global Variable Class */
	    GV.dsActivity = thisActivity;
	    
	    /** Start Service Binding for Schedule Related **/
	    if(mSchedule == null){
	    	// bindService delivers onServiceConnected later on the main thread, so on a fresh
	    	// start mSchedule is still null below and Restart_Scheduling runs only when a binding
	    	// already exists.
	    	startServiceBind();
	        
	    }

	    if(mSchedule != null){
			try {
				mSchedule.Restart_Scheduling();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	    }
	    
		// Hide the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come before setContentView, which is why all window
        // setup precedes super.onCreate and the layout inflation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Set full screen
        getWindow().setFlags(WindowManager.LayoutParams. FLAG_FULLSCREEN,
        							WindowManager.LayoutParams. FLAG_FULLSCREEN);
        
        GV.setSystemStartNow(true);
        
        Log.e(LOG_TAG, "savedInstanceState = " + savedInstanceState);
        
        // For Running the Activity
		super.onCreate(savedInstanceState);
		activity = new WeakReference<DigitalSignageActivity>(this);
		setContentView(R.layout.digital_signage_activity);
		findViewById(R.id.root).setBackgroundColor(0xFF000000);
		
		/**
		 * Set the version info
		 */
		TextView versionInfo = (TextView)findViewById(R.id.textView1);
		String versionName = "";
		int version =0;
		
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.toString();
		}
		versionName = Integer.toString(version);
		// The version code is shown with its first digit as the major part and the remaining
		// digits after the dot; 123 becomes "ver1.23".
		versionName = "ver"+versionName.substring(0, 1) + "." +versionName.substring(1);
		versionInfo.setText(versionName);		
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.root);
		// The splash background is chosen by the orientation current at creation time.
		int orientation = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			layout.setBackgroundResource(R.drawable.cameleon_landscape);
		}
		else {
			layout.setBackgroundResource(R.drawable.cameleon_portrait);
		}
	}

	@Override
	@SuppressLint("Wakelock")
	protected void onResume() {
		System.out.println("onResume");
		super.onResume();
		/** Start Service Binding for Schedule Related **/
	    if(mSchedule == null){
	    	startServiceBind();
	    }
	    if(mSchedule != null){
			try {
				mSchedule.Restart_Scheduling();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // The current screen is rebuilt with null input, so Schedule_Processing reuses the stored
	    // path and recomputes panel rectangles for the new configuration.
	    super.onConfigurationChanged(newConfig);
	    cleanBuffers();
	    Schedule_Processing(null);
	}
	
	/**
	 * With null input it rebuilds the stored current screen, and it returns at once if none is
	 * stored; otherwise it builds the path contents_root_path/Screens/<first field>.xml, so
	 * "Lobby" maps to .../Screens/Lobby.xml. A file that fails isFileValid leaves the current
	 * layout and the stored path untouched.
	 */
	public void Schedule_Processing(String[] schedData) {
		String screenName = appState.getCurrentScreen();
		if(schedData == null && screenName == null)
			return;
		
		if(schedData != null) 
			screenName = GV.contents_root_path + "/Screens/"+schedData[0]+ ".xml";
		
		File mfile = new File(screenName);
		System.out.println("mfile = " + mfile + " exists = " + mfile.exists() + " length = " + mfile.length());
		if( fa.isFileValid(mfile)) {
			appState.setCurrentScreen(screenName);
			// Old players are torn down only when a layout is active; uiActivated is set true at
			// the end of a build and cleared by cleanBuffers.
			if(GV.uiActivated == true)
				cleanBuffers();
			imageObjects = new ArrayList<ImagePlayer>();
			tickerObjects = new ArrayList<TickerPlayer>();
			webObjects = new ArrayList<WebPlayer>();
			videoObjects = new ArrayList<VideoPlayer>();
			
			main_ = (RelativeLayout)findViewById(R.id.root);
			main_.setBackgroundColor(0xFF000000);
			// A new AbsoluteLayout is made for each build, anchored at 0,0, and panels are
			// positioned inside it in absolute pixels.
			main_location = new AbsoluteLayout(this);
			main_location.setId(ID_location_Main);
			main_location.setBackgroundColor(0xFF000000); 
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
			
			main_location.setLayoutParams(params);
			try{
				ReadXML readXml = new ReadXML(screenName);
				// Variables declaration
				Node[] screenList = readXml.GetElementNodes(readXml.getScreenNodeList());
				// Every screen node in the file adds its panels to the same main_location.
				for( Node screenNode : screenList ) {
					GV.ScreenInfo screenInfo = readXml.getScreenInfo(screenNode);
					
					List<Node>panelList = new ArrayList<Node>();
					Node[] panelLists = readXml.GetElementNodes(readXml.getPanelNodeList(screenNode));
					for( Node panelNode : panelLists )
						panelList.add(panelNode);
					
					// The logic of rectangle normalization of n multiple containers along each row
					// Container Count
					int PanelCount[] = {0,0,0,0,0,0,0,0,0};
					
					// < PanelName, PanelRect >
					HashMap<String, Rect> rectInfoHash = new HashMap<String, Rect>();
					
					// In the first pass, panels are numbered per kind in document order, and each
					// name maps to the panel's raw rectangle. The first two Video panels become
					// "Video_1" and "Video_2"; a TextTicker followed by an ImageTicker become
					// "TextTicker_1" and "ImageTicker_2", since the two ticker kinds share one
					// counter. Kinds for which getPanelIndexFromName returns -1 get no entry.
					for(Node items : panelList) {
						GV.PanelInfo mPaneInfo = readXml.getPanelInfo(items);
						int panelIndex = getPanelIndexFromName(mPaneInfo);
						if(panelIndex >= 0) {
							PanelCount[panelIndex] += 1;
							rectInfoHash.put(mPaneInfo.panelType+"_"+String.valueOf(PanelCount[panelIndex]), mPaneInfo.rect);
						}						
					}
					// ReOrder from Left to Right alone each panel row.
					HashMap<String, Rect> scaledRectHash = RectUtilsF.getNormalizedRect(thisActivity, screenInfo, rectInfoHash);
					
					// Read XMl
					ListIterator lit = panelList.listIterator(panelList.size());
					// In the second pass, panels are walked in reverse, so each counter counts
					// down from its total and rebuilds the same name the first pass gave that
					// node. With two Image panels, the later node gets "Image_2" and the earlier
					// one "Image_1". Containers are added in this reverse order, and a ViewGroup
					// draws later children on top, so panels earlier in the XML end up drawn above
					// later ones.
					while(lit.hasPrevious() ) {
						Node panelNode = (Node) lit.previous();
						GV.PanelInfo mPanelInfoNode = readXml.getPanelInfo(panelNode);
						List<GV.PanelDataInfo> panelDataInfoList = new ArrayList<GV.PanelDataInfo>();
						Node[] dataNodeList = readXml.GetElementNodes(readXml.getDataNodeList(panelNode));
						for( Node dataNode : dataNodeList ) {
							GV.PanelDataInfo mPanelDataInfoNode = readXml.getPanelDataInfo(dataNode);
							// Relative file names are made absolute under the content root in a
							// per-kind folder: both ticker kinds use "Tickers/", and any other
							// kind uses its type plus "s/". "a.jpg" in an Image panel becomes
							// <root>/Images/a.jpg. Names starting with "http" are kept as they
							// are.
							if(!mPanelDataInfoNode.filename.startsWith("http")){
								String temp = mPanelDataInfoNode.filename;
								mPanelDataInfoNode.filename = GV.contents_root_path+"/";
								if(mPanelInfoNode.panelType.equals("TextTicker") || mPanelInfoNode.panelType.equals("ImageTicker")) {
									mPanelDataInfoNode.filename = mPanelDataInfoNode.filename + "Tickers/";
								}
								else {
									mPanelDataInfoNode.filename = mPanelDataInfoNode.filename + mPanelInfoNode.panelType + "s/";
								}
								mPanelDataInfoNode.filename = mPanelDataInfoNode.filename + temp;
							}
							panelDataInfoList.add(mPanelDataInfoNode);
						}
						int panelIndex = getPanelIndexFromName(mPanelInfoNode);						
						FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
						String panelName = mPanelInfoNode.panelType+"_"+String.valueOf(PanelCount[panelIndex]);
						--PanelCount[panelIndex];
						// The counter was just decremented, so it is still zero or more for each
						// panel counted in the first pass; the name built above is the key into
						// scaledRectHash.
						if(PanelCount[panelIndex] >= 0) {
							Rect rect = scaledRectHash.get(panelName);
							// ************************ Video Area ***************************
							if( mPanelInfoNode.panelType.equalsIgnoreCase("Video") ) {
								addVideoFragment(fragTrans, panelName, panelDataInfoList, rect);
								// videoplayer is the player just created, and a panel sound value
								// of 0 marks it muted.
								if(videoplayer != null) videoplayer.Panel_Mute = mPanelInfoNode.sound == 0 ? "true" : "false";
							}
							// ************************ Image Area ***************************
							else if( mPanelInfoNode.panelType.equalsIgnoreCase("Image") ) {
								addImageFragment(fragTrans, panelName, panelDataInfoList, rect);
							}
							// ************************ Text Ticker Area ***************************
							else if( mPanelInfoNode.panelType.equalsIgnoreCase("TextTicker") ) {
								addTickerFragment(fragTrans, panelName, panelDataInfoList, rect);
							}
							// ************************ Image Ticker Area ***************************
							else if( mPanelInfoNode.panelType.equalsIgnoreCase("ImageTicker") ) {
								addTickerFragment(fragTrans, panelName, panelDataInfoList, rect);
							}
							// ************************ WebView Area ***************************
							 else if( mPanelInfoNode.panelType.equalsIgnoreCase("Web") ) {
								addWebViewFragment(fragTrans, panelName, panelDataInfoList, rect);
							}
							/** For Audio Panel **/
							else if(mPanelInfoNode.panelType.equalsIgnoreCase("Audio")) {
								// Audio panels get no view container; an AudioPlayer is built
								// directly from the data list. GUI and 3D kinds are numbered in
								// the first pass but have no branch here, so this loop adds
								// nothing for them.
								addAudioFragment(fragTrans, panelName, panelDataInfoList, rect);
							}
						}
					}	
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			main_.addView(main_location);
			GV.uiActivated = true;
		}
	}
	
	/**
	 * Places a container at the panel's absolute rectangle, cuts holes in already-added image and
	 * ticker panels that overlap it, and then attaches a VideoPlayer fragment. Because panels are
	 * added in reverse XML order, punchHole only sees image and ticker panels that come later in
	 * the XML.
	 */
	private void addVideoFragment(FragmentTransaction fragTrans, String panelName, List<GV.PanelDataInfo> panelDataInfoList, Rect rect) {
		FrameLayout movies = new FrameLayout(getApplicationContext());
		// The panel number is the text after the first underscore, so "Video_3" gives 3; the panel
		// type names tested here contain no underscore.
		int panelNum = Integer.parseInt(panelName.substring(panelName.indexOf("_")+1));
		System.out.print(ID_location_MNO + panelNum);
		movies.setId(ID_location_MNO + panelNum);
		AbsoluteLayout.LayoutParams moviesParams = new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top);
		movies.setLayoutParams(moviesParams);
		try {
			videoplayer = new VideoPlayer();
			videoplayer.panel_width  = rect.width();
			videoplayer.panel_height = rect.height();
		}
		catch(Exception e) {
			e.toString();
			videoplayer = null;
			return;
		}
		punchHole(rect);
		// This add is committed in a transaction of its own rather than in fragTrans.
		getSupportFragmentManager().beginTransaction().add(movies.getId(), videoplayer, panelName).commit();
		// A support-library commit is carried out later on the main thread, so the data list set
		// right after it is already in place when the fragment builds its view.
		videoplayer.panelDataInfoList = panelDataInfoList;
		videoObjects.add(videoplayer);
		main_location.addView(movies);
	}
	
	private void addImageFragment(FragmentTransaction fragTrans, String panelName, List<GV.PanelDataInfo> panelDataInfoList, Rect rect) {
		FrameLayout images = new FrameLayout(getApplicationContext());
		int panelNum = Integer.parseInt(panelName.substring(panelName.indexOf("_")+1));
		System.out.print(ID_location_INO + panelNum);
		images.setId(ID_location_INO + panelNum);
		AbsoluteLayout.LayoutParams imagesParams = new AbsoluteLayout.LayoutParams( rect.width(), rect.height(), rect.left, rect.top);
		images.setLayoutParams(imagesParams);
		imageplayer = new ImagePlayer();
		fragTrans.add(images.getId(), imageplayer, panelName).commit();
		// The rectangle is stored on the player because punchHole reads it back when a later video
		// panel is added.
		imageplayer.setImageRect(rect);
		imageplayer.panelDataInfoList = panelDataInfoList;
		imageObjects.add(imageplayer);
		main_location.addView(images);
	}
	
	private void addTickerFragment(FragmentTransaction fragTrans, String panelName, List<GV.PanelDataInfo> panelDataInfoList, Rect rect) {
		FrameLayout tickers = new FrameLayout(getApplicationContext());
		int panelNum = Integer.parseInt(panelName.substring(panelName.indexOf("_")+1));
		System.out.print(ID_location_TNO + panelNum);
		tickers.setId(ID_location_TNO + panelNum);
		AbsoluteLayout.LayoutParams tickerParams = new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top);
		tickers.setLayoutParams(tickerParams);
		tickerplayer = new TickerPlayer();
		// This requires at least one data entry and a file name of eight characters or more;
		// otherwise get or substring throws, and Schedule_Processing's catch ends the build.
		GV.PanelDataInfo panelData = panelDataInfoList.get(0);
		String extension = panelData.filename.substring(panelData.filename.length()-8);
		fragTrans.add(tickers.getId(), tickerplayer, panelName).commit();
		tickerplayer.setTickerRect(rect);
		tickerObjects.add(tickerplayer);
		tickerplayer.panelDataInfoList = panelDataInfoList;
		main_location.addView(tickers);
	}
	
	private void addWebViewFragment(FragmentTransaction fragTrans, String panelName, List<GV.PanelDataInfo> panelDataInfoList, Rect rect) {
		FrameLayout _webview = new FrameLayout(getApplicationContext());
		int panelNum = Integer.parseInt(panelName.substring(panelName.indexOf("_")+1));
		System.out.print(ID_location_FNO + panelNum );
		_webview.setId(ID_location_FNO + panelNum);
		AbsoluteLayout.LayoutParams webviewParams = new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top);
		_webview.setLayoutParams(webviewParams);
		webplayer = new WebPlayer();
		webplayer.panel_width  = rect.width();
		webplayer.panel_height = rect.height();
		// webCount is only incremented here, so it keeps counting web panels across rebuilds.
		++webCount;
		fragTrans.add(_webview.getId(), webplayer, panelName).commit();
		webplayer.panelDataInfoList = panelDataInfoList;
		webObjects.add(webplayer);
		main_location.addView(_webview);
	}
	
	/**
	 * Adds only a positioned, empty container with an id from the GNO base; no fragment is
	 * attached to it.
	 */
	private void addGUIFragment(FragmentTransaction fragTrans, String panelName, List<GV.PanelDataInfo> panelDataInfoList, Rect rect) {
		FrameLayout guiview = new FrameLayout(getApplicationContext());
		int panelNum = Integer.parseInt(panelName.substring(panelName.indexOf("_")+1));
		System.out.print(ID_location_GNO + panelNum);
		guiview.setId(ID_location_GNO + panelNum);
		AbsoluteLayout.LayoutParams guiParams = new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top);
		guiview.setLayoutParams(guiParams);
		main_location.addView(guiview);
	}
	
	private void addAudioFragment(FragmentTransaction fragTrans, String panelName, List<GV.PanelDataInfo> panelDataInfoList, Rect rect) {
		@SuppressWarnings("unused")
		int panelNum = Integer.parseInt(panelName.substring(panelName.indexOf("_")+1));
		// The audio player gets this activity and the data list directly; cleanBuffers stops it
		// through the audioplayer field.
		audioplayer = new AudioPlayer(this, panelDataInfoList);
	}
	
	/**
	 * A 3D panel is shown with a WebPlayer in a container whose id comes from the 3NO base.
	 */
	private void add3DFragment(FragmentTransaction fragTrans, String panelName, List<GV.PanelDataInfo> panelDataInfoList, Rect rect) {
		FrameLayout threedview = new FrameLayout(getApplicationContext());
		int panelNum = Integer.parseInt(panelName.substring(panelName.indexOf("_")+1));
		System.out.print(ID_location_3NO + panelNum);
		threedview.setId(ID_location_3NO + panelNum);
		AbsoluteLayout.LayoutParams guiParams = new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top);
		threedview.setLayoutParams(guiParams);
		threedplayer = new WebPlayer();
		fragTrans.add(threedview.getId(), threedplayer, panelName).commit();
		threedplayer.panelDataInfoList = panelDataInfoList;
		main_location.addView(threedview);
	}
	
	/**
	 * Making all necessary Buffers to null and free for use
	 */
	private void cleanBuffers() {
		// Teardown runs only after a layout was built, which main_ signals. Players are driven
		// through pause, stop, destroy and detach in that order by direct calls. In the index
		// loops, remove(i--) puts the index back after each removal, so the next element, which
		// slid into slot i, is still visited.
		if(main_ != null) {
			if(imageplayer != null && imageObjects != null) {
				for(int i = 0; i < imageObjects.size(); i++) {
					ImagePlayer mImageObjs = imageObjects.get(i);
					if(mImageObjs != null) {
						mImageObjs.stopAutoScrolling();
						mImageObjs.onPause();
						mImageObjs.onStop();
						mImageObjs.onDestroy();
						mImageObjs.onDetach();
						imageObjects.remove(i--);
					}
				}
				imageplayer = null;
				imageObjects = null;
			}
			if(videoplayer != null && videoObjects != null) {
				// Video players are not removed one by one; the whole list is dropped right after
				// the loop.
				for(VideoPlayer mVideoObjs : videoObjects) {
					mVideoObjs.onPause();
					mVideoObjs.onStop();
					mVideoObjs.onDestroy();
					mVideoObjs.onDetach();
				}
				videoplayer = null;
				videoObjects = null;
			}
			if(audioplayer != null) {
				audioplayer.stop();
				audioplayer = null;
			}
			if(tickerplayer != null && tickerObjects != null) {
				for(int i = 0; i < tickerObjects.size(); i++) {
					TickerPlayer mTickerObjs = tickerObjects.get(i);
					if(mTickerObjs != null) {
						mTickerObjs.stopScheduling();
						mTickerObjs.onPause();
						mTickerObjs.onStop();
						mTickerObjs.onDestroy();
						mTickerObjs.onDetach();
						tickerObjects.remove(i--);
					}
				}
				tickerplayer = null;
				tickerObjects = null;
			}
			if(webplayer != null && webObjects != null) {
				for(int i = 0; i < webObjects.size(); i++) {
					WebPlayer mWebObjs = webObjects.get(i);
					if(mWebObjs != null) {
						mWebObjs.onPause();
						mWebObjs.onStop();
						mWebObjs.onDestroy();
						mWebObjs.onDetach();
						webObjects.remove(i--);
					}
				}
				webplayer = null;
				webObjects = null;
			}
			// main_location is detached from the root before its children are cleared and both
			// references are nulled; clearing uiActivated keeps the next Schedule_Processing from
			// tearing down again.
			main_.removeView(main_location);
			main_ = null;
			main_location.removeAllViews();
			main_location = null;
			GV.uiActivated = false;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// super is not called, so the back key does not finish the activity here; it only asks the
		// schedule service to terminate the application.
		if(mSchedule != null){
			try {
				mSchedule.Terminate_Application();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onPause() {		
		// The service stays bound across an ordinary pause and is unbound only when a callback
		// command set isUserPause before finish().
		if(isUserPause)
			stopServiceBind();
		
		cleanBuffers();
		System.out.println("DigitalSignageActivity: onPause");
		
		if( mReboot ) {
			Context context = getApplicationContext();
			Intent mStartActivity = new Intent(context, DigitalSignageActivity.class);
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so
			// repeated restarts arm one alarm. RTC fires about 2000 ms from now, launching a fresh
			// task for this activity.
			int mPendingIntentId = 123410;
			PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis()+2000, mPendingIntent);
		}	
		// Call the new APK installation here
		else if(mApkInstall) {
			PackageManager pm = getPackageManager();
			PackageInfo pi = null;
			StringBuffer apkName = new StringBuffer();
			String packageName = "";
			int oldVer = -1;
			// The package file is expected at <content root>//apk//<APPLICATION_NAME>.apk.
			apkName.append(GV.contents_root_path).append("//apk//").append(GV.APPLICATION_NAME).append(".apk");
			packageName = GV.PACKAGE_NAME;
			
			// In this mode, only an uninstall request for the package is started, and no install
			// follows here.
			if(GV.USE_INSTALLATION_IN_DSMONITOR) {
				Intent intent = new Intent(Intent.ACTION_DELETE);
				intent.setData(Uri.parse("package:" + packageName));
				startActivity(intent);
			}else {			
				// Get the oldVersion 
				try {
					// The installed versionCode is recorded so the loop below can detect the
					// upgrade; it stays -1 if the package is not found.
					pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
					oldVer = pi.versionCode;	
				} catch (PackageManager.NameNotFoundException e) {
					e.toString();
				}
				
				File copiedFile = new File(apkName.toString());
				// Activity.onPause must call super before returning, so the early exit for a
				// missing or invalid package file calls it too.
				if(!fa.isFileValid(copiedFile)) {
					super.onPause();
					return;
				}
				File prefFile = new File(GV.data_pref);
				// To save the Share Preference 
				saveSharedPreferencesToFile(prefFile);
				
				// App installation command
				Uri packageURI = Uri.parse(packageName);
				Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
				intent.setDataAndType(Uri.fromFile(copiedFile), "application/vnd.android.package-archive");
				startActivity(intent);
				// Wait check until new version has installed
				long msTime = System.currentTimeMillis();
				long timeOut = 5000;//5sec
				do {
					try {
						pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
					} catch (PackageManager.NameNotFoundException e) {
						e.toString();
					}
					if(pi!=null && pi.versionCode != oldVer) 
						break;
					
				}while(msTime+timeOut > System.currentTimeMillis());
			}
		}
		else {
			try {
				if(mSchedule != null){
					// On an ordinary pause the service stops scheduling; onResume calls
					// Restart_Scheduling when the binding is still present.
					mSchedule.Stop_Scheduling();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}			
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override 
	protected void onDestroy() {
		// The native capture process is killed before System.exit ends the whole app process.
		if (aslProc != null) {
			aslProc.destroy();
		}
		System.exit(0);
	}

	private void PausePlaybackWhileReceiving() {
		// Every video and image player is paused, but ticker scheduling is stopped only through
		// tickerplayer, the most recently added ticker.
		if(videoplayer != null && videoObjects != null) {
			for(VideoPlayer mVideoObjs : videoObjects) {
				mVideoObjs.pauseVideo();
			}
		}
		if(tickerplayer != null ) {
			tickerplayer.stopScheduling();
		}
		if(imageplayer != null && imageObjects != null) {
			for(int i = 0; i < imageObjects.size(); i++) {
				ImagePlayer mImageObjs = imageObjects.get(i);
				if(mImageObjs != null) {
					mImageObjs.stopAutoScrolling();
				}
			}
		}
	}
	
	/**
	 * Show the dialog boxes if it needs for user
	 */
	@Override
	@SuppressLint("HandlerLeak")
	protected Dialog onCreateDialog(int id) {
		// Called directly by the callback. Any tracked alert or progress dialog is dismissed
		// first, so at most one of each is held. Only PROGRESS_DIALOG returns a dialog; the other
		// ids return null. The error dialog is not kept in a field, so later calls do not dismiss
		// it.
		ProgressDialog dialog = null;
		if(alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		switch(id) {
		// Progress Dialog Create 
		case PROGRESS_DIALOG:
			progressDialog = new ProgressAsyncTask(this);		
			progressDialog.execute(getString(R.string.msg_contents_updating));
			dialog = progressDialog.getDialog();
			break;
		// Alert Dialog Create 
		case ALERT_DIALOG:
			alertDialog = DialogUtils.alertDialog(thisActivity, thisActivity.getString(R.string.msg_warning), AlertDialogMessage);
			break;
		// Error Dialog Create 
		case ERROR_DIALOG:
			DialogUtils.alertDialog(thisActivity, thisActivity.getString(R.string.msg_error), AlertDialogMessage);
			break;
		// Notification Dialog Create, dismissed automatically after 6 seconds
		case NOTIFICATION_DIALOG: {
			// The notification dialog is closed by a separate thread after it sleeps 6000 ms.
			final AlertDialog notificationDialog = DialogUtils.alertDialog(thisActivity, thisActivity.getString(R.string.msg_notification), AlertDialogMessage);
			if(notificationDialog != null ){
				new Thread(new Runnable() {
					@Override
					public void run(){
						try{ Thread.sleep(6000);}catch(InterruptedException e){e.printStackTrace();}
						if(notificationDialog != null)
							notificationDialog.dismiss();
					}
				}).start();
			}
			break;
		}
		default:
			break;
		}
		return dialog;
	}

	private void stopScheduleService() {
		// mScheduleService names the component to stop; stopService returns true only when the
		// service was running, which picks the log message.
		if(mScheduleService == null)
			Log.e(LOG_TAG, "stopScheduleService");
		else {
			Intent i = new Intent();
			i.setComponent(mScheduleService);
			
			if(stopService(i) == true)
				Log.e(LOG_TAG, mScheduleService.toShortString() +" is Stopped");
			else
				Log.e(LOG_TAG, mScheduleService.toShortString() +" is already stopped.");
		}
	}
	
	/**
	 * Start binding service for Schedule 
	 */
	private void startServiceBind(){
		// startService runs first so the service keeps running apart from the binding, since the
		// binds below use flag 0 and do not create it. From API 21, bindService rejects implicit
		// intents, so the component is set explicitly there. The screenshot provider is bound with
		// BIND_AUTO_CREATE, limited to this package.
		Intent intent = new Intent(this, ScheduleService.class);
		startService(intent);
		
	    if (Build.VERSION.SDK_INT >= 21) {
	        Intent data = new Intent("com.Brirolia.DigitalSignage.aidl.IRemoteSchedule");
	        data.setComponent(new ComponentName(this, ScheduleService.class));
	        ResolveInfo serviceInfo = getPackageManager().resolveService(data, 0);
	        if (serviceInfo == null) {
	        	Log.e("help", "Unable to resolve Feedback service.");
	        }
	        bindService(data, mConnection, 0);
	    } else {
	    	bindService(new Intent("com.Brirolia.DigitalSignage.aidl.IRemoteSchedule"), mConnection, 0);
	    }
	    bindService(new Intent(IScreenshotProvider.class.getName()).setPackage(getPackageName()), aslServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Stoping Service Binding for Schedule
	 */
	private void stopServiceBind(){
		// The callback is unregistered before unbinding, so the service stops calling into this
		// instance. Nothing happens when no proxy is held.
		if(mSchedule != null){
			try {
				mSchedule.unregisterCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mSchedule = null;
			unbindService(mConnection);
		}
	}
	
	/**
	 * Writes all shared preferences to the given file as a serialized map.
	 */
	private boolean saveSharedPreferencesToFile(File dst) {
	    // Serializes the map from getAll() with Java object serialization and returns true only
	    // when the write completed. The stream is flushed and closed in finally even after a
	    // failure.
	    boolean res = false;
	    ObjectOutputStream output = null;
	    try {
	    	output = new ObjectOutputStream(new FileOutputStream(dst));    
	        SharedPreferences pref = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
	        output.writeObject(pref.getAll());      
	        res = true;
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if (output != null) {
	                output.flush();
	                output.close();
	            }
	        } catch (IOException ex) {
	            ex.printStackTrace();
	        }
	    }
	    return res;
	}
	
	/**
	 * The native capture process started by aslNative; onDestroy destroys it.
	 */
	Process aslProc=null;
	/*
	 * Take Screenshot Related
	 */
	private IScreenshotProvider aslProvider = null;
	
	/**
	 * Stores the screenshot provider proxy once connected; isAvailable_aslNative calls through it.
	 */
	private ServiceConnection aslServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			aslProvider = IScreenshotProvider.Stub.asInterface(service);
		}
	};
	
	/**
	 * Executes the capture binary from PRIVATE_DATA_AREA_PATH; InstallNativeService starts it on
	 * its own thread once the file is in place.
	 */
	private Runnable aslNative= new Runnable() {
		@Override
		public void run() {
			try {
					aslProc = Runtime.getRuntime().exec(PRIVATE_DATA_AREA_PATH + NATIVE_CAPTURE_SERVICE);
			}
			catch (IOException e) {
					e.printStackTrace();
			}
		}
	};
	
	private Runnable isAvailable_aslNative = new Runnable() {
		@Override
		public void run() {
			try {
				aslProvider.isAvailable();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Copies the asset whose name matches NATIVE_CAPTURE_SERVICE, ignoring case, into the files
	 * directory only when no valid copy exists, makes it executable, and starts it if the copy
	 * then passes isFileValid. The loop stops after the first copy that succeeds and moves on to
	 * the next matching asset after an IOException.
	 */
	private void InstallNativeService() {
		String[] astFile = null;
		File file = new File(getApplicationContext().getFilesDir(), NATIVE_CAPTURE_SERVICE);
		
		if (fa.isFileValid(file) == false) {
			AssetManager assetManager = getAssets();
			try {
				astFile = assetManager.list("");
			} catch (Exception e) {
				Log.e("tag", e.getMessage());
			}
			for (int ii=0 ; ii<astFile.length ; ii++) {
				if (!astFile[ii].equalsIgnoreCase(NATIVE_CAPTURE_SERVICE)) {
					continue;
				}
				StringBuffer buff = new StringBuffer(PRIVATE_DATA_AREA_PATH);
				String destination = buff.append(astFile[ii]).toString();
				InputStream in = null;
				FileOutputStream out = null;
				try {
						in = assetManager.open(astFile[ii]);
						// openFileOutput with mode 0 (MODE_PRIVATE) writes into getFilesDir, the
						// directory PRIVATE_DATA_AREA_PATH names and the later exec reads from.
						out = openFileOutput(NATIVE_CAPTURE_SERVICE, 0);
						
						copyFile(in, out);
						in.close();
						in = null;
						
						out.flush();
						out.close();
						out = null;
				} catch(IOException e) {
						Log.e("tag", "Failed to copy asset file: " + astFile[ii], e);      
						// Look for another matching asset
						continue;
				}
				break;
			}
			// Make it executable
			try {
				Process proc = Runtime.getRuntime().exec("/system/bin/chmod 0777 "+PRIVATE_DATA_AREA_PATH + NATIVE_CAPTURE_SERVICE);
				try {
					// Waiting for chmod ensures the file is executable before the validity check
					// and launch below.
					proc.waitFor();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}			
		
		File file1 = new File(getApplicationContext().getFilesDir(), NATIVE_CAPTURE_SERVICE);
		
		if (fa.isFileValid(file1)) {
			new Thread(aslNative).start();
		} else
			Log.e("InstallNativeService", NATIVE_CAPTURE_SERVICE+" is not copied to app's private data area!!");	
	}
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte blocks until read returns -1 and writes only the bytes actually
		// read; the caller closes both streams.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
	
	// HIde video area to prevent from overlapping image
	private void punchHole(Rect videoRect) {
		// For each image or ticker panel that overlaps the video rectangle, the overlap is shifted
		// into that panel's own coordinates and handed to the panel. With image (100,100,500,400)
		// and video (300,200,800,600), the overlap is (300,200,500,400), and subtracting the
		// image's left and top gives (200,100,400,300).
		if(imageplayer != null && imageObjects != null) {
			for(int i = 0; i < imageObjects.size(); i++) {
				ImagePlayer mImageObjs = imageObjects.get(i);
				if(mImageObjs != null) {
					// A copy is made so setIntersect does not change the rectangle stored in the
					// player; with no overlap it returns false and the panel is left alone.
					Rect normalRect = new Rect(mImageObjs.getImageRect());
					boolean isOverlapped = normalRect.setIntersect(normalRect, videoRect);
					if(isOverlapped){
						Rect imgRect = mImageObjs.getImageRect();
						normalRect.left -= imgRect.left;
						normalRect.right -= imgRect.left;
						normalRect.top -= imgRect.top;
						normalRect.bottom -= imgRect.top;
						mImageObjs.setPunchHole(normalRect);
					}
				}
			}
		}
		if(tickerplayer != null && tickerObjects != null) {
			for(int i = 0; i < tickerObjects.size(); i++) {
				TickerPlayer mTickerObjs = tickerObjects.get(i);
				if(mTickerObjs != null) {
					Rect normalRect = new Rect(mTickerObjs.getTickerRect());
					boolean isOverlapped = normalRect.setIntersect(normalRect, videoRect);
					if(isOverlapped) {
						Rect tickerRect = mTickerObjs.getTickerRect();
						normalRect.left -= tickerRect.left;
						normalRect.right -= tickerRect.left;
						normalRect.top -= tickerRect.top;
						normalRect.bottom -= tickerRect.top;
						mTickerObjs.setPunchHole(normalRect);
					}
				}
			}
		}
	}
	
	// From the panel name get the panel index
	private int getPanelIndexFromName(GV.PanelInfo mInfo) {
		// Matches panel types exactly and case-sensitively and returns -1 for anything else, so a
		// type differing only in case, such as "video", gets no counter in the first pass.
		int index = -1;
		if     ( mInfo.panelType.equals("Video")  ) index = GV.IDX_PANELTYPE_VIDEO;
		else if( mInfo.panelType.equals("Image") ) index = GV.IDX_PANELTYPE_IMAGE;
		// Both ticker kinds go into containers of the one TNO id base, so they are numbered together.
		else if( mInfo.panelType.equals("TextTicker") || mInfo.panelType.equals("ImageTicker") ) index = GV.IDX_PANELTYPE_TEXTTICKER;
		else if( mInfo.panelType.equals("Web")  ) index = GV.IDX_PANELTYPE_WEB;
		else if( mInfo.panelType.equals("GUI")  ) index = GV.IDX_PANELTYPE_GUI;
		else if( mInfo.panelType.equals("Audio")  ) index = GV.IDX_PANELTYPE_AUDIO;
		else if( mInfo.panelType.equals("3D")  ) index = GV.IDX_PANELTYPE_3D;
		
		return index;
	}
}
