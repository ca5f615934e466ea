/*
 * Slot subtype that VolumeSlotHandler creates and names in its Gson list type.
 */
package de.allevel.minitekremote.slots;

import de.allevel.minitekremote.icons.Icon;

public class VolumeSlot extends Slot {

	public VolumeSlot(String name, Icon programIcon, int programNumber) {
		super(name, programIcon, programNumber);
	}
}
