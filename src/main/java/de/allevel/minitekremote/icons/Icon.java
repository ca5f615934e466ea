package de.allevel.minitekremote.icons;

import java.util.HashMap;

/**
 * Icon that holds a different picture resource for each view,
 * keyed by the icon define of that view.
 */
public abstract class Icon {
	protected HashMap<Integer, Integer> picRes;
	public String description;
	
	public int positionInArray = -1; // position index of this icon in the handler's list
	
	public Icon() {	}

	/**
	 * The single picture also becomes the default picture, so every define returns it.
	 */
	public Icon(String description, int picRes, int iconDefine) {
		this.picRes = new HashMap<Integer, Integer>();
		this.description = description;
		this.picRes.put(iconDefine, picRes);
		setIconDefault(picRes);
	}
	
	public Icon(String description, HashMap<Integer, Integer> picRes) {
		this.picRes = picRes;
		this.description = description;
		// The passed map is kept and extended, not copied. An empty map throws on next(), and
		// which value becomes the default follows HashMap order.
		if(!this.picRes.containsKey(getDefaultIconSet())) {
			setIconDefault(this.picRes.values().iterator().next());
		}
	}
	
	private void setIconDefault(int picRes) {
		addPicRes(picRes, getDefaultIconSet());
	}
	
	public void addPicRes(int picRes, int iconDefine) {
		this.picRes.put(iconDefine, picRes);
	}

	/**
	 * Unknown defines fall back to the default picture, which both filled constructors add.
	 */
	public int getPicRes(int iconDefine) {
		if(picRes.containsKey(iconDefine)) {
			return picRes.get(iconDefine);
		} else {
			return getPicRes(getDefaultIconSet());
		}
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * To be implemented in derived classes: the icon define used as fallback when a view has no own picture
	 */
	protected abstract int getDefaultIconSet();
}
