/*
 * Shows a web page or the bundled help in a WebView built fresh on each resume. When the picUrl
 * extra contains "minitekhelp", it picks a language from the saved locale setting or the device
 * default. If the matching help file is missing from the assets, it falls back to English, then
 * loads the file through MiscMethods.StringDirFromAsset. Any other picUrl loads as given, and a
 * missing extra finishes the activity. The static _instance lets close() finish the latest created
 * instance.
 */
package de.allevel.minitekremote.UI;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebView;

import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.utils.Globals;
import de.allevel.minitekremote.utils.MiscMethods;

import java.io.IOException;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends MenuActivity
{

	WebView webview;
	String pdfUrl;
	public static WebViewActivity _instance;
	StringBuffer _buffer;



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_instance = this;

		Globals.l("WebViewActivity onCreate");
	}


	@Override
	public void onResume()
	{
		super.onResume();
		Globals.l("WebViewActivity onStart");

		webview = new WebView(this);
		webview.setKeepScreenOn(true);

		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginsEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);


		setContentView(webview);
		// The WebView is new on each resume, and its cache and history are cleared before loading.
		webview.clearCache(true);
		webview.clearHistory();

		if (getIntent().hasExtra("picUrl"))
		{
			String picUrl = getIntent().getStringExtra("picUrl");



			if (picUrl.contains("minitekhelp"))
			{

				String extensionLang = "";

				String cLang = Globals.mSettings.getString(PreferenceCodes.LOCALE_LANGUAGE, null);

				if (cLang == null)
				{
					Locale cLocale = Locale.getDefault();

					Globals.l("user didnt set language yet! " + cLocale.getLanguage());

					extensionLang = cLocale.getLanguage();


					// Example: a device language of "nb" becomes "no", giving minitekhelp_no.html.
					if (extensionLang.equals("nb"))
					{
						extensionLang = "no";
					}

					cLang = extensionLang;


				} else
				{
					extensionLang = cLang;
				}



				_buffer = new StringBuffer(picUrl);
				_buffer.append("_" + extensionLang + ".html");


				Globals.l("lang extension is: " + extensionLang);
				Globals.l("load url " + _buffer.toString());


				String filename = "minitekhelp_" + extensionLang + ".html";
				AssetManager assetManager = getResources().getAssets();


				// fall back to the English help if the language file is missing
				try
				{
					// Opening and closing the asset only tests that it exists; IOException
					// triggers the English fallback.
					assetManager.open(filename).close();
				} catch (IOException e)
				{
					Globals.e(filename + " DOES NOT EXISTS!!");
					filename = "minitekhelp_en.html";
				}


				webview.loadUrl(MiscMethods.StringDirFromAsset(filename));
			} else
			{
				webview.loadUrl(picUrl);
			}
		} else
		{
			Globals.l("finish webview!!!!!");
			finish();
		}


	}



	/**
	 * Finishes the most recently created instance, if any; the field is not cleared afterwards.
	 */
	public static void close()
	{
		if (_instance != null)
		{
			_instance.finish();
		}
	}

}
