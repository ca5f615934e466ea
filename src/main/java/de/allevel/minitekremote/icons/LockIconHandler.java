/*
 * Supplies the lock descriptions and pictures, from which the base constructor builds one LockIcon
 * per description, reading each view's picture from the same index of that view's typed array.
 */
package de.allevel.minitekremote.icons;

import android.content.res.TypedArray;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;

import java.util.HashMap;

public class LockIconHandler extends IconHandler {
		
	@Override
	protected void initDescriptions() {
		this.descriptions = MyApplication.ctx.getResources().getStringArray(R.array.lock_slot_descriptions);
	}
	
	@Override
	protected HashMap<Integer, TypedArray> loadResources() {
		HashMap<Integer, TypedArray> iconRes = new HashMap<Integer, TypedArray>();
		// Default reads the widget array again, so lookups that fall back to the default get the
		// widget picture.
		iconRes.put(LockIcon.ICON_DEFINE_LOCK_DEFAULT, MyApplication.ctx.getResources().obtainTypedArray(R.array.lock_icons_widget));
		iconRes.put(LockIcon.ICON_DEFINE_LOCK_WIDGET, MyApplication.ctx.getResources().obtainTypedArray(R.array.lock_icons_widget));
		iconRes.put(LockIcon.ICON_DEFINE_LOCK_OPTIONS, MyApplication.ctx.getResources().obtainTypedArray(R.array.lock_icons_options));
		return iconRes;
	}

	@Override
	protected Icon createSpecificIcon(String description, HashMap<Integer, Integer> picRes) {
		return new LockIcon(description, picRes);
	}

	@Override
	public Icon getDefaultIcon(int slotNumber) {
		// No range check here: a slot outside the list throws IndexOutOfBoundsException.
		return this.listIcons.get(slotNumber);
	}
}
