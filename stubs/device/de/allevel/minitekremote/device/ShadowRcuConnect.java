/*
 * Secure and insecure sockets to RcuConnect.ADDRESS take one path here, while Android builds the
 * insecure one without authentication or encryption.
 */
package de.allevel.minitekremote.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the "RCU Connect" streamer on the Bluetooth side (a Robolectric shadow of
 * BluetoothDevice, named in robolectric.properties): each RFCOMM socket the app opens to the
 * stand-in's address is handed to RcuConnect, which answers on it; removing the bond unpairs it.
 * While Bluetooth is off, making a socket fails.
 */
@Implements(BluetoothDevice.class)
public class ShadowRcuConnect extends ShadowBluetoothDevice {
	@RealObject
	private BluetoothDevice device;

	@Implementation
	protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		return createRfcommSocketToServiceRecord(uuid);
	}

	@Implementation
	@Override
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		if (!RcuConnect.ADDRESS.equals(device.getAddress())) {
			return super.createRfcommSocketToServiceRecord(uuid);
		}
		// As on a phone, no socket is made while Bluetooth is off.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) throw new IOException("Bluetooth is off");
		// A new socket for each link; Robolectric's own shadow hands out a single shared one.
		BluetoothSocket socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
				ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, device));
		RcuConnect.device.serve(socket);
		return socket;
	}

	@Implementation
	@Override
	protected boolean removeBond() {
		if (RcuConnect.ADDRESS.equals(device.getAddress())) {
			RcuConnect.device.unpair();
		}
		return super.removeBond();
	}
}
