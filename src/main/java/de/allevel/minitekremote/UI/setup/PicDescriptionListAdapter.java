/*
 * Fills a list of audio program icons with their descriptions, one row per entry of the program
 * slot handler's icon picker list. Rows come from one layout and keep their child views in a
 * ViewHolder tag, so recycled rows skip the view lookups.
 */
package de.allevel.minitekremote.UI.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.icons.ProgramIcon;
import de.allevel.minitekremote.slots.ProgramSlot;
import de.allevel.minitekremote.slots.ProgramSlotHandler;

import java.util.ArrayList;

public class PicDescriptionListAdapter extends BaseAdapter {

    /**
     * Field initializers run before the constructor body, so the program list is fetched once,
     * when the adapter is built.
     */
    ProgramSlotHandler itemHandler = MyApplication.getProgramSlotHandler();
    ArrayList<ProgramSlot> audioPrograms = itemHandler.getAudioProgramsIconPickerList();

    private String[] _descriptions;

    public PicDescriptionListAdapter() {
        // Read by the same position as audioPrograms, so the array needs at least as many entries
        // as that list, or getView throws ArrayIndexOutOfBoundsException.
        _descriptions = MyApplication.ctx.getResources().getStringArray(R.array.program_description_iconpickerlist);
    }

    @Override
    public int getCount() {
        return audioPrograms.size();
    }

    @Override
    public Object getItem(int position) {
        return audioPrograms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Only a newly inflated row gets a new ViewHolder; a recycled convertView already carries
        // one in its tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) MyApplication.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.settings_programs_dialog_picker, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.settings_programs_dialog_desc = (TextView) rowView.findViewById(R.id.settings_programs_dialog_desc);
            viewHolder.settings_programs_dialog_icon = (ImageView) rowView.findViewById(R.id.settings_programs_dialog_icon);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        holder.settings_programs_dialog_desc.setText(_descriptions[position]);
        // Sets the icon in its adjusted variant on each call, replacing whatever a recycled row
        // showed before.
        holder.settings_programs_dialog_icon.setImageResource(audioPrograms.get(position).programIcon.getPicRes(ProgramIcon.ICON_DEFINE_PROGRAM_ADJUSTED));

        return rowView;
    }

    public static class ViewHolder {
        TextView settings_programs_dialog_desc;
        ImageView settings_programs_dialog_icon;
    }
}
