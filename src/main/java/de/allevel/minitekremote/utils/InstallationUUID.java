/*
 * Loads the id lazily on first call and keeps it in a static field. The first call on a new
 * installation writes a random UUID string to the file; every later call, and every later process,
 * reads the same file back. MyApplication.ctx must be set before the first call.
 */
package de.allevel.minitekremote.utils;

import de.allevel.minitekremote.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * A random id made once per installation and kept in the file "INSTALLATION" of the app's files.
 */
public class InstallationUUID {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	/**
	 * Static synchronized, so two first calls cannot both create the file.
	 */
	public synchronized static String id() {
		if (sID == null) {
			File installation = new File(MyApplication.ctx.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					out.write(UUID.randomUUID().toString().getBytes());
					out.close();
				}
				RandomAccessFile f = new RandomAccessFile(installation, "r");
				// The whole file is read; its length is cast to int.
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				// The bytes are written and read back with the platform default charset; a UUID
				// string is plain ASCII either way.
				sID = new String(bytes);
			} catch (IOException e) {
				// The failure becomes unchecked. sID stays null, so the next call tries again.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
