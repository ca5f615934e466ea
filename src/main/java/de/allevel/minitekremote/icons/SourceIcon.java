/*
 * Icon type for source buttons, with pictures keyed by the source defines; a lookup with a define
 * the icon lacks returns the picture stored under ICON_DEFINE_SOURCE_DEFAULT.
 */
package de.allevel.minitekremote.icons;

import java.util.HashMap;

public class SourceIcon extends Icon {
	public SourceIcon(String description, HashMap<Integer, Integer> picRes) {
		super(description, picRes);
	}
	
	public SourceIcon(String description, int picRes, int iconDefine) {
		super(description, picRes, iconDefine);
	}
	
	@Override
	protected int getDefaultIconSet() { return ICON_DEFINE_SOURCE_DEFAULT; }
	
	public static final int ICON_DEFINE_SOURCE_INTERFACE_1 = 7600;
	public static final int ICON_DEFINE_SOURCE_INTERFACE_2 = 7601;
    public static final int ICON_DEFINE_SOURCE_WIDGET = 7602;
    /**
     * Fallback key from getDefaultIconSet; SourceIconHandler fills it from the interface 1 array.
     */
    public static final int ICON_DEFINE_SOURCE_DEFAULT = 7603;
    public static final int[] ICON_DEFINE_ALL = {ICON_DEFINE_SOURCE_INTERFACE_1, ICON_DEFINE_SOURCE_INTERFACE_2, ICON_DEFINE_SOURCE_WIDGET, ICON_DEFINE_SOURCE_DEFAULT};
}
