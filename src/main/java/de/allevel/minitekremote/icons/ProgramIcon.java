/*
 * Icon type for programs, with pictures keyed by six defines covering two interfaces, the widget,
 * the picker list and an adjusted state; any other define resolves to the picture under
 * ICON_DEFINE_PROGRAM_DEFAULT.
 */
package de.allevel.minitekremote.icons;

import java.util.HashMap;

public class ProgramIcon extends Icon {
	public ProgramIcon(String description, HashMap<Integer, Integer> picRes) {
		super(description, picRes);
	}
	
	public ProgramIcon(String description, int picRes, int iconDefine) {
		super(description, picRes, iconDefine);
	}
	
	@Override
	protected int getDefaultIconSet() { return ICON_DEFINE_PROGRAM_DEFAULT; }
	
	
    public static final int ICON_DEFINE_PROGRAM_INTERFACE_1 = 7602;
    public static final int ICON_DEFINE_PROGRAM_INTERFACE_2 = 7603;
    public static final int ICON_DEFINE_PROGRAM_WIDGET= 7605;
    public static final int ICON_DEFINE_PROGRAM_PICKER_LIST = 7600;
    public static final int ICON_DEFINE_PROGRAM_ADJUSTED = 7601;
    public static final int ICON_DEFINE_PROGRAM_DEFAULT = 7604;
    /**
     * Ordered by value from 7600 to 7605, not in declaration order.
     */
    public static final int[] ICON_DEFINE_ALL = {ICON_DEFINE_PROGRAM_PICKER_LIST, ICON_DEFINE_PROGRAM_ADJUSTED, ICON_DEFINE_PROGRAM_INTERFACE_1, ICON_DEFINE_PROGRAM_INTERFACE_2, ICON_DEFINE_PROGRAM_DEFAULT, ICON_DEFINE_PROGRAM_WIDGET};
}
