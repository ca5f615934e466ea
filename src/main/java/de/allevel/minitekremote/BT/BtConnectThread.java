package de.allevel.minitekremote.BT;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import de.allevel.minitekremote.utils.Globals;

import java.io.IOException;

/**
 * This thread runs while attempting to make an outgoing connection
 * with a device. It runs straight through; the connection either
 * succeeds or fails.
 */
public class BtConnectThread extends Thread {
	private final BluetoothSocket mmSocket;
    private final BluetoothDevice mmDevice;
    private BluetoothChatService btservice;
    private static String TAG = "BluetoothChatService";
    
    public BtConnectThread(BluetoothDevice device, Handler handler, BluetoothChatService btservice) {
        mmDevice = device;
        BluetoothSocket tmp = null;
        this.btservice = btservice;
         
        // Get a BluetoothSocket for a connection with the
        // given BluetoothDevice
		try {
			// Bonded devices get an insecure RFCOMM socket; unbonded ones get a secure socket,
			// which needs authentication. Both use the same UUID as the listener.
			if ( mmDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
				tmp = device.createInsecureRfcommSocketToServiceRecord(BluetoothChatService.MY_UUID);
			}else{
				tmp = device.createRfcommSocketToServiceRecord(BluetoothChatService.MY_UUID);
			}
		} catch (IOException e) {
			Log.e(TAG, "create() failed " + e.getMessage());
		}
        // Stays null if socket creation failed; run() then takes the failure path.
        mmSocket = tmp;
    } 
 
    public void run() {
    	
        setName("ConnectThread");
        
        // Always cancel discovery because it will slow down a connection
        BluetoothChatService.mAdapter.cancelDiscovery();
        
        boolean error = false;
        
        // Make a connection to the BluetoothSocket
        try {
            // This is a blocking call and will only return on a
            // successful connection or an exception
            if (mmSocket == null) throw new IOException("no socket");
            mmSocket.connect();
        } catch (IOException e) {
        	Globals.e("BtConnectThread exception " + e.getMessage());
        	error = true;
        }
        
        // On failure the order is: report, close the socket, then restart the service.
        if(error){
        	btservice.connectionFailed();
        	 // Close the socket
            try {
            	if (mmSocket != null) mmSocket.close();
            } catch (IOException e2) {
            	Globals.e("BtConnectThread IOExceptionunable to close() socket during connection failure "+e2);
            }
           
            btservice.start();
        }
        else{
        	// Reset the ConnectThread because we're done
            synchronized (btservice) {
            	btservice.mConnectThread = null;
            }
            
        	btservice.connected(mmSocket, mmDevice);
        }
            
    }
      
    
    /**
     * Will cancel an in-progress connection, and close the socket
     */
    public void cancel() {
        // Closing the socket makes a blocked connect() throw IOException, so run() takes the
        // failure path.
        try {
            if (mmSocket != null) mmSocket.close();
        } catch (IOException e) {
        	Globals.e("BtConnectThread close() of connect socket failed " + e);
        }
    }
}
