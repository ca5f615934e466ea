/*
 * Three-state slot handler (not initialised, disabled, enabled) whose slot numbers double as the
 * states; toggling moves to the next active slot, and the helpers set or query the current number.
 */
package de.allevel.minitekremote.slots;

import de.allevel.minitekremote.icons.IconHandler;

public abstract class ToggleSlotHandler extends HardSlotHandler {
	
	public static final int NO_INIT_SLOT_NUMBER	= 0;
	public static final int DISABLE_SLOT_NUMBER = 1;
	public static final int ENABLE_SLOT_NUMBER	= 2;
	
	public ToggleSlotHandler(IconHandler iconHandler) {
		super(3 /* No init, Disable, Enable */, iconHandler);
	}

	public void toggleSlot() {
		Slot nextActiveSlot = getNextActiveSlot();
		setCurrentSlot(nextActiveSlot.getProgramNumber());
	}

	public void reset() {
		setCurrentSlot(NO_INIT_SLOT_NUMBER);
	}

	public void setEnable() {
		setCurrentSlot(ENABLE_SLOT_NUMBER);
	}
	
	public void setDisable() {
		setCurrentSlot(DISABLE_SLOT_NUMBER);
	}

	public boolean isEnable() {
		return (getCurrentSlotNumber() == ENABLE_SLOT_NUMBER);
	}

	/**
	 * True for both disabled and enabled; only slot 0 counts as uninitialised.
	 */
	public boolean isInit() {
		return (getCurrentSlotNumber() != NO_INIT_SLOT_NUMBER);
	}
}
