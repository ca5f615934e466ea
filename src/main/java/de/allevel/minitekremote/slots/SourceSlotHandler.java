/*
 * Manages the source slots, one per entry of the settings_source string array, on top of
 * HardSlotHandler. It gives the base class the Gson list type, preference keys, default
 * descriptions and SourceSlot factory that it uses to build, store and restore slots. On
 * construction every slot is reset and the connecting slot is made unchooseable and deactivated.
 * Outside demo mode, the internal source slots are deactivated as well.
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

public class SourceSlotHandler extends HardSlotHandler {
	
	// Indeces MUST match SOURCE_DESCRIPTION indeces
	public static int NONE_SLOT				= 0;
	public static int MLX_INTERN_SLOT		= 1;
	public static int LINE_INTERN_SLOT		= 2;
	public static int TEKTRANSMITTER_INTERN_SLOTS[]	= {3, 4};
	public static int TELECOIL_INTERN_SLOT	= 5;
	public static int CONNECTING_SLOT		= 6;
	
	/**
	 * Read once when the class loads, so MyApplication.ctx must already be set; its length fixes
	 * the slot count.
	 */
	public static String[] SOURCE_DESCRIPTIONS = MyApplication.ctx.getResources().getStringArray(R.array.settings_source); 
	
	public SourceSlotHandler() {
		super(SOURCE_DESCRIPTIONS.length, MyApplication.getSourceIconHandler());
		resetSlots();
		deactivateSlot(CONNECTING_SLOT);
		deactivateSlotsThatNeedProgramInfos();
	}
	
	@Override
	public void resetSlots() {
		super.resetSlots();
		
		Slot connectingSlot = slots.get(CONNECTING_SLOT);
		connectingSlot.isChooseAble = false;
	}
	
	public void deactivateSlotsThatNeedProgramInfos() {
		if(!Globals._demoMode) {
			deactivateSlot(MLX_INTERN_SLOT);
			deactivateSlot(LINE_INTERN_SLOT);
			deactivateSlot(TEKTRANSMITTER_INTERN_SLOTS[0]);
			deactivateSlot(TEKTRANSMITTER_INTERN_SLOTS[1]);
			deactivateSlot(TELECOIL_INTERN_SLOT);
		}
	}
	
	
	/**
	 * Keeps the previous selection in lastSlot before overwriting currentSlot and saving, and
	 * tells listeners only after the save.
	 */
	public void setCurrentSlot(int number) {
		lastSlot = currentSlot;
		currentSlot = number;
		saveSlots();
		
		// publish changes
		informListener(number);
	}
	
	protected Type getSlotListType() {
		return new TypeToken<ArrayList<SourceSlot>>() {}.getType();
	}
	
	protected String getPreferenceCodeCompleteSlots() {
		return PreferenceCodes.SOURCE_SLOTS;
	}

	@Override
	protected String[] getDefaultDescriptions() {
		return SOURCE_DESCRIPTIONS;
	}

	/**
	 * Reloads the string array and overwrites each slot's description by index; the array needs at
	 * least getSlotAmount() entries.
	 */
	public void updateDescriptions() {
		SOURCE_DESCRIPTIONS = MyApplication.ctx.getResources().getStringArray(R.array.settings_source);
		
		for(int slotIndex = 0; slotIndex < getSlotAmount(); slotIndex++) {
			getSlot(slotIndex).description = SOURCE_DESCRIPTIONS[slotIndex];
		}
	}

	@Override
	protected Slot getNewSpecificSlot(String description, Icon icon,
			int slotNumber) {
		return new SourceSlot(description, icon, slotNumber);
	}

	@Override
	protected String getPreferenceCodeCurrentSlot() {
		return PreferenceCodes.SELECTED_SOURCE_SLOT;
	}

	@Override
	protected String getPreferenceCodeLastCurrentSlot() {
		return PreferenceCodes.SELECTED_LAST_SOURCE_SLOT;
	}
}
