package com.syroro.pitpal.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * An id for this installation: a random UUID made on first use and kept in the app's files, so it
 * lasts until the app's data is cleared. Never returns null.
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					writeInstallationFile(installation);
				}
				sID = readInstallationFile(installation);
			} catch (Exception e) {
				// The file could not be written or read: use an id for this run only.
				Log.e("Installation", "Issue keeping the installation id", e);
				sID = UUID.randomUUID().toString();
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws Exception {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		try {
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			return new String(bytes, "UTF-8");
		} finally {
			f.close();
		}
	}

	private static void writeInstallationFile(File installation) throws Exception {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
