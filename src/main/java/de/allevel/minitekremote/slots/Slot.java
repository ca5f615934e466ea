/*
 * Base type for one slot: a description, an icon, a program number, active and chooseable flags,
 * and a raw property string. Setters for the description, icon, active flag and properties notify
 * the registered SlotListeners with the program number. The icon's array position is copied into a
 * field of its own so it can be stored with the slot. setProgramIcon and setChooseAble change
 * state without notifying anyone.
 */
package de.allevel.minitekremote.slots;

import android.util.Log;

import de.allevel.minitekremote.commands.GetProgramPropertiesCommand;
import de.allevel.minitekremote.icons.Icon;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Slot {
	
	public interface SlotListener {
		public void onSlotDataChanged(int programNumber);
	}
	
	/**
	 * Copy of the icon's position; setIcon keeps it in sync, setProgramIcon does not.
	 */
	public int iconPositionInArray = -1;
	protected boolean isChooseAble = true; 
	protected boolean active = true;
	protected String description;
	protected int programNumber;
	public Icon programIcon;
	/**
	 * Copy-on-write, so a listener can unregister while notification is iterating.
	 */
	private CopyOnWriteArrayList<SlotListener> listener;
	private String properties;

	public Slot(final String name, final Icon programIcon, final int programNumber) {
		// The icon must be non-null, since its position is read at once.
		iconPositionInArray = programIcon.positionInArray;
		description = name;
		this.programNumber = programNumber;
		this.programIcon = programIcon;
		listener = new CopyOnWriteArrayList<SlotListener>();
	}
	
	public Slot(final String name, final Icon programIcon, final int programNumber, final SlotListener slotListener) {
		this(name, programIcon, programNumber);
		listener.add(slotListener);
	}
	
	public void setDescription(final String name) {
		description = name;
		informListener();
	}
	
	public void setIcon(final Icon programIcon) {
		this.programIcon = programIcon;
		iconPositionInArray = programIcon.positionInArray;
		informListener();
	}
	
	public String getDescription() {
		return description;
	}
	
	public int getProgramNumber() {
		return programNumber;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(final boolean active) {
		this.active = active;
		informListener();
	}
	
	public Icon getProgramIcon() {
		return programIcon;
	}
	
	public void setProgramIcon(final Icon programIcon) {
		this.programIcon = programIcon;
	}
	
	/**
	 * Protected, so only code in this package or subclasses can register for detail changes.
	 */
	protected void addListener(SlotListener listener) {
		this.listener.add(listener);
	}
	
	protected void removeListener(SlotListener listener) {
		this.listener.remove(listener);
	}
	
	/**
	 * Each listener call is caught, so one failing listener does not stop the others from being
	 * told.
	 */
	private void informListener() {
		for (SlotListener tempListener : listener) {
			try {
				tempListener.onSlotDataChanged(programNumber);
			} catch (Exception e) {
				Log.e("Slot", "SlotListener not available! Please make sure to unregister listener!");
				e.printStackTrace();
			}
		}
	}

	public boolean isChooseAble() {
		return isChooseAble;
	}

	public void setChooseAble(boolean isChooseAble) {
		this.isChooseAble = isChooseAble;
	}
	
	public void setProperties(String newVal) {
		properties = newVal;
		informListener();
	}
	
	public String getProperties() {
		return properties;
	}
	
	/**
	 * Reversal is left to the command class; the result feeds
	 * ProgramSlotHandler.getProgramPropertiesString.
	 */
	public String getPropertiesReversed() {
		return GetProgramPropertiesCommand.reverse(properties);
	}
}
