package de.allevel.minitekremote.slots;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.icons.IconHandler;
import de.allevel.minitekremote.utils.Globals;

public abstract class HardSlotHandler extends SlotHandler {

	protected int currentSlot = SlotHandler.EMPTY_SLOT;
	/**
	 * Read after the SlotHandler constructor has loaded the slots; 0 when nothing is stored under
	 * this handler's key.
	 */
	protected int lastSlot = MyApplication.getPrivateSharedPreferences().getInt(getPreferenceCodeLastCurrentSlot(), 0);
	
	public HardSlotHandler(int slotAmount, IconHandler iconHandler) {
		super(slotAmount, iconHandler);
	}
	
	public int getCurrentSlotNumber() {
		return currentSlot;
	}
	
	public Slot getCurrentSlot() {
		return getSlot(currentSlot);
	}
	
	public Slot getLastCurrentSlot() {
		return getSlot(lastSlot);
	}
	
	public Slot getNextActiveSlot() {
		// Only lastSlot changes here; currentSlot stays until setCurrentSlot is called.
		lastSlot = currentSlot;
		int number = getNextActiveSlot(currentSlot + 1);
		return getSlot(number);
	}
	
	/**
	 * Looks from currentProgram upward, wrapping to 0 past the last slot, for a slot that is
	 * active (every slot in demo mode, as in getActiveSlots) and chooseable. Gives 0 when no slot
	 * above 0 is active.
	 */
	private int getNextActiveSlot(int currentProgram) {
		if(getAmountOfActiveSlots() == 0 ) {
			return 0;
		} else {
			if(currentProgram >= getSlotAmount()) {
				currentProgram = 0;
			}
			if((Globals._demoMode || getSlot(currentProgram).active) && getSlot(currentProgram).isChooseAble == true) {
				return currentProgram;
			} else {
				currentProgram = getNextActiveSlot(currentProgram + 1);
			}
			return currentProgram;
		}
	}
	
	protected abstract String getPreferenceCodeCurrentSlot();
	protected abstract String getPreferenceCodeLastCurrentSlot();
	public abstract void setCurrentSlot(int i);
}
