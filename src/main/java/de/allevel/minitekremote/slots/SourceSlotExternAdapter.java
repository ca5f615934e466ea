/*
 * Maps between internal source slot indexes, 0 to 5, and the slot numbers and names used outside
 * the app. The index in a fixed table is the internal number, and each entry holds the external
 * number and name. Lookups in one direction search the table; the other direction indexes it
 * directly.
 */
package de.allevel.minitekremote.slots;

import de.allevel.minitekremote.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceSlotExternAdapter {
    /**
     * Position is the internal number; the external numbers skip 3 and 6.
     */
    private static final List<SourceSlotExtern> EXTERN_SLOTS = Collections.unmodifiableList(
    		new ArrayList<SourceSlotExtern>() {
				private static final long serialVersionUID = 1L;
				{
		            add(new SourceSlotExtern(0, "NONE"));
		            add(new SourceSlotExtern(1, "MLX"));
		            add(new SourceSlotExtern(2, "LINE"));
		            add(new SourceSlotExtern(4, "TRANSMITTER1"));
		            add(new SourceSlotExtern(5, "TRANSMITTER2"));
		            add(new SourceSlotExtern(7, "TELECOIL"));
		    	}
    	});
    
    /**
     * Maps internal numbers 0 to 5 to the same entries as the list.
     */
    public static final Map<Integer, SourceSlotExtern> INTERN_TO_EXTERN_SLOT_MAPPER = Collections.unmodifiableMap(
    		new HashMap<Integer, SourceSlotExtern>(){
    			private static final long serialVersionUID = 1L;
    			{
    				for (int i = 0; i < EXTERN_SLOTS.size();i++) {
    					put(i, EXTERN_SLOTS.get(i));
    				}
    			}
    		});
    
    /**
     * External 7 gives 5; a number that is not in the table, such as 3, gives 0, the same as
     * "NONE".
     */
    public static int getInternSlotNumber(int externSlotNumber) {
    	for(int i = 0; i < EXTERN_SLOTS.size(); i++) {
    		if(EXTERN_SLOTS.get(i).getSlotNumberExtern() == externSlotNumber) {
    			return i;
    		}
    	}
    	return 0;
    }
    
    /**
     * Exact, case-sensitive name match; an unknown name gives 0.
     */
    public static int getInternSlotNumber(String externSlotName) {
    	for(int i = 0; i < EXTERN_SLOTS.size(); i++) {
    		if(EXTERN_SLOTS.get(i).getSlotNameExtern().equals(externSlotName)) {
    			return i;
    		}
    	}
    	return 0;
    }
    
    public static Slot getInternSlot(int externSlotNumber) {
    	int internSlotNumber = getInternSlotNumber(externSlotNumber);
    	return MyApplication.getSourceSlotHandler().getSlot(internSlotNumber);
    }
    
    /**
     * Internal numbers outside 0 to 5 throw IndexOutOfBoundsException.
     */
    public static SourceSlotExtern getExternSlot(int internSlotNumber) {
    	return EXTERN_SLOTS.get(internSlotNumber);
    }
    
    /**
     * Uses the slot's program number as the internal index, so the same 0 to 5 range applies.
     */
    public static SourceSlotExtern getExternSlot(Slot internSlot) {
    	return EXTERN_SLOTS.get(internSlot.getProgramNumber());
    }
}
