/*
 * Keeps the seven program slots, with slot 0 standing for "no program". On construction it loads
 * the stored slots, re-links their icons to the current icon handler, and builds a separate list
 * of program slots for the icon picker. It also holds per-program property strings, which can be
 * joined for sending or checked for their active bit. Choosing a slot notifies listeners and saves
 * every time, and the empty slot is never remembered as the last one.
 */
package de.allevel.minitekremote.slots;

import com.audioservice.microconnectkremote.R;
import com.google.gson.reflect.TypeToken;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.commands.GetProgramPropertiesCommand;
import de.allevel.minitekremote.icons.Icon;
import de.allevel.minitekremote.utils.Globals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class ProgramSlotHandler extends HardSlotHandler {
	/**
	 * Same value as SlotHandler.EMPTY_SLOT; the current slot holds it while no program is chosen.
	 */
	public static final int SLOT_NUMBER_EMPTY = 0;

	/**
	 * Read when the class loads; updateResources reads them again after a language change.
	 */
	private static String[] GROUP_NAMES = MyApplication.ctx.getResources().getStringArray(R.array.settingsprogramslist);
	private static String[] PROGRAM_DESCRIPTIONS = MyApplication.ctx.getResources().getStringArray(R.array.program_description_complete);
	/**
	 * Separate from the stored slots and never saved; rebuilt by loadAudioProgramsForIconPicker.
	 */
	private ArrayList<ProgramSlot> audioProgramsIconPickerList; // used for icon picker activity

	public ArrayList<ProgramSlot> getAudioProgramsIconPickerList() {
		return audioProgramsIconPickerList;
	}

	public ProgramSlotHandler() {
		// Seven slots: slot 0 plus programs 1 to 6; the base class makes slot 0 unchooseable.
		super(7, MyApplication.getProgramIconHandler());
		// Must run after the base constructor has filled the slots, so stored icons point to
		// objects from the icon handler.
		updateSlots();
		loadAudioProgramsForIconPicker();
		// Demo mode starts with program 1 chosen instead of the empty slot.
		if(Globals._demoMode) {
			currentSlot = 1;
		}
	}

	public void updateSlots() {
		if (slots != null) {
			for (int i = 0; i < getSlotAmount(); i++) {
				// A stored position above 0 is looked up again, but only if the handler has that
				// many icons, otherwise the stored icon stays; position 0 or below falls back to
				// the default icon for that index.
				if (slots.get(i).getProgramIcon().positionInArray > 0) {
					if (iconHandler.getIconAmount() > slots.get(i).getProgramIcon().positionInArray) {
						slots.get(i).setIcon(iconHandler.getIcon(slots.get(i).getProgramIcon().positionInArray));
					}
				} else {
					slots.get(i).setIcon(iconHandler.getDefaultIcon(i));
				}
			}
		}
	}

	public void loadAudioProgramsForIconPicker() {
		audioProgramsIconPickerList = new ArrayList<ProgramSlot>();
		// Starts at 1, so icon 0 gets no entry; PROGRAM_DESCRIPTIONS needs at least as many
		// entries as there are icons, or the loop throws.
		for (int i = 1; i < MyApplication.getProgramIconHandler().getIconAmount(); i++) {
			ProgramSlot cSlot = new ProgramSlot(PROGRAM_DESCRIPTIONS[i], iconHandler.getIcon(i), i);
			audioProgramsIconPickerList.add(cSlot);
		}
	}

	public static String[] getGroupNames() {
		return GROUP_NAMES;
	}

	@Override
	public void setCurrentSlot(int i) {
		// Going from program 3 to empty and then to 4 leaves lastSlot at 3, because the empty slot
		// is never recorded.
		if (currentSlot != SLOT_NUMBER_EMPTY) {
			lastSlot = currentSlot;
		}
		currentSlot = i;
		informListener(i);
		saveSlots();
	}

	public static void updateResources() {
		GROUP_NAMES = MyApplication.ctx.getResources().getStringArray(R.array.settingsprogramslist);
		PROGRAM_DESCRIPTIONS = MyApplication.ctx.getResources().getStringArray(R.array.program_description_complete);
	}

	public static String[] getDefaultGroupNames() {
		return GROUP_NAMES;
	}

	public static String[] getDefaultProgramDescriptions() {
		return PROGRAM_DESCRIPTIONS;
	}

	@Override
	protected Type getSlotListType() {
		return new TypeToken<ArrayList<ProgramSlot>>() {
		}.getType();
	}

	@Override
	protected String getPreferenceCodeCompleteSlots() {
		return PreferenceCodes.PROGRAM_SLOTS;
	}

	@Override
	protected String[] getDefaultDescriptions() {
		return GROUP_NAMES;
	}

	@Override
	protected Slot getNewSpecificSlot(final String description, final Icon icon, final int slotNumber) {
		return new ProgramSlot(description, icon, slotNumber);
	}

	@Override
	protected String getPreferenceCodeCurrentSlot() {
		return PreferenceCodes.SELECTED_PROGRAM_SLOT;
	}

	@Override
	protected String getPreferenceCodeLastCurrentSlot() {
		return PreferenceCodes.SELECTED_LAST_PROGRAM_SLOT;
	}

	/**
	 * Slot.setProperties already tells the slot's own listeners; the direct call also tells this
	 * handler's listeners.
	 */
	public void setProgramProperties(int program, String propertyString) {
		getSlot(program).setProperties(propertyString);
		onSlotDataChanged(program);
	}

	public String getProgramProperties(int program) {
		return getSlot(program).getProperties();
	}

	/**
	 * Covers programs 1 to 6 only, each with its properties reversed, joined by five "|"
	 * separators and with none at the end, e.g. "a|b|c|d|e|f".
	 */
	public String getProgramPropertiesString() {
		String returnString = "";
		for (int i = 1; i < 7; i++) {
			returnString += getSlot(i).getPropertiesReversed();
			if (i < 6) {
				returnString += "|";
			}
		}
		return returnString;
	}

	public int getAmountOfSlotWithActiveBitSet() {
		int counter = 0;
		Iterator<Slot> iterator = getIterator();
		while (iterator.hasNext()) {
			Slot temp = iterator.next();
			String cProperties = temp.getProperties();
			if (cProperties != null && cProperties.length() != 0) {
				// The regex splits before every character except the first, so "1010" gives
				// ["1","0","1","0"]; strings shorter than four characters are skipped, and slot 0
				// is counted like any other.
				String[] messageSplitted = cProperties.split("(?!^)");
				if (messageSplitted.length >= 4) {
					if (messageSplitted[GetProgramPropertiesCommand.ISACTIVE_BIT].equals("1")) {
						counter++;
					}
				}
			}
		}
		return counter;
	}
}
