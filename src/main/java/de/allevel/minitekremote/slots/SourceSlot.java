/*
 * A source slot, with behaviour inherited from Slot.
 */
package de.allevel.minitekremote.slots;

import de.allevel.minitekremote.icons.Icon;

public class SourceSlot extends Slot {

	public SourceSlot(final String name, final Icon programIcon, final int programNumber) {
		super(name, programIcon, programNumber);
	}

}
