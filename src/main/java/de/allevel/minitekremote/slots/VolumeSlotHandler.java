/*
 * Soft slot handler for volume down and up, with slot 0 meaning none. It supplies the factory,
 * preference key, descriptions and Gson list type to the base class. It also turns each button
 * press into a listener notification that carries the pressed slot number.
 */
package de.allevel.minitekremote.slots;

import com.audioservice.microconnectkremote.R;
import com.google.gson.reflect.TypeToken;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.icons.Icon;
import de.allevel.minitekremote.icons.IconHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class VolumeSlotHandler extends SoftSlotHandler {
	
	// Indices must match VOLUME_SLOT_DESC indices
	public static final int SLOT_NUMBER_VOL_DOWN         	= 1;
	public static final int SLOT_NUMBER_VOL_UP         		= 2;
	
	/**
	 * Loaded when the class loads, so MyApplication.ctx must already be set.
	 */
	private static String[] VOLUME_SLOT_DESC = MyApplication.ctx.getResources().getStringArray(R.array.volume_slot_descriptions); 
	
	public VolumeSlotHandler(int sizeSlotList, IconHandler iconHandler) {
		super(sizeSlotList, iconHandler);
	}
	
	public VolumeSlotHandler() {
		super(3 /* None, Down, Up */, MyApplication.getVolumeIconHandler());
	}
	
	@Override
	public void toggleSlotPress(int slot) {
		informListener(slot);
	}

	@Override
	protected Type getSlotListType() {
		return new TypeToken<ArrayList<VolumeSlot>>() {}.getType();
	}

	@Override
	protected String getPreferenceCodeCompleteSlots() {
		return PreferenceCodes.VOLUME_SLOTS;
	}

	@Override
	protected String[] getDefaultDescriptions() {
		return VOLUME_SLOT_DESC;
	}

	@Override
	protected Slot getNewSpecificSlot(String description, Icon icon,
			int slotNumber) {
		return new VolumeSlot(description, icon, slotNumber);
	}
}
