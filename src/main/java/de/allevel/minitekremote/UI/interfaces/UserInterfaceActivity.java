/*
 * Abstract base for the remote-control screens: it turns button presses into device commands, or
 * into local slot changes in demo mode, while subclasses supply icon sets and redraw the source,
 * program and mute views. Presses are posted to buttonHandler, which drops a press when
 * antiHammering() is true or device info is incomplete, then dispatches it. Slot and response
 * listeners registered in onResume post UPDATE messages to updateSlotHandler, which hands the
 * current slot to the subclass; onPause removes those same listener objects. commandHandlerOut is
 * fetched in onStart, so sending assumes onStart has run. Line-in and MLX sources are first
 * checked by a status command whose answer reaches responseArrived.
 */
package de.allevel.minitekremote.UI.interfaces;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.AlertButtonTouched;
import de.allevel.minitekremote.UI.AlertManager;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.commands.Command;
import de.allevel.minitekremote.commands.CommandFactory;
import de.allevel.minitekremote.commands.GetLineinStatus;
import de.allevel.minitekremote.commands.GetMLXStatus;
import de.allevel.minitekremote.commands.GetStandByCommand;
import de.allevel.minitekremote.commands.ICommandHandler;
import de.allevel.minitekremote.commands.IResponseListener;
import de.allevel.minitekremote.commands.SetGetVolDownCommand;
import de.allevel.minitekremote.commands.SetGetVolUpCommand;
import de.allevel.minitekremote.slots.ProgramSlot;
import de.allevel.minitekremote.slots.ProgramSlotHandler;
import de.allevel.minitekremote.slots.Slot;
import de.allevel.minitekremote.slots.SlotHandler;
import de.allevel.minitekremote.slots.SourceSlot;
import de.allevel.minitekremote.slots.SourceSlotHandler;
import de.allevel.minitekremote.slots.ToggleSlotHandler;
import de.allevel.minitekremote.utils.Globals;

public abstract class UserInterfaceActivity extends MenuActivity implements
		IResponseListener, AlertButtonTouched {
	protected int _toastText;
	protected Toast mToast;
	protected SharedPreferences mSettings;

	/**
	 * Filled once when the class loads, from MyApplication.ctx, so the application context must be
	 * set before this class is first touched.
	 */
	protected static String[] programDescriptionDefault = MyApplication.ctx
			.getResources().getStringArray(R.array.settingsprogramslist);

	protected long lastButtonPressedTime = 0;
	protected CommandFactory commandFactory;
	/**
	 * Assigned in onStart; every command this class sends goes through it.
	 */
	protected ICommandHandler commandHandlerOut;

	protected int currentSource;

	/**
	 * Created with no Looper argument in onCreate, so it runs on the thread that created the
	 * activity, and listener callbacks from other threads get their view updates there.
	 */
	private Handler updateSlotHandler;
	private Handler buttonHandler;

	private ProgramChangeListener programChangeListener;
	private SourceChangeListener sourceChangeListener;
	private MuteChangeListener muteChangeListener;
	/**
	 * The volume listeners use the same class because a volume response also only needs a
	 * mute-button refresh.
	 */
	private MuteChangeListener volumeUpChangeListener;
	private MuteChangeListener volumeDownChangeListener;

	/**
	 * IDs passed to showDialog; onCreateDialog in this class builds dialogs for the first two
	 * only.
	 */
	public static final int DIALOG_SOURCE_LINE_NOTAVAILABLE_ID = 0;
	public static final int DIALOG_SOURCE_MLX_NOTAVAILABLE_ID = 1;
	public static final int DIALOG_CANNOTSHOWSELECTIONYET_ID = 2;

	/**
	 * Message codes for updateSlotHandler; each makes the subclass redraw one view from its
	 * handler's current slot.
	 */
	protected static final int UPDATE_SOURCE = 200;
	protected static final int UPDATE_PROGRAM = 201;
	protected static final int UPDATE_MUTE = 202;

	/**
	 * Message codes for buttonHandler, sent by the buttonXxxPressed methods.
	 */
	protected static final int BUTTON_PROGRAM = 100;
	protected static final int BUTTON_SOURCE = 101;
	protected static final int BUTTON_VOLDOWN = 102;
	protected static final int BUTTON_VOLUP = 103;
	protected static final int BUTTON_VOLMUTE = 104;

	protected abstract int getSourceIconSetNumberDefault();

	protected abstract int getProgramIconSetNumberDefault();

	/**
	 * The List variants choose the icon set for the selection dialogs built in chooseSource and
	 * chooseProgram.
	 */
	protected abstract int getSourceIconSetNumberList();

	protected abstract int getProgramIconSetNumberList();

	protected abstract int getMuteIconSetNumberDefault();

	/**
	 * Called from updateSlotHandler with the current slot, and directly from the source dialog
	 * with the picked slot or the connecting slot.
	 */
	protected abstract void changeSourceView(final Slot slot);

	protected abstract void changeProgramView(final Slot slot);

	protected abstract void changeMuteButton(final Slot slot);

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing the previous screen first keeps a single live instance in _instance, which
		// dialogs and status commands use as their listener.
		if (_instance != null) {
			UserInterfaceActivity.close();
		}

		UserInterfaceActivity._instance = this;

		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		mSettings = MyApplication.getPrivateSharedPreferences();

		commandFactory = new CommandFactory();
		updateSlotHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPDATE_SOURCE:
					changeSourceView(MyApplication.getSourceSlotHandler()
							.getCurrentSlot());
					break;
				case UPDATE_PROGRAM:
					changeProgramView(MyApplication.getProgramSlotHandler()
							.getCurrentSlot());
					break;
				case UPDATE_MUTE:
					changeMuteButton(MyApplication.getMuteSlotHandler()
							.getCurrentSlot());
					break;
				default:
					break;
				}
			}
		};

		buttonHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				if (antiHammering()) {
					return;
				}

				// This check comes before the demo-mode branches, so demo presses are dropped too
				// when the info is missing.
				if (!MiniTekConfiguration.allMinitekInfosAvailable()) {
					Globals.l("not all minitek infos are available!");
					return;
				}

				Command command;

				switch (msg.what) {
				case BUTTON_PROGRAM:
					programLogic();
					break;
				case BUTTON_SOURCE:
					chooseSource();
					break;
				case BUTTON_VOLDOWN:
					// Demo mode only changes local state: wake up, mute disable slot, refresh.
					// Nothing is sent to the device.
					if (Globals._demoMode) {
						MyApplication.getMiniTekConfiguration().isStandby = MiniTekConfiguration.WAKEUP;
						MyApplication.getMuteSlotHandler().setCurrentSlot(ToggleSlotHandler.DISABLE_SLOT_NUMBER);
						updateSlotHandler.sendEmptyMessage(UPDATE_MUTE);
					} else {
						command = commandFactory.setVolDown();
						commandHandlerOut.putCommand(command);
					}
					break;
				case BUTTON_VOLUP:
					// Same local-only demo behaviour as volume down.
					if (Globals._demoMode) {
						MyApplication.getMiniTekConfiguration().isStandby = MiniTekConfiguration.WAKEUP;
						MyApplication.getMuteSlotHandler().setCurrentSlot(ToggleSlotHandler.DISABLE_SLOT_NUMBER);
						updateSlotHandler.sendEmptyMessage(UPDATE_MUTE);
					} else {
						command = commandFactory.setVolUp();
						commandHandlerOut.putCommand(command);
					}
					break;
				case BUTTON_VOLMUTE:
					if (Globals._demoMode) {
						// When the current mute slot's number is 0 it is toggled twice here,
						// otherwise once.
						if (MyApplication.getMuteSlotHandler().getCurrentSlot()
								.getProgramNumber() == 0) {
							MyApplication.getMuteSlotHandler().toggleSlot();
						}

						MyApplication.getMuteSlotHandler().toggleSlot();
						updateSlotHandler.sendEmptyMessage(UPDATE_MUTE);
					} else {
						// The mute view is refreshed later by muteChangeListener when a standby
						// response arrives, not here.
						command = commandFactory.setToggleStandby();
						commandHandlerOut.putCommand(command);
					}
					break;
				}
			}

			// When a source other than slot 0 is active, a press returns to source 0 instead of
			// opening the program list; only with source 0 already active does the list appear.
			private void programLogic() {
				if (MyApplication.callInProgress()) {
					Globals.l("call in progress, you cant change programs!");
					return;
				}

				ProgramSlotHandler audioSlotHandler = MyApplication
						.getProgramSlotHandler();
				Command command;
				int lastProgram = audioSlotHandler.getLastCurrentSlot()
						.getProgramNumber();
				// A stored last program of 0 is treated as program 1, so demo mode never restores
				// slot 0.
				if (lastProgram == 0) {
					lastProgram = 1;
				}
				if (MyApplication.getSourceSlotHandler().getCurrentSlotNumber() != 0) {
					// Demo mode sets the program before the source, both locally; outside demo
					// only the source command is sent and lastProgram is not used.
					if (Globals._demoMode) {
						MyApplication.getProgramSlotHandler().setCurrentSlot(
								lastProgram);
						MyApplication.getSourceSlotHandler().setCurrentSlot(0);
					} else {
						command = commandFactory.setCurrentSource(0);
						commandHandlerOut.putCommand(command);
					}
				} else {
					// show list
					chooseProgram();
				}
			}
		};

	}

	/**
	 * The layout may lack the demo-mode view, hence the null check; a click on the hint opens the
	 * deactivate dialog with _instance passed along.
	 */
	protected void showDemoModeHint() {
		LinearLayout layoutDemoMode = (LinearLayout) this
				.findViewById(R.id.demomode);
		if (layoutDemoMode != null) {
			layoutDemoMode.setVisibility(View.VISIBLE);

			layoutDemoMode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyApplication.performHapticFeedback();
					AlertManager.showDialogDeactivateDemoMode(v.getContext(),
							_instance);
				}
			});
		}
	}

	/**
	 * Clears the click listener as well as hiding the view.
	 */
	protected void hideDemoModeHint() {
		LinearLayout layoutDemoMode = (LinearLayout) this
				.findViewById(R.id.demomode);
		if (layoutDemoMode != null) {
			layoutDemoMode.setVisibility(View.GONE);

			layoutDemoMode.setOnClickListener(null);
		}

		// Weight 100 lets the main layout take the space left by the hidden hint.
		LinearLayout layoutInterface = (LinearLayout) this
				.findViewById(R.id.mainlayout);
		if (layoutInterface != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 100.0f;
			layoutInterface.setLayoutParams(params);
		}
	}

	/**
	 * Disconnects the current Bluetooth link first, then starts the Bluetooth handler again.
	 */
	@Override
	public void positiveButtonTouched() {
		BluetoothCommunicationHandler.disconnect();
		MyApplication.getBluetoothHandler().start();
	}

	@Override
	public void negativeButtonTouched() {
		// do nothing
	}

	/**
	 * Keeps the program and mute views in step with the program slot handler.
	 */
	private class ProgramChangeListener implements
			SlotHandler.SlotHandlerListener {

		@Override
		public void onCurrentSlotChanged(int startNumber) {
			// Any program other than slot 0 disables the mute slot, and the mute view is queued
			// before the program view.
			if (startNumber != 0) {
				MyApplication.getMuteSlotHandler().setDisable();
				updateSlotHandler.sendEmptyMessage(UPDATE_MUTE);
			}
			updateSlotHandler.sendEmptyMessage(UPDATE_PROGRAM);
		}

		@Override
		public void onSlotDetailsChanged(int startNumber) {
			updateSlotHandler.sendEmptyMessage(UPDATE_PROGRAM);
		}

	}

	private class SourceChangeListener implements
			SlotHandler.SlotHandlerListener {

		@Override
		public void onCurrentSlotChanged(int startNumber) {
			updateSlotHandler.sendEmptyMessage(UPDATE_SOURCE);
		}

		@Override
		public void onSlotDetailsChanged(int startNumber) {
			updateSlotHandler.sendEmptyMessage(UPDATE_SOURCE);
		}

	}

	/**
	 * Ignores the command's content and only queues a mute-button redraw.
	 */
	private class MuteChangeListener implements IResponseListener {

		@Override
		public void responseArrived(Command inCommand) {
			updateSlotHandler.sendEmptyMessage(UPDATE_MUTE);
		}
	}

	/**
	 * Reached after chooseSource registers _instance on a status command, so the user has just
	 * picked line-in or MLX and the view shows the connecting slot.
	 */
	@Override
	public void responseArrived(Command inCommand) {
		// only lineinstatus or mlxstatus can call me
		if (inCommand instanceof GetLineinStatus) {
			// Plugged: the source is set and the selection dialog saved at the click is dismissed.
			// Otherwise the current source is requested again, to move the view off the connecting
			// slot, and the not-available dialog is shown.
			if (inCommand.getResponseValue().equals(GetLineinStatus.PLUGGED)) {
				Command command = commandFactory
						.setCurrentSource(SourceSlotHandler.LINE_INTERN_SLOT);
				commandHandlerOut.putCommand(command);
				_lastDialog.dismiss();
			} else {
				Command command = commandFactory.getCurrentSource();
				commandHandlerOut.putCommand(command);

				showDialog(DIALOG_SOURCE_LINE_NOTAVAILABLE_ID);
			}
		} else if (inCommand instanceof GetMLXStatus) {
			if (inCommand.getResponseValue().equals(GetMLXStatus.PLUGGED)) {
				Command command = commandFactory
						.setCurrentSource(SourceSlotHandler.MLX_INTERN_SLOT);
				commandHandlerOut.putCommand(command);
				_lastDialog.dismiss();
			} else {
				Command command = commandFactory.getCurrentSource();
				commandHandlerOut.putCommand(command);

				showDialog(DIALOG_SOURCE_MLX_NOTAVAILABLE_ID);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog = null;

		switch (id) {
		case DIALOG_SOURCE_LINE_NOTAVAILABLE_ID:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(getResources().getString(
					R.string.dialog_sourcenotavailable_title));
			builder.setMessage(MyApplication
					.getSourceSlotHandler()
					.getSlot(SourceSlotHandler.LINE_INTERN_SLOT)
					.getDescription()
					+ " "
					+ getResources().getString(
							R.string.dialog_sourcenotavailable_text));
			builder.setPositiveButton(getResources().getString(
					R.string.dialog_sourcenotavailable_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							MyApplication.performHapticFeedback();
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		case DIALOG_SOURCE_MLX_NOTAVAILABLE_ID:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(getResources().getString(
					R.string.dialog_sourcenotavailable_title));
			builder.setMessage(MyApplication
					.getSourceSlotHandler()
					.getSlot(SourceSlotHandler.MLX_INTERN_SLOT)
					.getDescription()
					+ " "
					+ getResources().getString(
							R.string.dialog_sourcenotavailable_text));
			builder.setPositiveButton(getResources().getString(
					R.string.dialog_sourcenotavailable_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							MyApplication.performHapticFeedback();
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		}

		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetched on each start so commands go to the application's current handler.
		commandHandlerOut = MyApplication.getCommandHandlerOut();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cleared on every resume, before the routing below.
		BluetoothCommunicationHandler.setupIsRunning = false;

		// Without setup the setup screen opens; without a connection the loading screen opens and
		// a connect starts. Both paths finish this activity and register no listeners.
		if (!BluetoothCommunicationHandler.isMinitekSetup()) {
			CurrentViewControllerActivity.showSetup();
			finish();
		} else if (!BluetoothCommunicationHandler.isMinitekConnected()) {
			CurrentViewControllerActivity.showLoadingInterface();
			BluetoothCommunicationHandler.connectIfNotConnected();
			finish();
		} else {
			// Redraws all three views on resume, since changes while paused reached no listener.
			updateSlotHandler.sendEmptyMessage(UPDATE_SOURCE);
			updateSlotHandler.sendEmptyMessage(UPDATE_PROGRAM);
			updateSlotHandler.sendEmptyMessage(UPDATE_MUTE);

			// New listener objects on each resume; onPause removes exactly these, so the fields
			// must not be replaced in between.
			sourceChangeListener = new SourceChangeListener();
			programChangeListener = new ProgramChangeListener();
			muteChangeListener = new MuteChangeListener();
			volumeUpChangeListener = new MuteChangeListener();
			volumeDownChangeListener = new MuteChangeListener();

			MyApplication.getProgramSlotHandler().addListener(
					programChangeListener);
			MyApplication.getSourceSlotHandler().addListener(
					sourceChangeListener);
			// Refreshes source descriptions after the listener is attached, so a resulting change
			// reaches this screen.
			MyApplication.getSourceSlotHandler().updateDescriptions();

			GetStandByCommand.responseHandler
					.addPermanentListener(muteChangeListener);
			SetGetVolUpCommand.responseHandler
					.addPermanentListener(volumeUpChangeListener);
			SetGetVolDownCommand.responseHandler
					.addPermanentListener(volumeDownChangeListener);

			// show demo mode info
			if (Globals._demoMode) {
				showDemoModeHint();
			} else {
				hideDemoModeHint();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.getProgramSlotHandler().removeListener(
				programChangeListener);
		MyApplication.getSourceSlotHandler()
				.removeListener(sourceChangeListener);

		GetStandByCommand.responseHandler
				.removeListener(muteChangeListener);
		SetGetVolUpCommand.responseHandler
				.removeListener(volumeUpChangeListener);
		SetGetVolDownCommand.responseHandler
				.removeListener(volumeDownChangeListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CurrentViewControllerActivity.showHomescreen();
			returnValue = false;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnValue;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnValue = false;
		} else {
			returnValue = super.onKeyUp(keyCode, event);
		}
		return returnValue;
	}

	/**
	 * Each press method only posts a message; the work runs later in buttonHandler, after the
	 * current click callback returns.
	 */
	protected void buttonMutePressed() {
		buttonHandler.sendEmptyMessage(BUTTON_VOLMUTE);
	}

	protected void buttonVolUpPressed() {
		buttonHandler.sendEmptyMessage(BUTTON_VOLUP);
	}

	protected void buttonVolDownPressed() {
		buttonHandler.sendEmptyMessage(BUTTON_VOLDOWN);
	}

	protected void buttonProgramPressed() {
		buttonHandler.sendEmptyMessage(BUTTON_PROGRAM);
	}

	protected void buttonSourcePressed() {
		buttonHandler.sendEmptyMessage(BUTTON_SOURCE);
	}

	/**
	 * Set by the source dialog's click; _lastDialog is dismissed again in responseArrived once the
	 * line-in or MLX check passes.
	 */
	private SourceSlot _lastSelectedSlot;
	private DialogInterface _lastDialog;

	/**
	 * Refused while a call is in progress. Without all program infos the not-ready dialog is shown
	 * instead of the list.
	 */
	private void chooseSource() {
		if (MyApplication.callInProgress()) {
			Globals.l("call in progress, you cant change sources!");
			return;
		}

		if (!MiniTekConfiguration.allProgramInfosAvailable()) {
			showDialog(DIALOG_CANNOTSHOWSELECTIONYET_ID);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(getResources().getString(R.string.choosesource));
			final SlotChooserAdapter adapter = new SlotChooserAdapter(
					this,
					MyApplication.getSourceSlotHandler()
							.getActiveAndChooseableSlots(),
					getSourceIconSetNumberList());
			builder.setAdapter(adapter,
					new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.performHapticFeedback();
							_lastSelectedSlot = ((SourceSlot) adapter.getItem(which));
							if (Globals._demoMode) {
								changeSourceView(_lastSelectedSlot);

								// Demo mode makes program slot 0 and the source current locally
								// without asking the device.
								MyApplication.getProgramSlotHandler().setCurrentSlot(0);

								MyApplication.getSourceSlotHandler()
										.setCurrentSlot(
												_lastSelectedSlot
												.getProgramNumber());
							} else {
								Command command;
								command = commandFactory.getDefaultCommand();
								// Line-in and MLX are not switched directly: the view shows the
								// connecting slot and a status command is sent, leaving the switch
								// to responseArrived. Any other source is set at once.
								if (_lastSelectedSlot.getProgramNumber() == SourceSlotHandler.LINE_INTERN_SLOT) {
									changeSourceView(MyApplication
										.getSourceSlotHandler().getSlot(
												SourceSlotHandler.CONNECTING_SLOT));

									command = commandFactory.getLineinStatus();
									command.getResponseListenerHandler()
									.addListener(_instance);
									commandHandlerOut.putCommand(command);

									_lastDialog = dialog;
									dialog.dismiss();
								} else if (_lastSelectedSlot.getProgramNumber() == SourceSlotHandler.MLX_INTERN_SLOT) {
									changeSourceView(MyApplication
											.getSourceSlotHandler().getSlot(
													SourceSlotHandler.CONNECTING_SLOT));

									command = commandFactory.getMLXStatus();
									command.getResponseListenerHandler()
											.addListener(_instance);
									commandHandlerOut.putCommand(command);

									_lastDialog = dialog;
									dialog.dismiss();
								} else {
									dialog.dismiss();
									command = commandFactory
											.setCurrentSource(_lastSelectedSlot
													.getProgramNumber());
									commandHandlerOut.putCommand(command);
								}
							}
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * No call-in-progress check here, because its only caller, programLogic, makes that check
	 * first.
	 */
	private void chooseProgram() {
		if (!MiniTekConfiguration.allProgramInfosAvailable()) {
			showDialog(DIALOG_CANNOTSHOWSELECTIONYET_ID);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(getResources().getString(R.string.chooseprogram));
			final SlotChooserAdapter adapter = new SlotChooserAdapter(
					this,
					MyApplication.getProgramSlotHandler()
							.getActiveAndChooseableSlots(),
					getProgramIconSetNumberList());
			builder.setAdapter(adapter,
					new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							MyApplication.performHapticFeedback();
							ProgramSlot slot = ((ProgramSlot) adapter
									.getItem(which));
							// The new program reaches the view only through ProgramChangeListener,
							// when the program slot handler changes.
							Command command = commandFactory.setCurrentProgram(slot
									.getProgramNumber());
							commandHandlerOut.putCommand(command);
							dialog.dismiss();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Set in onCreate and cleared by close; refers to the most recently created screen.
	 */
	public static UserInterfaceActivity _instance;

	private static Handler _handler;

	/**
	 * Finishes the live screen and clears the reference; does nothing when none is set.
	 */
	public static void close() {
		if (_instance != null) {
			_instance.finish();
			_instance = null;
		}
	}
}
