/*
 * Checks that handler state saved as JSON reads back through fresh instances, and the slot rules
 * of the app's shared handlers. Each save is followed by a new ProgramSlotHandler or
 * LockSlotHandler, or a loadConfiguration call, so the values checked come from storage rather
 * than from the live object. The other two tests work on MyApplication's shared ProgramSlotHandler
 * and LockSlotHandler directly.
 */
package de.allevel.minitekremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.allevel.minitekremote.icons.ProgramIcon;
import de.allevel.minitekremote.slots.LockSlot;
import de.allevel.minitekremote.slots.LockSlotHandler;
import de.allevel.minitekremote.slots.ProgramSlotHandler;
import de.allevel.minitekremote.slots.SlotHandler;
import de.allevel.minitekremote.slots.ToggleSlotHandler;
import de.allevel.minitekremote.widgets.WidgetConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 13 and the slot rules: state saved as JSON and read back, next-active and toggle rules. */
@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {
	@Test
	public void slotsAndWidgetsAreReadBack() {
		ProgramSlotHandler programs = MyApplication.getProgramSlotHandler();
		programs.getSlot(2).setDescription("Concert");
		programs.getSlot(2).setIcon(MyApplication.getProgramIconHandler().getIcon(3));
		programs.saveSlots();
		// The new handler is built only after saveSlots, so its values come from storage; slot 3
		// was never changed and keeps its default name Program 3.
		ProgramSlotHandler loaded = new ProgramSlotHandler();
		assertEquals("Concert", loaded.getSlot(2).getDescription());
		assertTrue(loaded.getSlot(2).getProgramIcon() instanceof ProgramIcon);
		// Icons are compared by their picture resource for interface 1 rather than by identity.
		assertEquals(programs.getSlot(2).getProgramIcon().getPicRes(ProgramIcon.ICON_DEFINE_PROGRAM_INTERFACE_1),
				loaded.getSlot(2).getProgramIcon().getPicRes(ProgramIcon.ICON_DEFINE_PROGRAM_INTERFACE_1));
		assertEquals("Program 3", loaded.getSlot(3).getDescription());

		MyApplication.getLockSlotHandler().deactivateSlot(1);
		// setEnable comes after deactivateSlot(1); the reloaded handler must still see slot 1
		// inactive.
		MyApplication.getLockSlotHandler().setEnable();
		LockSlotHandler locks = new LockSlotHandler();
		assertTrue(locks.getSlot(1) instanceof LockSlot);
		assertFalse(locks.isActive(1));
		// Only the list is stored: a new handler does not know the lock state yet.
		assertFalse(locks.isInit());

		WidgetConfiguration widgets = MyApplication.getWidgetConfiguration();
		widgets.addWidget(WidgetConfiguration.WIDGET_TYPE_PROGRAM, 5);
		widgets.addWidget(WidgetConfiguration.WIDGET_TYPE_MUTE, 9);
		// Adding widget 9 twice must store it only once.
		widgets.addWidget(WidgetConfiguration.WIDGET_TYPE_MUTE, 9);
		WidgetConfiguration read = WidgetConfiguration.loadConfiguration();
		assertEquals(Arrays.asList(5), read.getWidgetsOfType(WidgetConfiguration.WIDGET_TYPE_PROGRAM));
		assertEquals(Arrays.asList(9), read.getWidgetsOfType(WidgetConfiguration.WIDGET_TYPE_MUTE));
		// deleteWidget on the loaded copy must write the change back, since the next fresh load no
		// longer lists 9.
		read.deleteWidget(new int[] {9});
		assertTrue(WidgetConfiguration.loadConfiguration().getWidgetsOfType(WidgetConfiguration.WIDGET_TYPE_MUTE).isEmpty());

		// The software version goes through the same round trip: set on the shared object, saved,
		// then read by a new load.
		MyApplication.getMiniTekConfiguration().softwareVersion = "4.2";
		MiniTekConfiguration.saveConfiguration(MyApplication.getMiniTekConfiguration());
		assertEquals("4.2", MiniTekConfiguration.loadConfiguration().softwareVersion);
	}

	@Test
	public void nextActiveSlotSkipsInactiveAndWraps() {
		ProgramSlotHandler programs = MyApplication.getProgramSlotHandler();
		programs.deactivateSlot(2);
		programs.deactivateSlot(3);
		// With slots 2 and 3 inactive, the next active slot after 1 is 4.
		programs.setCurrentSlot(1);
		assertEquals(4, programs.getNextActiveSlot().getProgramNumber());
		programs.setCurrentSlot(6);
		// From slot 6 the search wraps round to slot 1.
		assertEquals(1, programs.getNextActiveSlot().getProgramNumber());
		for (int i = 1; i < 7; i++) programs.deactivateSlot(i);
		// With every slot from 1 to 6 inactive, the next active slot has program number 0.
		assertEquals(0, programs.getNextActiveSlot().getProgramNumber());
	}

	@Test
	public void toggleSlotsNeverReturnToUnknown() {
		LockSlotHandler lock = MyApplication.getLockSlotHandler();
		// Counts onCurrentSlotChanged calls so the test can show that setDisable on a lock already
		// disabled sends no event.
		AtomicInteger told = new AtomicInteger();
		lock.addListener(new SlotHandler.SlotHandlerListener() {
			public void onCurrentSlotChanged(int channel) {
				told.incrementAndGet();
			}

			public void onSlotDetailsChanged(int channel) {
			}
		});
		lock.reset();
		// After reset the handler holds neither state, so isInit is false.
		assertFalse(lock.isInit());
		// The first toggle from that unset state goes to disable.
		lock.toggleSlot();
		assertEquals(ToggleSlotHandler.DISABLE_SLOT_NUMBER, lock.getCurrentSlotNumber());
		lock.toggleSlot();
		assertTrue(lock.isEnable());
		// Further toggles switch between enable and disable and never back to the unset state.
		lock.toggleSlot();
		assertEquals(ToggleSlotHandler.DISABLE_SLOT_NUMBER, lock.getCurrentSlotNumber());
		int before = told.get();
		// The lock is already disabled, so setDisable must not notify the listener.
		lock.setDisable();
		assertEquals(before, told.get());
	}
}
