/*
 * Loops microphone audio back out over a Bluetooth SCO link. The first constructed instance
 * becomes _instance, turns SCO on and registers a receiver for SCO state broadcasts. The receiver
 * starts this thread on the second connected broadcast. run() then copies 8 kHz mono 16-bit PCM
 * from the microphone to the voice-call stream in 160-sample chunks until onDestroy sets _stopped.
 * onDestroy also stops SCO and unregisters the receiver.
 */
package de.allevel.minitekremote.BT;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.os.Environment;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.utils.Globals;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BluetoothSCO extends Thread{
	
	/**
	 * Set only by the first constructed object; any later construction finds it non-null and skips
	 * all setup, leaving that object's audio manager and receiver null.
	 */
	public static BluetoothSCO _instance;
	private AudioManager _audioManager = null;
	private AudioRecord _recorder;	
	private File _audiofile;
	private int _messageCount = 0;
	/**
	 * Volatile so the audio thread sees the stop written by onDestroy from another thread.
	 */
	private volatile boolean _stopped = false;
	private BluetoothScoReceiver _btScoReceiver = null;
	
	public BluetoothSCO(){
		if(_instance == null){
			_instance = this;
			
			Globals.l("BluetoothSCO SETUP");
			
			try{
				_audioManager = (AudioManager) MyApplication.ctx.getSystemService( Context.AUDIO_SERVICE );
				_audioManager.setBluetoothScoOn( true );
				_audioManager.startBluetoothSco();
				
				_btScoReceiver = new BluetoothScoReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
				// Registered on the application context; onDestroy unregisters the same receiver.
				MyApplication.ctx.registerReceiver(_btScoReceiver, filter );
			}
			catch(Exception ex){
				// A failure partway through is only logged, and _instance stays set, so no later
				// construction retries the setup.
				Globals._instance.log("error " + ex.getMessage(),true);
			}
		}
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void run() {
		Globals.l("Running Audio Thread");
		// Applies to the calling thread, which is this audio loop.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        _recorder = null;
        AudioTrack track = null;
        // 512 rotating buffers of 160 samples each; at 8000 Hz one buffer holds 20 ms of audio.
        short[][]   buffers  = new short[512][160];
        int ix = 0;
		

        try{
        	// N is the minimum buffer size in bytes; the recorder and the track each get ten times
        	// that.
        	int N = AudioRecord.getMinBufferSize(8000,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);
	        _recorder = new AudioRecord( AudioSource.MIC,
	            8000,
	            AudioFormat.CHANNEL_IN_MONO,
	            AudioFormat.ENCODING_PCM_16BIT,N*10);
	
	        track = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
	            8000,
	            AudioFormat.CHANNEL_OUT_MONO,
	            AudioFormat.ENCODING_PCM_16BIT,
	            N*10,
	            AudioTrack.MODE_STREAM);
	   
	        
	        _recorder.startRecording();
            track.play();
            
            // loop the microphone input straight back to the output
            while( !_stopped ){
                // The index wraps modulo 512, so ix = 513 selects buffers[1].
                short[] buffer = buffers[ix++ % buffers.length];

                N = _recorder.read(buffer,0,buffer.length);
                track.write(buffer, 0, buffer.length);
            }
        }
        catch(Throwable ex){
        	Globals._instance.log("Error reading voice audio "+ex,true);
		}finally{
		  // Null checks are needed because an exception can occur before the recorder or track is
		  // assigned.
		  if (_recorder != null) {
		    _recorder.stop();
		    _recorder.release();
		  }
		  if (track != null) {
		    track.stop();
		    track.release();
		  }
		}
	}
	
	private void writeAudioDataToFile(int readResult,short audioData[]) {
        byte[] bytes = new byte[audioData.length]; 

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(_audiofile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        
        if (os != null) {
	        while (!_stopped) {
	        	if(AudioRecord.ERROR_INVALID_OPERATION != readResult){
	                try {
	                	Globals.l("write!");
	                	os.write(bytes);
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        try {
	            os.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
        }
    }
	

	/**
	 * Only the instance that ran the full setup has a non-null audio manager and a registered
	 * receiver to release.
	 */
	public void onDestroy() {
		Globals._instance.log("BluetoothSCO onDestroy");
		// Ends the audio loop, whose finally block releases the recorder and the track.
		_stopped = true;
		_audioManager.stopBluetoothSco();
		MyApplication.ctx.unregisterReceiver(_btScoReceiver);
	}

	
	private class BluetoothScoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Defaults to -1 when the extra is absent, which never matches CONNECTED and so takes
			// the else branch.
			int extra = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
			
			if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)) {
				if ( AudioManager.SCO_AUDIO_STATE_CONNECTED == extra ){
					Globals._instance.log("Bluetooth Sco Enabled!");
					// Runs on every connected broadcast, including the one that is skipped.
					_audioManager.setMode(AudioManager.MODE_NORMAL);
					
					// the first connected message is skipped, playback starts on the next one
					if(_messageCount > 0){

						// After the first connected event _messageCount stays at 1, so every later
						// connected event reaches this branch.
						Globals._instance.log("PLAY");
				        // A Thread can be started only once, so later connected events leave the
				        // running loop alone.
				        if (BluetoothSCO.this.getState() == Thread.State.NEW) BluetoothSCO.this.start();
					}
					else _messageCount++;
				}
				else{
					// Any state other than connected, including intermediate ones, lands here and
					// changes nothing.
					Globals.l("Could NOT eanble Bluetooth Sco!");
				}
			}
		}
		
		// -------------------------------------- Recorder -------------------------------------- 

		private void setupFile(){
	        File sampleDir = Environment.getExternalStorageDirectory();
	        try {
	            _audiofile = File.createTempFile("sound", ".3gp", sampleDir );
	            Globals.l("filepath: " + _audiofile.getPath());
	        }
	        catch (IOException e) {
	        }
	    }
	}
	
}
