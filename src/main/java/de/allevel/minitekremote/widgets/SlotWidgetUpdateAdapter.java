/*
 * Slot listener that turns every current-slot or slot-detail change into a broadcast carrying its
 * action and the widget-update extra set to true, so widgets registered for that action redraw.
 */
package de.allevel.minitekremote.widgets;

import android.content.Intent;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.SlotHandler;

public class SlotWidgetUpdateAdapter implements
		SlotHandler.SlotHandlerListener {

	String action;

	public SlotWidgetUpdateAdapter(String action) {
		this.action = action;
	}

	@Override
	public void onCurrentSlotChanged(int slot) {
		// The slot number is not used; every change sends the same broadcast.
		update();
	}

	@Override
	public void onSlotDetailsChanged(int slot) {
		update();
	}

	private void update() {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(WidgetBase.EXTRA_MY_WIDGET_UPDATE, true);
		MyApplication.ctx.sendBroadcast(intent);
		
	}

}
