/*
 * Removes the Bluetooth bond with each paired device whose name equals Globals.BLUETOOTHNAME, then
 * opens the setup. A click must pass the antiHammering guard and the one-shot _isDone flag; it
 * then shows the overlay and unpairs at once. After 3000 ms it clears userDisconnected, shows the
 * setup and finishes.
 */
package de.allevel.minitekremote.UI;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.utils.Globals;

import java.lang.reflect.Method;
import java.util.Set;

public class UnpairMinitekActivity extends MenuActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public void onUnpairButtonClick(View v)
	{
		if (this.antiHammering() == false)
		{
			// _isDone is never reset here, so later taps on this instance do nothing, even after
			// the click guard expires.
			if (_isDone == false)
			{
				_isDone = true;
				MyApplication.performHapticFeedback();

				showOverlay();
				unpair();

				// Wait before showing the setup so the BT changes can take effect
				Handler cHandler = new Handler();
				cHandler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						unpairingDone();
					}
				}, 3000);

			}
		}
	}

	private void unpairingDone()
	{
		userDisconnected = false;

		CurrentViewControllerActivity.showSetup();

		finish();
	}

	private void unpair()
	{

		Set<BluetoothDevice> pairedDevices = BluetoothCommunicationHandler.mBluetoothAdapter.getBondedDevices();

		try
		{
			// removeBond is a hidden BluetoothDevice method, so it is reached by reflection. Any
			// failure ends in the catch below and only logs.
			Class<?> btDeviceInstance = Class.forName(BluetoothDevice.class.getCanonicalName());
			Method removeBond = btDeviceInstance.getMethod("removeBond");

			boolean cleared = false;
			for (BluetoothDevice btd : pairedDevices)
			{
				// Calling equals on the constant keeps devices with a null name from throwing.
				if (Globals.BLUETOOTHNAME.equals(btd.getName()) == false)
				{
					continue;
				}
				removeBond.invoke(btd);
				Globals.e("Cleared Pairing");
				cleared = true;
			}
			if (!cleared)
			{
				Globals.e("Not Paired");
			}
		} catch (Throwable t)
		{
			Globals.e("Error on disabling pairing");
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();

		Globals.currentActivity = CurrentViewControllerActivity.INTERFACE_UNPAIRMINITEK_ID;
		// The layout is set on every resume, after the base onResume checks.
		setContentView(R.layout.unpairminitek);
	}

}
