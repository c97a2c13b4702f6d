/*
 * Finds mounted storage volumes by reading /proc/mounts and merging them with the platform's
 * default external storage directory into a list of StorageInfo entries. The Find methods each
 * rebuild that list and pick an entry by its internal flag and its path name. They store the
 * chosen path in GV static fields and may show an alert. getContentsPath and
 * getWritableStoragePath then pick a root folder from those stored GV paths, so they see the
 * detected volumes only if a Find method has already run.
 */
package com.Brirolia.DigitalSignage.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.Brirolia.DigitalSignage.R;
import com.Brirolia.DigitalSignage.main.GV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

public class StorageUtils {
	private static final String TAG = "StorageUtils";
	/**
	 * Immutable record of one volume; display_number is -1 for the default external directory and
	 * 1, 2, … for other volumes, in the order they appear in /proc/mounts.
	 */
	public static class StorageInfo {
		public final String path;
		public final boolean internal;
		public final boolean readonly;
		public final int display_number;

		StorageInfo(String path, boolean internal, boolean readonly, final int display_number) {
			this.path = path;
			this.internal = internal;
			this.readonly = readonly;
			this.display_number = display_number;
		}

		/**
		 * Example: internal=false, display_number=2, readonly=true gives "SD card 2 (Read only)";
		 * display_number -1 or 1 gives plain "SD card".
		 */
		public String getDisplayName() {
			StringBuilder res = new StringBuilder();
			if (internal) {
				res.append("Internal SD card");
			} else if (display_number > 1) {
				res.append("SD card " + display_number);
			} else {
				res.append("SD card");
			}
			if (readonly) {
				res.append(" (Read only)");
			}
			return res.toString();
		}		
	}

	/**
	 * Returns the default directory first when it is listed or mounted, then the other volumes in
	 * mount order; if reading fails partway, returns whatever was collected before the failure,
	 * possibly an empty list.
	 */
	public static List<StorageInfo> getStorageList() {    	
		List<StorageInfo> list = new ArrayList<StorageInfo>();    

		String def_path = Environment.getExternalStorageDirectory().getPath();
		boolean def_path_internal = !Environment.isExternalStorageRemovable();    	
		String def_path_state = Environment.getExternalStorageState();    	
		
		// Counts as available when mounted either read-write or read-only.
		boolean def_path_available = def_path_state.equals(Environment.MEDIA_MOUNTED) || def_path_state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);    	
		boolean def_path_readonly = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);    	

		BufferedReader buf_reader = null;    	

		try {    
			HashSet<String> paths = new HashSet<String>();    	
			int cur_display_number = 1; 
            buf_reader = new BufferedReader(new FileReader("/proc/mounts")); 
            Log.d(TAG, "/proc/mounts");
    		String line;    		    		    		
    		
            while ((line = buf_reader.readLine()) != null) {    
            	Log.d(TAG, line);
            	// Each /proc/mounts line is space-separated as "device mountpoint fstype options
            	// …"; only lines mentioning vfat or /mnt are parsed further.
            	if (line.contains("vfat") || line.contains("/mnt")) { 
            		StringTokenizer tokens = new StringTokenizer(line, " ");    	
            		tokens.nextToken(); //device    	
            		String mount_point = tokens.nextToken(); //mount point    	
            		// The first line seen for a mount point wins; later duplicates are skipped.
            		if (paths.contains(mount_point)) {    	
            			continue;    	
            		}    	
            		tokens.nextToken(); //file system    	
            		// The options field is comma-separated, and an "ro" entry marks the mount
            		// read-only.
            		List<String> flags = Arrays.asList(tokens.nextToken().split(",")); //flags    	
            		boolean readonly = flags.contains("ro");    	

            		// The default directory always goes to index 0 with number -1; its internal
            		// flag comes from whether the platform reports it as non-removable.
            		if (mount_point.equals(def_path)) {    	
            			paths.add(def_path);    	
            			list.add(0, new StorageInfo(def_path, def_path_internal, readonly, -1));    	
            		} else if (line.contains("/dev/block/vold")) {    	
            			if (!line.contains("/mnt/secure")    	
            					&& !line.contains("/mnt/asec")    	
            					&& !line.contains("/mnt/obb")    	
            					&& !line.contains("/dev/mapper")    	
            					&& !line.contains("tmpfs")) {    	
            				paths.add(mount_point);    	
            				list.add(new StorageInfo(mount_point, false, readonly, cur_display_number++));    	
            			}    	
            		}
            	}
            }    	

            // Adds the default directory even when /proc/mounts did not list it, as long as its
            // state is mounted; read-only is then taken from that state instead of the mount
            // options.
            if (!paths.contains(def_path) && def_path_available) {    	
            	list.add(0, new StorageInfo(def_path, def_path_internal, def_path_readonly, -1));    	
            }    	
        } catch (FileNotFoundException ex) {    
            ex.printStackTrace();    	
        } catch (IOException ex) {    	
        	ex.printStackTrace();    	
        } finally {        	
        	if (buf_reader != null) {    	
	        	try {    	
	        		buf_reader.close();    	
	        	} catch (IOException ex) {    	
	        	}    	
        	}    	
        }    	
		return list;    	
	}    	

	/**
	 * Matches on the lower-cased last path segment of a non-internal entry: "/mnt/extSdCard" gives
	 * "extsdcard", which contains "sdcard"; "/storage/external_SD" gives "external_sd", which
	 * contains both "external" and "sd". The first match that passes the directory check is stored
	 * and returned. If nothing matches, null is returned. Alerts appear only when context equals
	 * GV.sched.
	 */
	public static String FindExternalSDCard(Context context) {
		List<StorageInfo> file_list = getStorageList();
		String sd_card_path = null;
		String display_name = null;
		for(StorageInfo info : file_list) {
			display_name = info.path.toLowerCase();
			display_name = display_name.substring(display_name.lastIndexOf("/") + 1);
			if((!info.internal)&&(display_name.contains("sdcard")||(display_name.contains("external")&&display_name.contains("sd")))) {
				File path = new File(info.path);
				// Requires an existing directory whose File.length() is nonzero.
				if(path!=null&&path.exists()&&path.isDirectory() && path.length()!=0) {
					sd_card_path = info.path;
					GV.DefaultsConfigArray[0][1] = info.path;
					GV.sdcard_path = info.path;
					if(info.readonly) {
						if(context.equals(GV.sched))
							DialogUtils.alertDialog(context, 
									context.getString(R.string.msg_warning), 
									context.getString(R.string.msg_sdcard_readonly));
					}
					return info.path;
				}
			}
		}

		
		if(context.equals(GV.sched))
			DialogUtils.alertDialog(context, 
					context.getString(R.string.msg_error), 
					context.getString(R.string.msg_sdcard_notmounted));    	
		return sd_card_path;
	}

	/**
	 * Picks the complement of the SD rule for "sd" names: a last segment containing "usb", or
	 * containing "sd" but neither "sdcard" nor "external". For example, "/mnt/sda1" matches but
	 * "/mnt/sdcard" does not. Alerts go through GV.sched.displayAlert and only when context is
	 * GV.sched.
	 */
	public static String FindUSBStorage(Context context) {
		List<StorageInfo> file_list = getStorageList();
		String display_name = null;
		for(StorageInfo info : file_list) {
			display_name = info.path.toLowerCase();
			display_name = display_name.substring(display_name.lastIndexOf("/") + 1);
			
			if(!info.internal&&(display_name.contains("usb")||(display_name.contains("sd")&&!display_name.contains("sdcard")&&!display_name.contains("external")))) {				
				File path = new File(info.path);
				if(path!=null&&path.exists()&&path.isDirectory() && path.length()!=0) {
					GV.usb_path = info.path;
					if(info.readonly) {
						if(context.equals(GV.sched))
							GV.sched.displayAlert(context.getString(R.string.msg_warning), 
									context.getString(R.string.msg_usb_readonly));
					}	
					return info.path;
				}	
			}		
		}				

		if(context.equals(GV.sched))
			GV.sched.displayAlert(context.getString(R.string.msg_error), 
					context.getString(R.string.msg_usb_notfound));    	
		return null;
	}


	/**
	 * Internal entries only record GV.internal_storage_path, so the last internal entry wins, and
	 * the loop continues. The first usable non-internal entry is returned: "usb" anywhere in its
	 * full path makes it the USB path, and otherwise it becomes the SD path. Alerts here are shown
	 * for any context. An internal path is never returned, so null comes back when no external
	 * entry qualifies.
	 */
	public static String FindStorage(Context context) {
		List<StorageInfo> file_list = getStorageList();
		for(StorageInfo info : file_list) {
			if(info.internal) {    		
				GV.internal_storage_path = info.path;
				if(info.readonly) {
					DialogUtils.alertDialog(context, 
							context.getString(R.string.msg_warning), 
							context.getString(R.string.msg_storage_readonly));    	
				}    	    		
			} else {
				File path = new File(info.path);
				if(path!=null&&path.exists()&&path.isDirectory() && path.length()!=0) {					
					if(info.path.toLowerCase().contains("usb")) {
						GV.usb_path = info.path;
						if(info.readonly) {
							DialogUtils.alertDialog(context, 
									context.getString(R.string.msg_warning),
									context.getString(R.string.msg_usb_readonly));
						}	
						return info.path;
					} else {
						GV.DefaultsConfigArray[0][1] = info.path;
						GV.sdcard_path = info.path;
						if(info.readonly) {
							DialogUtils.alertDialog(context, 
									context.getString(R.string.msg_warning), 
									context.getString(R.string.msg_sdcard_readonly));    	
						}
						return info.path;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Priority is SD card, then USB, then internal storage, then the app-private files folder. If
	 * none has contents, GV.contents_root_path keeps its previous value. With no device key, the
	 * private folder is used directly.
	 */
	public static void getContentsPath(Context context) {
		FileUtils fu = new FileUtils();
		String def_path = "/data/data/"+context.getPackageName()+"/files/";
		GV.internal_contents_path = def_path;
		if(GV.deviceKey==null) {
			GV.contents_root_path=def_path;
			return;
		}
		if(fu.isContentsAvailable(GV.sdcard_path + "/BriroliaDS/")) {
			GV.contents_root_path=GV.sdcard_path + "/BriroliaDS/";
		} else if (fu.isContentsAvailable(GV.usb_path + "/BriroliaDS/")) {
			GV.contents_root_path=GV.usb_path + "/BriroliaDS/";
		} else if (fu.isContentsAvailable(GV.internal_storage_path + "/BriroliaDS/")) {
			GV.contents_root_path=GV.internal_storage_path + "/BriroliaDS/";
		} else if (fu.isContentsAvailable(def_path)) {
			GV.contents_root_path=def_path;
		}
	}

	/**
	 * Priority here is SD card, then internal, then USB, which differs from the contents order;
	 * GV.private_path is the fallback. The BriroliaDS folder is created in the chosen root when it
	 * is missing.
	 */
	public static void getWritableStoragePath(Context context) {
		FileUtils fu = new FileUtils();
		String def_path = "/data/data/"+context.getPackageName()+"/files/";
		

		if(fu.isFolderExist(new File(GV.sdcard_path))) {
			File path_temp = new File(GV.sdcard_path + "/BriroliaDS/");
			if(!fu.isFolderExist(path_temp)) {
				path_temp.mkdirs();
			}
			GV.write_root_path=GV.sdcard_path + "/BriroliaDS/";
		} else if (fu.isFolderExist(new File(GV.internal_storage_path))) {
			File path_temp = new File(GV.internal_storage_path + "/BriroliaDS/");
			if(!fu.isFolderExist(path_temp)) {
				path_temp.mkdirs();
			}
			GV.write_root_path=GV.internal_storage_path + "/BriroliaDS/";
		} else if (fu.isFolderExist(new File(GV.usb_path))) { 
			File path_temp = new File(GV.usb_path + "/BriroliaDS/");
			if(!fu.isFolderExist(path_temp)) {
				path_temp.mkdirs();
			}
			GV.write_root_path=GV.usb_path + "/BriroliaDS/";
		} else {
			File path_temp = new File(GV.private_path + "/BriroliaDS/");
			if(!fu.isFolderExist(path_temp)) {
				path_temp.mkdirs();
			}
			GV.write_root_path=GV.private_path + "/BriroliaDS/";
		}		
	}
}
