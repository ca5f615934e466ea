/*
 * Pairs a device-side slot number with its name; both are set once in the constructor and are
 * read-only afterwards.
 */
package de.allevel.minitekremote.slots;

public class SourceSlotExtern {
    private int slotNumberExtern;
    private String slotNameExtern;

    public SourceSlotExtern(int slotNumberExtern, String slotNameExtern) {
        this.slotNumberExtern = slotNumberExtern;
        this.slotNameExtern = slotNameExtern;
    }

    public int getSlotNumberExtern() {
        return slotNumberExtern;
    }

    public String getSlotNameExtern() {
        return slotNameExtern;
    }
}
