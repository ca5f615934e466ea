/*
 * Home-screen widget whose button raises the device's volume. The icon is the volume-up picture
 * from the misc icon handler. In demo mode a press does nothing. With no device connected it
 * starts a connection or opens setup without touching any slot state. Once all device information
 * is available it queues a volume-up command.
 */
package de.allevel.minitekremote.widgets;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.commands.Command;
import de.allevel.minitekremote.commands.CommandFactory;
import de.allevel.minitekremote.icons.MiscIcon;
import de.allevel.minitekremote.icons.MiscIconHandler;
import de.allevel.minitekremote.utils.Globals;

public class VolUpWidget extends WidgetOneButton
{
	public static String ACTION_VOLUP_WIDGET_RECEIVER = "minitekremote.widgets.ACTION_VOLUP_WIDGET_RECEIVER";
	/**
	 * A single instance that each getWidgetResource call reuses and overwrites.
	 */
	private WidgetResource widgetResource = new WidgetResource();

	@Override
	public void updateWidget(int id)
	{
		initWidget(id);
	}

	@Override
	public String getBroadcastAction()
	{
		return ACTION_VOLUP_WIDGET_RECEIVER;
	}

	@Override
	public int getWidgetType()
	{
		return WidgetConfiguration.WIDGET_TYPE_VOLUP;
	}
	
	@Override
	public WidgetResource getWidgetResource()
	{
		// The icon is fixed and does not depend on any slot's state.
		widgetResource.picRes = MyApplication.getMiscIconHandler().getIcon(MiscIconHandler.SLOT_VOLUME_UP).getPicRes(MiscIcon.ICON_DEFINE_MISC_WIDGET);
		return widgetResource;
	}

	@Override
	public void toggleButtonPress()
	{
		// Demo mode has no local volume state, so the press is ignored.
		if (!Globals._demoMode) {
			if (!BluetoothCommunicationHandler.isMinitekConnected())
			{
				if (BluetoothCommunicationHandler.isMinitekSetup()) MyApplication.getBluetoothHandler().connectFromWidget();
				else CurrentViewControllerActivity.showSetup();
			}
			else if (MiniTekConfiguration.allMinitekInfosAvailable())
			{
				// Reached only when connected and all device information is present; one command
				// is queued per press.
				CommandFactory comFactory = new CommandFactory();
				Command command = comFactory.setVolUp();
				MyApplication.getCommandHandlerOut().putCommand(command);
			}

		}

	}
}
