/*
 * Reports volume steps under the volume key, turning the down and up slot numbers of
 * VolumeSlotHandler into down or up.
 */
package de.allevel.minitekremote.tracking;

import de.allevel.minitekremote.slots.SlotHandler;
import de.allevel.minitekremote.slots.VolumeSlotHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VolumeChangeTracker extends ChangeTracker implements SlotHandler.SlotHandlerListener {
	
	private String key = TrackingHelper.KEY_ACTION_VOLUME_CHANGE;
	private final Map<Integer, String> SLOT_TO_NAME_MAPPER = createMap();

	private Map<Integer, String> createMap() {
		Map<Integer, String> result = new HashMap<Integer, String>();
		result.put(VolumeSlotHandler.SLOT_NUMBER_VOL_UP, 	 TrackingHelper.VALUE_VOLUME_UP);
		result.put(VolumeSlotHandler.SLOT_NUMBER_VOL_DOWN, TrackingHelper.VALUE_VOLUME_DOWN);
		return Collections.unmodifiableMap(result);
	}

	@Override
	public void onCurrentSlotChanged(int slotNumber) {
		// Only slots 1 (down) and 2 (up) are mapped, so slot 0 or any other number is ignored; for
		// example, slot 2 reports "up".
		if (SLOT_TO_NAME_MAPPER.containsKey(slotNumber)) {
			track(SLOT_TO_NAME_MAPPER.get(slotNumber));	
		}
	}

	@Override
	public void onSlotDetailsChanged(int slotNumber) {
	}

	@Override
	public String getKey() {
		return key;
	}
}
