/*
 * Lists each active program slot from the application's ProgramSlotHandler as an expandable group
 * with a single child row for editing that slot's description and icon. onResume inflates the
 * layout and attaches a new adapter each time, so the list shows the handler's current slots
 * whenever the screen returns. An edit from the rename dialog, the choose-icon button or the icon
 * picker writes to the slot, calls saveSlots and then notifyDataSetChanged to redraw. Expanding a
 * group collapses the others, and a static _instance lets close() finish the screen from
 * elsewhere.
 */
package de.allevel.minitekremote.UI.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.icons.Icon;
import de.allevel.minitekremote.icons.ProgramIcon;
import de.allevel.minitekremote.slots.ProgramSlot;
import de.allevel.minitekremote.slots.ProgramSlotHandler;

import java.util.ArrayList;

public class SettingsProgramsExpandableActivity extends MenuActivity {
        
/**
 * Set in onCreate and read by close().
 */
public static SettingsProgramsExpandableActivity _instance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
	}
        
        /**
         * Assigned in onResume; collapseAllButCurrent and onGroupExpanded act on it.
         */
        private ExpandableListView list;
        private Context ctx = this;
        /**
         * Maximum character count for the rename dialog's input, enforced through an
         * InputFilter.LengthFilter.
         */
        private static int MAX_TEXTINPUT_LENGTH = 60;
        
        @Override
        public synchronized void onResume() {
			super.onResume();
                // Content view and adapter are rebuilt on every resume, so slot data changed by
                // other screens is shown afresh.
                setContentView(R.layout.settings_programs);
                list = (ExpandableListView)findViewById( R.id.settings_programs_list );
                
                ProgramExpandableListAdapter listAdapter = new ProgramExpandableListAdapter();
                list.setAdapter(listAdapter);
        }

        
        @Override
        protected void onStart() {
        	super.onStart();
        }
        
        /**
         * Groups map one to one onto active slots by position; the single child of each group
         * edits that same slot.
         */
        private class ProgramExpandableListAdapter extends BaseExpandableListAdapter {

                
                private ArrayList[] groupResource;
                /**
                 * Obtained once when the adapter is created; all slot reads and saveSlots calls go
                 * through it.
                 */
                ProgramSlotHandler audioProgramHandler = MyApplication.getProgramSlotHandler();

                public ProgramExpandableListAdapter() {
                       
                }
                
                @Override
                public void onGroupCollapsed(int groupPosition) {
                	MyApplication.performHapticFeedback();
                }
                
                @Override
                public void onGroupExpanded(int groupPosition) {
                	MyApplication.performHapticFeedback();
                	// Keeps at most one group open, then scrolls so the expanded group sits at the
                	// top.
                	collapseAllButCurrent(groupPosition);
                	list.setSelectionFromTop(groupPosition, 0);
                }
                
                @Override
                public Object getChild( int groupPosition, int childPosition ) {

                	// childPosition is ignored: each group has one child and it resolves to the
                	// group's slot, which is why changeIcon can pass 1.
                	return audioProgramHandler.getActiveSlotFromPosition(groupPosition);
                }
        
                @Override
                public long getChildId( int groupPosition, int childPosition ) {
                        // Always 0 since getChildrenCount returns 1; with hasStableIds true the
                        // list treats these position-based ids as stable.
                        return childPosition;
                }

			@Override
                public synchronized View getChildView( int groupPosition, int childPosition, boolean isLastChild,
                                View rowView, ViewGroup parent ) {
                    final int slotPosition = groupPosition;
					// Views are inflated only when no recycled row is supplied; otherwise the
					// holder already stored in the tag is reused.
					if (rowView == null) {
                    	LayoutInflater inflater = (LayoutInflater)MyApplication.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        rowView = inflater.inflate(R.layout.settings_programs_childitem, null);

                		ChildViewHolder viewHolder = new ChildViewHolder();
                		viewHolder.settings_programs_btn_chooseicon = (Button) rowView.findViewById(R.id.settings_programs_btn_chooseicon);
                		viewHolder.settings_programs_et_name = (EditText) rowView.findViewById(R.id.settings_programs_et_name);
                		viewHolder.settings_programs_iv_icon = (ImageView)rowView.findViewById(R.id.settings_programs_iv_icon);
                		rowView.setTag(viewHolder);
                    }

                    // fill data
                    final ChildViewHolder holder = (ChildViewHolder) rowView.getTag();
                    // Name and icon are rebound on every call because a recycled row may have
                    // shown another slot.
                    holder.settings_programs_et_name.setText(audioProgramHandler.getActiveSlotFromPosition(slotPosition).getDescription());
                    holder.settings_programs_iv_icon.setImageResource(audioProgramHandler.getActiveSlotFromPosition(slotPosition).programIcon.getPicRes(ProgramIcon.ICON_DEFINE_PROGRAM_ADJUSTED));
                    
                    // A new listener replaces the old one on each bind, so it captures the current
                    // slotPosition.
                    holder.settings_programs_et_name.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Only ACTION_UP opens the dialog, so one tap opens it once rather
							// than on both press and release.
							switch (event.getAction()) {
								case MotionEvent.ACTION_UP:
									MyApplication.performHapticFeedback();
									
									final AlertDialog.Builder alert = new AlertDialog.Builder(ctx); 
									alert.setTitle(getResources().getString(R.string.settingsprogram_change_name));
									final EditText input = new EditText(ctx);
									InputFilter[] filterArray = new InputFilter[1];
									filterArray[0] = new InputFilter.LengthFilter(MAX_TEXTINPUT_LENGTH);
									input.setFilters(filterArray);
									alert.setView(input);
									input.setText(audioProgramHandler.getActiveSlotFromPosition(slotPosition).getDescription());
									// Places the cursor after the prefilled text, e.g. at index 7
									// for a seven-character name.
									input.setSelection(input.getText().length());
									alert.setPositiveButton(getResources().getString(R.string.settingsprogram_reset_popup_ok), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
											String value = input.getText().toString();
											// Writes the text to the slot at this position,
											// persists all slots and redraws the group description
											// and child.
											audioProgramHandler.getActiveSlotFromPosition(slotPosition).setDescription(value);
											audioProgramHandler.saveSlots();
											notifyDataSetChanged();
										}
									});

									alert.setNegativeButton(getResources().getString(R.string.settingsprogram_reset_popup_cancel), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									});

									AlertDialog dialog = alert.create();
									dialog.show();
									break;
								default:
									break;
							}
							// Returning true consumes every touch, so the EditText's own touch
							// handling does not run and editing goes through the dialog.
							return true;
						}
					});
                    
                    holder.settings_programs_btn_chooseicon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Saves any text typed straight into the field before the picker
							// opens.
							checkIfProgramnameWasChanged(holder.settings_programs_et_name);

							MyApplication.performHapticFeedback();
							// Hides the soft keyboard tied to the name field before the picker
							// dialog appears.
							MyApplication.getInputMethodManager().hideSoftInputFromWindow(holder.settings_programs_et_name.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			                getPickerDialog(slotPosition).show();
						}

						private void checkIfProgramnameWasChanged( EditText settings_programs_et_name ) {
							String input = settings_programs_et_name.getText().toString();
							String[] defaultNames = MyApplication.ctx.getResources().getStringArray(R.array.program_description_complete);

							// Compares against entry slotPosition+1 of
							// program_description_complete, e.g. position 0 is checked against the
							// second entry; only differing text is saved.
							if( !( input.equals( defaultNames[ slotPosition+1 ] ) ) ){
								audioProgramHandler.getActiveSlotFromPosition(slotPosition).setDescription(input);
								audioProgramHandler.saveSlots();
								notifyDataSetChanged();
							}
						}
					});
                return rowView;
        }


			@Override
        public int getChildrenCount( int groupPosition ) {
                // Every group has exactly one child row.
                return 1;
        }

			@Override
        public Object getGroup( int groupPosition ) {
              return audioProgramHandler.getActiveSlotFromPosition(groupPosition);
        }

			@Override
        public int getGroupCount() {
                // Group count follows the handler's active slots, read again whenever the list
                // asks after a notify or a new adapter.
                return audioProgramHandler.getAmountOfActiveSlots();
        }

			@Override
        public long getGroupId( int groupPosition ) {
                return groupPosition;
        }

			@Override
        public View getGroupView( int groupPosition, boolean isExpanded, View groupView,
                        ViewGroup parent ) {
				final int slotPosition = groupPosition;
				if( groupView == null ) {
            		LayoutInflater inflater = (LayoutInflater)MyApplication.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					groupView = inflater.inflate(R.layout.settings_programs_groupitem, null);

                	ParentViewHolder viewHolder = new ParentViewHolder();
                    viewHolder.settings_programs_group_title = (TextView) groupView.findViewById(R.id.settings_programs_group_title);
                    viewHolder.settings_programs_group_description = (TextView) groupView.findViewById(R.id.settings_programs_group_description);
                    viewHolder.settings_programs_group_indicator = (ImageView) groupView.findViewById(R.id.settings_programs_group_indicator);
                    viewHolder.settings_programs_group_icon = (ImageView) groupView.findViewById(R.id.settings_programs_group_icon);
                    groupView.setTag(viewHolder);
				}

				// fill data
				ParentViewHolder holder = (ParentViewHolder) groupView.getTag();
				ProgramSlot tempAudioProgram = (ProgramSlot) audioProgramHandler.getActiveSlotFromPosition(slotPosition);
				String[] defaultNames = MyApplication.ctx.getResources().getStringArray(R.array.program_description_complete);
				// The title is the default name indexed by the slot's program number, while the
				// line below shows the editable description.
				holder.settings_programs_group_title.setText(defaultNames[audioProgramHandler.getActiveSlotFromPosition(slotPosition).getProgramNumber()]);
				holder.settings_programs_group_description.setText(tempAudioProgram.getDescription());
			
				holder.settings_programs_group_icon.setImageResource(tempAudioProgram.programIcon.getPicRes(ProgramIcon.ICON_DEFINE_PROGRAM_ADJUSTED));
				
				// The custom indicator image is swapped to match isExpanded on every bind.
				if (isExpanded ) {
					holder.settings_programs_group_indicator.setImageResource(R.drawable.ic_action_icon_collapse);
				} else {
					holder.settings_programs_group_indicator.setImageResource(R.drawable.ic_action_icon_expand);
				}
				return groupView;
        }
        
        @Override
        public boolean hasStableIds() {
                return true;
        }

        @Override
        public boolean isChildSelectable( int groupPosition, int childPosition ) {
                // Child rows cannot be selected as list items; interaction goes through their own
                // controls.
                return false;
        }
        
        
        /**
         * Builds the icon picker: loadAudioProgramsForIconPicker runs before the
         * PicDescriptionListAdapter is constructed, and a pick hands the chosen entry's
         * programIcon to changeIcon for the slot at groupPosition.
         */
        public Dialog getPickerDialog(final int groupPosition) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);       
            builder.setTitle(ctx.getResources().getString(R.string.settingsprogram_change_icon));

            ListView lv = new ListView(ctx);
        	MyApplication.getProgramSlotHandler().loadAudioProgramsForIconPicker();
	            
            final PicDescriptionListAdapter adapter = new PicDescriptionListAdapter();
                    
            builder.setAdapter(adapter,  new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        MyApplication.performHapticFeedback();
                        dialog.dismiss();
                        // The picked item is cast to ProgramSlot, and only its programIcon is
                        // used.
                        ProgramSlot program = (ProgramSlot) adapter.getItem(which);
                        changeIcon(groupPosition, program.programIcon);
                }
            });
            return builder.create();
        }

		/**
		 * Collapses every group except cPos, e.g. with four groups and cPos 2 it collapses 0, 1
		 * and 3.
		 */
		public void collapseAllButCurrent(int cPos) {
			int count = this.getGroupCount();
			for(int i=0; i<count; i++){
				if(cPos!=i)	list.collapseGroup(i);
			}
		}

		public void changeIcon(int groupPosition, Icon icon) {
			// getChild ignores the child index, so 1 still yields the slot for groupPosition.
			ProgramSlot p = ((ProgramSlot)getChild(groupPosition, 1));
			p.programIcon = icon;
			// Saves before the redraw so the persisted slots match what the list shows.
			this.audioProgramHandler.saveSlots();
			this.notifyDataSetChanged();				
		}
	}

	/**
	 * View cache for a group row, stored in its tag by getGroupView.
	 */
	public static class ParentViewHolder {
			TextView settings_programs_group_title;
            TextView settings_programs_group_description;
            ImageView settings_programs_group_indicator;
            ImageView settings_programs_group_icon;
	}
	
	/**
	 * View cache for the child row; getChildView uses the no-argument constructor and fills the
	 * fields after inflation.
	 */
	public static class ChildViewHolder {
	        EditText settings_programs_et_name;
	        ImageView settings_programs_iv_icon;
	        Button settings_programs_btn_chooseicon;
	        
	        public ChildViewHolder(EditText settings_programs_et_name,
					ImageView settings_programs_iv_icon, Button settings_programs_btn_chooseicon) {
				super();
				this.settings_programs_et_name = settings_programs_et_name;
				this.settings_programs_iv_icon = settings_programs_iv_icon;
				this.settings_programs_btn_chooseicon = settings_programs_btn_chooseicon;
			}

			public ChildViewHolder() {
			}
	}
	
	/**
	 * Finishes the instance recorded by the last onCreate; does nothing if none was created.
	 */
	public static void close() {
		if (_instance!=null) {
			_instance.finish();
		}
	}
}
