/*
 * Listens to the mute toggle handler and reports mute or unmute when its current slot changes,
 * using the same volume key as VolumeChangeTracker.
 */
package de.allevel.minitekremote.tracking;

import de.allevel.minitekremote.slots.SlotHandler;
import de.allevel.minitekremote.slots.ToggleSlotHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MuteChangeTracker extends ChangeTracker implements SlotHandler.SlotHandlerListener {
	
	/**
	 * Mute events share the volume key, so only their value tells them apart from volume steps.
	 */
	private String key = TrackingHelper.KEY_ACTION_VOLUME_CHANGE;
	private final Map<Integer, String> SLOT_TO_NAME_MAPPER = createMap();

	private Map<Integer, String> createMap() {
		Map<Integer, String> result = new HashMap<Integer, String>();
		// The enable slot reports mute and the disable slot unmute; the no-init slot is not
		// tracked.
		result.put(ToggleSlotHandler.ENABLE_SLOT_NUMBER, 	 TrackingHelper.VALUE_VOLUME_MUTE);
		result.put(ToggleSlotHandler.DISABLE_SLOT_NUMBER, TrackingHelper.VALUE_VOLUME_UNMUTE);
		return Collections.unmodifiableMap(result);
	}

	@Override
	public void onCurrentSlotChanged(final int slotNumber) {
		// Slot 0 (no init) is missing from the map and so produces no report.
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
