/*
 * Lock icon type: pictures are keyed by the lock defines below, and a lookup with any other define
 * falls back to the picture under ICON_DEFINE_LOCK_DEFAULT.
 */
package de.allevel.minitekremote.icons;

import java.util.HashMap;

public class LockIcon extends Icon {
	public LockIcon(String description, HashMap<Integer, Integer> picRes) {
		super(description, picRes);
	}
	
	public LockIcon(String description, int picRes, int iconDefine) {
		super(description, picRes, iconDefine);
	}
	
	@Override
	protected int getDefaultIconSet() { return ICON_DEFINE_LOCK_DEFAULT; }
	
	
    /**
     * Fallback key returned by getDefaultIconSet.
     */
    public static final int ICON_DEFINE_LOCK_DEFAULT = 7500;
    public static final int ICON_DEFINE_LOCK_WIDGET = 7501;
    public static final int ICON_DEFINE_LOCK_OPTIONS = 7502;
    public static final int[] ICON_DEFINE_ALL = {ICON_DEFINE_LOCK_DEFAULT, ICON_DEFINE_LOCK_WIDGET, ICON_DEFINE_LOCK_OPTIONS};
}
