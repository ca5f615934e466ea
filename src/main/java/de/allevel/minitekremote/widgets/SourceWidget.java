/*
 * Home-screen widget that steps through the device's sources. A press is ignored during a call. In
 * demo mode it moves the source slot locally and sets the program slot to 0. With no device
 * connected it resets the source slot and starts a connection or opens setup. Once all device
 * information is available it queues a source-up command.
 */
package de.allevel.minitekremote.widgets;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.commands.Command;
import de.allevel.minitekremote.commands.CommandFactory;
import de.allevel.minitekremote.icons.SourceIcon;
import de.allevel.minitekremote.slots.Slot;
import de.allevel.minitekremote.utils.Globals;

public class SourceWidget extends WidgetOneButton
{
	public static String ACTION_SOURCE_WIDGET_RECEIVER = "minitekremote.widgets.ACTION_SOURCE_WIDGET_RECEIVER";
	/**
	 * A single instance that each getWidgetResource call reuses and overwrites.
	 */
	private WidgetResource widgetResource = new WidgetResource();

	private int getIconSet()
	{
		return SourceIcon.ICON_DEFINE_SOURCE_WIDGET;
	}

	@Override
	public void updateWidget(int id)
	{
		initWidget(id);
	}

	@Override
	public String getBroadcastAction()
	{
		return ACTION_SOURCE_WIDGET_RECEIVER;
	}

	@Override
	public int getWidgetType()
	{
		return WidgetConfiguration.WIDGET_TYPE_SOURCE;
	}

	@Override
	public WidgetResource getWidgetResource()
	{
		// Takes the widget-sized picture of the icon belonging to the source handler's current
		// slot.
		widgetResource.picRes = MyApplication.getSourceSlotHandler().getCurrentSlot().getProgramIcon().getPicRes(getIconSet());
		return widgetResource;
	}

	@Override
	public void toggleButtonPress()
	{
		// While a call is in progress the press is only logged and no slot changes.
		if (MyApplication.callInProgress()) {
			Globals.l("call in progress, cant use source widget");
		}
		else if (Globals._demoMode) {
			// Demo mode moves to the next active source and sets the program slot to 0, mirroring
			// ProgramWidget.
			Slot slot = MyApplication.getSourceSlotHandler().getNextActiveSlot();
			MyApplication.getSourceSlotHandler().setCurrentSlot(slot.getProgramNumber());
			MyApplication.getProgramSlotHandler().setCurrentSlot(0);
		} else if (!BluetoothCommunicationHandler.isMinitekConnected())
		{
			// Source slot 0 is set while disconnected, before connecting or opening setup.
			MyApplication.getSourceSlotHandler().setCurrentSlot(0);
			if (BluetoothCommunicationHandler.isMinitekSetup()) MyApplication.getBluetoothHandler().connectFromWidget();
			else CurrentViewControllerActivity.showSetup();
		}
		else if (MiniTekConfiguration.allMinitekInfosAvailable())
		{
			CommandFactory comFactory = new CommandFactory();
			// Reached only when connected and all device information is present; the device itself
			// picks the next source.
			Command command = comFactory.setSourceUp();
			MyApplication.getCommandHandlerOut().putCommand(command);
		}
	}
}
