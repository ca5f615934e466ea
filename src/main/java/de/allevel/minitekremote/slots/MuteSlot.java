/*
 * Mute slot as stored by the mute handler, with behaviour inherited from Slot.
 */
package de.allevel.minitekremote.slots;

import de.allevel.minitekremote.icons.Icon;

public class MuteSlot extends Slot {

	public MuteSlot(final String name, final Icon programIcon, final int programNumber) {
		super(name, programIcon, programNumber);
	}

}
