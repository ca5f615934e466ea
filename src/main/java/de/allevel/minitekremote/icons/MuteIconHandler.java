/*
 * Reads the mute descriptions and the pictures of two interfaces and the widget; the base class
 * builds one MuteIcon per description from the same index of each typed array.
 */
package de.allevel.minitekremote.icons;

import android.content.res.TypedArray;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;

import java.util.HashMap;

public class MuteIconHandler extends IconHandler {
		
	@Override
	protected void initDescriptions() {
		this.descriptions = MyApplication.ctx.getResources().getStringArray(R.array.mute_slot_descriptions);
	}
	
	@Override
	protected HashMap<Integer, TypedArray> loadResources() {
		HashMap<Integer, TypedArray> iconRes = new HashMap<Integer, TypedArray>();
		// The default define shares the interface 1 array, so fallback lookups show the interface
		// 1 picture.
		iconRes.put(MuteIcon.ICON_DEFINE_MUTE_DEFAULT, MyApplication.ctx.getResources().obtainTypedArray(R.array.mute_icons_interface_1));
		iconRes.put(MuteIcon.ICON_DEFINE_MUTE_INTERFACE_1, MyApplication.ctx.getResources().obtainTypedArray(R.array.mute_icons_interface_1));
		iconRes.put(MuteIcon.ICON_DEFINE_MUTE_INTERFACE_2, MyApplication.ctx.getResources().obtainTypedArray(R.array.mute_icons_interface_2));
		iconRes.put(MuteIcon.ICON_DEFINE_MUTE_WIDGET, MyApplication.ctx.getResources().obtainTypedArray(R.array.mute_icons_widget));
		return iconRes;
	}

	@Override
	protected Icon createSpecificIcon(String description, HashMap<Integer, Integer> picRes) {
		return new MuteIcon(description, picRes);
	}

	@Override
	public Icon getDefaultIcon(int slotNumber) {
		// Unlike SourceIconHandler this does not clamp: slotNumber must lie between 0 and the icon
		// count minus one.
		return this.listIcons.get(slotNumber);
	}
}
