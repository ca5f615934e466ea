/*
 * Base for handlers whose slots are toggled by a press instead of being selected as current.
 */
package de.allevel.minitekremote.slots;

import de.allevel.minitekremote.icons.IconHandler;

public abstract class SoftSlotHandler extends SlotHandler {

	public SoftSlotHandler(int slotAmount, IconHandler iconHandler) {
		super(slotAmount, iconHandler);
	}

	public abstract void toggleSlotPress(int number);

}
