/*
 * Connects one tracker per slot handler (mute, program, volume, source) to the application's
 * shared handlers. The constructor builds the trackers once; start registers them and stop removes
 * those same instances, which is why they are kept in fields rather than created per call.
 */
package de.allevel.minitekremote.tracking;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.SlotHandler;

public class LiveTracking {

	SlotHandler.SlotHandlerListener muteChangeTracker;
	SlotHandler.SlotHandlerListener programChangeTracker;
	SlotHandler.SlotHandlerListener volumeChangeTracker;
	SlotHandler.SlotHandlerListener sourceChangeTracker;
	
	public LiveTracking() {
		initAllTracker();
	}

	private void initAllTracker() {
		muteChangeTracker = new MuteChangeTracker();
		programChangeTracker = new ProgramChangeTracker();
		volumeChangeTracker = new VolumeChangeTracker();
		sourceChangeTracker = new SourceChangeTracker();
	}

	public void startLiveTracking() {
		MyApplication.getMuteSlotHandler().addListener(muteChangeTracker);
		MyApplication.getProgramSlotHandler().addListener(programChangeTracker);
		MyApplication.getVolumeSlotHandler().addListener(volumeChangeTracker);
		MyApplication.getSourceSlotHandler().addListener(sourceChangeTracker);
	}

	/**
	 * Removes only the instances this object created, so it pairs with an earlier
	 * startLiveTracking.
	 */
	public void stopLiveTracking() {
		MyApplication.getMuteSlotHandler().removeListener(muteChangeTracker);
		MyApplication.getProgramSlotHandler().removeListener(programChangeTracker);
		MyApplication.getVolumeSlotHandler().removeListener(volumeChangeTracker);
		MyApplication.getSourceSlotHandler().removeListener(sourceChangeTracker);
	}
}
