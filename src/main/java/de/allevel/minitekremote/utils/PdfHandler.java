/*
 * Copies the named asset into a cache file of the same name, then hands that file to
 * MiscMethods.openFileExtern and starts the intent it returns. A missing asset, a failed copy and
 * the lack of any handling activity all end in false instead of an exception.
 */
package de.allevel.minitekremote.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a PDF from the assets in an external reader: the file is copied to the app's cache, where
 * the reader can open it.
 */
public class PdfHandler {
	private final Activity activity;

	public PdfHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns false when the asset is missing or no reader takes it.
	 */
	public boolean openPdf(String assetName) {
		// Uses the external cache when getExternalCacheDir returns a directory, otherwise the
		// internal cache. The file keeps the asset's name and is overwritten on each call.
		File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), assetName);
		try {
			InputStream in = activity.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int read;
			// Copies in chunks of 4096 bytes; read returns -1 at the end of the asset.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			// A missing asset and a failed write both land here.
			Globals.e("PdfHandler cannot copy " + assetName);
			return false;
		}
		Intent intent = MiscMethods.openFileExtern(file);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}
}
