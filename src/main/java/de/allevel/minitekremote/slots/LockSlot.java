/*
 * Source slot as stored by the lock handler, with behaviour inherited from Slot.
 */
package de.allevel.minitekremote.slots;

import de.allevel.minitekremote.icons.Icon;

public class LockSlot extends Slot {

    public LockSlot(final String name, final Icon programIcon, final int programNumber) {
        super(name, programIcon, programNumber);
    }

}
