/*
 * Keeps the lock slots: their descriptions come from the lock description resource array, and they
 * are saved under the lock preference keys. The base handlers load, rebuild and save these slots
 * through the overrides below. Choosing a slot records the previous one, tells listeners and saves
 * the list, but only when the choice actually changes.
 */
package de.allevel.minitekremote.slots;

import com.audioservice.microconnectkremote.R;
import com.google.gson.reflect.TypeToken;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.icons.Icon;
import de.allevel.minitekremote.utils.Globals;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LockSlotHandler extends ToggleSlotHandler {
	
	/**
	 * Read once when the class loads, so it is ready when the base constructor rebuilds default
	 * slots; it must hold at least as many entries as there are slots.
	 */
	private static String[] LOCK_SLOT_DESC = MyApplication.ctx.getResources().getStringArray(R.array.lock_slot_descriptions);
	
	public LockSlotHandler() {
		super(MyApplication.getLockIconHandler());
	}
	
	/**
	 * Reads the descriptions again, for example after a language change; slots that already exist
	 * keep their old text.
	 */
	public void updateDescriptions() {
		LOCK_SLOT_DESC = MyApplication.ctx.getResources().getStringArray(R.array.lock_slot_descriptions);
		Globals.l("LOCK_SLOT_DESC " + LOCK_SLOT_DESC);
	}
	
	@Override
	protected Type getSlotListType() {
		return new TypeToken<ArrayList<LockSlot>>(){}.getType();
	}
	
	@Override
	protected String getPreferenceCodeCompleteSlots() {
		return PreferenceCodes.LOCK_SLOTS;
	}
	
	@Override
	protected String getPreferenceCodeCurrentSlot() {
		return PreferenceCodes.SELECTED_LOCK_SLOT;
	}
	
	@Override
	protected String getPreferenceCodeLastCurrentSlot() {
		return PreferenceCodes.SELECTED_LAST_LOCK_SLOT;
	}
	
	@Override
	protected String[] getDefaultDescriptions() {
		return LOCK_SLOT_DESC;
	}
	
	@Override
	protected Slot getNewSpecificSlot(String description, Icon icon,
			int slotNumber) {
		return new LockSlot(description, icon, slotNumber);
	}
	
	@Override
	public void setCurrentSlot(int i) {
		// Re-selecting the current slot does nothing, so listeners are not told again and nothing
		// is saved.
		if(currentSlot != i) {
			lastSlot = currentSlot;
			currentSlot = i;
			informListener(i);
			saveSlots();			
		}
	}

}
