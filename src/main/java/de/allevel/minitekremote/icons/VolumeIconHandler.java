/*
 * Reads the volume slot descriptions and one typed array per view; the base constructor then
 * builds one VolumeIcon per description, taking each view's picture from the matching index.
 */
package de.allevel.minitekremote.icons;

import android.content.res.TypedArray;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;

import java.util.HashMap;

public class VolumeIconHandler extends IconHandler {
		
	@Override
	protected void initDescriptions() {
		this.descriptions = MyApplication.ctx.getResources().getStringArray(R.array.volume_slot_descriptions);
	}

	@Override
	protected HashMap<Integer, TypedArray> loadResources() {
		HashMap<Integer, TypedArray> iconRes = new HashMap<Integer, TypedArray>();
		// Default and widget both read volume_icons_widget, so fallback lookups show the widget
		// picture.
		iconRes.put(VolumeIcon.ICON_DEFINE_VOLUME_DEFAULT, MyApplication.ctx.getResources().obtainTypedArray(R.array.volume_icons_widget));
		iconRes.put(VolumeIcon.ICON_DEFINE_VOLUME_INTERFACE_1, MyApplication.ctx.getResources().obtainTypedArray(R.array.volume_icons_interface_1));
		iconRes.put(VolumeIcon.ICON_DEFINE_VOLUME_WIDGET, MyApplication.ctx.getResources().obtainTypedArray(R.array.volume_icons_widget));
		iconRes.put(VolumeIcon.ICON_DEFINE_VOLUME_INTERFACE_2, MyApplication.ctx.getResources().obtainTypedArray(R.array.volume_icons_interface_2));
		return iconRes;
	}

	@Override
	protected Icon createSpecificIcon(String description, HashMap<Integer, Integer> picRes) {
		return new VolumeIcon(description, picRes);
	}
	
	@Override
	public Icon getDefaultIcon(int slotNumber) {
		// No clamping here: an out-of-range slot throws IndexOutOfBoundsException from the list.
		return this.listIcons.get(slotNumber);
	}
}
