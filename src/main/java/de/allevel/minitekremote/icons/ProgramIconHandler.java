/*
 * Builds one ProgramIcon per entry of program_description_complete and maps slot numbers onto that
 * list, where slot 0 is the first entry and numbered slots start further in; getNumberIcon and
 * getDefaultIcon share this mapping.
 */
package de.allevel.minitekremote.icons;

import android.content.res.TypedArray;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;

import java.util.HashMap;

public class ProgramIconHandler extends IconHandler {
	/**
	 * List index of slot 1; slot n for n of at least 1 maps to index n + 8.
	 */
	private static final int ICON_NUMBER_BEGINNING_IN_ARRAY = 9;
	
	@Override
	protected void initDescriptions() {
		this.descriptions = MyApplication.ctx.getResources().getStringArray(R.array.program_description_complete);
	}

	@Override
	protected HashMap<Integer, TypedArray> loadResources() {
		HashMap<Integer, TypedArray> iconRes = new HashMap<Integer, TypedArray>();
		iconRes.put(ProgramIcon.ICON_DEFINE_PROGRAM_INTERFACE_1, MyApplication.ctx.getResources().obtainTypedArray(R.array.interface01_programsButtons));
		iconRes.put(ProgramIcon.ICON_DEFINE_PROGRAM_INTERFACE_2, MyApplication.ctx.getResources().obtainTypedArray(R.array.interface02_programsButtons));
		iconRes.put(ProgramIcon.ICON_DEFINE_PROGRAM_WIDGET, MyApplication.ctx.getResources().obtainTypedArray(R.array.widgets_programsButtons));
		// Only the picker list has its own array; the adjusted and default defines reuse the
		// widget pictures.
		iconRes.put(ProgramIcon.ICON_DEFINE_PROGRAM_PICKER_LIST, MyApplication.ctx.getResources().obtainTypedArray(R.array.program_icons_individual));
		iconRes.put(ProgramIcon.ICON_DEFINE_PROGRAM_ADJUSTED, MyApplication.ctx.getResources().obtainTypedArray(R.array.widgets_programsButtons));
		iconRes.put(ProgramIcon.ICON_DEFINE_PROGRAM_DEFAULT, MyApplication.ctx.getResources().obtainTypedArray(R.array.widgets_programsButtons));
		return iconRes;
	}

	@Override
	protected Icon createSpecificIcon(String description, HashMap<Integer, Integer> picRes) {
		return new ProgramIcon(description, picRes);
	}

	// slot 0 is the first entry; numbered slots start at ICON_NUMBER_BEGINNING_IN_ARRAY, clamped to the last icon
	@Override
	public Icon getDefaultIcon(int slotNumber) {
		// With 20 icons, slot 1 gives index 9 and slot 11 gives index 19; slot 12 would give 20,
		// so the last icon at index 19 is returned.
		return slotNumber == 0 ? listIcons.get(0) : (slotNumber+ICON_NUMBER_BEGINNING_IN_ARRAY-1 >= listIcons.size() ? listIcons.get(listIcons.size()-1) : this.listIcons.get(slotNumber+ICON_NUMBER_BEGINNING_IN_ARRAY-1));
	}
	
	public Icon getNumberIcon(int number) {
		return getDefaultIcon(number);
	}
	
	/**
	 * Compares by reference, so only an icon object from this handler's list is found; a match
	 * equals that icon's positionInArray, and -1 means not found.
	 */
	public int getIconPosition(Icon cIcon) {
		for(int i=0; i<this.listIcons.size(); i++) {
			if(this.listIcons.get(i) == cIcon) {
				return i;
			}
		}
		return -1;
	}
}
