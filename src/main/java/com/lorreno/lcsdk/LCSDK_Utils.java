/*
 * Static helpers shared across the SDK. Device upgrade calls look up a port through LoginManager
 * and then call ClientInterface; log level and log file settings are forwarded to LCLogger; a few
 * process-wide values are simply stored; and an audio config asset is copied into the cache dir
 * once. setContext must be called before configAudioFrameworkParam can succeed, because without an
 * Application that method returns null. The logLevel stored by setLogLevel decides whether the
 * config file is echoed to the log, at level 5 or above. decodeRTSPAuthString derives an AES key
 * from a serial number and decrypts a Base64 string with it.
 */
package com.lorreno.lcsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lc.stl.util.encrypt.AES;
import com.lc.stl.util.encrypt.Base64;
import com.lc.stl.util.encrypt.MD5;
import com.lorreno.common.HttpWsseClient.ClientInterface;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.lc_common.rest.client.ProxySeverParameter;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 该类提供了对SDK一些基本操作，如设备升级、日志设置等。<br>
 */
public class LCSDK_Utils {
	private static Application mContext =null; 
	private static int logLevel = 0;
	private static String encryptIV = "";
	
	/**
	 * 升级设备
	 * @param ip - 设备所在的IP地址
	 * @param sn - 设备序列号
	 * @param adminName - 设备升级账号
	 * @param adminPassword - 设备升级密码
	 * @return 返回 JSON 格式的升级信息。
	 */
	public static String upgradeDevice(String ip, String sn, String adminName, String adminPassword){
		// The port is resolved per serial through getUpgradePort. queryUpgradeProcess repeats the
		// same lookup with the same arguments before its own call.
		int port = LoginManager.getInstance().getUpgradePort(sn,9990,15000);
		return ClientInterface.upgradeDevice(ip,port,false, sn,adminName,adminPassword);
	}
	
	/**
	 * 查询设备升级进度
	 * @param ip - 设备所在的 IP 地址
	 * @param sn - 设备序列号
	 * @param adminName - 设备升级账户
	 * @param adminPassword - 设备升级密码
	 * @return 返回 JSON 格式的升级进度信息
	 */
	public static String queryUpgradeProcess(String ip, String sn, String adminName, String adminPassword){
		int port = LoginManager.getInstance().getUpgradePort(sn,9990,15000);
		return ClientInterface.queryUpgradeProcess(ip,port,false,sn,adminName,adminPassword);
	}
	
	private static boolean saveStreamFlag = false;
	/**
	 * A process-wide flag that is only stored here and read back through getSaveStreamFlag.
	 */
	public static void setSaveStreamFlag(boolean flag) {
		saveStreamFlag = flag;
	}
	public static boolean getSaveStreamFlag() {
		return saveStreamFlag;
	}

	/**
	 * Returns true only when every char passes Character.isDigit. "" returns true because the loop
	 * never runs, "-1" and "1.5" return false, and non-ASCII digits are accepted too.
	 */
	public static boolean isNumeric(String str){
	    if(str == null)
	        return false;
	    int sz = str.length();
	    for (int i = 0; i < sz; i++) {
	    	if (false == Character.isDigit(str.charAt(i)))
	    		return false;
	    }
	    return true;
	}
	
	/**
	 * Returns "" when the parameters or their host are missing. Otherwise it returns host and port
	 * joined by a colon, so host h with port 1883 gives "h:1883"; the port is appended without any
	 * check.
	 */
	public static String getMQTTHost(ProxySeverParameter ppr) {
		if(ppr == null ||TextUtils.isEmpty(ppr.getMqttHost()))
			return "";
		
		return ppr.getMqttHost()+":"+ppr.getMqttPort();
	}

	/**
	 * Pushes the level to LCLogger and LoginManager and keeps a copy, which
	 * configAudioFrameworkParam compares against 5 to decide whether to dump the config.
	 */
	public static void setLogLevel(int level){
        LCLogger.setLogLevel(level,"");
        LoginManager.getInstance().setLogLevel(level);
		logLevel=level;
	}
    public static String getEncryptIV() {
        return encryptIV;
    }

    /**
     * Only stored here; decodeRTSPAuthString takes its IV as a parameter and does not read this
     * field.
     */
    public static void setEncryptIV(String encryptIV) {
        LCSDK_Utils.encryptIV = encryptIV;
    }

    public static void setExtendLogLevel(int level){
        LCLogger.setExtendLogLevel(level);
    }

    public static void setLogFile(String path,int num,int fileid){
	    LCLogger.setLogFile(path, num, fileid);
    }

	/**
	 * Reads the whole file into one string, ending each line with \r\n, and logs it at debug
	 * level. After a read error the text gathered so far is still logged.
	 */
	private static void printTextContent(String path) {
		if (null == path) {
			return;
		}

		InputStreamReader inputReader = null; 
		BufferedReader br = null;
		String content = "";
		try {
			File file = new File(path);
			inputReader = new InputStreamReader(new FileInputStream(file));
			br = new BufferedReader(inputReader);

			String str = "";
			while ((str = br.readLine()) != null) {
				content += str + "\r\n";
			}
			
			// Closing and nulling here leaves nothing for the finally block to close again. If an
			// exception jumps past these lines, finally closes whatever is still open.
			br.close();
			br = null;
			inputReader.close();
			inputReader = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(br);
			closeQuietly(inputReader);
		}

		LCLogger.d("LCSDK_Utils", content);
	}

	/**
	 * Tolerates null and prints and swallows an IOException, so cleanup in a finally block never
	 * throws.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// copies the audio processing config from assets into the cache dir once and returns its path
	static String configAudioFrameworkParam()
	{
		// Without an Application there is no cache dir or asset access, so null is returned until
		// setContext has run.
		if (null == mContext) {
			return null;
		}

		// The name is fixed, so an existing copy is reused as is and is never refreshed from the
		// asset.
		File file = new File(mContext.getCacheDir().getAbsolutePath()+"/audio_aec_ans_16k.cfg");
		if (file.exists()) {
			if (logLevel >= 5) {
				printTextContent(file.getAbsolutePath());
			}
			
			return file.getAbsolutePath();
		}
		
		InputStreamReader inputReader = null; 
		BufferedReader br = null;
		FileWriter fw = null;
		try {
			inputReader = new InputStreamReader(mContext.getAssets().open("audio_aec_ans_16k.cfg"));
			br = new BufferedReader(inputReader);
			file.createNewFile();
			
			fw = new FileWriter(file);
			String str = "";
			while ((str = br.readLine()) != null) {
				// readLine strips the original line endings, so every line of the copy ends with
				// \r\n whatever the asset used.
				fw.write(str + "\r\n");
			}
			fw.flush();
			fw.close();
			
			br.close();
			br = null;
			inputReader.close();
			inputReader = null;
		} catch (IOException e) {
			e.printStackTrace();
			// A partial copy is deleted on error, so the exists check below returns null instead
			// of a truncated file, and the next call copies again.
			file.delete();
		} finally {
			closeQuietly(fw);
			closeQuietly(br);
			closeQuietly(inputReader);
		}

		if (file.exists()) {
			if (logLevel >= 5) {
				printTextContent(file.getAbsolutePath());
			}
			
			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Stores the context, then runs the copy on a new thread so this call returns at once. Each
	 * call starts another thread, and once the file exists those threads only return its path.
	 */
	public static void setContext(Application context) {
		mContext = context;

		new Thread(new Runnable() {
			@Override
			public void run() {
				LCSDK_Utils.configAudioFrameworkParam();
			}
		}).start();
	}

	public static Context getContext() {
		return mContext;
	}
    /**
     * A null iv returns "" without decrypting. The key is the lowercased MD5.encrypt result of the
     * upper-cased serial plus a fixed suffix. The IV is the iv string's bytes in the platform
     * default charset, and a newline is appended to encryptString before Base64 decoding.
     */
    public static String decodeRTSPAuthString(String iv,String encryptString, String sncode){
		if (iv ==null) {
			return "";
		}
		String encrykey = MD5.encrypt(sncode.toUpperCase()+"KEY_SUFFIX_PLACEHOLDER").toLowerCase();
		byte[] iv1 = iv.getBytes();
		String decString = AES.decrypt(encrykey, Base64.decode(encryptString+"\n"),iv1);
		return decString;
	}
}
