/*
 * Static helpers for the SDK. They unpack a zip into a directory while keeping each entry inside
 * it, load classes from dex files through cached class loaders, read the device id, channel and
 * network type, and start the statistics upload only on wifi.
 */
package com.garvotor.insdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import com.garvotor.insdk.utils.LogUtil;

import dalvik.system.DexClassLoader;
import dalvik.system.VMStack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 
 * @description：公共工具类；
 */
public final class SdkUtils {

	/**
	 * Maps a dex path to the DexClassLoader built for it, so repeated loads from the same file
	 * reuse one loader until clearClassCache runs.
	 */
	final private static HashMap classCache = new HashMap();
	final private static char[] emptyChars = new char[]{};

	/**
	 * Returns 0 when every entry was processed, -1 when opening or extracting fails partway, and
	 * -2 when the source file does not exist. Entry names are appended to target as plain text, so
	 * target must end with a separator.
	 */
	public static int unzip(String source, String target) {
		File tf = new File(target);
		if (!tf.exists()) {
			tf.mkdirs();
		}
		File sf = new File(source);
		int result;
		if(sf.exists()) {
			result = -1;
			// 解压文件
			try (ZipFile zip = new ZipFile(sf)) {

				for(Enumeration entries = zip.entries(); entries.hasMoreElements();){
				    ZipEntry entry = (ZipEntry) entries.nextElement();
				    // A directory entry that would resolve outside target is skipped without
				    // failing the whole unzip.
				    if(entry.isDirectory()){
				        // Assume directories are stored parents first then children.
				    	String dir = target + entry.getName();
						File dirTmp = new File(dir);
						if (isInsideDir(tf, dirTmp)) {
							dirTmp.mkdir();
						}
				        continue;
				    }
				    
					// A null result means the entry would land outside target, so it is skipped.
					File outFile = resolveEntryFile(target, entry.getName());
					if (outFile == null) {
						continue;
					}
					try (OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
							InputStream is = new BufferedInputStream(zip.getInputStream(entry))) {
						int readLen = 0;
						byte[] buf = new byte[1024];
						while ((readLen = is.read(buf, 0, 1024)) != -1) {
							os.write(buf, 0, readLen);
						}
					}
				}

			    result = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			result = -2;
		}
		LogUtil.debug();
		return result;
	}
	
	/**
	 * Checks containment three times: for the joined path, for the parent folder built from every
	 * segment but the last, and for the final file, creating missing parent folders in between.
	 * For example, entry a/b/c.txt under /t/ creates /t/a/b and returns /t/a/b/c.txt, while
	 * ../x.txt resolves outside /t and gives null.
	 */
	private static File resolveEntryFile(String target, String entry) {
		String[] paths = entry.split("/");
		File base = new File(target);
		File theFile = new File(target + entry);
		if (!isInsideDir(base, theFile)) {
			return null;
		}
		if(paths.length > 1){
			theFile = base;
			for(int i = 0;i < (paths.length - 1); i++) {
				String path = paths[i];
				theFile = new File(theFile, path);
			}
			LogUtil.debug();
			if (!isInsideDir(base, theFile)) {
				return null;
			}
			if (!theFile.exists()) {
				theFile.mkdirs();
			}
			String fileName = paths[paths.length - 1];
			theFile = new File(theFile, fileName);
			LogUtil.debug();
			if (!isInsideDir(base, theFile)) {
				return null;
			}
		}
		return theFile;
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The
	 * separator added to the prefix keeps /t/ab from counting as inside /t/a, and an IOException
	 * counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
			return filePath.equals(dirPath) || filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 通过动态加载dex来得到对应的类对象
	 * @param dexPath dex文件路径
	 * @param className class类名
	 * @param dexDirName dex输出路径，相对于SdkPaths.dexOutputDir
	 * @return class对象
	 */
	public static Class loadDexClass(String dexPath, String className, String dexDirName) {
		LogUtil.info();
		File app = new File(SdkPaths.dexOutputDir + dexDirName);
		if (!app.exists()) {
			app.mkdirs();
		}
		DexClassLoader dcl = null;
		// The loader is keyed only by dexPath, so a later call with a different dexDirName reuses
		// the first loader and its output directory.
		if(classCache.containsKey(dexPath) && classCache.get(dexPath) != null) {
			dcl = (DexClassLoader)classCache.get(dexPath);
		} else {
			// 构建class loader  
			dcl = new DexClassLoader(dexPath, SdkPaths.dexOutputDir + dexDirName, null, VMStack.getCallingClassLoader());
			synchronized(classCache) {
				classCache.put(dexPath, dcl);
			}
		}
		Class c = null;
		try {
			c = dcl.loadClass(className);
		}catch(Exception e) {
			c = null; 
			LogUtil.error();
		}
		
		return c;
	}

	/**
	 * get device id
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		PackageManager pm = context.getPackageManager();
		boolean havePermission = pm.checkPermission(
				"android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		// Returns null when READ_PHONE_STATE is not granted.
		return havePermission ? tm.getDeviceId() : null;
	}
	

	/**
	 * Cuts at the last dot anywhere in the string, so a.b.dex gives a.b; a string with no dot
	 * comes back whole.
	 */
	public static String stripExtension (String str) {
        int pos = str.lastIndexOf('.');
        return pos == -1 ? str : str.substring(0, pos);
    }
	
	/**
	 * 清空classCache
	 */
	public static void clearClassCache() {
		classCache.clear();
	}
	
	/**
	 * Returns 1 for wifi and -1 for no network, a type that is not mobile, or an unlisted mobile
	 * subtype. A listed mobile subtype gives 2 when a default proxy host and port are set and the
	 * SIM operator is 46001, and 3 in every other case.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			int type = networkInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				// wifi
				return 1;
			}
			if (type == ConnectivityManager.TYPE_MOBILE) {
				int subtype = networkInfo.getSubtype();
				String host = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();
				switch (subtype) {
				// 2g
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				// After the break, these subtypes reach the same proxy and operator test as the
				// subtypes listed below.
				case TelephonyManager.NETWORK_TYPE_1xRTT: {
					TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					if (host != null && !host.equals("") && port != -1) {
						String operator = tm.getSimOperator();
						if (operator != null && !operator.equals("")
								&& !operator.equals("46000")
								&& !operator.equals("46002")
								&& !operator.equals("46007")
								&& !operator.equals("46001")) {
							operator.equals("46003");
						}
					}
					break;
				}
				// 3g
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_LTE:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					break;
				default:
					return -1;
				}
				// 设置了代理且为中国联通时返回2，其余情况返回3
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				if (host != null && !host.equals("") && port != -1) {
					String operator = tm.getSimOperator();
					if (operator != null && !operator.equals("")) {
						// 中国移动
						if (!operator.equals("46000")
								&& !operator.equals("46002")
								&& !operator.equals("46007")) {
							// 中国联通
							if (operator.equals("46001")) {
								return 2;
							}
							// 中国电信
							operator.equals("46003");
							return 3;
						}
						return 3;
					}
					return 3;
				}
				return 3;
			}
		}
		return -1;
	}

	public static String getChannel(Context ctx) {
        String temp = null;
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null when the package has no meta-data or no QHOPENSDK_CHANNEL entry; the
			// NullPointerException from a missing bundle is caught here.
			temp = appInfo.metaData.getString("QHOPENSDK_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}

        return temp;
	}

    /**
     * @description:SDK启动状态上传；
     */
    public static void startStateUpload(Context sdkCtx) {
        // Starts a StateUploadTask only when the active network is wifi; a null context, no
        // network or any other network type does nothing.
        if (sdkCtx != null) {
            // 在非wifi网络下，不上传数据；
            ConnectivityManager cm = (ConnectivityManager) sdkCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            int netType = -1;
            boolean isWifi = false;
            if (networkInfo != null && networkInfo.isAvailable()) {
                netType = networkInfo.getType();
            } else {
                netType = -1;
            }
            if (netType == ConnectivityManager.TYPE_WIFI) {
                isWifi = true;
            }
            if (isWifi) {
                StateUploadTask task = new StateUploadTask(sdkCtx);
                task.execute(new String[0]);
            }
        }
    }
}
