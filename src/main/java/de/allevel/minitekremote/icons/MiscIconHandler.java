/*
 * Builds the miscellaneous icons from four fixed English descriptions, so the list always has four
 * entries and entry i holds the picture at index i of widgets_buttons_misc for every view define.
 */
package de.allevel.minitekremote.icons;

import android.content.res.TypedArray;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;

import java.util.HashMap;

public class MiscIconHandler extends IconHandler {
	/**
	 * Slot constants are indices into the descriptions array and so into listIcons, e.g.
	 * getDefaultIcon(SLOT_VOLUME_MUTE) returns the icon described as "Volume mute".
	 */
	public static final int SLOT_VOLUME_UP = 0;
	public static final int SLOT_VOLUME_DOWN = 1;
	public static final int SLOT_VOLUME_MUTE = 2;
	public static final int SLOT_MINITEK_LOCK = 3;
	
	@Override
	protected void initDescriptions() {
		this.descriptions = new String[]{"Volume plus", "Volume min", "Volume mute", "Lock"};
	}
	
	@Override
	protected HashMap<Integer, TypedArray> loadResources() {    	
		HashMap<Integer, TypedArray> iconRes = new HashMap<Integer, TypedArray>();
		// All four defines read the same array, so each icon shows the same picture in every view;
		// each call opens its own TypedArray, which the base class recycles.
		iconRes.put(MiscIcon.ICON_DEFINE_MISC_DEFAULT, MyApplication.ctx.getResources().obtainTypedArray(R.array.widgets_buttons_misc));
		iconRes.put(MiscIcon.ICON_DEFINE_MISC_INTERFACE_1, MyApplication.ctx.getResources().obtainTypedArray(R.array.widgets_buttons_misc));
		iconRes.put(MiscIcon.ICON_DEFINE_MISC_INTERFACE_2, MyApplication.ctx.getResources().obtainTypedArray(R.array.widgets_buttons_misc));
		iconRes.put(MiscIcon.ICON_DEFINE_MISC_WIDGET, MyApplication.ctx.getResources().obtainTypedArray(R.array.widgets_buttons_misc));
		return iconRes;
	}

	@Override
	protected Icon createSpecificIcon(String description, HashMap<Integer, Integer> picRes) {
		return new MiscIcon(description, picRes);
	}

	@Override
	public Icon getDefaultIcon(int slotNumber) {
		return this.listIcons.get(slotNumber);
	}
}
