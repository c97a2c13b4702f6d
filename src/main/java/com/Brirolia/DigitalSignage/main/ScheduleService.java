/*
 * Runs the signage player as an Android service: a self-rescheduling Runnable on a main-thread
 * Handler reads the day's rows from the SchedulePreparation database, orders and trims them by
 * start time, and pushes the current row to every client registered through the binder, then
 * sleeps until that row ends. Commands from the network manager, the FTP receiver, the USB copier,
 * the binder and system broadcasts all arrive as messages on scheduleHandler. That handler pauses
 * or resumes the loop through mRunning and swaps content folders by renaming the live folder with
 * a "__" suffix, then merging or restoring it when the copy ends. Network links are rebuilt from
 * server addresses kept in the private SharedPreferences, and licensing state is an access key
 * plus a device key encrypted under a per-device seed. Nothing plays until onStart posts
 * runSchedule or restartScheduler is called; restartScheduler raises the start flag so the next
 * run rebuilds the schedule once.
 */
package com.Brirolia.DigitalSignage.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.Brirolia.DigitalSignage.R;
import com.Brirolia.DigitalSignage.network.FTPFileReceive;
import com.Brirolia.DigitalSignage.network.NioManager;
import com.Brirolia.DigitalSignage.network.WifiUtils;
import com.Brirolia.DigitalSignage.util.AppStatus;
import com.Brirolia.DigitalSignage.util.ColumnSorter;
import com.Brirolia.DigitalSignage.util.FileCopy;
import com.Brirolia.DigitalSignage.util.FileUtils;
import com.Brirolia.DigitalSignage.util.NetUtils;
import com.Brirolia.DigitalSignage.util.NioCopier;
import com.Brirolia.DigitalSignage.util.PreferenceUtils;
import com.Brirolia.DigitalSignage.util.StorageUtils;
import com.Brirolia.DigitalSignage.util.StringUtilsF;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * The anonymous Handler subclasses below hold a reference to this service, which is the lint
 * warning being silenced.
 */
@SuppressLint("HandlerLeak")
public class ScheduleService extends Service {
    final String LOG_TAG = "ScheduleService";
    /**
     * Static handle to the live instance, set in onCreate and cleared at the end of onDestroy;
     * onCreate returns early while it is non-null, so only the first instance in a process
     * initialises anything.
     */
    public static ScheduleService thisService = null;
    int N;
    /**
     * Clients bound through mBinder; every notification to them goes through a
     * beginBroadcast/finishBroadcast pair, which must stay balanced or later broadcasts fail.
     */
    final RemoteCallbackList<IRemoteScheduleCallback> callbacks = new RemoteCallbackList<IRemoteScheduleCallback>();
    private Handler mHandler = null;
    /**
     * Delay in milliseconds before the next runSchedule; each run rewrites it: 1000 while idle,
     * the row's play time times 1000, 300 after a contents fallback, or the instant-send value.
     */
    private long TIMER_PERIOD = 1000;
    GV appState = new GV();
    /**
     * Index into screens of the row to show next; static, so it is shared with every instance in
     * the process and survives a service restart.
     */
    private static int curIndex = 0;
    /**
     * Rows of the current day's schedule; each row is a Vector of strings with start at element 2
     * and end at element 3 in seconds since midnight, and a play duration at element 4 for rows
     * whose start is empty.
     */
    private static Vector<Vector> screens = new Vector<Vector>();
    private FileUtils fu = new FileUtils();
    private StringUtilsF suf = new StringUtilsF();

    private BroadcastReceiver receiver;
    private PowerManager.WakeLock wakeLock = null;
    FileCopy filecopyThread;
    private NioManager nioMgr = null;
    private boolean mIsDisplayOff = false;
    private FTPFileReceive ftpThread = null;
    private DisplayManagement dm = null;
    private SchedulePreparation schedPrep = null;
    /**
     * Colon-separated text stored by NETWORK_NIO_INSTANTSEND_COMPLETE; the next runSchedule that
     * sees the start flag plays it instead of the database schedule and then clears it.
     */
    private static String InstantSendString = null;

    private int mStartId;
    /**
     * Pause switch for runSchedule: while false the loop keeps polling once a second without
     * showing anything; onStart also uses it so a second start does not post a second loop.
     */
    private boolean mRunning;
    public static final String INTENT_ACTION = "com.Brirolia.DigitalSignage.aidl.IRemoteSchedule";

    public NioManager getNioMgr() {
        return nioMgr;
    }

    public SchedulePreparation getSchedPrep() {
        return schedPrep;
    }

    public void setSchedPrep(SchedulePreparation sched) {
        schedPrep = sched;
    }

    /**
     * Builds "SHOW_DIALOG,title,body" and hands it to every registered client; only the message's
     * obj string is used, and the message itself is never sent to the handler.
     */
    public void displayAlert(String title, String body) {
        Message msg = scheduleHandler.obtainMessage();

        msg.obj = "SHOW_DIALOG," + title + "," + body;
        N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                // A RemoteException from one client is printed and skipped, so a dead client does
                // not stop the others from receiving the alert.
                callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public void onCreate() {
        Log.i(LOG_TAG, "Service Create");
        // Guards against a second initialisation in the same process; the early return also skips
        // super.onCreate, so nothing below runs twice.
        if (thisService != null) {
            Log.i(LOG_TAG, "onCreate() of ScheduleService is called multiple");
            return;
        }
        super.onCreate();
        thisService = this;
        GV.sched = this;
        mHandler = new Handler();
        mRunning = false;

        // Media events arrive with a file: URI, so this filter needs the "file" scheme below to
        // match them; the system events go through a separate filter.
        IntentFilter intentFilterEvent = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilterEvent.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilterEvent.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilterEvent.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilterEvent.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilterEvent.addDataScheme("file");

        // the system's broadcasts below carry no data, so they have a filter without a scheme
        IntentFilter intentFilterSystem = new IntentFilter(Intent.ACTION_TIME_TICK);
        intentFilterSystem.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilterSystem.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilterSystem.addAction(Intent.ACTION_SCREEN_ON);
        intentFilterSystem.addAction(Intent.ACTION_SCREEN_OFF);

        intentFilterSystem.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilterSystem.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilterSystem.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilterSystem.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);

        intentFilterSystem.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // NFC discovery is only logged; no other state changes here.
                if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                    System.err.println("NfcAdapter.ACTION_NDEF_DISCOVERED");
                    System.out.println("NfcAdapter.ACTION_NDEF_DISCOVERED");
                    System.err.println("NfcAdapter.ACTION_NDEF_DISCOVERED");
                } else if (GV.USE_USB_MEMORYSTICK && action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    StorageUtils.FindUSBStorage(thisService);
                    if (fu.isContentsAvailable(GV.usb_path + "/" + GV.contGroup) == false)
                        displayAlert(context.getString(R.string.msg_warning), context.getString(R.string.msg_usb_detection_error));
                    else {
                        // A valid schedule.db inside the group folder means the stick's contents
                        // are copied to local storage through USB_FILE_COPY.
                        File contInfoDB = new File(GV.usb_path + "/" + GV.contGroup + "/" + "schedule.db");
                        boolean hasDBOfThisGroup = fu.isFileValid(contInfoDB);
                        if (hasDBOfThisGroup == false) {
                            // Without a group database, a schedule.db at the stick's contents root
                            // is played straight from the stick: the contents root is switched and
                            // the scheduler restarted without copying.
                            contInfoDB = new File(GV.usb_cont_path + "//" + "schedule.db");
                            boolean hasDBOfRoot = fu.isFileValid(contInfoDB);
                            if (hasDBOfRoot == false)
                                displayAlert(context.getString(R.string.msg_warning), context.getString(R.string.msg_usb_invalid_contents));
                            else {
                                GV.contents_root_path = GV.usb_cont_path;
                                restartScheduler();
                                mRunning = true;
                            }
                        } else {
                            scheduleHandler.sendEmptyMessage(GV.COM.USB_FILE_COPY);
                        }

                    }
                } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                    Toast.makeText(context, "SD Card unmounted", Toast.LENGTH_LONG).show();
                } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
                    Toast.makeText(context, "SD Card scanner started", Toast.LENGTH_LONG).show();
                } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                    Toast.makeText(context, "SD Card scanner finished", Toast.LENGTH_LONG).show();
                } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                    Toast.makeText(context, "SD Card eject", Toast.LENGTH_LONG).show();

                } else if (action.equals("android.intent.action.UMS_CONNECTED")) {
                    Toast.makeText(context, "USB mounted", Toast.LENGTH_LONG).show();

                } else if (action.equals("android.intent.action.UMS_CONNECTED")) {
                    Toast.makeText(context, "USB Unmounted", Toast.LENGTH_LONG).show();

                } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                    // TIME_TICK fires once a minute, so these two custom broadcasts go out every
                    // minute while the receiver is registered.
                    Intent start_intent = new Intent("start_push_service");
                    context.sendBroadcast(start_intent);
                    Intent start_intent2 = new Intent("start_push_time_service");
                    context.sendBroadcast(start_intent2);
                } else if (action.equals("android.intent.action.FromClose")) {
                    System.out.println("######################################");
                } else if (action.equals("android.intent.action.UsbCopy")) {

                    System.out.println("############################UsbCopy#########");

                } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                        || action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Every Wi-Fi state event tears down and rebuilds the network manager and FTP
                    // receiver, which includes a one-second sleep when they already exist;
                    // networkInfo is read but not used for the decision.
                    activateNetworkSettings();


                    if (intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false))
                        System.err.println("wifi is enabled");
                    else
                        System.out.println(" wifi is disabled");
                    System.err.println("NETWORK_STATE_CHANGED_ACTION /  / SUPPLICANT_CONNECTION_CHANGE_ACTION");

                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    // Screen and power events only flip mRunning; the loop keeps polling each
                    // second, so playback resumes within a second of the screen or power coming
                    // back.
                    mRunning = true;
                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    mRunning = false;
                } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                    mRunning = true;
                } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    mRunning = false;
                }
            }
        };
        // One receiver object serves both filters; the single unregisterReceiver in onDestroy
        // removes both registrations.
        registerReceiver(receiver, intentFilterEvent);
        registerReceiver(receiver, intentFilterSystem);
        // On a certified build, a device without a stored key gets the default access key, group
        // and a freshly built device key before the key is read back below.
        if (GV.isCertified())
            setDefaultSetting4Certification();


        StorageUtils.FindStorage(this);

        // When the stored contents path has nothing usable, the path is looked up again, which can
        // change contents_root_path before it is persisted below.
        if (fu.isContentsAvailable(GV.contents_root_path) == false)
            StorageUtils.getContentsPath(this);


        SharedPreferences Pref = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
        if (Pref != null) {
            String contPath = Pref.getString(GV.PREF_CONT_PATH, "");
            // The resolved contents path is written back only when it differs from the stored one,
            // avoiding a commit on every start.
            if (contPath.equals(GV.contents_root_path) == false) {
                SharedPreferences.Editor edit = Pref.edit();
                if (edit != null) {
                    edit.putString(GV.PREF_CONT_PATH, GV.contents_root_path);
                    edit.commit();
                }
            }
        }

        dm = new DisplayManagement(this, scheduleHandler, null);

        // No stored device key means an unlicensed device: only the display state is initialised
        // to "ON", and access key and group stay as they were.
        if (Pref != null && Pref.getString(GV.PREF_DEVICEKEY, "").equals("")) {

            SharedPreferences.Editor edit = Pref.edit();
            if (edit != null) {
                edit.putString(GV.PREF_DISPONOFF, "ON");
                edit.commit();
            }
        } else if (Pref != null) {
            GV.deviceKey = Pref.getString(GV.PREF_DEVICEKEY, "");
            // The device key is the string seed + ":" + accessKey encrypted under the calculated
            // seed, so the text after the last colon is the access key; e.g. decrypted
            // "seed:ABC_lobby" gives accessKey "ABC_lobby". A failed decryption leaves accessKey
            // unchanged.
            String decodedString = StringUtilsF.getDecryptedString(fu.getCalculatedDeviceKey(), GV.deviceKey);

            if (decodedString != null) {
                GV.accessKey = decodedString.substring(decodedString.lastIndexOf(":") + 1);
            }
            GV.contGroup = Pref.getString(GV.PREF_CONTGROUP, "");
        }
        // The content version is loaded only when not yet set in this process; an empty stored
        // value is replaced by "0".
        if ((Pref != null) && (GV.contVer == null)) {
            GV.contVer = Pref.getString(GV.PREF_CONT_VER, "");
            if (GV.contVer.isEmpty()) {
                PreferenceUtils.updateContVer(thisService, "0");
            }
        }
        // A missing or default group is derived from the access key as the text after its first
        // underscore; e.g. "ABC_lobby" gives group "lobby", and a key without an underscore gives
        // the default group. The result is persisted.
        if ((GV.contGroup == null || GV.contGroup.equals("") || GV.contGroup.equals(GV.default_contgroup)) && Pref != null) {
            SharedPreferences.Editor edit = Pref.edit();
            if (edit != null) {

                if (GV.accessKey != null && GV.accessKey.contains("_"))
                    GV.contGroup = GV.accessKey.substring(GV.accessKey.indexOf("_") + 1);
                else
                    GV.contGroup = GV.default_contgroup;

                edit.putString(GV.PREF_CONTGROUP, GV.contGroup);
                edit.commit();
            }
        }

        thisService = this;
    }


    /**
     * Acts only when no device key is stored: adopts the fixed default access key, derives the
     * group from it, then builds and saves a device key in the same seed + ":" + accessKey form
     * that onCreate decrypts.
     */
    private void setDefaultSetting4Certification() {
        calculatedSeed = fu.getCalculatedDeviceKey();
        SharedPreferences spSeed = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);

        SharedPreferences Pref = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
        GV.deviceKey = Pref.getString(GV.PREF_DEVICEKEY, "");
        if (GV.deviceKey.isEmpty()) {
            GV.accessKey = "BriroliaDS_Cameleon_Default";

            if ((GV.contGroup == null || GV.contGroup.equals("") || GV.contGroup.equals(GV.default_contgroup)) && Pref != null) {
                SharedPreferences.Editor edit = Pref.edit();
                if (edit != null) {

                    if (GV.accessKey != null && GV.accessKey.contains("_"))
                        GV.contGroup = GV.accessKey.substring(GV.accessKey.indexOf("_") + 1);
                    else
                        GV.contGroup = GV.default_contgroup;

                    edit.putString(GV.PREF_CONTGROUP, GV.contGroup);
                    edit.commit();
                }
            }

            // calculatedSeed is both the encryption key and the prefix of the plaintext, which is
            // what getSimpleStatus later checks with startsWith.
            GV.deviceKey = StringUtilsF.getEncryptedString(calculatedSeed, calculatedSeed + ":" + GV.accessKey);
            saveDeviceKey(GV.deviceKey);
        }
    }

    /**
     * Receives the FileCopy thread's result: a finished copy restarts the application, which
     * merges and drops the "__" backup; an unfinished one sends RESTART_SCHEDULING, which deletes
     * the partial copy and renames the backup back.
     */
    final Handler usbhandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            Boolean mfinish = msg.getData().getBoolean("CopyFinished");
            if (mfinish == true) {
                scheduleHandler.sendEmptyMessage(GV.COM.APPLICATION_RESTART);
            } else {
                scheduleHandler.sendEmptyMessage(GV.COM.RESTART_SCHEDULING);
            }
        }
    };

    /**
     * Rebuilds the network side from scratch: existing links are closed first, then a NioManager
     * and possibly an FTP receiver are created from the stored server addresses; nothing is
     * started while the device has no IP address.
     */
    private void activateNetworkSettings() {
        if (nioMgr != null || ftpThread != null) {
            deactivateNetworkSettings();
            try {
                Thread.sleep(1000); // waiting for a sec.
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // A null IP means no usable network; the old links are already closed, so the device stays
        // offline until the next network event.
        GV.myIP = AppStatus.getIPAddress(thisService);

        if (GV.myIP != null) {
            // Allows network calls on the calling thread without a StrictMode violation, since
            // host names below are resolved and connections started from this thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
            StrictMode.setThreadPolicy(policy);

            Log.d(LOG_TAG, "Trying to connect to NIO server or to FTP server!!!");

            SharedPreferences appServerPref = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
            if (appServerPref != null) {
                // Each stored server entry may be a host name; non-empty values are replaced by
                // the resolved address, and empty ones stay empty.
                ftpServer = appServerPref.getString(GV.PREF_FTPSERVERIP, "");
                if (ftpServer != null && ftpServer.length() != 0)
                    ftpServer = NetUtils.getIPfromHostName(ftpServer);
                appServer = appServerPref.getString(GV.PREF_APPSERVERIP, "");
                if (appServer != null && appServer.length() != 0)
                    appServer = NetUtils.getIPfromHostName(appServer);
                GV.COM.APP_SERVER_IP = new String(appServer);
                defServer = appServerPref.getString(GV.PREF_DEFSERVERIP, "");
                if (defServer != null && defServer.length() != 0)
                    defServer = NetUtils.getIPfromHostName(defServer);
            }
            // An uncertified device without an access key connects to the authenticator instead of
            // the stored application server.
            if ((GV.accessKey == null || GV.accessKey.length() == 0) && (GV.isCertified() == false))
                appServer = GV.authenticatorIP;

            // The FTP receiver starts here only when the app server is not the authenticator and
            // the FTP server lies outside the local-network prefix; local FTP servers are reached
            // later through FTP download commands.
            if (appServer != GV.authenticatorIP && (ftpServer != null && !ftpServer.equals("")) && ftpServer.substring(0, GV.COM.LocalNetworkIP.length()).equals(GV.COM.LocalNetworkIP) == false) {
                // FTPFileReceive gets its arguments by position: access key, group, MAC address,
                // then an empty package field.
                List<String> strList = new ArrayList<String>();
                strList.add(GV.accessKey);
                strList.add(GV.contGroup);
                strList.add(macAddress);
                strList.add("");
                ftpThread = new FTPFileReceive(thisService, scheduleHandler, strList);
            }

            System.out.println("Run Nio client with appServer IP(=" + appServer + ")");
            // A null app server falls back to the authenticator address so NioManager always gets
            // a target.
            if (appServer == null) {
                appServer = GV.authenticatorIP;
                Log.e(LOG_TAG, "2");
            }
            nioMgr = new NioManager(GV.myIP, appServer, scheduleHandler, this);

            // Registration must be prepared before start() so the manager registers on its first
            // connection.
            if (GV.isCertified())
                nioMgr.prepareRegistration();

            nioMgr.start();

            // Uncertified devices validate themselves 100 ms after the manager starts, giving it
            // time to begin connecting.
            if (GV.isCertified() == false) {
                authenticationHandler.postDelayed(authenticationThread, 100);
            }

            System.out.println("activateNetworkSettings");
            WifiUtils.detectSharkCenter(thisService);
        }
    }

    /**
     * Closes the message link and FTP receiver and nulls both fields, which
     * activateNetworkSettings checks to decide whether a teardown is needed.
     */
    private void deactivateNetworkSettings() {
        if (nioMgr != null) {
            // A single one-second wait is given when outgoing data is still queued; data not sent
            // by then is lost when the link closes.
            if (nioMgr.isWriteBufferEmpty() == false) {
                try {
                    Thread.sleep(1000); //Wait until packets to server send completely
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            nioMgr.Close();
            nioMgr = null;
        }
        if (ftpThread != null) {
            ftpThread.closeFTPFileReceive();
            ftpThread = null;
        }

        System.out.println("deactivateNetworkSettings");
    }

    /**
     * Replaces only the message link, reusing the last device IP and app server, and leaves the
     * FTP receiver untouched.
     */
    private void restartNioManager() {
        if (nioMgr != null) {
            nioMgr.Close();
        }

        nioMgr = new NioManager(GV.myIP, appServer, scheduleHandler, thisService);

        nioMgr.start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The playback loop is posted only on the first start; later starts find mRunning true and
        // do nothing, so one runSchedule chain exists at a time.
        Log.e(LOG_TAG, "Service startId = " + startId);

        super.onStart(intent, startId);

        mStartId = startId;

        if (!mRunning && mHandler != null) {
            mHandler.postDelayed(runSchedule, TIMER_PERIOD);
            mRunning = true;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the display wake lock, stops playback and shuts down display management, the
        // message link and the FTP receiver; scheduleHandler calls this directly for restart,
        // install, terminate and reboot.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        mRunning = false;
        Log.d(LOG_TAG, "ScheduleServiceonDestroy");
        if (dm != null) {
            dm.setKeepRunning2false();
            dm = null;
        }
        if (nioMgr != null) {
            nioMgr.Close();
            nioMgr = null;
        }
        if (ftpThread != null) {
            ftpThread.closeFTPFileReceive();
            ftpThread = null;
        }

        // The receiver is unregistered and the service stopped only while the display is on; the
        // flag is then set, so a second call skips this block. After SYSTEM_POWER_OFF set the
        // flag, this block is skipped as well.
        if (mIsDisplayOff == false) {
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
            mIsDisplayOff = true;
            stopSelf();
            super.onDestroy();
        }
        // a service created later in this process sets itself up again
        thisService = null;
    }

    /**
     * Reloads the database only when a SchedulePreparation exists but has no open database; if
     * that reload fails nothing is posted and false is returned. Otherwise runSchedule is posted
     * now and the start flag set, so that run rebuilds the schedule from the database.
     */
    private boolean restartScheduler() {
        boolean bStarted = true;
        if (schedPrep != null && schedPrep.getDatabase() == null)
            if (schedPrep.ReloadDB() == false)
                bStarted = false;

        if (bStarted) {
            if (mHandler != null)
                mHandler.post(runSchedule);
            GV.setSystemStartNow(true);
        }
        return bStarted;
    }

    /**
     * Rows with an empty start time are base rows moved to the front of screens; the count says
     * how many, and the index says which one the rotation shows next.
     */
    int DOD_indexBaseSched = 0;
    int DOD_countBaseSched = 0;

    /**
     * Determine the play time and the next screen that should be played.
     *
     * @param curTime   in seconds, ex> 13:40:00 -> 49200
     */
    private int determinePlayTimeAndNextScreen(int curTime, int nextRoom) {

        // Returns how many seconds the current row should stay on screen and may move curIndex;
        // runSchedule multiplies the result by 1000 for the next delay.
        final int TWENTY_FOUR_HRS_IN_SECONDS = 24 * 60 * 60;
        int ret = 1;
        int tmpTime = 0;

        Vector curVector;

        curVector = screens.get(curIndex);
        int nextIndex = -1;
        int top = -1;
        int nextTime = 0;
        int plusTime = 0;

        // A timed row shows for the rest of its window when the current time is inside it, else
        // for its full length; e.g. row 3600..10800 at curTime 5400 gives 5400 seconds.
        if (Integer.parseInt((String) curVector.get(2)) >= 0) {
            if (Integer.parseInt((String) curVector.get(2)) < curTime && curTime <=
                    Integer.parseInt((String) curVector.get(3))) {
                ret = Integer.parseInt((String) curVector.get(3)) - curTime;
            } else {
                ret = Integer.parseInt((String) curVector.get(3)) - Integer.parseInt((String) curVector.get(2));
            }
        } else {
            // A negative start marks a base row; they play in rotation, each for the duration in
            // element 4.
            if (DOD_countBaseSched > 0) {
                curIndex = DOD_indexBaseSched;

                // The duration is read from the row at the old curIndex, which was fetched before
                // curIndex moved to the rotation index.
                tmpTime = Integer.parseInt((String) curVector.get(4));
                ret = tmpTime;
                nextTime = curTime + tmpTime;
                plusTime = nextTime + TWENTY_FOUR_HRS_IN_SECONDS;
                // Looks for the first timed row that starts after now and no later than now plus
                // the duration, so a base row is cut short to let that row begin on time.
                for (top = DOD_countBaseSched; top < screens.size(); top++) {
                    int start = Integer.parseInt((String) screens.get(top).get(2));
                    if (curTime < start && start <= nextTime) {
                        nextIndex = top;
                        break;
                    }
                }
                // The rotation advances modulo the base count; with three base rows it cycles 0,
                // 1, 2, 0.
                DOD_indexBaseSched = ++DOD_indexBaseSched % DOD_countBaseSched;
                // A timed row was found: play until its start, and point curIndex one before it
                // because runSchedule adds one afterwards; e.g. duration 30 at curTime 3590 with a
                // row starting at 3600 gives 10 seconds.
                if (nextIndex > 0) {
                    ret = Integer.parseInt((String) screens.get(nextIndex).get(2)) - curTime;
                    curIndex = nextIndex - 1;
                }
            } else {
                // With no base rows a negative start cannot be scheduled, so the next run is put
                // off by a full day.
                ret = TWENTY_FOUR_HRS_IN_SECONDS;
            }
        }
        return ret;
    }

    /**
     * Sort the schedule entries by start time, resolve overlaps and find the entry for the current time.
     *
     * @param curTime   in seconds since midnight
     */
    private void processingScheduleData(long curTime, Vector<Vector> scheduleVector) {
        // Clearing the start flag here means the schedule is rebuilt only once per
        // restartScheduler; later runs only advance curIndex.
        DOD_countBaseSched = 0;
        GV.setSystemStartNow(false);

        // The code below treats the first DOD_countBaseSched rows as those with empty starts, so
        // it relies on this sort putting empty starts first.
        Collections.sort(scheduleVector, new ColumnSorter(2, true));

        int index = 0;
        for (Vector vec : scheduleVector) {
            if (vec.get(2).equals(""))
                index++;
        }
        DOD_countBaseSched = index;

        // the leading entries get negative start/end values
        int count = -1;
        // Base rows get negative start and end, counting down from the last one: with three base
        // rows, indexes 0, 1, 2 get -3, -2, -1, which keeps them ahead of every timed row and
        // marks them for determinePlayTimeAndNextScreen.
        index = DOD_countBaseSched - 1;
        while (index >= 0) {
            Vector vec = scheduleVector.get(index);
            vec.setElementAt(String.valueOf(count), 2);
            vec.setElementAt(String.valueOf(count), 3);
            count--;
            index--;
        }

        // Gap pass over timed rows: when a row ends before the next one starts, or is the last
        // row, an earlier row that is still running is inserted after it so that row resumes; the
        // list grows while it is walked, and inserted rows are visited too.
        for (index = DOD_countBaseSched; index < scheduleVector.size(); index++) {
            Vector curVector = scheduleVector.get(index);
            int next = index + 1;
            Vector nextVector = null;
            if (next < scheduleVector.size())
                nextVector = scheduleVector.get(next);

            if (nextVector != null
                    && Integer.parseInt((String) curVector.get(3)) < Integer.parseInt((String) nextVector.get(2))) {
                for (int prevIndex = index - 1; prevIndex >= DOD_countBaseSched; prevIndex--) {
                    Vector prevVector = null;
                    if (prevIndex >= DOD_countBaseSched)
                        prevVector = scheduleVector.get(prevIndex);
                    if (Integer.parseInt((String) prevVector.get(3)) > Integer.parseInt((String) curVector.get(2))) {
                        // The same Vector object is inserted again, not a copy, so later changes
                        // to its start or end apply at every place it appears.
                        scheduleVector.insertElementAt(prevVector, next);
                        break;
                    }
                }
            } else if (next >= scheduleVector.size()) {
                for (int prevIndex = index - 1; prevIndex >= DOD_countBaseSched; prevIndex--) {
                    Vector prevVector = null;
                    if (prevIndex >= DOD_countBaseSched)
                        prevVector = scheduleVector.get(prevIndex);
                    if (Integer.parseInt((String) prevVector.get(3)) > Integer.parseInt((String) curVector.get(3))) {
                        scheduleVector.insertElementAt(prevVector, next);
                        break;
                    }
                }
            }
        }

        // Trim pass: each timed row's start is pushed past a previous row it otherwise overlaps,
        // and its end is pulled to the next row's start, so rows follow one another; e.g. with no
        // base rows, 3600..7200 followed by 10800..14400 becomes 3600..10800 and the gap is
        // closed.
        for (int topLoop = DOD_countBaseSched; topLoop < scheduleVector.size(); topLoop++) {
            int next = topLoop + 1;
            int prev = topLoop - 1;
            Vector prevVector = null;
            if (prev >= DOD_countBaseSched)
                prevVector = scheduleVector.get(prev);
            Vector curVector = scheduleVector.get(topLoop);
            Vector nextVector = null;
            if (next < scheduleVector.size())
                nextVector = scheduleVector.get(next);

            int curStart = Integer.parseInt((String) curVector.get(2));
            int curEnd = Integer.parseInt((String) curVector.get(3));
            // A row that starts before the previous one and outlasts it starts when the previous
            // one ends, wrapped with the 24-hour modulus.
            if (prevVector != null && curStart < Integer.parseInt((String) prevVector.get(2))
                    && Integer.parseInt((String) prevVector.get(3)) < curEnd) {
                curStart = Integer.parseInt((String) prevVector.get(3)) % GV.TIME_24HOUR;
            }
            if (nextVector != null) {
                if (curStart < Integer.parseInt((String) nextVector.get(2))
                        && Integer.parseInt((String) nextVector.get(3)) < curEnd) {
                    curEnd = Integer.parseInt((String) nextVector.get(2));
                } else if (curEnd > 0 && DOD_countBaseSched == 0
                        && curEnd < Integer.parseInt((String) nextVector.get(2))) {
                    curEnd = Integer.parseInt((String) nextVector.get(2));
                } else if (curEnd > Integer.parseInt((String) nextVector.get(2))) {
                    curEnd = Integer.parseInt((String) nextVector.get(2));
                }
            }
            curVector.setElementAt(String.valueOf(curStart), 2);
            curVector.setElementAt(String.valueOf(curEnd), 3);
        }

        // stretch the last entry so that the whole day is covered
        int endEnd = Integer.parseInt((String) scheduleVector.lastElement().get(3));
        int startStart = Integer.parseInt((String) scheduleVector.firstElement().get(2));
        // Without base rows the last row is stretched so the day is covered: its end becomes the
        // first start plus TIME_24HOUR; e.g. first start 3600 and last end 14400 give a last end
        // of 3600 + TIME_24HOUR.
        if (DOD_countBaseSched == 0 && endEnd - startStart < GV.TIME_24HOUR) {
            endEnd += GV.TIME_24HOUR - (endEnd - startStart);
            scheduleVector.lastElement().setElementAt(String.valueOf(endEnd), 3);
        }

        // curIndex becomes the first timed row whose window holds the current time, also tested
        // shifted by a day for rows stretched past midnight.
        curIndex = 0;
        // E.g. rows 3600..10800 and 10800..(3600 + TIME_24HOUR) at curTime 1800: the first row
        // fails both tests, and the second matches because 10800 <= 1800 + TIME_24HOUR < 3600 +
        // TIME_24HOUR.
        long curT24added = curTime + GV.TIME_24HOUR;
        for (Vector curVector : scheduleVector) {
            if (Integer.parseInt((String) curVector.get(2)) >= 0 && (Integer.parseInt((String) curVector.get(2))
                    <= curTime && curTime < Integer.parseInt((String) curVector.get(3))
                    || Integer.parseInt((String) curVector.get(2)) <= curT24added
                    && curT24added < Integer.parseInt((String) curVector.get(3)))) {
                break;
            }
            curIndex++;
        }
        // When no row matches, playback starts from the first row, which is a base row when any
        // exist.
        if (curIndex >= scheduleVector.size())
            curIndex = 0;
    }

    /**
     * Central command dispatcher; several cases fall through on purpose, and handleMessage returns
     * false for every message.
     */
    private Handler scheduleHandler = new Handler(new Handler.Callback() {

        // Each display power switch runs two commands through the system shell that write to sysfs
        // display nodes; on and off use their own pair and any IOException is only printed.
        String[][] cmd_pwr_off = new String[][]{
                {"/system/bin/sh", "-c", "echo hdmi > /sys/class/aml_mod/mod_off"},
                {"/system/bin/sh", "-c", "echo aaa > /sys/class/amhdmitx/amhdmitx0/disp_mode"}
        };
        String[][] cmd_pwr_on = new String[][]{
                {"/system/bin/sh", "-c", "echo hdmi > /sys/class/aml_mod/mod_on"},
                {"/system/bin/sh", "-c", "echo 1080p > /sys/class/amhdmitx/amhdmitx0/disp_mode"}
        };
        // Path of the "__" backup of the content folder while a copy is in progress; non-null
        // means a backup exists to merge on success or restore on failure.
        File newPath = null;

        // Absolute paths kept when the backup is purged after a successful copy, so those entries
        // survive into the new contents; entries are cleared only when a copy completes.
        List<String> exclusiveList = new ArrayList<String>();

        @Override
        public boolean handleMessage(Message msg) {
            String[] parsedString = null;
            String inetAddress = null;
            // Network commands carry the sender after a caret: "payload^host" leaves obj as
            // "payload" and inetAddress as "host", which replies use; without a caret obj is left
            // unchanged and inetAddress stays null.
            if (msg.obj != null) {
                parsedString = msg.obj.toString().split("\\^");
                if (parsedString.length > 1) {
                    inetAddress = parsedString[parsedString.length - 1];
                    if (inetAddress.startsWith("^"))
                        inetAddress = inetAddress.substring(inetAddress.indexOf("^") + "^".length());
                    msg.obj = parsedString[0];
                }
            }
            switch (msg.what) {
                case GV.COM.USB_FILE_COPY:
                    // Copies only when USB_File_Copy_Process approves; it may instead switch
                    // playback to the stick and return false, in which case nothing below runs.
                    if (USB_File_Copy_Process()) {
                        msg.obj = "PREPARE_FILE_COPY";
                        N = callbacks.beginBroadcast();
                        for (int i = 0; i < N; i++) {
                            try {
                                callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        callbacks.finishBroadcast();

                        // A fresh exclusion list is started here, while network downloads append
                        // to the existing one.
                        exclusiveList = new ArrayList<String>();
                        exclusiveList.add(GV.instantsend_root_path);
                        StorageUtils.getWritableStoragePath(thisService);
                        File targetPath = new File(GV.write_root_path);
                        if (fu.isFolderExist(targetPath)) {
                            newPath = new File(targetPath.getAbsolutePath() + "__");
                            // The database is closed before its folder is renamed to the "__"
                            // backup, and the copy thread reports to usbhandler when done.
                            schedPrep.CloseDB();
                            targetPath.renameTo(newPath);
                        }
                        filecopyThread = new FileCopy(usbhandler);
                        filecopyThread.start();
                        Log.d("SignatureService", "Handler work.. :: callbacks clients count is " + N);
                    }
                    break;
                // Relays obj unchanged to every client; runSchedule uses this code for each row it
                // shows, as comma-joined fields.
                case 1: //11_update
                    N = callbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                    break;
                // Optional obj is the target folder, which also becomes the write root; the
                // current folder becomes the "__" backup after any stale backup is deleted, so the
                // rename can succeed.
                case GV.COM.NETWORK_NIO_DOWNLOAD:
                    exclusiveList.add(GV.instantsend_root_path);
                    if (msg.obj != null && ((String) msg.obj).length() != 0) {
                        GV.write_root_path = msg.obj.toString();
                        File targetPath = new File(msg.obj.toString());
                        if (fu.isFolderExist(targetPath)) {
                            newPath = new File(targetPath.getAbsolutePath() + "__");
                            if (fu.isFolderExist(newPath))
                                GV.sched.DeleteAll_DIDContents(targetPath.getAbsolutePath() + "__", null);
                            schedPrep.CloseDB();
                            targetPath.renameTo(newPath);
                        }
                    } else {
                        File targetPath = new File(GV.write_root_path);
                        if (fu.isFolderExist(targetPath)) {
                            newPath = new File(targetPath.getAbsolutePath() + "__");
                            if (fu.isFolderExist(newPath))
                                GV.sched.DeleteAll_DIDContents(targetPath.getAbsolutePath() + "__", null);
                            schedPrep.CloseDB();
                            targetPath.renameTo(newPath);
                        }
                    }

                    // Playback pauses until a completion or stop message arrives.
                    mRunning = false;
                    msg.obj = "PREPARE_FILE_COPY";
                    N = callbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                    break;
                // The FTP completion is acknowledged to the sender and then handled like a network
                // download completion by falling through.
                case GV.COM.NETWORK_FTP_DOWNLOAD_COMPLETE:
                {
                    System.out.println("NETWORK_FTP_DOWNLOAD_COMPLETE");
                    nioMgr.sendMsg(inetAddress, "0,12:" + "NETWORK_FTP_DOWNLOAD_COMPLETE" + ":OK:");
                }
                case GV.COM.NETWORK_NIO_DOWNLOAD_COMPLETE: //network download complete
                case GV.COM.NETWORK_NIO_INSTANTSEND_COMPLETE: //..contents single  instant send for multiple display synchronization...
                    mRunning = true;

                    // Only an instant-send completion keeps its payload; a regular completion
                    // clears any pending instant-send text.
                    if (msg.what == GV.COM.NETWORK_NIO_INSTANTSEND_COMPLETE) {
                        if (msg.obj == null || msg.obj.toString().length() == 0)
                            InstantSendString = null;
                        else
                            InstantSendString = msg.obj.toString();
                    } else
                        InstantSendString = null;

                    // Merge step: the backup is emptied except for excluded paths, what remains is
                    // copied into the new folder, and the backup reference and exclusions are
                    // cleared.
                    if (newPath != null) {
                        String recoverPath = newPath.getAbsolutePath().substring(0, newPath.getAbsolutePath().lastIndexOf("__"));
                        DeleteAll_DIDContents(newPath.getAbsolutePath(), exclusiveList);
                        CopyContents(newPath, new File(recoverPath));
                        newPath = null;
                        exclusiveList.removeAll(exclusiveList);
                    }

                    msg.obj = "STOP_FILE_COPY";
                    N = callbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();

                    // With instant-send text the scheduler restarts and the next run plays that
                    // text.
                    if (InstantSendString != null) {
                        restartScheduler();
                        break;
                    }
                    // otherwise the application is restarted
                case GV.COM.APPLICATION_RESTART:
                {
                    // Same merge as above for a restart reached directly, e.g. from usbhandler
                    // after a finished USB copy.
                    if (newPath != null) {
                        String recoverPath = newPath.getAbsolutePath()
                                .substring(0, newPath.getAbsolutePath().lastIndexOf("__"));

                        DeleteAll_DIDContents(newPath.getAbsolutePath(), exclusiveList);
                        CopyContents(newPath, new File(recoverPath));
                        newPath = null;
                        exclusiveList.removeAll(exclusiveList);
                    }

                    msg.obj = "APPLICATION_RESTART";
                    if (nioMgr != null)
                        nioMgr.sendMsg(inetAddress, "0,12:APPLICATION_RESTART:OK:");
                    N = callbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                    // The service tears itself down after clients are told to restart; starting it
                    // again is left to whoever receives the notification.
                    onDestroy();
                    break;
                }
                case GV.COM.SYSTEM_POWER_ON:
                {
                    System.out.println("SYSTEM_POWER_ON");
                    // The wake lock is created once and reused; FULL_WAKE_LOCK with
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired.
                    if (thisService.wakeLock == null) {
                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

                        thisService.wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ScheduleService");
                    }
                    thisService.wakeLock.acquire();

                    // The window flags let the activity show over the lock screen and turn the
                    // display on; they need the activity to be alive.
                    if (GV.dsActivity != null) {
                        Window window = GV.dsActivity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                    }
                    SharedPreferences spDisplayOnOff = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
                    if (spDisplayOnOff != null) {
                        Editor edit = spDisplayOnOff.edit();
                        if (edit != null) {
                            edit.putString("DisplayOnOff", "ON");
                            edit.commit();
                        }
                    }
                    // The flag also decides whether onDestroy unregisters the receiver and stops
                    // the service.
                    mIsDisplayOff = false;

                    try {
                        // The stored state is persisted before the display is switched, and
                        // playback resumes afterwards.
                        Runtime.getRuntime().exec(cmd_pwr_on[0]);
                        Runtime.getRuntime().exec(cmd_pwr_on[1]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mRunning = true;
                    if (nioMgr != null)
                        nioMgr.sendMsg(inetAddress, "0,12:DISPLAY:OK:");
                    break;
                }
                // Reverses SYSTEM_POWER_ON: window flags cleared, wake lock released if held,
                // "OFF" persisted, display switched off and playback paused.
                case GV.COM.SYSTEM_POWER_OFF:
                {
                    System.out.println("SYSTEM_POWER_OFF");
                    if (GV.dsActivity != null) {
                        Window window = GV.dsActivity.getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                    }
                    if (wakeLock != null && wakeLock.isHeld())
                        wakeLock.release();
                    SharedPreferences spDisplayOnOff = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
                    if (spDisplayOnOff != null) {
                        Editor edit = spDisplayOnOff.edit();
                        if (edit != null) {
                            edit.putString("DisplayOnOff", "OFF");
                            edit.commit();
                        }
                    }
                    mIsDisplayOff = true;

                    try {
                        Runtime.getRuntime().exec(cmd_pwr_off[0]);
                        Runtime.getRuntime().exec(cmd_pwr_off[1]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mRunning = false;
                    if (nioMgr != null)
                        nioMgr.sendMsg(inetAddress, "0,12:DISPLAY:OK:");
                    break;
                }
                // Requires a device key; playback pauses either way, and resumes only through a
                // completion, stop or restart message.
                case GV.COM.NETWORK_FTP_DOWNLOAD:
                case GV.COM.NETWORK_FTP_AUTO_DOWNLOAD:
                {
                    String strPackage = null;
                    if (msg.obj != null)
                        strPackage = msg.obj.toString();

                    if (GV.deviceKey != null) {
                        mRunning = false;

                        // An auto download with a receiver already running wakes that receiver and
                        // tells clients a copy is starting.
                        if (msg.what == GV.COM.NETWORK_FTP_AUTO_DOWNLOAD)
                        {
                            if (ftpThread != null)
                                ftpThread.postNotify();

                            msg.obj = "PREPARE_FILE_COPY";
                            N = callbacks.beginBroadcast();
                            for (int i = 0; i < N; i++) {
                                try {
                                    callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            callbacks.finishBroadcast();

                            exclusiveList.add(GV.instantsend_root_path);
                        }

                        // A new receiver is created only when none exists; a temporary license or
                        // missing access key uses the fixed default key.
                        if (ftpThread == null) {
                            if (GV.accessKey == null || GV.isTempararyLicense())
                                GV.accessKey = "BriroliaDS_Cameleon_Default";

                            List<String> strList = new ArrayList<String>();

                            strList.add(GV.accessKey);
                            strList.add(GV.contGroup);
                            strList.add("");

                            // The package name arrives encrypted with the access key; when
                            // decryption returns null no receiver is created and no reply is sent.
                            strPackage = StringUtilsF.getDecryptedString(GV.accessKey, strPackage);
                            if (strPackage != null) {
                                msg.obj = "PREPARE_FILE_COPY";
                                N = callbacks.beginBroadcast();
                                for (int i = 0; i < N; i++) {
                                    try {
                                        callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                                callbacks.finishBroadcast();

                                exclusiveList.add(GV.instantsend_root_path);
                                StorageUtils.getWritableStoragePath(thisService);
                                File targetPath = new File(GV.write_root_path);
                                if (fu.isFolderExist(targetPath)) {
                                    newPath = new File(targetPath.getAbsolutePath() + "__");
                                    if (fu.isFolderExist(newPath))
                                        GV.sched.DeleteAll_DIDContents(targetPath.getAbsolutePath() + "__", null);
                                    schedPrep.CloseDB();
                                    targetPath.renameTo(newPath);
                                }

                                // The decrypted package is the fourth positional argument, after
                                // access key, group and an empty field.
                                strList.add(strPackage);

                                ftpThread = new FTPFileReceive(thisService, scheduleHandler, strList);
                            }
                        } else {
                            // A receiver already running makes this request fail with an ERROR
                            // reply; for auto downloads this follows the notify above.
                            if (msg.what == GV.COM.NETWORK_FTP_AUTO_DOWNLOAD)
                                nioMgr.sendMsg(inetAddress, "0,12:NETWORK_FTP_AUTO_DOWNLOAD:ERROR:");
                            else
                                nioMgr.sendMsg(inetAddress, "0,12:NETWORK_FTP_DOWNLOAD:ERROR:");
                        }
                    }
                    break;
                }
                case GV.COM.SCREENSHOT_TAKE:
                    msg.obj = "TAKE_SCREENSHOT";
                    N = callbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                    break;
                // Optionally asks an external monitor app to perform the install, then tells
                // clients and shuts the service down.
                case GV.COM.APK_INSTALL:
                    if (GV.USE_INSTALLATION_IN_DSMONITOR) {
                        Intent intentMonitor = null;
                        intentMonitor = new Intent();
                        intentMonitor.setAction("com.Brirolia.INSTALL_DIGITALSIGNAGE");
                        sendBroadcast(intentMonitor);
                        Log.e("com.Brirolia.DigitalSignage", "com.Brirolia.INSTALL_DIGITALSIGNAGE");
                    }

                    msg.obj = "APK_INSTALL";
                    N = callbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                    onDestroy();
                    break;
                case GV.COM.ALLCONTENTS_DELETE:
                {
                    // Deletes everything under the current contents root without exclusions.
                    DeleteAll_DIDContents(null);

                    if (nioMgr != null)
                        nioMgr.sendMsg(inetAddress, "0,12:ALLCONTENTS_DELETE:OK:");
                    break;
                }
                case GV.COM.CONTENTS_GROUP:
                {
                    SharedPreferences ftpPref = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);

                    if (ftpPref != null) {
                        Editor edit = ftpPref.edit();
                        if (edit != null) {
                            // Only the text before the first colon is stored as the group; the
                            // in-memory group is not updated here and is re-read from preferences
                            // by getSimpleStatus and onCreate.
                            String[] strTemp = msg.obj.toString().split(":");
                            edit.putString(GV.PREF_CONTGROUP, strTemp[0]);
                            edit.commit();

                            nioMgr.sendMsg(inetAddress, "0,12:CONTENTS_GROUP:OK:");
                        } else
                            nioMgr.sendMsg(inetAddress, "0,12:CONTENTS_GROUP:ERROR:");
                    } else
                        nioMgr.sendMsg(inetAddress, "0,12:CONTENTS_GROUP:ERROR:");
                    break;
                }
                // Playback resumes in 10 ms only when the receiver is not in auto-download mode;
                // the receiver reference is dropped and control falls through to the restore step.
                case GV.COM.NETWORK_FTP_AUTO_DOWNLOAD_STOP:
                    if (ftpThread != null && thisService != null) {
                        if (!ftpThread.getAutoDownloadFlag())
                            mHandler.postDelayed(runSchedule, 10);
                    }
                    nioMgr.sendMsg(inetAddress, "0,12:NETWORK_FTP_AUTO_DOWNLOAD_STOP:ERROR:");
                    ftpThread = null;
                case GV.COM.NETWORK_NIO_DOWNLOAD_STOP: //download failed: restore the previous contents
                {

                    // A plain download stop always resumes playback in 10 ms.
                    if (msg.what == GV.COM.NETWORK_NIO_DOWNLOAD_STOP)
                        mHandler.postDelayed(runSchedule, 10);

                    // Restore step: the partial copy is deleted and the backup renamed back, e.g.
                    // "root__" back to "root".
                    if (newPath != null) {
                        String recoverPath = newPath.getAbsolutePath()
                                .substring(0, newPath.getAbsolutePath().lastIndexOf("__"));

                        DeleteAll_DIDContents(recoverPath, null);
                        newPath.renameTo(new File(recoverPath));
                        newPath = null;
                    }
                    mRunning = true;
                    msg.obj = "STOP_FILE_COPY";
                    System.out.println("NETWORK_FTP_AUTO_DOWNLOAD_STOP");
                    N = callbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();

                    // Restarting reloads the database if closed and rebuilds the schedule from the
                    // restored contents.
                    restartScheduler();
                    break;
                }
                case GV.COM.APPLICATION_ACTIVATE_NETWORK:
                {
                    activateNetworkSettings();

                    break;
                }
                case GV.COM.APPLICATION_DEACTIVATE_NETWORK:
                {
                    deactivateNetworkSettings();

                    break;
                }
                case GV.COM.DEVICE_INFO:
                {
                    // Replies follow "0,12:NAME:OK:data:" or "0,12:NAME:ERROR:"; these status
                    // replies need a live message link.
                    String strDeviceInfo = getDeviceInformation();
                    if (strDeviceInfo != null)
                        nioMgr.sendMsg(inetAddress, "0,12:DEVICE_INFO:OK:" + strDeviceInfo + ":");
                    else
                        nioMgr.sendMsg(inetAddress, "0,12:DEVICE_INFO:ERROR:");
                    break;
                }

                case GV.COM.APPLICATION_INFO:
                {
                    String strAppInfo = getApplicationInformation();
                    if (strAppInfo != null)
                        nioMgr.sendMsg(inetAddress, "0,12:APPLICATION_INFO:OK:" + strAppInfo + ":");
                    else
                        nioMgr.sendMsg(inetAddress, "0,12:APPLICATION_INFO:ERROR:");

                    break;
                }

                case GV.COM.SIMPLE_STATUS:
                {
                    String simpleStatus = getSimpleStatus();
                    if (simpleStatus != null)
                        nioMgr.sendMsg(inetAddress, "0,12:" + "SIMPLE_STATUS" + ":OK:" + simpleStatus + ":");
                    else
                        nioMgr.sendMsg(inetAddress, "0,12:" + "SIMPLE_STATUS" + ":ERROR:");

                    break;
                }

                case GV.COM.NETWORK_NIO_INSTANTSEND: //play only one content
                {
                    // Without a payload the instant-play folder under the writable root is wiped,
                    // or the current root when it already is that folder; a payload names the
                    // folder to wipe.
                    if (msg.obj == null || (((String) msg.obj).length() == 0)) {
                        if (GV.contents_root_path.endsWith(GV.instant_single_path) == false) {
                            StorageUtils.getWritableStoragePath(ScheduleService.thisService);
                            String contPath = GV.write_root_path;
                            contPath += GV.instant_single_path;
                            DeleteAll_DIDContents(contPath, null);
                        } else
                            DeleteAll_DIDContents(GV.contents_root_path, null);
                    } else
                        DeleteAll_DIDContents(msg.obj.toString(), null);

                    // Playback pauses and clients are told a copy is starting; the completion
                    // message later supplies what to play.
                    mRunning = false;
                    msg.obj = "PREPARE_FILE_COPY";
                    System.out.println("=========================>" + msg.obj.toString());
                    N = callbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                            System.out.println(i + "=========================(beginBroadcast)");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                    break;
                }
                case GV.COM.RESTART_SCHEDULING:
                {
                    // Same restore as a failed download, then playback is forced on.
                    if (newPath != null) {
                        String recoverPath = newPath.getAbsolutePath()
                                .substring(0, newPath.getAbsolutePath().lastIndexOf("__"));

                        DeleteAll_DIDContents(recoverPath, null);
                        newPath.renameTo(new File(recoverPath));
                        newPath = null;
                    }

                    restartScheduler();
                    mRunning = true;
                    break;
                }
                // Only clears the flag; the loop keeps polling and resumes on RESTART_SCHEDULING
                // or a screen, power or download event.
                case GV.COM.STOP_SCHEDULING: //PAUSE_SCHEDULING
                    mRunning = false;
                    break;
                case GV.COM.IPADDRS_GET:
                {
                    // The reply lists default server, app server, FTP server and FTP port from
                    // preferences, with empty fields when unset.
                    SharedPreferences appServerPrefGet = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
                    if (appServerPrefGet != null) {
                        String prefDefServer = appServerPrefGet.getString(GV.PREF_DEFSERVERIP, "");
                        String prefAppServer = appServerPrefGet.getString(GV.PREF_APPSERVERIP, "");
                        String prefFtpServer = appServerPrefGet.getString(GV.PREF_FTPSERVERIP, "");
                        String prefFtpServerPort = appServerPrefGet.getString(GV.PREF_FTPSERVER_PORT, "");
                        nioMgr.sendMsg(inetAddress, "0,12:IPADDRS_GET:OK:" +
                                prefDefServer + "," + prefAppServer + "," + prefFtpServer + "," + prefFtpServerPort + ":");
                    } else
                        nioMgr.sendMsg(inetAddress, "0,12:IPADDRS_GET:ERROR:");
                    break;
                }
                case GV.COM.IPADDRS_SET:
                {

                    // An empty payload re-applies the stored addresses; with nothing stored the
                    // message is dropped.
                    if (msg.obj == null || msg.obj.toString().equals(""))
                        msg.obj = getIPAddrsFromPreference();
                    if (msg.obj == null)
                        break;

                    SharedPreferences appServerPrefSet = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
                    if (appServerPrefSet != null) {
                        Editor edit = appServerPrefSet.edit();
                        if (edit != null) {
                            // The payload needs four comma-separated fields; the -1 limit keeps
                            // trailing empty ones, so "a,b,c," gives an empty port rather than
                            // three fields.
                            String[] strIPInfo = msg.obj.toString().split(",", -1);
                            edit.putString(GV.PREF_DEFSERVERIP, strIPInfo[0]);
                            edit.commit();
                            edit.putString(GV.PREF_APPSERVERIP, strIPInfo[1]);
                            edit.commit();
                            edit.putString(GV.PREF_FTPSERVERIP, strIPInfo[2]);
                            edit.commit();
                            edit.putString(GV.PREF_FTPSERVER_PORT, strIPInfo[3]);
                            edit.commit();

                            nioMgr.sendMsg(inetAddress, "0,12:IPADDRS_SET:OK:");

                            if (GV.TESTING_TRANSFER_IPADDRS) {
                                Intent intentMonitor = new Intent();
                                intentMonitor.setAction("com.Brirolia.OPERATION_TRANSFER_IPADDRS");
                                intentMonitor.putExtra(GV.PREF_DEFSERVERIP, strIPInfo[0]);
                                intentMonitor.putExtra(GV.PREF_APPSERVERIP, strIPInfo[1]);
                                intentMonitor.putExtra(GV.PREF_FTPSERVERIP, strIPInfo[2]);
                                intentMonitor.putExtra(GV.PREF_DEFSERVER_PORT, strIPInfo[3]);
                                sendBroadcast(intentMonitor);
                            }

                            // Reconnects with the new addresses after replying, so the OK goes out
                            // on the old link.
                            activateNetworkSettings();

                        } else
                            nioMgr.sendMsg(inetAddress, "0,12:IPADDRS_SET:ERROR:");

                    } else
                        nioMgr.sendMsg(inetAddress, "0,12:IPADDRS_SET:ERROR:");
                    break;
                }

                // Makes the current device key permanent: the temporary-license marker becomes -1
                // and the key is saved; the reply is encrypted with the access key under code 11.
                case 101: //FACTORY_DEVICEKEY_SET
                {
                    if (GV.deviceKey != null && GV.deviceKey.length() > 0) {
                        GV.tempLicense = -1;
                        saveDeviceKey(GV.deviceKey);

                        String response = "FACTORY_DEVICEKEY_SET:OK";
                        response = StringUtilsF.getEncryptedString(GV.accessKey, response);

                        nioMgr.sendMsg(inetAddress, "0,11:" + response + ":");
                    } else {
                        String response = "FACTORY_DEVICEKEY_SET:ERROR";
                        response = StringUtilsF.getEncryptedString(GV.accessKey, response);

                        nioMgr.sendMsg(inetAddress, "0,11:" + response + ":");
                    }
                    displayAlert(getString(R.string.msg_notification), "You got a permanent license!!\n After now, This client will not access Cameleon Server to get a temporary license!!");
                    break;
                }
                case 103:  //FACTORY_ENCRYPTED_DEVICEKEY_GET
                {

                    // Fails only when there is neither a stored access key nor a payload;
                    // otherwise the payload becomes the access key.
                    if (GV.accessKey == null && (msg.obj == null || msg.obj.toString().length() == 0)) {
                        nioMgr.sendMsg(inetAddress, "0,11:FACTORY_ENCRYPTED_DEVICEKEY_GET:ERROR:" + "No SecretKey" + ":");
                        break;
                    }
                    GV.tempLicense = 1;
                    GV.accessKey = msg.obj.toString();

                    SharedPreferences Pref = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);

                    if ((GV.contGroup == null || GV.contGroup.equals("") || GV.contGroup.equals(GV.default_contgroup)) && Pref != null) {
                        SharedPreferences.Editor edit = Pref.edit();
                        if (edit != null) {

                            if (GV.accessKey != null && GV.accessKey.contains("_"))
                                GV.contGroup = GV.accessKey.substring(GV.accessKey.indexOf("_") + 1);
                            else
                                GV.contGroup = GV.default_contgroup;

                            edit.putString(GV.PREF_CONTGROUP, GV.contGroup);
                            edit.commit();
                        }
                    }

                    // The new device key is built but not saved to preferences, so it lasts only
                    // until the process restarts, which is what the alert below tells the user.
                    calculatedSeed = fu.getCalculatedDeviceKey();
                    GV.deviceKey = StringUtilsF.getEncryptedString(calculatedSeed, calculatedSeed + ":" + GV.accessKey);

                    if (GV.deviceKey != null && GV.deviceKey.length() > 0) {
                        String response = "FACTORY_ENCRYPTED_DEVICEKEY_GET:OK:" + GV.deviceKey;
                        // A temporary license encrypts the reply with the fixed default key,
                        // otherwise with the new access key, so the sender can decrypt it.
                        if (GV.isTempararyLicense() == true)
                            response = StringUtilsF.getEncryptedString("BriroliaDS_Cameleon_Default", response);
                        else
                            response = StringUtilsF.getEncryptedString(GV.accessKey, response);
                        nioMgr.sendMsg(inetAddress, "0,11:" + response + ":");
                    } else {
                        String response = "FACTORY_ENCRYPTED_DEVICEKEY_GET:ERROR";
                        if (GV.isTempararyLicense() == true)
                            response = StringUtilsF.getEncryptedString("BriroliaDS_Cameleon_Default", response);
                        else
                            response = StringUtilsF.getEncryptedString(GV.accessKey, response);
                        nioMgr.sendMsg(inetAddress, "0,11:" + response + ":");

                    }
                    displayAlert(getString(R.string.msg_notification), "You got a volitile license!!\n It will be removed after application is restarted.!!");
                    break;
                }
                case GV.COM.APPLICATION_TERMINATE:
                    msg.obj = "APPLICATION_TERMINATE";
                    N = callbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                    onDestroy();
                    break;
                // The reply is sent before teardown while the link is still open; after a 100 ms
                // pause a broadcast with type 0 asks the platform to reboot.
                case GV.COM.SYSTEM_REBOOT:
                {
                    msg.obj = "APPLICATION_TERMINATE";
                    if (nioMgr != null)
                        nioMgr.sendMsg(inetAddress, "0,12:SYSTEM_REBOOT:OK:");

                    N = callbacks.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        try {
                            callbacks.getBroadcastItem(i).valueChanged(msg.obj.toString());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();

                    onDestroy();

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Intent intentOff = new Intent("com.eumtech.action.REBOOT_OR_POWER_SAVE");
                    intentOff.putExtra("type", 0);
                    sendBroadcast(intentOff);
                    break;
                }

                // Authenticator answer as comma-separated fields: index 1 hardware serial, index 2
                // license days or a non-numeric value, and an optional note at index 3.
                case 151: //AUTHENTICATOR Checkin
                {
                    Log.d("SignatureService", "AUTHENTICATOR_CHECKIN_CLIENT");
                    Log.d("SignatureService", "AUTHENTICATOR_CHECKIN_CLIENT");
                    Log.d("SignatureService", "AUTHENTICATOR_CHECKIN_CLIENT");
                    String[] mid = msg.obj.toString().split(",");
                    List<String> res = new ArrayList<String>();

                    res.addAll(new ArrayList<String>(Arrays.asList(mid)));

                    calculatedSeed = fu.getCalculatedDeviceKey();

                    String hardware = res.get(1);
                    String version = res.get(2);

                    // A numeric value grants a temporary license of that many days; the device key
                    // is rebuilt from the default access key in memory only, and the contents are
                    // reloaded and playback restarted.
                    if (StringUtilsF.isNumeric(version)) {
                        int days = Integer.parseInt(version);
                        GV.tempLicense = days;
                        if (res.size() > 3 && res.get(3).isEmpty() == false) {
                            if (days > 0)
                                displayAlert(getString(R.string.msg_notification),
                                        String.format("You have %d days of temporary certification!!\n It will be expired in %d days!!", days, days) + "\n" + res.get(3));
                            else
                                displayAlert(getString(R.string.msg_notification),
                                        "You got a volatile license!!");
                        } else {
                            if (days > 0)
                                displayAlert(getString(R.string.msg_notification),
                                        String.format("You have %d days of temporary certification!!\n It will be expired in %d days!!", days, days));
                            else
                                displayAlert(getString(R.string.msg_notification),
                                        "You got a volatile license!!");
                        }
                        GV.deviceKey = StringUtilsF.getEncryptedString(calculatedSeed, calculatedSeed + ":" + "BriroliaDS_Cameleon_Default");

                        StorageUtils.getContentsPath(thisService);

                        // A failed database reload stops here, so the authenticator socket stays
                        // open and the app server is not registered.
                        if (schedPrep.ReloadDB() == false)
                            break;
                        restartScheduler();
                    } else if (hardware.equals(Build.SERIAL)) {
                        setDefaultSetting4Certification();

                        if (res.size() > 3 && res.get(3).isEmpty() == false) {
                            displayAlert(getString(R.string.msg_notification), thisService.getString(R.string.msg_permanent_license));
                        }
                    }

                    // The authenticator connection is closed after either outcome, then the device
                    // registers with the configured app server if one is set.
                    try {
                        nioMgr.closeSocket(GV.authenticatorIP, 9090);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (GV.COM.APP_SERVER_IP != null && GV.COM.APP_SERVER_IP.isEmpty() == false) {
                        if (NetUtils.isValidIP(GV.COM.APP_SERVER_IP)) {
                            // A host name is resolved once and the address replaces it in the app
                            // server field, so later checks see a valid IP.
                            appServer = GV.COM.APP_SERVER_IP;
                        } else {
                            appServer = NetUtils.getIPfromHostName(GV.COM.APP_SERVER_IP);
                            GV.COM.APP_SERVER_IP = appServer;
                        }

                        List<String> inets = new ArrayList<String>();
                        inets.add(appServer);
                        nioMgr.prepareRegistration();
                        nioMgr.insertSockets(inets);
                    }
                    break;
                }
                case GV.COM.NFC_GET_WAITING_NUMBER://EFRAFAS_WAITINGSYS_NFC_GET_WAITING_NUMBER
                {

                    if (msg.obj != null && !msg.obj.toString().equals("")) {
                        // Answers with the next waiting number under code 14.
                        String number = getWaitingNumber(msg.obj.toString());
                        if (number != null)
                            nioMgr.sendMsg(inetAddress, "0,14" + "NFC_GET_WAITING_NUMBER" + ":OK:" + number);
                        else
                            nioMgr.sendMsg(inetAddress, "0,14" + "NFC_GET_WAITING_NUMBER" + ":ERROR:");
                    }
                    break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    String macAddress = null;
    String ftpServer = null;
    String appServer = null;
    String defServer = null;

    Handler authenticationHandler = new Handler();
    /**
     * Run 100 ms after the network starts on an uncertified device; it needs schedPrep already
     * set.
     */
    private Runnable authenticationThread = new Runnable() {
        @Override
        public void run() {

            schedPrep.validateItself(nioMgr, GV.myIP);
            Log.i(LOG_TAG, "validateItself has been done!!");
        }

    };

    /**
     * One step of playback: rebuilds the schedule when the start flag is set, shows the row at
     * curIndex and posts itself again after that row's play time.
     */
    Runnable runSchedule = new Runnable() {
        @Override
        public void run() {

            // Removes any other pending run first, so posting from several places never leaves two
            // timer chains.
            mHandler.removeCallbacks(runSchedule);

            // Nothing plays while paused or while another app's activity is on top; the loop then
            // retries every second.
            if (mRunning == true && isApplicationSentToBackground(thisService) == false) {
                Calendar pCalandar = Calendar.getInstance();
                // Seconds since midnight from the 12-hour fields; e.g. 13:40:00 is HOUR 1, AM_PM
                // 1: 40*60 + 0 + 3600 + 43200 = 49200.
                int press = pCalandar.get(Calendar.MINUTE) * 60 +
                        pCalandar.get(Calendar.SECOND) +
                        pCalandar.get(Calendar.HOUR) * 60 * 60 +
                        pCalandar.get(Calendar.AM_PM) * 60 * 60 * 12;

                if ((appState != null) && (GV.getSystemStartNow() == true)) {
                    // Instant-send text is shown as-is: its colon fields are joined with ", " and
                    // relayed to clients, and the start flag stays set so the run after it
                    // rebuilds the normal schedule.
                    if (InstantSendString != null) {

                        Message msg = scheduleHandler.obtainMessage();
                        msg.what = 1;

                        String[] res = InstantSendString.split(":");
                        msg.obj = TextUtils.join(", ", res);

                        scheduleHandler.sendMessage(msg);
                        TIMER_PERIOD = Long.parseLong(res[1]); // the longest play time, in ms
                        InstantSendString = null;
                        mHandler.postDelayed(runSchedule, TIMER_PERIOD);
                        GV.setSystemStartNow(true);
                        return;
                    }

                    // Blocks the handler's thread in 100 ms steps until a SchedulePreparation with
                    // an open database exists.
                    while ((schedPrep == null) || (schedPrep.getDatabase() == null)) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Contents outside the internal folder that fail validation under a permanent
                    // license are abandoned: the content version resets to "0" and playback falls
                    // back to the internal contents.
                    if ((!GV.contents_root_path.equals(GV.internal_contents_path) && (GV.isTempararyLicense() == false)
                            && schedPrep.checkContentsValidity(thisService) == false)) {
                        PreferenceUtils.updateContVer(thisService, "0");
                        GV.contents_root_path = GV.internal_contents_path;
                        // On a successful reload the next run comes in 300 ms with the start flag
                        // set, so it rebuilds from the internal contents; otherwise this run posts
                        // nothing.
                        if (appState.getCurrentScreen() == null || !appState.getCurrentScreen().startsWith(GV.contents_root_path)) {
                            if (schedPrep.ReloadDB() == true) {
                                TIMER_PERIOD = 300L;
                                mHandler.postDelayed(runSchedule, TIMER_PERIOD);
                                GV.setSystemStartNow(true);
                            }
                        }
                        return;
                    }
                    // The database returns the rows for today, and the rebuild sorts, trims and
                    // picks the current row in place.
                    screens = schedPrep.getDataFromScheduleTable(Calendar.getInstance());
                    if (screens != null) {


                        curIndex = 0;
                        //press 현재시간 sec로 변환
                        processingScheduleData(press, screens);

                    }
                }
                InstantSendString = null;

                // An empty or missing schedule is retried every second.
                if (screens != null && screens.size() > 0) {

                    Message msg = scheduleHandler.obtainMessage();
                    msg.what = 1;

                    Vector curContentsVec = null;

                    curContentsVec = screens.get(curIndex);
                    // Each row's fields are joined with ", " and relayed through message 1 to the
                    // clients.
                    String[] res = (String[]) curContentsVec.toArray(new String[0]);

                    msg.obj = TextUtils.join(", ", res);
                    scheduleHandler.sendMessage(msg);

                    int nextScreenIndex = -1;

                    // determinePlayTimeAndNextScreen may also move curIndex; it returns seconds,
                    // hence the factor of 1000.
                    TIMER_PERIOD = 1000L * determinePlayTimeAndNextScreen(press, nextScreenIndex);

                    mHandler.postDelayed(runSchedule, TIMER_PERIOD);
                    System.out.println("thisService = " + thisService);

                    // nextScreenIndex is passed by value and stays -1 here, so curIndex is
                    // advanced by one.
                    if (nextScreenIndex > 0)
                        curIndex = nextScreenIndex;
                    else
                        curIndex += 1;

                    // Wraps to the first row after the last, so a stretched schedule cycles
                    // through the day.
                    curIndex = curIndex % screens.size();
                } else {
                    TIMER_PERIOD = 1000L;
                    mHandler.postDelayed(runSchedule, TIMER_PERIOD);
                }
            } else {
                TIMER_PERIOD = 1000L;
                mHandler.postDelayed(runSchedule, TIMER_PERIOD);
            }
        }
    };


    /**
     * Calculated per-device seed, recomputed before each device key is built; it is both the
     * encryption key and the plaintext prefix.
     */
    String calculatedSeed = null;

    /**
     * Persists the given value as the device key; the parameter name does not change which
     * preference is written.
     */
    private void saveDeviceKey(String calculatedSeed) {
        SharedPreferences spSeed = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
        if (spSeed != null) {
            Editor edit = spSeed.edit();
            if (edit != null) {
                edit.putString(GV.PREF_DEVICEKEY, calculatedSeed);
                edit.commit();
            }
        }
    }

    /**
     * Stores the supplied device key and replies OK under code 11 when the stored value matches it
     * afterwards.
     */
    private void InstallSEEDforSecurity(String inetAddress, String deviceKey, String calculatedSeed) {
        SharedPreferences spSeed = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
        if (spSeed != null) {
            Editor edit = spSeed.edit();
            if (edit != null) {
                edit.putString(GV.PREF_DEVICEKEY, deviceKey);
                edit.commit();
                String decodedString = StringUtilsF.getDecryptedString(calculatedSeed, deviceKey);
                decodedString.substring(calculatedSeed.length());
            }
        }

        if (nioMgr != null) {
            if (spSeed.getString(GV.PREF_DEVICEKEY, "").equals(deviceKey))
                nioMgr.sendMsg(inetAddress, "0,11:FACTORY_DEVICEKEY_SET:OK:");
            else
                nioMgr.sendMsg(inetAddress, "0,11:FACTORY_DEVICEKEY_SET:ERROR:");
        }
    }

    /**
     * "release,sdk,serial," with a trailing comma.
     */
    private String getDeviceInformation() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.VERSION.RELEASE);
        sb.append(",");
        sb.append(Build.VERSION.SDK);
        sb.append(",");
        sb.append(Build.SERIAL);
        sb.append(",");
        return sb.toString();
    }

    private String getApplicationInformation() {
        StringBuilder sb = new StringBuilder();
        String temp;

        // Field order of the reply: display state, version code, version name, app server IP and
        // port, default server, FTP server IP, port, ID, password, home, app version, content
        // version; unset fields stay empty and every field ends with a comma.
        if (mIsDisplayOff == true)
            temp = "OFF";
        else
            temp = "ON";
        sb.append(temp);
        sb.append(",");

        int verCode = 0;
        try {
            verCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.toString();
        }
        // The version code is shown with a dot after its first digit: 1203 gives "v1.203", 5 gives
        // "v5.", and a failed lookup gives "v0.".
        temp = Integer.toString(verCode);
        temp = "v" + temp.substring(0, 1) + "." + temp.substring(1);

        sb.append(temp);
        sb.append(",");

        try {
            temp = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.toString();
        }
        sb.append(temp);
        sb.append(",");

        SharedPreferences secretPref = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
        if (secretPref != null) {
            temp = secretPref.getString(GV.PREF_APPSERVERIP, "");
            if (temp.length() > 0) {
                sb.append(temp);
            }
            sb.append(",");
            temp = secretPref.getString(GV.PREF_APPSERVER_PORT, "");
            if (temp.length() > 0) {
                sb.append(temp);
            }
            sb.append(",");
            temp = secretPref.getString(GV.PREF_DEFSERVERIP, "");
            if (temp.length() > 0) {
                sb.append(temp);
            }
            sb.append(",");
            temp = secretPref.getString(GV.PREF_FTPSERVERIP, "");
            if (temp.length() > 0) {
                sb.append(temp);
            }
            sb.append(",");
            temp = secretPref.getString(GV.PREF_FTPSERVER_PORT, "");
            if (temp.length() > 0) {
                sb.append(temp);
            }
            sb.append(",");
            temp = secretPref.getString(GV.PREF_FTPSERVER_ID, "");
            if (temp.length() > 0) {
                sb.append(temp);
            }
            sb.append(",");
            temp = secretPref.getString(GV.PREF_FTPSERVER_PWD, "");
            if (temp.length() > 0) {
                sb.append(temp);
            }
            sb.append(",");
            temp = secretPref.getString(GV.PREF_FTPHOME, "");
            if (temp.length() > 0) {
                sb.append(temp);
            }
            sb.append(",");
            temp = secretPref.getString(GV.PREF_APP_VER, "");
            if (temp.length() > 0) {
                sb.append(temp);
            }
            sb.append(",");
            temp = secretPref.getString(GV.PREF_CONT_VER, "");
            if (temp.length() > 0) {
                sb.append(temp);
            }
            sb.append(",");
        }

        return sb.toString();
    }

    private String getSimpleStatus() {
        // <serial>,<contents group>,<current screen file>,<client connected>[,<device key valid>]

        StringBuilder sb = new StringBuilder();
        sb.append(Build.SERIAL);
        sb.append(",");

        SharedPreferences appServerPref = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
        // The group is re-read from preferences on every call, so a CONTENTS_GROUP change shows up
        // here; an empty group is reported as the default group.
        if (appServerPref != null)
            GV.contGroup = appServerPref.getString(GV.PREF_CONTGROUP, "");
        if (GV.contGroup.equals(""))
            GV.contGroup = GV.default_contgroup;
        sb.append(GV.contGroup);
        sb.append(",");

        String currentScreen = appState.getCurrentScreen();
        if (currentScreen == null)
            sb.append("");
        else {
            // Only the file name of the current screen is reported; a path without separators is
            // reported whole.
            String temp = currentScreen.substring(currentScreen.lastIndexOf(File.separator) + 1);
            if (temp != null)
                sb.append(temp);
            else
                sb.append("");
        }
        sb.append(",");

        sb.append(String.valueOf(nioMgr.isClientConnected()));

        String deviceKey = appServerPref.getString(GV.PREF_DEVICEKEY, "");
        if (deviceKey != null || deviceKey.length() > 0) {
            sb.append(",");
            String strTemp = StringUtilsF.getDecryptedString(fu.getCalculatedDeviceKey(), deviceKey);

            // The stored device key counts as valid when it decrypts to text starting with this
            // device's calculated seed, matching the seed + ":" + accessKey form built elsewhere.
            if (strTemp != null && (!strTemp.isEmpty() && strTemp.startsWith(fu.getCalculatedDeviceKey())))
                sb.append(String.valueOf(true));
            else
                sb.append(String.valueOf(false));
        }
        return sb.toString();
    }

    /**
     * Installs a seed from the given file only when no device key is stored yet; an unreadable
     * file does nothing.
     */
    private void processSeedKey(String inetAddress, File secretFile) {
        SharedPreferences spSeed = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);
        if (spSeed != null) {
            String s = spSeed.getString(GV.PREF_DEVICEKEY, "");
            if (s.length() != 0)
                return;
        }

        String seed = fu._readFile(secretFile);
        if (seed != null) {
            InstallSEEDforSecurity(inetAddress, seed, fu.getCalculatedDeviceKey());
        }
    }

    /**
     * Compares the content and APK versions extracted from the download info with the stored ones;
     * if either differs, both are saved and true is returned. Without an access key or readable
     * info it returns false.
     */
    private boolean processDownloadinfo(File downloadinfoFile, String downloadinfo) {
        boolean bRet = false;

        if (GV.accessKey != null) {
            String parsedString[] = fu.getExtractedDownloadInfo(downloadinfoFile, GV.accessKey);

            if (parsedString != null) {

                SharedPreferences Pref = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);

                String _cont_ver = Pref.getString(GV.PREF_CONT_VER, "");
                String _apk_ver = Pref.getString(GV.PREF_APP_VER, "");

                if (!_cont_ver.equals(parsedString[GV.ORDER_CONTENTVER]) || //contents ver...
                        !_apk_ver.equals(parsedString[GV.ORDER_APKVER])) {        //APK ver...
                    Editor edit = Pref.edit();
                    if (edit != null) {
                        edit.putString(GV.PREF_CONT_VER, parsedString[GV.ORDER_CONTENTVER]);
                        edit.commit();
                        edit.putString(GV.PREF_APP_VER, parsedString[GV.ORDER_APKVER]);
                        edit.commit();
                    }
                    bRet = true;
                }
            }
        }
        return bRet;
    }


    private String getIPAddrsFromPreference() {

        String ret = null, parsedString[] = new String[3];
        SharedPreferences Pref = getSharedPreferences(GV.PRIVATE_DIGITAL_SIGNAGE, MODE_PRIVATE);

        if (Pref != null) {
            parsedString[0] = Pref.getString(GV.PREF_APPSERVERIP, "");
            parsedString[1] = Pref.getString(GV.PREF_DEFSERVERIP, "");
            parsedString[2] = Pref.getString(GV.PREF_FTPSERVERIP, "");
            // the form IPADDRS_SET (case 31) reads: default, app and FTP server, FTP port
            ret = parsedString[1] + "," + parsedString[0] + "," + parsedString[2] + "," + Pref.getString(GV.PREF_FTPSERVER_PORT, "");
        }
        return ret;
    }

    /**
     * Installs the APK only when its version code is higher than the installed one; e.g. installed
     * 120 and archive 121 copies it to the internal apk folder and sends APK_INSTALL. A failed
     * lookup leaves -1, so an unreadable archive never installs.
     */
    private boolean processAPK(File fContApk, String contApk) {
        boolean bRet = false;

        PackageManager pm = getPackageManager();
        int src = -1;
        int dest = -1;

        String apkPackageName = GV.PACKAGE_NAME;

        try {
            src = pm.getPackageInfo(apkPackageName, PackageManager.GET_ACTIVITIES).versionCode;
        } catch (NameNotFoundException e) {
            e.toString();
        }

        try {
            dest = pm.getPackageArchiveInfo(contApk, 0).versionCode;
        } catch (Exception e) {
            e.toString();
        }

        if (src < dest) {

            File targetDirectory = new File(GV.internal_contents_path, "apk");

            if ((targetDirectory != null) && (!targetDirectory.exists() || !targetDirectory.isDirectory()))
                targetDirectory.mkdir();

            fu.copyFile(fContApk, GV.internal_contents_path + "//apk//");
            scheduleHandler.sendEmptyMessage(GV.COM.APK_INSTALL);
            bRet = true;
        }
        return bRet;
    }

    /**
     * Returns true when a group schedule.db on the stick may be copied: always under a temporary
     * license, otherwise only when the keys exist and the database validates for this device. With
     * no SchedulePreparation it returns false.
     */
    private boolean USB_File_Copy_Process() {

        boolean copy = false;

        if (schedPrep != null) {
            // A database in the fixed top-level folder on the stick, while local storage has none,
            // switches playback to the stick and returns false, so no copy is made.
            File file = new File(GV.usb_path + "/BriroliaDS/", "schedule.db");
            if (fu.isFileValid(file) == true) {
                File osDBPath = new File(GV.sdcard_path + "/BriroliaDS/", "schedule.db");

                if (fu.isFileValid(osDBPath) == false) {
                    GV.contents_root_path = GV.usb_path + "/BriroliaDS/";
                    restartScheduler();
                    return copy;
                }
            }
            file = new File(GV.usb_path + "/" + GV.contGroup, "schedule.db");
            if (fu.isFileValid(file) == true) {
                if (GV.isTempararyLicense() == true) {
                    copy = true;
                } else if (GV.accessKey != null && GV.deviceKey != null && schedPrep.checkValidity4thisDevice(thisService, file))
                    copy = true;
            }
        }
        return copy;
    }

    /**
     * Deletes everything under the current contents root, keeping entries listed in exclusive; an
     * empty list behaves like null.
     */
    void DeleteAll_DIDContents(List<String> exclusive) {
        if (exclusive == null || exclusive.size() == 0)
            DeleteRecursive(new File(GV.contents_root_path), null);
        else
            DeleteRecursive(new File(GV.contents_root_path), exclusive);

    }

    /**
     * Does nothing when the folder is absent; the folder itself is removed only when no exclusion
     * list was given.
     */
    void DeleteAll_DIDContents(String path, List<String> exclusive) {
        File targetDirectory = new File(path);

        if (fu.isFolderExist(targetDirectory)) {
            if (exclusive == null || exclusive.size() == 0)
                DeleteRecursive(targetDirectory, null);
            else
                DeleteRecursive(targetDirectory, exclusive);

            if (targetDirectory.isDirectory() && exclusive == null)
                targetDirectory.delete();
        }
    }

    /**
     * Depth-first delete: children are skipped when their absolute path is listed, while the node
     * itself is kept when its bare name is listed; with a null list everything including the node
     * is deleted.
     */
    void DeleteRecursive(File fileOrDirectory, List<String> exclusive) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (exclusive != null && exclusive.contains(child.getAbsolutePath()))
                    ;
                else {
                    DeleteRecursive(child, exclusive);
                    if (child.isDirectory())
                        child.delete();
                }
            }
        }

        if (exclusive != null) {
            boolean isExist = false;
            for (String item : exclusive) {
                if (item.equals(fileOrDirectory.getName())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist == false)
                fileOrDirectory.delete();
        } else
            fileOrDirectory.delete();
    }

    /**
     * Deletes files directly in the folder whose extension matches type ignoring case, e.g.
     * "clip.MP4" for "mp4"; names without a dot or starting with one and excluded names are kept,
     * and a null argument does nothing.
     */
    void DeleteFiles(File fileOrDirectory, String type, String[] exclusive) {
        if (fileOrDirectory == null || !fileOrDirectory.isDirectory() || type == null || exclusive == null)
            return;

        for (File child : fileOrDirectory.listFiles()) {
            int index = child.getName().lastIndexOf(".");
            if (index <= 0) continue;
            if (checkExclusive(child, exclusive) == true)
                continue;
            String cType = child.getName().substring(index + 1);
            if (cType.equalsIgnoreCase(type)) {
                child.delete();
            }
        }
    }

    /**
     * Exact, case-sensitive match of the file's bare name against the list.
     */
    boolean checkExclusive(File handle, String[] string) {
        if (handle == null || string == null)
            return false;

        for (String st : string) {
            if (st.equals(handle.getName()))
                return true;
        }
        return false;
    }

    /**
     * Copies files from one tree into another existing tree; a subfolder is copied only if the
     * same folder already exists in the destination, because the recursive call returns on a
     * missing target.
     */
    private void CopyContents(File fromDirectory, File toDirectory) {

        if (fromDirectory == null || !fromDirectory.exists() || toDirectory == null || !toDirectory.exists() || !fromDirectory.isDirectory())
            return;

        NioCopier nioCopy;

        for (File child : fromDirectory.listFiles()) {
            if (child.isDirectory())
                CopyContents(child, new File(toDirectory.getAbsolutePath(), child.getName()));
            else {
                nioCopy = new NioCopier();
                try {
                    nioCopy.copy(child, new File(toDirectory.getAbsolutePath(), child.getName()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("BHC_TEST", "onBind..");

        // Only the schedule interface action gets the binder; any other action gets null and no
        // binding.
        if (intent.getAction().equals(INTENT_ACTION)) {
            Log.d("BHC_TEST", "action is equals.. :: " + intent.getAction());
            return mBinder;
        }
        Log.d("BHC_TEST", "action is not equals..");
        return null;
    }

    /**
     * Binder calls from clients are turned into messages on scheduleHandler, so every command runs
     * on the handler's thread in arrival order.
     */
    private final IRemoteSchedule.Stub mBinder = new IRemoteSchedule.Stub() {
        @Override
        public boolean unregisterCallback(IRemoteScheduleCallback cb)
                throws RemoteException {
            if (cb != null)
                return callbacks.unregister(cb);
            else
                return false;
        }

        @Override
        public boolean registerCallback(IRemoteScheduleCallback cb)
                throws RemoteException {
            if (cb != null)
                return callbacks.register(cb);
            else
                return false;
        }

        @Override
        public void ScheduleData_USB_COPY() throws RemoteException { // USB_COPY
            Log.d("SignageService", "USB_COPY");
            scheduleHandler.sendEmptyMessage(GV.COM.USB_FILE_COPY);
        }

        @Override
        public void Schedule_Network_COPY() throws RemoteException { // NETWORK_NIO_DOWNLOAD
            Log.d("SignageService", "NETWORK_NIO_DOWNLOAD");
            Message msg = scheduleHandler.obtainMessage();
            msg.what = 2;
            msg.obj = null;
            scheduleHandler.sendMessage(msg);
        }

        @Override
        public void Schedule_Network_COPY_Complete() throws RemoteException { // 0,11,download_ok
            Log.d("SignageService", "0,11,download_ok");
            Message msg = scheduleHandler.obtainMessage();
            msg.what = 3;
            msg.obj = null;
            scheduleHandler.sendMessage(msg);
        }

        @Override
        public void Terminate_Application() throws RemoteException { // APPLICATION_TERMINATE
            Log.d("SignageService", "APPLICATION_TERMINATE");
            Message msg = scheduleHandler.obtainMessage();
            msg.what = 110;
            msg.obj = null;
            scheduleHandler.sendMessage(msg);
        }

        @Override
        public void Restart_Application() throws RemoteException { // APPLICATION_RESTART
            Log.d("SignageService", "APPLICATION_RESTART");
            Message msg = scheduleHandler.obtainMessage();
            msg.what = 8;
            msg.obj = null;
            scheduleHandler.sendMessage(msg);
        }

        @Override
        public void Install_APK() throws RemoteException { // INSTALL_APK
            Log.d("SignageService", "INSTALL_APK");
            Message msg = scheduleHandler.obtainMessage();
            msg.what = 11;
            msg.obj = null;
            scheduleHandler.sendMessage(msg);
        }

        @Override
        public void SetIPAddresses() throws RemoteException {
            Log.d("SignageService", "SetIPAddresses");
            Message msg = scheduleHandler.obtainMessage();
            msg.what = 31;
            // Re-applies the stored server addresses through message 31, and only when an access
            // key exists; otherwise nothing is sent.
            if (GV.accessKey != null && GV.accessKey.length() > 0) {
                msg.obj = getIPAddrsFromPreference();
                scheduleHandler.sendMessage(msg);
            }
        }

        @Override
        public void Restart_Scheduling() throws RemoteException {
            Log.d("SignageService", "RESTART_SCHEDULING");
            Message msg = scheduleHandler.obtainMessage();
            msg.what = 27;
            msg.obj = null;
            scheduleHandler.sendMessage(msg);
        }

        @Override
        public void Stop_Scheduling() throws RemoteException {
            Log.d("SignageService", "PAUSE_SCHEDULING");
            Message msg = scheduleHandler.obtainMessage();
            msg.what = 28;
            msg.obj = null;
            scheduleHandler.sendMessage(msg);
        }
    };

    /**
     * True only when the top activity of the most recent task belongs to another package; an empty
     * task list counts as foreground.
     */
    public static boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * In-memory counter behind getWaitingNumber; it starts at 0 and resets whenever a new service
     * instance is created.
     */
    private int waitingNum = 0;

    /**
     * Each call returns the next number, starting at "1"; the comma-split input does not affect
     * the result.
     */
    private String getWaitingNumber(String string) {

        String res[] = string.split(",");
        List<String> custom = new ArrayList<String>(Arrays.asList(res));

        int number = 0;
        number = ++waitingNum;
        mDBHandler.post(mDBRunnable);
        return String.valueOf(number);
    }

    Handler mDBHandler = new Handler();
    Runnable mDBRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
}
