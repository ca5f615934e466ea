/*
 * List adapter for the settings overview with one row per title. Only the row at index 5 shows a
 * checkbox, which mirrors demo mode. Tapping that checkbox or its title asks AlertManager for an
 * activate or deactivate confirmation, with this adapter as the callback. A positive answer closes
 * the settings overview and then acts on the value of Globals._demoMode when it runs: it tears
 * down the Bluetooth handler and marks the notification offline, or it disconnects and restarts
 * the handler. A negative answer reloads the current interface.
 */
package de.allevel.minitekremote.UI;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.StatusBarNotificationManager;
import de.allevel.minitekremote.UI.setup.SettingsOverviewActivity;
import de.allevel.minitekremote.utils.Globals;

public class SettingsOverviewListAdapter extends BaseAdapter implements AlertButtonTouched
{

	/**
	 * Row index of the demo mode entry; getItemViewType and getView both key on it.
	 */
	private final int DEMOMODE_POSITION = 5;

	private String[] titles;
	private Activity activity;

	private LayoutInflater inflater;

	public SettingsOverviewListAdapter(Activity a, String[] items)
	{
		activity = a;
		titles = items;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount()
	{
		return titles.length;

	}

	/**
	 * Returns the position itself; rows carry no separate data object.
	 */
	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * The demo-mode row is a kind of its own, so the list recycles it only for itself.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Example: position 5 gives type 1 and every other position gives type 0, so a recycled
		// row never moves between the checkbox row and the plain rows.
		return position == DEMOMODE_POSITION ? 1 : 0;
	}


	@SuppressWarnings("ucd")
	public static class ViewHolder
	{
		public CheckBox p_checkbox;
		public TextView p_title;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		ViewHolder holder;

		// Position-dependent setup (checkbox visibility, checked state, listeners) happens only on
		// inflation. A recycled view, always of the same kind, keeps it; only the title and tag
		// are refreshed.
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.setup_specialsettings_item, null);
			holder = new ViewHolder();
			holder.p_title = (TextView) vi.findViewById(R.id.setup_specialsettings_title);
			holder.p_checkbox = (CheckBox) vi.findViewById(R.id.setup_specialsettings_checkbox);

			if (position == DEMOMODE_POSITION)
			{
				if (Globals._demoMode == true)
				{
					// A freshly inflated checkbox starts unchecked, so only the true case needs a
					// call. After that, the checkbox keeps its own checked state.
					holder.p_checkbox.setChecked(true);
				}

				holder.p_checkbox.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						demoModeButtonTouched(v);
					}
				});

				holder.p_title.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						demoModeButtonTouched(v);
					}
				});
			} else
			{
				// Plain rows hide the checkbox, so only the title shows.
				holder.p_checkbox.setVisibility(View.GONE);
			}

			vi.setTag(holder);
		} else
		{
			holder = (ViewHolder) vi.getTag();
		}

		holder.p_title.setText(titles[position]);
		holder.p_title.setTag(position);

		vi.requestLayout();

		return vi;

	}




	private void demoModeButtonTouched(View v)
	{
		MyApplication.performHapticFeedback();

		if (Globals._demoMode == true)
		{
			// Both dialogs get this adapter, so the answer arrives in positiveButtonTouched or
			// negativeButtonTouched.
			AlertManager.showDialogDeactivateDemoMode(v.getContext(), this);
		} else
		{
			AlertManager.showDialogActivateDemoMode(v.getContext(), this);
		}
	}

	@Override
	public void positiveButtonTouched()
	{

		Globals.l("pos button");

		// The settings overview closes before the Bluetooth state changes.
		SettingsOverviewActivity.close();


		if (Globals._demoMode == true)
		{
			MyApplication.getBluetoothHandler().destroy();
			StatusBarNotificationManager.offline();
		} else
		{
			BluetoothCommunicationHandler.disconnect();
			MyApplication.getBluetoothHandler().start();
		}

	}

	@Override
	public void negativeButtonTouched()
	{

		CurrentViewControllerActivity.reloadCurrentInterface();
	}


}
