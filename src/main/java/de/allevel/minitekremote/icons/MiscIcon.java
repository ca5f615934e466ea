/*
 * Icon type for the miscellaneous buttons, whose pictures are keyed by the four defines below; a
 * lookup with any define it lacks returns the picture under ICON_DEFINE_MISC_DEFAULT.
 */
package de.allevel.minitekremote.icons;

import java.util.HashMap;

public class MiscIcon extends Icon {
	public MiscIcon(String description, HashMap<Integer, Integer> picRes) {
		super(description, picRes);
	}
	
	public MiscIcon(String description, int picRes, int iconDefine) {
		super(description, picRes, iconDefine);
	}
	
	@Override
	protected int getDefaultIconSet() { return ICON_DEFINE_MISC_DEFAULT;}
	
	
    public static final int ICON_DEFINE_MISC_INTERFACE_1 = 7400;
    public static final int ICON_DEFINE_MISC_INTERFACE_2 = 7401;
    /**
     * Fallback key returned by getDefaultIconSet; MiscIconHandler also stores a picture under it.
     */
    public static final int ICON_DEFINE_MISC_DEFAULT = 7402;
    public static final int ICON_DEFINE_MISC_WIDGET = 7403;
    public static final int[] ICON_DEFINE_ALL = {ICON_DEFINE_MISC_INTERFACE_1, ICON_DEFINE_MISC_INTERFACE_2, ICON_DEFINE_MISC_DEFAULT, ICON_DEFINE_MISC_WIDGET};
}
