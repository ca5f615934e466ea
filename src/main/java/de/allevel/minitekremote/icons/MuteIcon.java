/*
 * Icon type for mute buttons, with pictures keyed by the mute defines; getPicRes with a define not
 * in the map returns the picture under ICON_DEFINE_MUTE_DEFAULT.
 */
package de.allevel.minitekremote.icons;

import java.util.HashMap;

public class MuteIcon extends Icon {
	public MuteIcon(String description, HashMap<Integer, Integer> picRes) {
		super(description, picRes);
	}
	
	public MuteIcon(String description, int picRes, int iconDefine) {
		super(description, picRes, iconDefine);
	}
	
	@Override
	protected int getDefaultIconSet() { return ICON_DEFINE_MUTE_DEFAULT;}

    public static final int ICON_DEFINE_MUTE_INTERFACE_1 = 7301;
    public static final int ICON_DEFINE_MUTE_INTERFACE_2 = 7302;
    public static final int ICON_DEFINE_MUTE_WIDGET = 7303;
    /**
     * Lowest of the four values though declared last; it is the fallback key from
     * getDefaultIconSet.
     */
    public static final int ICON_DEFINE_MUTE_DEFAULT = 7300;
    public static final int[] ICON_DEFINE_ALL = {ICON_DEFINE_MUTE_DEFAULT, ICON_DEFINE_MUTE_INTERFACE_1, ICON_DEFINE_MUTE_INTERFACE_2, ICON_DEFINE_MUTE_WIDGET};
}
