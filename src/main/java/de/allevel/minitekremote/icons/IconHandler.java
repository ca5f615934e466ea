package de.allevel.minitekremote.icons;

import android.content.res.TypedArray;

import de.allevel.minitekremote.utils.Globals;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the list of icons of one app function, associating every icon with the pictures of all views.
 * To overload for each function depending on how the icons are associated.
 */
public abstract class IconHandler {	
	protected HashMap<Integer, TypedArray> iconRes;
	protected ArrayList<Icon> listIcons;
	
	protected String[] descriptions;
		
	/**
	 * Descriptions must be set first, because initIcons sizes the list by descriptions.length.
	 * Both run inside this constructor, before subclass fields are initialized, so overrides may
	 * use only static state.
	 */
	public IconHandler() {
		initDescriptions();
		initIcons();
	}
	
    private void initIcons() {
    	this.iconRes = loadResources();
        
    	this.listIcons = new ArrayList<Icon>(this.descriptions.length);        
        
        for (int i=0; i<this.descriptions.length; i++) {
        	HashMap<Integer, Integer> iconDefineToResMapping = new HashMap<Integer, Integer>();
        	ArrayList<Integer> iconDefineAll = new ArrayList<Integer>(iconRes.keySet());
        	for(int k=0; k<iconDefineAll.size(); k++) {
        		TypedArray allAvailableIcons = this.iconRes.get(iconDefineAll.get(k));	
        		// Icon i takes entry i of every view's array. A shorter array or a non-resource
        		// entry yields 0, so each array needs at least descriptions.length entries.
        		iconDefineToResMapping.put(iconDefineAll.get(k), allAvailableIcons.getResourceId(i, 0));
        	}
        	Icon tempIcon = createSpecificIcon(this.descriptions[i], iconDefineToResMapping);
        	tempIcon.positionInArray = i;
        	this.listIcons.add(tempIcon);
        }
        // Every resource id is read, so the arrays are released.
        for (TypedArray array : iconRes.values()) array.recycle();
    }
    
    public int getIconAmount() {
    	return this.listIcons.size();
    }
    
    public Icon getIcon(int id) {
    	// Only ids past the end are clamped to the last icon; an empty list or a negative id
    	// throws.
    	if(id >= this.listIcons.size()) {
    		Globals.l("integer " + id + " is to big.");
    		return this.listIcons.get(listIcons.size() - 1);
    	}
    	return this.listIcons.get(id);
    }
    
    /**
     * To be Implemented in the overloading class. Here it is done which resources we want to read here
     */
	protected abstract HashMap<Integer, TypedArray> loadResources();
	/**
	 * Where in the overloading function All the descriptions should be inizialized. 
	 */
	protected abstract void initDescriptions();
	/**
	 * To do in the overloading function, to instance the proper Icon Class
	 */
	protected abstract Icon createSpecificIcon(String description, HashMap<Integer, Integer> picRes);
	
	public abstract Icon getDefaultIcon(int slotNumber);
}
