/*
 * Home-screen widget with one button that toggles the device's key lock. Its icon comes from the
 * current slot of the lock slot handler. In demo mode a press cycles that slot locally. With no
 * device connected it starts a connection or opens setup, and once all device information is
 * available it queues a lock-toggle command.
 */
package de.allevel.minitekremote.widgets;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.commands.Command;
import de.allevel.minitekremote.commands.CommandFactory;
import de.allevel.minitekremote.icons.LockIcon;
import de.allevel.minitekremote.utils.Globals;

public class KeylockMinitekWidget extends WidgetOneButton
{

	public static String ACTION_KEYLOCK_WIDGET_RECEIVER = "minitekremote.widgets.ACTION_KEYLOCK_WIDGET_RECEIVER";
	/**
	 * A single instance that each getWidgetResource call reuses and overwrites.
	 */
	private WidgetResource widgetResource = new WidgetResource();

	private int getIconSet()
	{
		return LockIcon.ICON_DEFINE_LOCK_WIDGET;
	}

	@Override
	public void updateWidget(int id)
	{
		initWidget(id);
	}

	@Override
	public String getBroadcastAction()
	{
		return ACTION_KEYLOCK_WIDGET_RECEIVER;
	}

	@Override
	public int getWidgetType()
	{
		return WidgetConfiguration.WIDGET_TYPE_KEYLOCK_MINITEK;
	}

	@Override
	public WidgetResource getWidgetResource()
	{
		// Takes the widget-sized picture of the icon belonging to the lock handler's current slot.
		widgetResource.picRes = MyApplication.getLockSlotHandler().getCurrentSlot().getProgramIcon().getPicRes(getIconSet());
		return widgetResource;
	}

	@Override
	public void toggleButtonPress()
	{
		if (Globals._demoMode) {
			// Demo mode skips slot 0: from slot 0 the slot is toggled twice, from any other slot
			// once.
			if (MyApplication.getLockSlotHandler().getCurrentSlot().getProgramNumber() == 0)
			{
				MyApplication.getLockSlotHandler().toggleSlot();
			}
			MyApplication.getLockSlotHandler().toggleSlot();
		}
		else if (!BluetoothCommunicationHandler.isMinitekConnected()) {
			// Marks the lock state as unavailable before connecting or opening setup.
			MyApplication.getLockSlotHandler().setDisable();
			if (BluetoothCommunicationHandler.isMinitekSetup()) MyApplication.getBluetoothHandler().connectFromWidget();
			else CurrentViewControllerActivity.showSetup();
		}
		else if (MiniTekConfiguration.allMinitekInfosAvailable())
		{
			// Reached only when connected and all device information is present; if information is
			// still missing, the press does nothing.
			CommandFactory comFactory = new CommandFactory();
			Command command = comFactory.setToggleKeylock();
			MyApplication.getCommandHandlerOut().putCommand(command);
		}
	}
}
