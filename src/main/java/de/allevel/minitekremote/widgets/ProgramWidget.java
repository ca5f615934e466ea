/*
 * Home-screen widget that steps through the device's active programs. A press is ignored during a
 * call. In demo mode it moves the program slot locally and clears the source slot. With no device
 * connected it resets the program slot and starts a connection or opens setup. Once all device
 * information is available it queues either a source reset or a switch to the next active program,
 * so program and source selection stay mutually exclusive.
 */
package de.allevel.minitekremote.widgets;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.commands.Command;
import de.allevel.minitekremote.commands.CommandFactory;
import de.allevel.minitekremote.icons.ProgramIcon;
import de.allevel.minitekremote.slots.Slot;
import de.allevel.minitekremote.utils.Globals;

public class ProgramWidget extends WidgetOneButton
{


	public static String ACTION_PROGRAM_WIDGET_RECEIVER = "minitekremote.widgets.ACTION_PROGRAM_WIDGET_RECEIVER";
	/**
	 * A single instance that each getWidgetResource call reuses and overwrites.
	 */
	private WidgetResource widgetResource = new WidgetResource();

	private int getIconSet()
	{
		return ProgramIcon.ICON_DEFINE_PROGRAM_WIDGET;
	}

	@Override
	public void updateWidget(int id)
	{
		initWidget(id);
	}

	@Override
	public String getBroadcastAction()
	{
		return ACTION_PROGRAM_WIDGET_RECEIVER;
	}

	@Override
	public int getWidgetType()
	{
		return WidgetConfiguration.WIDGET_TYPE_PROGRAM;
	}

	@Override
	public WidgetResource getWidgetResource()
	{
		// Takes the widget-sized picture of the icon belonging to the program handler's current
		// slot.
		widgetResource.picRes = MyApplication.getProgramSlotHandler().getCurrentSlot().getProgramIcon().getPicRes(getIconSet());
		return widgetResource;
	}

	@Override
	public void toggleButtonPress()
	{
		// While a call is in progress the press is only logged and no slot changes.
		if (MyApplication.callInProgress()) {
			Globals.l("call in progress, cant use program widget");
		}
		else if (Globals._demoMode) {
			// Demo mode moves straight to the next active program and sets the source slot to 0.
			Slot slot = MyApplication.getProgramSlotHandler().getNextActiveSlot();
			MyApplication.getProgramSlotHandler().setCurrentSlot(slot.getProgramNumber());
			MyApplication.getSourceSlotHandler().setCurrentSlot(0);
		} else if (!BluetoothCommunicationHandler.isMinitekConnected())
		{
			// Program slot 0 is set while disconnected, before connecting or opening setup.
			MyApplication.getProgramSlotHandler().setCurrentSlot(0);
			if (BluetoothCommunicationHandler.isMinitekSetup()) MyApplication.getBluetoothHandler().connectFromWidget();
			else CurrentViewControllerActivity.showSetup();
		}
		else if (MiniTekConfiguration.allMinitekInfosAvailable())
		{
			CommandFactory comFactory = new CommandFactory();
			Command command;
			// a source is active: switch back to the program slot first
			if (MyApplication.getSourceSlotHandler().getCurrentSlotNumber() != 0) {
				command = comFactory.setCurrentSource(0);
			}
			else {
				// With no source active, each press advances to the next active program. After a
				// source was active, the first press only leaves the source and a second press
				// changes the program.
				Slot slot = MyApplication.getProgramSlotHandler().getNextActiveSlot();
				command = comFactory.setCurrentProgram(slot.getProgramNumber());
			}
			// Exactly one command is queued per press.
			MyApplication.getCommandHandlerOut().putCommand(command);
		}
	}
}
