/*
 * Reports every program slot change under the program key as the slot number in decimal text; for
 * example, slot 3 becomes "3".
 */
package de.allevel.minitekremote.tracking;

import de.allevel.minitekremote.slots.SlotHandler;

public class ProgramChangeTracker extends ChangeTracker implements SlotHandler.SlotHandlerListener {
	
	private String key = TrackingHelper.KEY_ACTION_PROGRAM_CHANGE;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void onCurrentSlotChanged(int slotNumber) {
		track(String.valueOf(slotNumber));
	}

	@Override
	public void onSlotDetailsChanged(int slotNumber) {
	}
}
