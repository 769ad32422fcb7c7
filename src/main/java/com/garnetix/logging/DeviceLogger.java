/*
 * Appends lines to garnetix_device.log in external storage, each encrypted with DesCipher under
 * desKey, while the static enabled flag is on. The constructor resolves and creates the file only
 * if logging is enabled and storage is mounted at that moment; writeLog does nothing without that
 * file.
 */
package com.garnetix.logging;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DeviceLogger {
	private File logFile;

	private File storageDir;

	/**
	 * 加密用密钥,注意替换，长度只能是8位
	 */
	public static String desKey = "CHANGEME";
	
	/**
	 * Read at construction and at each write; turning it on after construction still leaves
	 * logFile null, so nothing is written.
	 */
	public static boolean enabled = false;

	public DeviceLogger() {
		if (!enabled)
		{
			return;
		}
		storageDir = Environment.getExternalStorageDirectory();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			logFile = new File(storageDir.getAbsolutePath(),
					"garnetix_device.log");
			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void writeLog(String logMessage) {
		if (!enabled)
		{
			return;
		}
		if (logFile == null) {
			return;
		}

        logMessage = encodeLine(logMessage) + "\r\n";
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(logFile, "rw");

			try {
				// Seeking to the current length makes each write an append.
				raf.seek(logFile.length());
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				raf.write(logMessage.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

	}
	
	public String encodeLine(String line)
	{
		String result = null;
		try {
			// The timestamp is added before encryption, so it can be read only after decrypting.
			result = DesCipher.encrypt(line + "---------------" + TimeFormat.formatNow(),desKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
