/*
 * Builds one SourceIcon per entry of the settings_source string array, with each view's picture
 * read from the same index of that view's typed array, and hands out icons by slot with clamping
 * at the top.
 */
package de.allevel.minitekremote.icons;

import android.content.res.TypedArray;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;

import java.util.HashMap;

public class SourceIconHandler extends IconHandler {

	@Override
	protected HashMap<Integer, TypedArray> loadResources() {
		HashMap<Integer, TypedArray> iconRes = new HashMap<Integer, TypedArray>();
		iconRes.put(SourceIcon.ICON_DEFINE_SOURCE_INTERFACE_1, MyApplication.ctx.getResources().obtainTypedArray(R.array.interface01_sourceButtons));
		iconRes.put(SourceIcon.ICON_DEFINE_SOURCE_INTERFACE_2, MyApplication.ctx.getResources().obtainTypedArray(R.array.interface02_sourceButtons));
		iconRes.put(SourceIcon.ICON_DEFINE_SOURCE_WIDGET, MyApplication.ctx.getResources().obtainTypedArray(R.array.widgets_sourceButtons));
		// Default reuses the interface 1 array, so fallback lookups show the interface 1 picture.
		iconRes.put(SourceIcon.ICON_DEFINE_SOURCE_DEFAULT, MyApplication.ctx.getResources().obtainTypedArray(R.array.interface01_sourceButtons));
		return iconRes;
	}

	@Override
	protected void initDescriptions() {
		this.descriptions = MyApplication.ctx.getResources().getStringArray(R.array.settings_source);
	}

	@Override
	protected Icon createSpecificIcon(String description,
			HashMap<Integer, Integer> picRes) {
		return new SourceIcon(description, picRes);
	}

	@Override
	public Icon getDefaultIcon(int slotNumber) {
		// A slot past the end returns the last icon, e.g. slot 7 with 5 icons gives index 4; a
		// negative slot still throws IndexOutOfBoundsException.
		return slotNumber >= listIcons.size() ? listIcons.get(listIcons.size()-1) : this.listIcons.get(slotNumber);
	}

}
