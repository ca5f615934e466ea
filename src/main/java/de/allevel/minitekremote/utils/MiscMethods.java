/*
 * Static helpers built on the application context: asset URLs, a view Intent for a local file,
 * checks for a PDF viewer and for a network, localized file-name prefixes, and the debuggable
 * flag. Most of them read MyApplication.ctx, so that context must be set before they are called.
 * Each helper stands alone; none keeps state between calls.
 */
package de.allevel.minitekremote.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;

import java.io.File;
import java.util.List;

public class MiscMethods
{

	public static File fileFromAsset(String asset)
	{
		// The File's path is the asset URL string itself, as built by StringDirFromAsset.
		return new File(StringDirFromAsset(asset));
	}

	public static String StringDirFromAsset(String asset)
	{
		return "file:///android_asset/" + asset;
	}

	
	public static Intent openFileExtern(File file)
	{
		Intent tostart = new Intent();
		// A missing or zero-length file yields an Intent with no action and no data.
		if (file.exists() && file.length() > 0)
		{
			tostart.setAction(android.content.Intent.ACTION_VIEW);
			// The MIME type is looked up from the file's extension; for an unknown extension
			// getMimeTypeFromExtension returns null and the Intent carries data without a type.
			String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
			String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			tostart.setDataAndType(Uri.fromFile(file), mimetype);
		}
		return tostart;
	}

	/**
	 * True when at least one activity resolves a PDF view Intent for the bundled test PDF.
	 */
	public static boolean isPdfReaderInstalled()
	{
		Intent testIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(StringDirFromAsset("testfile.pdf")), "application/pdf");
		final PackageManager packageManager = MyApplication.ctx.getPackageManager();
		// Only activities in the default category count, which matches how a plain startActivity
		// resolves the Intent.
		List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
		boolean isIntentSafe = false;
		if (list != null && !list.isEmpty())
			isIntentSafe = true;
		return isIntentSafe;
	}

	public static boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Checks only that an active network exists, not whether it is currently connected.
		return activeNetworkInfo != null;
	}

	public static String getLocPrefixFileName(String nativeFileName)
	{
		// For example, with a language_prefix of "de", "help.pdf" becomes "de_help.pdf".
		return MyApplication.ctx.getResources().getString(R.string.language_prefix) + "_" + nativeFileName;
	}

	public static boolean isDebuggable(Context con)
	{
		boolean debuggable = false;

		PackageManager pm = con.getPackageManager();
		try
		{
			ApplicationInfo appinfo = pm.getApplicationInfo(con.getPackageName(), 0);
			// Tests the FLAG_DEBUGGABLE bit of the app's own ApplicationInfo; if the package
			// lookup fails, the result stays false.
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			/* debuggable variable will remain false */
		}

		return debuggable;
	}

}
