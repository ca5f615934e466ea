/*
 * Feeds single received lines to the application's command parser and checks which command classes
 * matched. It also checks what the matched commands changed in the slot handlers and the device
 * configuration. Answers to in/out commands are checked with and without a registered twin. Source
 * numbers, outgoing strings, toggle choices and the firmware check are tested directly.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.allevel.minitekremote.commands.Command;
import de.allevel.minitekremote.commands.CommandFactory;
import de.allevel.minitekremote.commands.GetCurrentProgramCommand;
import de.allevel.minitekremote.commands.GetMuteCommand;
import de.allevel.minitekremote.commands.GetStandByCommand;
import de.allevel.minitekremote.commands.ICommandHandlerIn;
import de.allevel.minitekremote.commands.SetDisableKeylockCommand;
import de.allevel.minitekremote.commands.SetEnableKeylockCommand;
import de.allevel.minitekremote.commands.SetMuteCommand;
import de.allevel.minitekremote.commands.SetStandByCommand;
import de.allevel.minitekremote.commands.SetWakeUpCommand;
import de.allevel.minitekremote.slots.SourceSlotExternAdapter;
import de.allevel.minitekremote.slots.SourceSlotHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The rules the device jobs rest on: parsing, in/out twins, program info bits, source numbers, firmware. */
@RunWith(RobolectricTestRunner.class)
public class CommandRulesTest {
	/**
	 * Keeps only the classes of the parsed commands, so order and duplicates do not count.
	 */
	private static Set<Class<?>> parsed(String message) {
		Set<Class<?>> classes = new HashSet<>();
		for (Command command : MyApplication.getCommandParser().processReceivedMessage(message)) {
			classes.add(command.getClass());
		}
		return classes;
	}

	private static Set<Class<?>> set(Class<?>... classes) {
		return new HashSet<>(java.util.Arrays.asList(classes));
	}

	/** Registers the sent command as the twin its answer is matched with. */
	private static void sent(Command command) {
		((ICommandHandlerIn) MyApplication.getCommandParser().getCommandHandlerIn()).putResponseWaiterTwin(command);
	}

	@Test
	public void patternsMatchWholeMessagesOnly() {
		// One message can match several patterns: "MUTE" gives both the query and the set command.
		assertEquals(set(GetMuteCommand.class, SetMuteCommand.class), parsed("MUTE"));
		assertEquals(set(GetCurrentProgramCommand.class), parsed("PROG=03"));
		// "WAKEUPPROG=02" gives a standby and a program command.
		assertEquals(set(GetStandByCommand.class, GetCurrentProgramCommand.class), parsed("WAKEUPPROG=02"));
		assertEquals(set(GetStandByCommand.class, SetStandByCommand.class), parsed("STANDBY"));
		// Parsing "MUTE" has already enabled the mute handler.
		assertTrue(MyApplication.getMuteSlotHandler().isEnable());
		// A prefix before a known pattern matches nothing.
		assertEquals(set(), parsed("XPROG=03"));

		// Case-insensitive match, but the handlers compare exactly: "lock" changes nothing.
		assertTrue(parsed("lock").contains(SetEnableKeylockCommand.class));
		assertFalse(MyApplication.getLockSlotHandler().isInit());
		parsed("LOCK");
		assertTrue(MyApplication.getLockSlotHandler().isEnable());
	}

	@Test
	public void answersOfInOutCommandsCountOnlyWithTheirTwin() {
		CommandFactory factory = new CommandFactory();
		// Without a twin, the phone address answer leaves the count at 0.
		parsed("PHONEADDR=001122334455");
		assertEquals(0, MyApplication.getMiniTekConfiguration().numberOfActivePairedPhones);

		sent(factory.getPairedPhoneAddress(1));
		parsed("PHONEADDR=001122334455");
		assertEquals(1, MyApplication.getMiniTekConfiguration().numberOfActivePairedPhones);
		// A repeated answer leaves the count at 1.
		parsed("PHONEADDR=001122334455");
		assertEquals(1, MyApplication.getMiniTekConfiguration().numberOfActivePairedPhones);

		// "ERROR=UNAVAILABLE" answers both address queries; only the pending one takes it.
		MyApplication.getSourceSlotHandler().activateSlot(SourceSlotHandler.LINE_INTERN_SLOT);
		sent(factory.getTekTransmitterAddress(2));
		// Transmitter 2 belongs to slot index 1, which is made active first, so the test can see
		// the error turn it off.
		MyApplication.getSourceSlotHandler().activateSlot(SourceSlotHandler.TEKTRANSMITTER_INTERN_SLOTS[1]);
		parsed("ERROR=UNAVAILABLE");
		assertFalse(MyApplication.getSourceSlotHandler().isActive(SourceSlotHandler.TEKTRANSMITTER_INTERN_SLOTS[1]));
		// The phone count is untouched by the error.
		assertEquals(1, MyApplication.getMiniTekConfiguration().numberOfActivePairedPhones);

		sent(factory.getTekTransmitterAddress(1));
		// The answer for transmitter 1 turns on slot index 0.
		parsed("TRANSADDR=00AA11BB22CC");
		assertTrue(MyApplication.getSourceSlotHandler().isActive(SourceSlotHandler.TEKTRANSMITTER_INTERN_SLOTS[0]));
	}

	@Test
	public void programInfoBitsSetProgramsAndSources() {
		CommandFactory factory = new CommandFactory();
		SourceSlotHandler sources = MyApplication.getSourceSlotHandler();
		// Starts from a state where no slot that depends on program info is active.
		sources.deactivateSlotsThatNeedProgramInfos();
		sent(factory.getProgramProperties(3));
		// For program 3, "20C" turns on the program and telecoil but not line.
		parsed("PROGINF=20C");
		assertTrue(MyApplication.getProgramSlotHandler().isActive(3));
		assertTrue(sources.isActive(SourceSlotHandler.TELECOIL_INTERN_SLOT));
		assertFalse(sources.isActive(SourceSlotHandler.LINE_INTERN_SLOT));

		// Selectable but not active, and too few digits: both leave the program inactive.
		sent(factory.getProgramProperties(2));
		parsed("PROGINF=008");
		assertFalse(MyApplication.getProgramSlotHandler().isActive(2));
		sent(factory.getProgramProperties(4));
		parsed("PROGINF=4");
		assertFalse(MyApplication.getProgramSlotHandler().isActive(4));

		// Line and MLX need the wireless input bit beside their own.
		sent(factory.getProgramProperties(5));
		// "11C" and "11E" differ only in the bit of value 2 in the last digit; line and MLX turn
		// on only when it is set.
		parsed("PROGINF=11C");
		assertFalse(sources.isActive(SourceSlotHandler.LINE_INTERN_SLOT));
		sent(factory.getProgramProperties(5));
		parsed("PROGINF=11E");
		assertTrue(sources.isActive(SourceSlotHandler.LINE_INTERN_SLOT));
		assertTrue(sources.isActive(SourceSlotHandler.MLX_INTERN_SLOT));
		assertTrue(MyApplication.getProgramSlotHandler().isActive(5));
	}

	@Test
	public void sourceNumbersMapBetweenAppAndDevice() {
		// Device to app: 4 gives 3, 7 gives 5, 3 gives 0; "LINE" gives 2 and "A2DP" gives 0. App
		// to device, the number is written with two digits: 5 becomes "07" and 0 becomes "00".
		assertEquals(3, SourceSlotExternAdapter.getInternSlotNumber(4));
		assertEquals(5, SourceSlotExternAdapter.getInternSlotNumber(7));
		assertEquals(0, SourceSlotExternAdapter.getInternSlotNumber(3));
		assertEquals(2, SourceSlotExternAdapter.getInternSlotNumber("LINE"));
		assertEquals(0, SourceSlotExternAdapter.getInternSlotNumber("A2DP"));
		assertEquals("RC+SETSRC=07", new CommandFactory().setCurrentSource(5).getStringOut());
		assertEquals("RC+SETSRC=00", new CommandFactory().setCurrentSource(0).getStringOut());
		assertEquals("WC+PROG=03", new CommandFactory().setCurrentProgram(3).getStringOut());
	}

	@Test
	public void toggleCommandsFollowTheState() {
		CommandFactory factory = new CommandFactory();
		// The keylock toggle sends enable while the lock is off and disable once it is on.
		assertTrue(factory.setToggleKeylock() instanceof SetEnableKeylockCommand);
		MyApplication.getLockSlotHandler().setEnable();
		assertTrue(factory.setToggleKeylock() instanceof SetDisableKeylockCommand);

		// The standby toggle sends standby when the device is awake and wake-up when it is in
		// standby.
		MyApplication.getMiniTekConfiguration().isStandby = MiniTekConfiguration.WAKEUP;
		assertTrue(factory.setToggleStandby() instanceof SetStandByCommand);
		MyApplication.getMiniTekConfiguration().isStandby = MiniTekConfiguration.STANDBY;
		assertTrue(factory.setToggleStandby() instanceof SetWakeUpCommand);
		// While muted (standby), a volume key wakes the device instead.
		MyApplication.getMuteSlotHandler().setEnable();
		assertTrue(factory.setVolUp() instanceof SetWakeUpCommand);
	}

	@Test
	public void firmwareFromVersionFourPointOne() {
		// Accepted from 4.1 up, with a trailing CR allowed; a hardware line or an empty version is
		// rejected.
		assertTrue(MiniTekConfiguration.checkIfFirmwareIsOK("SW=4.2"));
		assertTrue(MiniTekConfiguration.checkIfFirmwareIsOK("SW=4.1\r"));
		assertFalse(MiniTekConfiguration.checkIfFirmwareIsOK("SW=4.0"));
		assertFalse(MiniTekConfiguration.checkIfFirmwareIsOK("HW=5.0"));
		assertFalse(MiniTekConfiguration.checkIfFirmwareIsOK("SW="));
	}
}
