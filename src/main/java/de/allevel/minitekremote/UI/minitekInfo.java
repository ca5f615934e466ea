/*
 * Info screen that fills four text lines once, at creation: software version, hardware version,
 * the saved Bluetooth address and the app's version name. Each of the first three shows the
 * no-connection text unless isMinitekConnected is true and the value is present. _instance lets
 * the static close() finish the latest created screen.
 */
package de.allevel.minitekremote.UI;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;

public class minitekInfo extends MenuActivity
{

	SharedPreferences mSettings;

	public static minitekInfo _instance;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_instance = this;
		setContentView(R.layout.minitek_info);


		TextView infoText1 = (TextView) findViewById(R.id.info_text1);
		TextView infoText2 = (TextView) findViewById(R.id.info_text2);
		TextView infoText3 = (TextView) findViewById(R.id.info_text3);
		TextView infoText4 = (TextView) findViewById(R.id.info_text4);


		mSettings = MyApplication.getPrivateSharedPreferences();

		// Needs both a live connection and a non-null version; otherwise the no-connection text
		// fills the same format.
		if (BluetoothCommunicationHandler.isMinitekConnected() && MyApplication.getMiniTekConfiguration().softwareVersion != null)
		{
			infoText1.setText(
					String.format(getString(R.string.info_text1), MyApplication.getMiniTekConfiguration().softwareVersion));
		} else
		{
			infoText1.setText(String.format(getString(R.string.info_text1), getString(R.string.info_no_connection)));
		}

		if (BluetoothCommunicationHandler.isMinitekConnected() && MyApplication.getMiniTekConfiguration().hardwareVersion != null)
		{
			infoText2.setText(
					String.format(getString(R.string.info_text2), MyApplication.getMiniTekConfiguration().hardwareVersion));
		} else
		{
			infoText2.setText(String.format(getString(R.string.info_text2), getString(R.string.info_no_connection)));
		}


		// MACADDRESS_DEFAULT is the default when nothing is stored. It and "ANYMINITEK" both count
		// as no known address.
		String macaddress = mSettings.getString(PreferenceCodes.MACADDRESS, PreferenceCodes.MACADDRESS_DEFAULT);

		// The address shows only while connected, and only when a stored address differs from both
		// placeholder values.
		if (BluetoothCommunicationHandler.isMinitekConnected() && !macaddress.equals(PreferenceCodes.MACADDRESS_DEFAULT) && !macaddress.equals("ANYMINITEK"))
		{
			infoText3.setText(String.format(getString(R.string.info_text3),
					macaddress));
		} else
		{
			infoText3.setText(String.format(getString(R.string.info_text3),
					getString(R.string.info_no_connection)));
		}

		// Stays "0.0" if the package lookup fails. Example: a versionName of "1.2" is shown as
		// "v1.2".
		String appVersion = "0.0";
		try
		{
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e)
		{

		}
		infoText4.setText(String.format(getString(R.string.info_text4), "v" + appVersion));
	}


	public static void close()
	{
		if (_instance != null)
		{
			_instance.finish();
		}
	}

	/**
	 * Close button handler: haptic feedback, then finish.
	 */
	public void onCloseButtonClick(View v)
	{
		MyApplication.performHapticFeedback();
		finish();
	}


}
