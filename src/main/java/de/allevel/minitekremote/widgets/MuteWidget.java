/*
 * Home-screen widget with one button for the mute slot. Its icon comes from the mute slot
 * handler's current slot. In demo mode a press cycles that slot locally. With no device connected
 * it starts a connection or opens setup, and once all device information is available it queues
 * the standby-toggle command from CommandFactory.
 */
package de.allevel.minitekremote.widgets;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.commands.Command;
import de.allevel.minitekremote.commands.CommandFactory;
import de.allevel.minitekremote.icons.MuteIcon;
import de.allevel.minitekremote.utils.Globals;

public class MuteWidget extends WidgetOneButton
{
	public static String ACTION_MUTE_WIDGET_RECEIVER = "minitekremote.widgets.ACTION_MUTE_WIDGET_RECEIVER";
	/**
	 * A single instance that each getWidgetResource call reuses and overwrites.
	 */
	private WidgetResource widgetResource = new WidgetResource();

	private int getIconSet()
	{
		return MuteIcon.ICON_DEFINE_MUTE_WIDGET;
	}

	@Override
	public void updateWidget(int id)
	{
		initWidget(id);
	}

	@Override
	public String getBroadcastAction()
	{
		return ACTION_MUTE_WIDGET_RECEIVER;
	}

	@Override
	public int getWidgetType()
	{
		return WidgetConfiguration.WIDGET_TYPE_MUTE;
	}

	@Override
	public WidgetResource getWidgetResource()
	{
		// Takes the widget-sized picture of the icon belonging to the mute handler's current slot.
		widgetResource.picRes = MyApplication.getMuteSlotHandler().getCurrentSlot().getProgramIcon().getPicRes(getIconSet());
		return widgetResource;
	}

	@Override
	public void toggleButtonPress()
	{
		if (Globals._demoMode) {
			// Demo mode skips slot 0: from slot 0 the slot is toggled twice, from any other slot
			// once.
			if (MyApplication.getMuteSlotHandler().getCurrentSlot().getProgramNumber() == 0)
			{
				MyApplication.getMuteSlotHandler().toggleSlot();
			}
			MyApplication.getMuteSlotHandler().toggleSlot();
		}
		else if (!BluetoothCommunicationHandler.isMinitekConnected()) {
			// Marks the mute state as unavailable before connecting or opening setup.
			MyApplication.getMuteSlotHandler().setDisable();
			if (BluetoothCommunicationHandler.isMinitekSetup()) MyApplication.getBluetoothHandler().connectFromWidget();
			else CurrentViewControllerActivity.showSetup();
		}
		else if (MiniTekConfiguration.allMinitekInfosAvailable())
		{
			// Reached only when connected and all device information is present; otherwise a
			// connected press does nothing.
			CommandFactory comFactory = new CommandFactory();
			Command command = comFactory.setToggleStandby();
			MyApplication.getCommandHandlerOut().putCommand(command);
		}
	}
}
