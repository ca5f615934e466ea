/*
 * Reports source changes under the source key as the lowercased external name of the selected
 * slot.
 */
package de.allevel.minitekremote.tracking;

import de.allevel.minitekremote.slots.SlotHandler;
import de.allevel.minitekremote.slots.SourceSlotExternAdapter;
import de.allevel.minitekremote.slots.SourceSlotHandler;

public class SourceChangeTracker extends ChangeTracker implements SlotHandler.SlotHandlerListener {
	
	private String key = TrackingHelper.KEY_ACTION_SOURCE_CHANGE;

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void onCurrentSlotChanged(int slotNumber) {
		// NONE_SLOT (0) is skipped; any other number goes through SourceSlotExternAdapter first.
		if (slotNumber != SourceSlotHandler.NONE_SLOT) {
			track(SourceSlotExternAdapter.getExternSlot(slotNumber).getSlotNameExtern().toLowerCase());
		}
	}

	@Override
	public void onSlotDetailsChanged(int slotNumber) {
	}
}
