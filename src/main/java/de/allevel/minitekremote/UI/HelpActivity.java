/*
 * Shows a list of help entries. Picking one opens a localized HTML asset, the help asset or the
 * device info screen. Legal pages are looked up in the saved or system language, with an English
 * fallback. openHelpAsPic starts WebViewActivity from the application context and passes the asset
 * location as "picUrl". A handler created in onCreate loads the manual when it receives a message.
 * It tries a language-prefixed PDF first and falls back to a JPG of the same name.
 */
package de.allevel.minitekremote.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.utils.Globals;
import de.allevel.minitekremote.utils.MiscMethods;
import de.allevel.minitekremote.utils.PdfHandler;

import java.io.IOException;
import java.util.Locale;

public class HelpActivity extends MenuActivity{
	/**
	 * Static reference to the live instance. close() uses it, and each onCreate replaces it.
	 */
	public static HelpActivity _instance;
	private String[] helpList;
	private Activity act;
	private Context ctx;
	private Handler interfaceSetupHandler;
	private PdfHandler pdfHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new instance first finishes the previous one, so only one help screen stays open.
		if (_instance!=null){
			HelpActivity.close();
		}
		_instance=this;
		setContentView(R.layout.activity_help);
		ctx=this;
		act=this;
		pdfHandler=new PdfHandler(this);
		
		
		helpList = getResources().getStringArray(R.array.helplist);
		
		ListView listView = (ListView) findViewById(R.id.help_list);
		listView.setTextFilterEnabled(true);
		
		
		ArrayAdapter<String> items = new ArrayAdapter<String>(this, R.layout.help_item_list, helpList);
		 
		//Set the ArrayAdapter as the ListView's adapter
		listView.setAdapter(items);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> a, View v, int position, long id){
			
					
					MyApplication.performHapticFeedback();
					Globals.currentActivity=CurrentViewControllerActivity.INTERFACE_NOTSET_ID;
			        AssetManager assetManager = getResources().getAssets();
					// A saved LOCALE_LANGUAGE takes precedence over the system locale. "nb"
					// becomes "no" because the code is used as the asset file prefix.
					String cLang=Globals.mSettings.getString(PreferenceCodes.LOCALE_LANGUAGE,null);
					if (cLang==null){
						cLang = Locale.getDefault().getLanguage();
						if (cLang.equals("nb")){
							cLang="no";
						}
					}
					Intent intent = new Intent();
					intent.setClass(HelpActivity.this, WebViewActivity.class);
					
					// Fall back to the English asset when no localized one exists
					if (position==0){
						// For example, cLang "de" gives "de_corporateinformation.html". Opening
						// and closing the asset only checks that it exists, and an IOException
						// switches to the English file.
						String filename=cLang+"_corporateinformation.html";
						try {
						    assetManager.open(filename).close();
						} catch (IOException e) {
							filename="en_corporateinformation.html";
						}
						
						openHelpAsPic(MiscMethods.StringDirFromAsset(filename));
					}else if (position==1){
						String filename=cLang+"_privacypolicy.html";
						try {
						    assetManager.open(filename).close();
						} catch (IOException e) {
							filename="en_privacypolicy.html";
						}
						openHelpAsPic(MiscMethods.StringDirFromAsset(filename));
					}else if (position==2) {
						String filename=cLang+"_termsofuse.html";
						Globals.e("loading file ... "+filename);
						try {
						    assetManager.open(filename).close();
						} catch (IOException e) {
							Globals.e(filename+" DOES NOT EXISTS!!");
							filename="en_termsofuse.html";
						}
						openHelpAsPic(MiscMethods.StringDirFromAsset(filename));
					}else if (position==3){
						// This entry uses a fixed name with no language prefix and no fallback.
						String filename="minitekhelp";
						Globals.l("open help "+filename);
						openHelpAsPic(MiscMethods.StringDirFromAsset(filename));
					}else if (position==4){
						// The last entry shows the device info screen instead of a web view.
						CurrentViewControllerActivity.showMinitekInfoInterface();
					}
				}
		});
		
		setupOpenHelpData();
		
	}
	
	@Override
	public synchronized void onResume() {
		super.onResume();
		// Marks the help screen as current again; openHelpAsPic sets NOTSET before it leaves.
		Globals.currentActivity=CurrentViewControllerActivity.INTERFACE_HELP_ID;
	}

	private void setupOpenHelpData(){
		// Any message delivered to this handler runs mapFileName, so the manual loads when a
		// message arrives, not during onCreate.
		interfaceSetupHandler = new Handler(){
		    @Override
		    public void handleMessage(Message msg)
		    {
		    	super.handleMessage(msg);
		    	
				mapFileName();
		    }
		};
	}
	
	private void mapFileName(){
		
		String fileName = "minitek_manual";
		
		
		
		retrieveHelpData(fileName);
		
	}

	private void retrieveHelpData(String fileName){ 
		// With a language_prefix of "de", this tries "de_minitek_manual.pdf". If openPdf returns
		// false, it shows "de_minitek_manual.jpg" instead.
		if (pdfHandler.openPdf(getResources().getString(R.string.language_prefix)+"_"+fileName+".pdf")==false){
			openHelpAsPic(MiscMethods.StringDirFromAsset(getResources().getString(R.string.language_prefix)+"_"+fileName+".jpg"));
		}
	}
	

	private void openHelpAsPic(String url){
		
		Globals.currentActivity=CurrentViewControllerActivity.INTERFACE_NOTSET_ID;
		// The viewer is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
		// NO_HISTORY and EXCLUDE_FROM_RECENTS keep it out of the back stack and the recents list.
		Intent intent = new Intent(MyApplication.ctx,WebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		
		intent.putExtra("picUrl", url);
		MyApplication.ctx.startActivity(intent);
		
	}
	
	public void onCloseButtonClick(final View view) {
		MyApplication.performHapticFeedback();
		finish();
	}

	/**
	 * Static entry point that finishes the current instance, if there is one.
	 */
	public static void close() {
		if (_instance!=null){
			_instance.finish();
		}
		
	}

}
