/*
 * Builds the device list from the bonded devices whose name equals Globals.BLUETOOTHNAME. Each
 * matching device's address goes into a list kept in the same order as the rows. When nothing
 * matches, a single placeholder row is shown instead, and a tap on it does nothing.
 */
package de.allevel.minitekremote.UI;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.audioservice.microconnectkremote.R;

import java.util.ArrayList;
import de.allevel.minitekremote.utils.Globals;

/**
 * Lists the bonded "RCU Connect" devices. A tap ends with RESULT_OK and the address under
 * EXTRA_DEVICE_ADDRESS; backing out leaves RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	private final ArrayList<String> addresses = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set before anything else, so any way out of the activity before a valid tap returns
		// canceled.
		setResult(Activity.RESULT_CANCELED);

		ArrayAdapter<String> pairedDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			if (Globals.BLUETOOTHNAME.equals(device.getName())) {
				// The address and the row are added together, so row i always belongs to address
				// i.
				addresses.add(device.getAddress());
				pairedDevices.add(device.getName() + "\n" + device.getAddress());
			}
		}
		if (addresses.isEmpty()) {
			pairedDevices.add(getString(R.string.bt_none_paired));
		}

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevices);
		pairedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// With no match, the placeholder sits at position 0 while addresses is empty, so
				// this check ignores a tap on it.
				if (position < addresses.size()) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}
}
