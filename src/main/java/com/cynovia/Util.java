/*
 * Static Android helpers for package lookups, device and storage queries, asset copying, root-file
 * checks and plain text file I/O. Most methods get their Context from bubblebird.getInstance(), so
 * that instance must exist before they are called; the rest take a Context argument. Failures are
 * logged through Debug or Log and reported to the caller as false, null or 0 rather than thrown,
 * except where a platform call throws on its own.
 */
package com.cynovia;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cynovia.bubble.bubblebird;
import com.tencent.kittypong.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.StringTokenizer;

public class Util
{
	///////////////////////////////////////
	/// APK Path
	static public String GetApkPath()
	{
		PackageManager pm = bubblebird.getInstance().getPackageManager();
		String apkPath = null;
		try{
			// Looks up the fixed package "com.cynovia.facepang" rather than the running package, and
			// returns null when that package is not installed.
			apkPath = pm.getApplicationInfo("com.cynovia.facepang", 0).sourceDir;
		}catch(NameNotFoundException e){
			Debug.error("apk error : " + e.getMessage());
		}	
		return apkPath;
	}

	//////////////////////////////////////
	/// Device Info
	static public String GetDeviceId()
	{		
	    TelephonyManager telephonyMgr = (TelephonyManager)bubblebird.getInstance().getSystemService(Context.TELEPHONY_SERVICE); 
	    return telephonyMgr.getDeviceId();
	}
	
	//////////////////////////////////////
	/// Export Data
	static public boolean CreateDir(String dirPath)
	{
		// Returns true when the directory already exists, otherwise the result of mkdirs, which is
		// false if a plain file already occupies the path.
		boolean install = false;
		try{
			File dir = new File(dirPath);

			if(!dir.isDirectory()){
				install = dir.mkdirs();
			}else{
				install = true;
			}
		}catch(Exception e){
			Debug.error("directory create fail:" + e.getMessage());
			install = false;
		}
		return install;
	}
	static public void Vibrate()
	{
		((Vibrator)bubblebird.getInstance().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
	}
	static public boolean MoveFileFromAsset(String input, String output)
	{
		boolean install = false;
		AssetManager assetManager = bubblebird.getInstance().getResources().getAssets();

		byte[] data = null; 
		File outputFile = new File(output);
		try(InputStream inputStream = assetManager.open(input, AssetManager.ACCESS_STREAMING)){
			// The stream's available() count is taken as the asset's full size, and it decides
			// both whether to copy and how big the buffer is.
			long fileSize = inputStream.available();

			// Skips the copy when the output already has the same length. For example, a 2048-byte
			// asset and an existing 2048-byte file return true with no write, while a missing
			// output (length 0) is written in full.
			if(outputFile.length() != fileSize){
				data = new byte[(int)fileSize];
				// readFully throws EOFException, an IOException, if fewer bytes arrive than the
				// buffer holds, so the method then returns false.
				new DataInputStream(inputStream).readFully(data);
				outputFile.createNewFile();

				try(FileOutputStream fos = new FileOutputStream(outputFile)){
					fos.write(data);
				}
			}
			install = true;
		}catch(IOException e){
			
			install = false;
		}
		
		return install;
	}

	//  whether device is rooting
	static public boolean IsRooting(){
			
		String[] RootFilesPath = new String[]{
				"/system/bin/su",
				"/system/xbin/su",
				"/system/app/SuperUser.apk",
				"/data/data/com.noshufou.android.su" };
	
		boolean isRootingFlag = false;
	
		// check whether any known su binary or superuser package exists
		if (!isRootingFlag)
		{
			isRootingFlag = checkRootingFiles(createFiles(RootFilesPath));
		}
		
		Debug.print("isRooting:" + isRootingFlag);
		
		return	isRootingFlag; 	
	}
	
	/** build file list **/ 
	private static File[] createFiles(String[] sfiles)
	{
		File[] rootingFiles = new File[sfiles.length];
		for (int i=0; i < sfiles.length; i++)
		{
			rootingFiles[i] = new File(sfiles[i]);
		}
	
		return rootingFiles;
	}
	
	/** check rooting file **/
	private static boolean checkRootingFiles(File ... file)
	{
		boolean result = false;
		for( File f : file)
		{
			// Only regular files count, so a directory at one of the paths does not match. The
			// first hit ends the loop, and an empty array yields false.
			if( f != null && f.exists() && f.isFile() ){
				result = true;
				break;
			}else result = false;
		}
	
		return result; 
	}
	
	///////////////////////////////////////////////////////////////////////////////
	/// SdCard
	static public long GetAvaliveSpace()
	{
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());	
		
		// The cast to long comes before the multiply so the product cannot overflow int. For
		// example, 1,000,000 blocks of 4096 bytes is 4,096,000,000, which is more than
		// Integer.MAX_VALUE.
		long avaliveSpace = (long)statFs.getAvailableBlocks() * statFs.getBlockSize();
	
		Debug.print("avaliveSpade:" + avaliveSpace);
		
		return avaliveSpace;
	}
	
	static public String getRealPathFromURI(Uri contentUri) {
		String [] proj={MediaStore.Images.Media.DATA};
		// Only the DATA column is requested, and the path is read from the first row of the
		// result.
		Cursor cursor = bubblebird.getInstance().managedQuery( contentUri, proj, null, null,null);
		int column_index 
		= cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	static public boolean saveFile(String path, String string)
	{
		File file = new File(path);

		try(FileOutputStream fos = new FileOutputStream(file)){
			// getBytes uses the platform default charset, the same one loadFile's new String(data)
			// decodes with, so text saved here reads back unchanged.
			fos.write(string.getBytes());
		}catch(Exception e){
			Debug.error("savefile : " +e.getMessage());
			return false;
		}

		return true;
	}

	static public String loadFile(String path)
	{
		try(FileInputStream fis = new FileInputStream(path)){
			// The buffer is sized from available(), so the whole file is read in one readFully
			// call.
			byte[] data  = new byte[fis.available()];
			new DataInputStream(fis).readFully(data);

			// The loaded text goes back to the caller; null means the file could not be read.
			return new String(data);
		}catch(Exception e){
			Debug.error("loadfile : " + e.getMessage());
			return null;
		}
	}

	public static boolean isInstalledApplication(Context context, String packageName)
	{
		PackageManager packages = context.getPackageManager();
		try{
			// Only whether the lookup throws matters; the returned info is discarded.
			packages.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		}catch(NameNotFoundException e){
			Debug.error(e.getMessage());
			return false;
		}
		
		return true;
	}

	/**
	 * The package names come as one comma-separated string. Each token is a substring match
	 * against every installed package, so "tencent,cynovia" returns true if any package name
	 * contains either word. An empty string has no tokens and returns false, as does any
	 * exception.
	 */
	public static boolean isInstalledApplications(Context context, String names)
	{
		try{
			List<ApplicationInfo> applications = context.getPackageManager().getInstalledApplications(0);
			StringTokenizer st = new StringTokenizer(names, ",");

			int count = applications.size();

			while(st.hasMoreTokens()){
				String name = st.nextToken();
				Debug.print(name);
				for(int i = 0; i < count; i++){
					if(applications.get(i).packageName.indexOf(name) != -1)
						return true;
				}
			}
		}catch(Exception e){
			Debug.error(e.getMessage());
		}		
		
		return false;
	}

	/** Application Name */
	public static String getApplicationName(Context context){
        return context.getString(R.string.app_name);
    }

    public static boolean isx86Port(){
    	String kernelVersion = System.getProperty("os.version");
    	Log.d("everypong", "isx86"+ kernelVersion);
    	// The check depends only on the kernel version string containing "x86". A null property
    	// returns false.
    	return kernelVersion != null && kernelVersion.contains("x86");
    }

    public static long getAvailMemory(Context context){
    	MemoryInfo mi = new MemoryInfo();
    	ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	am.getMemoryInfo(mi);
    	// 1048576 is 1024 × 1024, so the byte count becomes whole MiB, truncated; for example,
    	// 536870912 bytes gives 512.
    	long availableMegs = mi.availMem/1048576L;
    	Log.d("everypong", "getAvailMemory : " + availableMegs);
    	return availableMegs;
    }

    public static int getmemoryTotalKb(){
        int total_memory = 0;
        if (new File("/proc/meminfo").exists()) {
                try {
                        BufferedReader br = new BufferedReader(new FileReader(new File("/proc/meminfo")));
                        String aLine;
                        while ((aLine = br.readLine()) != null) {
                                // For "MemTotal: 344532 kB", splitting on ":" gives " 344532 kB",
                                // splitting on "kB" gives " 344532 ", and trim then parses to
                                // 344532.
                                if (aLine.contains("MemTotal")) {
                                	//format example MemTotal: 344532 kB\n 
                                	//total_memory :KB
                                        total_memory = Integer.parseInt(aLine.split(":")[1].split("kB")[0].trim());
                                        break;
                                }
                        }
                        if(br != null)  br.close();
                        Log.d("Util", "totalmemory : " + total_memory + " KB");
                        return total_memory;
                } catch (IOException e) {
                        e.printStackTrace();
                }
                
        }
        // Reached with 0 when /proc/meminfo is missing or an IOException occurs. A file with no
        // MemTotal line also yields 0, through the return above.
        return total_memory;
        
    }

}
