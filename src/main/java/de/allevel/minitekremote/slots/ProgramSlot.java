/*
 * A program slot whose description follows the current language until the user renames it; after
 * that, the user's text is returned.
 */
package de.allevel.minitekremote.slots;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.icons.Icon;

public class ProgramSlot extends Slot {

	/**
	 * False until a description is set, and that includes the set done by the constructor, since
	 * it resets this flag afterwards.
	 */
	private boolean textWasChangedByuser = false;
	
	public ProgramSlot(final String name, final Icon icon, final int programNumber) {
		super(name, icon, programNumber);
		textWasChangedByuser = false;
	}
	
	public void setTextWasChangedByuser(boolean newVal) {
		textWasChangedByuser = newVal;
	}
	
	public boolean getTextWasChangedByuser() {
		return textWasChangedByuser;
	}
	
	/**
	 * Any later rename, through the base setter, marks the text as user-owned from then on.
	 */
	@Override
	public void setDescription(String name) {
		super.setDescription(name);
		textWasChangedByuser = true;
	}
	
	@Override
	public String getDescription() {
		String description;
		if(textWasChangedByuser) {
			description = super.getDescription();
		} else {
			// Looked up by program number on every call, so a language change applies at once;
			// program 3 with only three entries gets the fallback text.
			String[] defaultNames = MyApplication.ctx.getResources().getStringArray(R.array.program_description_complete);
			description = defaultNames.length > programNumber ? defaultNames[programNumber] : "Program name not set!";
		}
		return description;
	}
	
}
