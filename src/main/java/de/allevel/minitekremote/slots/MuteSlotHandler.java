/*
 * Keeps the mute slots: their descriptions come from the mute description resource array, and they
 * are saved under the mute preference keys. Construction always rebuilds the default slots, so
 * stored descriptions and icons are replaced each time. Choosing a slot saves only on a real
 * change, but it tells listeners every time.
 */
package de.allevel.minitekremote.slots;

import com.audioservice.microconnectkremote.R;
import com.google.gson.reflect.TypeToken;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.icons.Icon;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MuteSlotHandler extends ToggleSlotHandler {
	
	private static String[] MUTE_SLOT_DESC = MyApplication.ctx.getResources().getStringArray(R.array.mute_slot_descriptions);
	
	public MuteSlotHandler() {
		super(MyApplication.getMuteIconHandler());
		// Rebuilds the slots just loaded by the base constructor; resetSlots keeps only each old
		// slot's active flag, by index.
		resetSlots();
	}

	@Override
	protected Type getSlotListType() {
		return new TypeToken<ArrayList<MuteSlot>>(){}.getType();
	}
	
	@Override
	protected String getPreferenceCodeCompleteSlots() {
		return PreferenceCodes.MUTE_SLOTS;
	}
	
	@Override
	protected String getPreferenceCodeCurrentSlot() {
		return PreferenceCodes.SELECTED_MUTE_SLOT;
	}
	
	@Override
	protected String getPreferenceCodeLastCurrentSlot() {
		return PreferenceCodes.SELECTED_LAST_MUTE_SLOT;
	}
	
	@Override
	protected String[] getDefaultDescriptions() {
		return MUTE_SLOT_DESC;
	}
	
	@Override
	protected Slot getNewSpecificSlot(final String description, final Icon icon, final int slotNumber) {
		return new MuteSlot(description, icon, slotNumber);
	}
	
	@Override
	public void setCurrentSlot(int i) {
		if(currentSlot != i) {
			lastSlot = currentSlot;
			currentSlot = i;
			saveSlots();			
		}
		// Sits outside the change check, so listeners hear about a re-selection too, which the
		// lock handler does not do.
		informListener(i);
	}
	
}
