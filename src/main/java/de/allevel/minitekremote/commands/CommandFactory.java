/*
 * Builds a new Command object for each outgoing request to the MiniTek. Parameterised requests
 * store their argument through putMessage on a SetCommand, always as the number with a literal "0"
 * in front. The toggle methods read the current mute, lock or standby state from the MyApplication
 * handlers and return whichever of two commands flips it.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.ToggleSlotHandler;

/**
 * CommandFactory builds the correct Command by just the characteristic name of each Command. Based on that knowledge, it creates the correct Command-object
 */
public class CommandFactory {

    public Command setCurrentProgram(int i) {
        SetCommand command = new SetProgramCommand();
        // The "0" is a prefix, not padding: i=3 gives "03", but i=12 gives "012".
        command.putMessage("0" + String.valueOf(i));
        return command;
    }

    public Command setVolUp() {
        // While the mute handler reports enabled, volume keys send a wake-up command instead of
        // changing the volume; setVolDown follows the same rule.
        if (MyApplication.getMuteSlotHandler().isEnable())
            return new SetWakeUpCommand();
        return new SetGetVolUpCommand();
    }

    public Command setVolDown() {
        if (MyApplication.getMuteSlotHandler().isEnable())
            return new SetWakeUpCommand();
        return new SetGetVolDownCommand();
    }

    public Command setSourceUp() {
        return new SetAudioSourceUpCommand();
    }

    public Command setUnmute() {
        return new SetUnmuteCommand();
    }

    public Command setMute() {
        return new SetMuteCommand();
    }

    public Command getMute() {
        return new GetMuteCommand();
    }

    public Command setToggleMute() {
        // The disable (unmuted) slot produces a mute command. Any other slot produces an unmute.
        if (MyApplication.getMuteSlotHandler().getCurrentSlotNumber() == ToggleSlotHandler.DISABLE_SLOT_NUMBER) {
            return new SetMuteCommand();
        }
        return new SetUnmuteCommand();
    }

    public Command setToggleStandby() {
        // Only the exact STANDBY value leads to a wake-up; any other value of isStandby, including
        // WAKEUP, leads to a standby command.
        if (MyApplication.getMiniTekConfiguration().isStandby == MiniTekConfiguration.STANDBY) {
            return new SetWakeUpCommand();
        }
        return new SetStandByCommand();
    }

    public Command getStandby() {
        return new GetStandByCommand();
    }

    public Command wakeUp() {
        return new SetWakeUpCommand();
    }

    public Command getWirelessAddress() {
        return new GetWirelessAddressCommand();
    }

    public Command getSoftware() {
        return new GetSoftwareCommand();
    }

    public Command getHardware() {
        return new GetHardwareCommand();
    }

    public Command getProgramProperties(int i) {
        // Assigning it to a SetCommand variable shows this getter command is a SetCommand subtype,
        // so it can carry the index argument.
        SetCommand command = new GetProgramPropertiesCommand();
        command.putMessage("0" + String.valueOf(i));
        return command;
    }

    public Command getCurrentProgram() {
        return new GetCurrentProgramCommand();
    }

    public Command getPairedPhoneAddress(int index) {
        SetCommand command = new GetPairedPhoneCommand();
        command.putMessage("0" + String.valueOf(index));
        return command;
    }

    public Command getTekTransmitterAddress(int index) {
        // TODO: check 0i - for set/get current program address
        SetCommand command = new SetGetTekTransmitterCommand();
        command.putMessage("0" + String.valueOf(index));
        return command;
    }

    public Command setTekTransmitterAddress(int index, String macAddress) {
        // TODO: check 0i - for set/get current program address
        SetCommand command = new SetGetTekTransmitterCommand();
        // For index 2 and address A this builds "02," followed by A.
        command.putMessage("0" + String.valueOf(index) + "," + macAddress);
        return command;
    }

    public Command setCurrentSource(int i) {
        SetCommand command = new SetAudioSourceAdapterCommand();
        command.putMessage("0" + String.valueOf(i));
        return command;
    }

    public Command getCurrentSource() {
        return new GetAudioSourceCommand();
    }

    public Command setToggleKeylock() {
        // A lock handler that is not enabled yields the enable command; an enabled one yields the
        // disable command.
        if (!MyApplication.getLockSlotHandler().isEnable()) {
            return setEnableKeylock();
        }
        return setDisableKeylock();
    }

    public Command setEnableKeylock() {
        return new SetEnableKeylockCommand();
    }

    public Command setDisableKeylock() {
        return new SetDisableKeylockCommand();
    }

    public Command getKeylockStatus() {
        return new GetKeylockStatus();
    }

    public Command getDefaultCommand() {
        // Returns a command whose execute methods do nothing and whose out-string is empty.
        return new DefaultCommand();
    }

    public Command getLineinStatus() {
        return new GetLineinStatus();
    }

    public Command getMLXStatus() {
        return new GetMLXStatus();
    }
}
