/*
 * Icon type for volume buttons, with pictures keyed by the volume defines; getPicRes falls back to
 * the picture under ICON_DEFINE_VOLUME_DEFAULT when a define is missing.
 */
package de.allevel.minitekremote.icons;

import java.util.HashMap;

public class VolumeIcon extends Icon {
	public VolumeIcon(String description, HashMap<Integer, Integer> picRes) {
		super(description, picRes);
	}
	
	public VolumeIcon(String description, int picRes, int iconDefine) {
		super(description, picRes, iconDefine);
	}
	
	@Override
	protected int getDefaultIconSet() { return ICON_DEFINE_VOLUME_DEFAULT; }
	
	
    public static final int ICON_DEFINE_VOLUME_WIDGET = 7701;
    public static final int ICON_DEFINE_VOLUME_INTERFACE_1 = 7702;
    public static final int ICON_DEFINE_VOLUME_INTERFACE_2 = 7703;
    /**
     * Fallback key from getDefaultIconSet, stored by VolumeIconHandler from the widget array.
     */
    public static final int ICON_DEFINE_VOLUME_DEFAULT = 7700;
    public static final int[] ICON_DEFINE_ALL = {ICON_DEFINE_VOLUME_DEFAULT, ICON_DEFINE_VOLUME_WIDGET, ICON_DEFINE_VOLUME_INTERFACE_1, ICON_DEFINE_VOLUME_INTERFACE_2};
}
