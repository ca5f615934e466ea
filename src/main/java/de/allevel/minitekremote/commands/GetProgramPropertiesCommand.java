/*
 * Asks for a program's properties with RC+PROGINF= followed by the program slot number, and
 * decodes the hexadecimal reply into a bit string. inExecute stores the reversed binary string for
 * the slot. activeCheck then splits it so that index i holds bit i, least significant first, and
 * the program slot is activated only when both the active bit and the selectable bit are 1.
 * sourceParametersCheck, called from activeCheck, activates the telecoil, line and MLX source
 * slots from further bits when the active bit is set. Any exception, such as from a non-numeric
 * message or value, is caught and printed.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.SourceSlotHandler;
import de.allevel.minitekremote.utils.Globals;

import java.math.BigInteger;

public class GetProgramPropertiesCommand extends SetCommand {
    public static final String PATTERN_IN = "PROGINF=.*";
    /**
     * Bit positions count from the least significant bit, which matches the index into the
     * reversed binary string.
     */
    private static int TELECOIL_BIT = 9;
    private static int MINITEKMLX_BIT = 8;
    private static int EXTERNALAUDIOINPUT_BIT = 4;
    public static int ISSELECTABLE_BIT = 3;
    public static int ISACTIVE_BIT = 2;
    private static int WIRELESSAUDIOINPUT_BIT = 1;

    protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();

    @Override
    public ResponseListenerHandler getResponseListenerHandler() {
        return responseHandler;
    }

    @Override
    public String getStringInPattern() {
        return PATTERN_IN;
    }

    /**
     * Checks whether the program is active and selectable; deactivates the slot otherwise.
     * @param programSlot slot of the program
     */
    private boolean activeCheck(int programSlot){
        boolean active = false;
        String cVal = getResponseValue();
        cVal = reverse(hexToBin(cVal));
        // toString(2) drops leading zeros, so the string is only as long as the highest set bit.
        // For value C the binary is 1100, reversed 0011; bits 2 and 3 are 1, so the slot is
        // active. Value 4 gives 001, which has length 3, so the check is skipped and false is
        // returned.
        if(cVal.length() >= 4){
            // The lookahead splits between every pair of characters but not before the first,
            // giving one string per bit.
            String[] messageSplitted = cVal.split("(?!^)");
            sourceParametersCheck(messageSplitted);

            if(messageSplitted.length >= 4){
                if(messageSplitted[ISACTIVE_BIT].equals("1") && messageSplitted[ISSELECTABLE_BIT].equals("1")){
                    active = true;
                }else{
                    MyApplication.getProgramSlotHandler().deactivateSlot(programSlot);
                }
            }
        }

        return active;
    }

    /**
     * Only activates slots, never deactivates them. msg[ISACTIVE_BIT] needs no length check
     * because the caller guarantees four entries; higher bits do. Example: 216 hex sets bits 1, 2,
     * 4 and 9, so the telecoil and line slots are activated but not MLX, because bit 8 is 0.
     */
    private void sourceParametersCheck(String[] msg){
        if(msg[ISACTIVE_BIT].equals("1")){
            if(msg.length>TELECOIL_BIT && msg[TELECOIL_BIT].equals("1")){
                MyApplication.getSourceSlotHandler().activateSlot(SourceSlotHandler.TELECOIL_INTERN_SLOT);
            }
            if(msg.length>WIRELESSAUDIOINPUT_BIT && msg[WIRELESSAUDIOINPUT_BIT].equals("1")){
                if(msg.length > EXTERNALAUDIOINPUT_BIT && msg[EXTERNALAUDIOINPUT_BIT].equals("1")){
                    MyApplication.getSourceSlotHandler().activateSlot(SourceSlotHandler.LINE_INTERN_SLOT);
                }

                if(msg.length > MINITEKMLX_BIT && msg[MINITEKMLX_BIT].equals("1")){
                    MyApplication.getSourceSlotHandler().activateSlot(SourceSlotHandler.MLX_INTERN_SLOT);
                }

            }
        }


    }

    @Override
    public void inExecute() {
        try {
            //find out the slot
            int programSlot = Integer.valueOf(message);

            //set the properties to the slot
            String cVal = getResponseValue();
            cVal = reverse(hexToBin(cVal));
            // The handler receives the reversed string, with bit 0 first.
            MyApplication.getProgramSlotHandler().setProgramProperties(programSlot, cVal);
            Globals.l("setProgramProperties "+programSlot + " "+cVal);


            //de- or activate slot
            if(activeCheck(programSlot)){
                MyApplication.getProgramSlotHandler().activateSlot(programSlot);
            }else{
                MyApplication.getProgramSlotHandler().deactivateSlot(programSlot);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used so that index i of the binary string holds bit i.
     */
    public static String reverse(String s) {
        StringBuilder result = new StringBuilder();
        for (int idx = s.length() - 1; idx >= 0; idx--) {
            result.append(s.charAt(idx));
        }
        return result.toString();
    }

    /**
     * A string that is not hexadecimal, including an empty one, makes BigInteger throw
     * NumberFormatException.
     */
    static String hexToBin(String s) {
        return new BigInteger(s, 16).toString(2);
    }

    @Override
    public String getStringOut() {
        return "RC+PROGINF="+message;
    }

    @Override
    public void outExecute() {

    }

    @Override
    public boolean isInOutCombined() {
        return true;
    }

}
