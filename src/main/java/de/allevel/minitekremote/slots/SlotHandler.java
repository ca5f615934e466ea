/*
 * Common base for the slot handlers: it owns a fixed number of slots, stored as one list in shared
 * preferences under a key and type chosen by the subclass. The list index is the slot number, and
 * slot 0 is a placeholder that is never chooseable and never counted as active. Slot detail
 * changes and current-slot changes are passed on to the registered SlotHandlerListeners.
 * Subclasses supply the storage key, list type, default descriptions and concrete slot class.
 */
package de.allevel.minitekremote.slots;

import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.icons.Icon;
import de.allevel.minitekremote.icons.IconHandler;
import de.allevel.minitekremote.utils.Globals;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SlotHandler implements Slot.SlotListener{
	/**
	 * Index of the placeholder slot that the active-slot lists leave out.
	 */
	public static final int EMPTY_SLOT = 0; 
	public static Slot emptySlot;
	
	public static interface SlotHandlerListener {
		public void onCurrentSlotChanged(int channel);
		public void onSlotDetailsChanged(int channel);
	}
	
	/**
	 * The position in this list equals the slot's number.
	 */
	protected ArrayList<Slot> slots;
	private int slotAmount;
	protected IconHandler iconHandler;
	private CopyOnWriteArrayList<SlotHandlerListener> listener;
	
	/**
	 * loadSlots runs before subclass instance fields are set, so overrides it calls must use only
	 * static or constant data.
	 */
	public SlotHandler(int slotAmount, IconHandler iconHandler) {
		this.slotAmount = slotAmount;
		this.iconHandler = iconHandler;
		loadSlots();
		// Created after loadSlots, which is why informListener checks for null.
		listener = new CopyOnWriteArrayList<SlotHandler.SlotHandlerListener>();
	}
	
	public int getSlotAmount() {
		return slotAmount;
	}
	
	public void loadSlots() {
		// Returns null when nothing is stored yet; default slots are built then.
		slots = PreferenceCodes.getObjectFromSharedPreferences(getPreferenceCodeCompleteSlots(), getSlotListType());
		if(slots == null) {
			resetSlots();
		}
	}
	
	/**
	 * Rebuilds every slot from the defaults, keeping only each old slot's active flag by index;
	 * the old list must have at least getSlotAmount entries, and so must the description array.
	 */
	public void resetSlots() {
		ArrayList<Slot> oldSlots = new ArrayList<Slot>(getSlotAmount());
		Boolean hasSlots = false;
		if(slots != null) {
			oldSlots = slots;
			hasSlots = true; 
		}
		slots = new ArrayList<Slot>(getSlotAmount());
		for(int i = 0; i < getSlotAmount(); i++) {
			putToSlot(getDefaultDescriptions()[i], iconHandler.getDefaultIcon(i), i);
			if(hasSlots) {				
				slots.get(i).active = oldSlots.get(i).active; //attempt to keep last active situation. may be invalid if old set have different sources!
			}
		}
		// Applies to the placeholder slot 0 after every rebuild.
		slots.get(0).setChooseAble(false); //first default slot is never chooseable
	}
	
	public void saveSlots() {
		PreferenceCodes.putObjectToSharedPreferences(getPreferenceCodeCompleteSlots(), slots);
	}
	
	protected abstract Type getSlotListType();
	protected abstract String getPreferenceCodeCompleteSlots();
	protected abstract String[] getDefaultDescriptions();
	protected abstract Slot getNewSpecificSlot(final String description, final Icon icon, final int slotNumber);

	/**
	 * Appends, so the slot number must match the position it lands at; resetSlots calls it in
	 * index order.
	 */
	public void putToSlot(final String name, final Icon icon, final int slotNumber) {
		slots.add(getNewSpecificSlot(name, icon, slotNumber));
	}
	
	public boolean isActive(int number) {
		return slots.get(number).active;
	}
	
	public Slot getSlot(int number) {
		return slots.get(number);
	}
	
	public Iterator<Slot> getIterator() {
		// The lock covers only the creation of the iterator, not the iteration that follows.
		synchronized (slots) {
			return slots.iterator();
		}
	}
	
	/**
	 * Slot 0 is always skipped: with four slots where 0, 2 and 3 are active, the result is [2, 3];
	 * demo mode treats every slot as active.
	 */
	public ArrayList<Slot> getActiveSlots() {
		int counter = 0;
		Iterator<Slot> iterator = getIterator();
		ArrayList<Slot> active = new ArrayList<Slot>();
		while(iterator.hasNext()) {
			Slot temp = iterator.next();
			if(Globals._demoMode || temp.active == true) {
				if(counter>0) {
					active.add(temp);
				}
			}
			counter++;
		}
		return active;
	}
	
	public ArrayList<Slot> getActiveAndChooseableSlots() {
		ArrayList<Slot> slots = new ArrayList<>();
		for(Slot slot: getActiveSlots()) {
			if(slot.isChooseAble) {
				slots.add(slot);
			}
		}
		return slots;
	}
	
	/**
	 * Out-of-range positions are ignored; nothing is saved and no listener is told.
	 */
	public void deactivateSlot(int position) {
		if(slots.size() > position) {
			slots.get(position).active = false;
		}
	}
	
	public void activateSlot(int position) {
		if(slots.size() > position) {
			slots.get(position).active = true;
		}
	}
	
	/**
	 * The position counts within the active list, not by slot number: position 0 above returns
	 * slot 2.
	 */
	public Slot getActiveSlotFromPosition(int position) {
		return getActiveSlots().get(position);
	}
	
	public int getAmountOfActiveSlots() {
		return getActiveSlots().size();
	}
	
	public ArrayList<Slot> getSlots() {
		return slots;
	}
	
	public String[] getDescriptions() {
		String[] descriptions = new String[getSlotAmount()];
		for(int i = 0; i < getSlotAmount(); i++) {
			descriptions[i] = getSlot(i).description;
		}
		return descriptions;
	}
	
	public int[] getPicRes(int iconDefine) {
		int[] picRes = new int[getSlotAmount()];
		for(int i = 0; i < getSlotAmount(); i++) {
			picRes[i] = getSlot(i).programIcon.getPicRes(iconDefine);
		}
		return picRes;
	}

	/**
	 * A listener that is already registered is not added a second time.
	 */
	public void addListener(SlotHandlerListener listener) {
		if(!this.listener.contains(listener)) {
			this.listener.add(listener);
		}
	}
	
	public void removeListener(SlotHandlerListener listener) {
		this.listener.remove(listener);
	}
	
	/**
	 * Forwards detail changes from a slot to every handler listener; exceptions are caught one by
	 * one.
	 */
	@Override
	public void onSlotDataChanged(int programNumber) {
		for (SlotHandlerListener tempListener : listener) {
			try {
				tempListener.onSlotDetailsChanged(programNumber);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * Tells every handler listener the new current slot number.
	 */
	protected void informListener(int i) {
		if (listener != null) {
			for (SlotHandlerListener tempListener : listener) {
				try {
					tempListener.onCurrentSlotChanged(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
