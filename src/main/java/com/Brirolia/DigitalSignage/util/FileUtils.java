/*
 * Provides helpers for local files, app assets, a device key and decrypted download data. Most
 * methods check for null or missing files and return false, an empty string or null instead of
 * throwing, and print any exception they catch. checkContentsExistence uses several of them
 * together: it tests schedule.db with isFileValid and, if the file is absent, fills the content
 * group folder from the app assets through copyAssetFolder, copyAsset and the stream copyFile. The
 * two getExtractedDownloadInfo overloads parse the same way, and the file variant first reads its
 * text with _readFile; StringUtilsF does the decryption.
 */
package com.Brirolia.DigitalSignage.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.Brirolia.DigitalSignage.main.GV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public final static String TAG = "TestFileActivity";
	
	private StringUtilsF suf = new StringUtilsF();

	/**
	 * Creates the folder and any missing parents. The File is returned whether or not mkdirs
	 * succeeded.
	 */
	private File makeDirectory(String dir_path) {
		File dir = new File(dir_path);
		if (!dir.exists()) {
			dir.mkdirs();
			Log.i(TAG, "!dir.exists");
		} else {
			Log.i(TAG, "dir.exists");
		}

		return dir;
	}

	/**
	 * Returns null when dir is not a directory. Otherwise it returns the File for file_path and
	 * creates it empty only if it does not already exist. file_path is used as given and is not
	 * resolved against dir.
	 */
	private File makeFile(File dir, String file_path) {
		boolean isSuccess = false;
		File file = null;
		if (dir.isDirectory()) {
			file = new File(file_path);
			if (file != null && !file.exists()) {
				Log.i(TAG, "!file.exists");
				try {
					isSuccess = file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Log.i(TAG, "\ufffd\ub71d\ufffd\ub8de\ufffd\uc095\ufffd\ub71d\ufffd\ub5a6\ufffd\uadaa\ufffd\uc095 \ufffd\ub71d\ufffd\ub8de\ufffd\uc095\ufffd\ub71d\ufffd\ub8de\ufffd\uc095 = " + isSuccess);
				}
			} else {
				Log.i(TAG, "file.exists");
			}
		}
		return file;
	}

	private String getAbsolutePath(File file) {
		return "" + file.getAbsolutePath();
	}

	/**
	 * Returns true whenever the file existed beforehand; the outcome of delete() does not affect
	 * the result.
	 */
	private boolean deleteFile(File file) {
		boolean result = false;
		if (file != null && file.exists()) {
			file.delete();
			result = true;
		}
		return result;
	}

	private boolean isFile(File file) {
		boolean result = false;
		if (file != null && file.exists() && file.isFile()) {
			result = true;
		}
		return result;
	}

	private boolean isDirectory(File dir) {
		boolean result = false;
		if (dir != null && dir.isDirectory()) {
			result = true;
		}
		return result;
	}

	public boolean isFolderExist(File dir) {
		boolean result = false;
		if (dir != null && dir.exists() && dir.isDirectory()) {
			result = true;
		}
		return result;
	}
	
	public boolean isFileExist(File file) {
		boolean result = false;
		if (file != null && file.exists()) {
			result = true;
		}
		return result;
	}

	/**
	 * A file is valid only if it exists and has non-zero length, so an empty schedule.db is
	 * treated the same as a missing one.
	 */
	public boolean isFileValid(File file){
		boolean result = true;
		if(file == null || !file.exists() || file.length() == 0){
			result = false;
			if(file != null){
				System.err.println("file.existes()=" + file.exists() + "////file.length()=" + file.length());
			}
		}
		return result;
	}
	
	/**
	 * True only when the file exists and renameTo succeeds.
	 */
	private boolean reNameFile(File file, File new_name) {
		boolean result = false;
		if (file != null && file.exists()) {
			if (file.renameTo(new_name)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns null for a null or missing dir; dir.list() itself returns null when dir is a plain
	 * file.
	 */
	private String[] getList(File dir) {
		if (dir != null && dir.exists()) {
			return dir.list();
		}
		return null;
	}

	/**
	 * Only an existing file is written. The stream truncates it first, so the old content is
	 * replaced, not appended to.
	 */
	public boolean writeFile(File file, byte[] file_content
 ) {
		boolean result = false;
		FileOutputStream fos;
		if (file != null && file.exists() && file_content != null) {
			try {
				fos = new FileOutputStream(file);
				try {
					fos.write(file_content);
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			result = true;
		}
		return result;
	}

	/**
	 * Builds the string from the decimal value of each byte, not from characters: bytes 'A' and
	 * 'B' (65 and 66) give "6566". Each byte is also logged at debug level.
	 */
	public String readFile(File file) {
		byte[] buffer;
		String mdata = "";

		if (file != null && file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				buffer = new byte[(int) file.length()];
				fis.read(buffer);
				
				for(int i=0; i<file.length(); i++){
					Log.d(TAG, buffer[i]+"");
					mdata += buffer[i];
				}
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mdata;
	}
	
	/**
	 * Reads the whole file and decodes it as UTF-8. Returns an empty string for a null or missing
	 * file or on any exception.
	 */
	public String _readFile(File file) {
		byte[] buffer;
		String mdata = "";

		if (file != null && file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				buffer = new byte[(int) file.length()];
				fis.read(buffer);

				// byte to String converting
				mdata = new String(buffer,"UTF-8");
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mdata;
	}

	/**
	 * Copies in 1024-byte chunks and creates or truncates the target. Returns true only when the
	 * source exists and every read and write completes without an exception.
	 */
	public boolean copyFile(File file, String save_file) {
	byte[] buffer;
	buffer = new byte[1024];
	int readcount = 0;

	if (file != null ) {
		try {
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				FileOutputStream newfos = new FileOutputStream(save_file);

				while (true) {
					readcount = fis.read(buffer, 0, 1024);
					if (readcount != -1) {
						newfos.write(buffer, 0, readcount);
					} else {
						break;
					}
				}
				newfos.close();
				fis.close();
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	return false;
	}
	
	/**
	 * get android device key
	 */
	public String getCalculatedDeviceKey() {
		// Builds the key from Build.SERIAL followed by the text after the first ':' of every
		// /proc/cpuinfo line that contains "CPU" (case-sensitive), in file order. For "CPU
		// architecture: 7", " 7" is appended with its leading space. If cpuinfo is missing the key
		// is just the serial; a read error returns null.
		String keyCode = Build.SERIAL;
		String cpuInforPath = "/proc/cpuinfo";
		String fromCpuDevice = "";
		
		String aLine = "";
		BufferedReader br = null;
		File cpuInfo = null;
		
		cpuInfo = new File(cpuInforPath);
		
		try {
			if(cpuInfo.exists()) {
				br = new BufferedReader(new FileReader(cpuInfo));
				while ( (aLine = br.readLine()) !=null ) {
					if( aLine.indexOf("CPU") >= 0) {
						fromCpuDevice = aLine.substring(aLine.indexOf(":")+1);
						keyCode += fromCpuDevice;
					}
				}
				br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return keyCode;
	}

	/**
	 * get license file's connection information
	 */
	public String getConnectionInformation(String rawString) {
		// Drops the first five characters and splits the rest on ':'. With at least four fields it
		// returns rawString from the first occurrence of the field at
		// GV.protocol_dnlinfo_conninfo_start up to, but not including, the first '^'. With fewer
		// fields it returns null. The search runs over the whole rawString, including the five
		// dropped characters.
		String nweString = null;
		String[] arrayOfDecryptedString = rawString.substring(5).split(":");

		if(arrayOfDecryptedString != null && arrayOfDecryptedString.length >= 4){
			nweString = rawString.substring(rawString.indexOf(arrayOfDecryptedString[GV.protocol_dnlinfo_conninfo_start].toString()));
			String[] arrayOfConnInfo = nweString.split("\\^");
			nweString = arrayOfConnInfo[0];
		}
		return nweString;
	}
	
	/**
	 * '?' matches any single character, '*' skips to the next ':'
	 */
	public boolean checkMAC(String[] listOfMac, String macaddr) {
		// Checks macaddr against each entry. An exact case-insensitive match accepts. An entry
		// containing '?' or '*' is compared position by position and case-sensitively, with '?'
		// accepting any character. A null or empty list accepts any address.
		boolean result = false;
		String params[] = null;
		int strCount = -1; 
		int loop = -1;
		if( listOfMac == null || listOfMac.length == 0)
			return true;
				
		params = macaddr.split(":");
		if(listOfMac != null && listOfMac.length > 0) {
			for (loop=0; loop<listOfMac.length; loop++) {
				if( listOfMac[loop].equalsIgnoreCase(macaddr)){
					return true;
				}
				else{
					if(listOfMac[loop].indexOf("?") > -1 || listOfMac[loop].indexOf("*") > -1) {
						for(strCount = 0; strCount < listOfMac[loop].length(); strCount++){
							if (listOfMac[loop].charAt(strCount) == '?') {
								continue;
							}
							if (listOfMac[loop].charAt(strCount) == '*') {
								// '*' jumps to the next ':' in the pattern, and the loop increment
								// then steps past it, so the same positions in macaddr are
								// skipped. With no ':' left, the rest is accepted: pattern AA:BB:*
								// accepts AA:BB:0F.
								strCount = listOfMac[loop].indexOf(":", strCount);
								if (strCount >= 0) {
									continue;
								} else {
									return true; // *은 모든 문자열을 무시한다는 것. 이경우를 만난 것은 지금까지와 같지 않지만 어쨋든 이후에는 무조건 통하는 것이므로 true를 반환하면 된다.
								}
							} else if (listOfMac[loop].charAt(strCount) != macaddr.charAt(strCount)) {
								// A single mismatching character returns false for the whole
								// check, and later entries are not tried.
								return false;
							}
						}
						// Reaching the end of the pattern without a mismatch accepts the address.
						if(strCount >= listOfMac[loop].length())
							return true;
					}
				}
			}
			if (loop >= listOfMac.length)
				return false;
		}
			
		return false;
	}
	
	/**
	 * Decrypts with keyFromDLP, drops a five-character header and splits on ':'. With at least
	 * four fields it returns an array of GV.protocol_dnlinfo_contents_start + 1 slots. The fields
	 * before that index go one per slot, and the last slot holds the rest of the text from the
	 * contents field on, with its colons kept. With index 3, "a:b:c:d:e" gives [a, b, c, d:e].
	 * Null, empty or undecryptable input, or too few fields, give null.
	 */
	public String[] getExtractedDownloadInfo(String encryptedString, String keyFromDLP, String macaddr) {
		String decryptedStr = null;
		String[] arrayOfDecryptedString = null;
		
		if (!(encryptedString == null || encryptedString.length() <= 0)) {
			decryptedStr = StringUtilsF.getDecryptedString(keyFromDLP,encryptedString);
			if((decryptedStr != null) && (decryptedStr.length()>0)) {
				String genuineData = decryptedStr.substring(5); // skip the leading header
				arrayOfDecryptedString = genuineData.split(":");
				
				if(arrayOfDecryptedString != null && arrayOfDecryptedString.length >= 4){
					String[] tmp = new String[GV.protocol_dnlinfo_contents_start + 1];
					for (int loop = 0; loop < GV.protocol_dnlinfo_contents_start; loop++) {
						tmp[loop] = arrayOfDecryptedString[loop];
					}
					
					String contents = genuineData.substring(genuineData.indexOf(arrayOfDecryptedString[GV.protocol_dnlinfo_contents_start]));					
					tmp[GV.protocol_dnlinfo_contents_start] = contents;
					return tmp;
				}
			}
		}
		return null;
	}
	
	/**
	 * Parses the same way as the overload above, but reads the encrypted text from theFile as
	 * UTF-8 and decrypts it with keyOnDevice.
	 */
	public String[] getExtractedDownloadInfo(File theFile, String keyOnDevice) {
		String decryptedStr = null;
		String[] arrayOfDecryptedString = null;
		
		String encryptedString = this._readFile(theFile);
		if (!(encryptedString == null || encryptedString.length() <= 0)) {
			decryptedStr = StringUtilsF.getDecryptedString(keyOnDevice,encryptedString);
			if((decryptedStr != null) && (decryptedStr.length()>0)) {
				String genuineData = decryptedStr.substring(5); // skip the leading header
				arrayOfDecryptedString = genuineData.split(":");
				if(arrayOfDecryptedString != null && arrayOfDecryptedString.length >= 4){
					String[] tmp = new String[GV.protocol_dnlinfo_contents_start + 1];
					for (int loop = 0; loop < GV.protocol_dnlinfo_contents_start; loop++) {
						tmp[loop] = arrayOfDecryptedString[loop];
					}
										
					String contents = genuineData.substring(genuineData.indexOf(arrayOfDecryptedString[GV.protocol_dnlinfo_contents_start]));					
					tmp[GV.protocol_dnlinfo_contents_start] = contents;
					return tmp;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the part of the parent path after its last backslash. With '/' separators there is
	 * no backslash, lastIndexOf gives -1 and the whole parent path is returned: /sdcard/a/b.txt
	 * gives /sdcard/a.
	 */
	public String getParentFolder(File file) {
		String path = file.getParent();
		path = path.substring(path.lastIndexOf("\\")+1);
		return path;
	}
	
	/**
	 * Returns null unless the file exists and is non-empty; otherwise gives the same result as the
	 * File overload.
	 */
	public String getParentFolder(String strfile){
		String retVal = null;
		File file = new File(strfile);
		if(!isFileValid(file)){
			return retVal;
		}
		String path = file.getParent();
		path = path.substring(path.lastIndexOf("\\")+1);
		return path;
	}
	
	/**
	 * 컨텐츠가 있는지 없는지 확인
	 */
	public boolean checkContentsExistence(Context context, String cont_group_path){
		// Looks for a non-empty schedule.db first under GV.contents_root_path, then under
		// cont_group_path. Only when both are missing or empty does it copy the asset root into
		// cont_group_path. The result is always true, whatever the copy did.
		File conFile = new File(GV.contents_root_path, "schedule.db");
		if(!isFileValid(conFile)){
			File conFile2 = new File(cont_group_path, "schedule.db");
			if(!isFileValid(conFile2)){
				AssetManager assetManager = context.getAssets();
				copyAssetFolder(assetManager, "", cont_group_path );
			}
		}
		return true;
	}

	/**
	 * True only when cont_group_path holds a non-empty schedule.db.
	 */
	public boolean isContentsAvailable(String cont_group_path) {
		boolean retVal = false;
		File conFile = new File(cont_group_path, "schedule.db");
		if(isFileValid(conFile)){
			retVal = true;
		}
		return retVal;
	}
	/**
	 * Copies one asset folder into toPath and creates toPath first. Names containing '.' are
	 * copied as files. Names without one are entered only if they are exactly Screens, Images or
	 * Movies; any other name is skipped. Returns true only if every copy and sub-copy succeeded;
	 * an exception returns false.
	 */
	private static boolean copyAssetFolder(AssetManager assetManager,String fromAssetPath, String toPath) {
		try {
			String[] files = assetManager.list(fromAssetPath);
			boolean res = true;

			new File(toPath).mkdirs();
			
			// The asset root is "", so a separator is added only below the root. This gives paths
			// like Screens/x.png rather than /Screens/x.png.
			if(!fromAssetPath.equals("")) fromAssetPath += "/";
			
			for (String file : files){
				if (file.contains(".")) {
					res &= copyAsset(assetManager,
							fromAssetPath + file,
							toPath + "/" + file);
				} else if(file.matches("Screens|Images|Movies")) {
					res &= copyAssetFolder(assetManager, 
							fromAssetPath + file,
							toPath + "/" + file);
				}
			}
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Creates the target file, then streams the asset into it. Returns false on any exception.
	 */
	private static boolean copyAsset(AssetManager assetManager,
			String fromAssetPath, String toPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(fromAssetPath);
			new File(toPath).createNewFile();
			out = new FileOutputStream(toPath);
			copyFile(in, out);
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here.
	 */
	private static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
