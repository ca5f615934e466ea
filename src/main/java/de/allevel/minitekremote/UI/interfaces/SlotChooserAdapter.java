/*
 * Builds the rows of a slot chooser list: each row is the platform's select_dialog_item layout,
 * with the slot's icon drawn to the left of its description. Items are the Slot objects
 * themselves, and the id of each item is its position. Rows are recycled through a holder kept in
 * each view's tag. The icon comes from the set chosen by iconDefineList. Its size and the row
 * height scale with half the display density, doubled on extra-large screens.
 */
package de.allevel.minitekremote.UI.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.Slot;

import java.util.ArrayList;

public class SlotChooserAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<Slot> slots;
    /**
     * Icon set number passed to each slot's programIcon.getPicRes, so every row draws from the
     * same set.
     */
    private int iconDefineList;
    LayoutInflater inflater;

    public SlotChooserAdapter(Activity activity, ArrayList<Slot> slots, int iconDefineList) {
        this.activity = activity;
        this.slots = slots;
        this.iconDefineList = iconDefineList;

        // Fetched once here and reused by getView for every new row.
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.slots.size();
    }

    public Object getItem(int position) {
        return this.slots.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than staying fixed to a
        // slot.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolderSource holder;

        // A new row is inflated only when there is no view to recycle; a recycled row gets its
        // holder back from the tag instead of searching the view again.
        if(convertView==null) {
            vi = inflater.inflate(android.R.layout.select_dialog_item, null);
            holder = new ViewHolderSource();
            holder.select_dialog_txt = (TextView) vi.findViewById(android.R.id.text1);

            vi.setTag(holder);
        }
        else {
            holder = (ViewHolderSource) vi.getTag();
        }
        // Raw pixels, not scaled by density.
        vi.setPadding(0, 0, 10, 0);
        holder.select_dialog_txt.setCompoundDrawablesWithIntrinsicBounds(this.slots.get(position).programIcon.getPicRes(iconDefineList), 0, 0, 0);
        // Example: on a display with density 2.0 this gives 1.0, so the icon bounds become 50,40
        // to 200,190 (150 by 150 px). On an extra-large screen the factor is 2.0, giving 100,80 to
        // 400,380.
        double density = MyApplication.ctx.getResources().getDisplayMetrics().density / 2;
        density = density * getScreenSizeMultiplicator();

        // This runs after the intrinsic-bounds call above and replaces those bounds; index 0 is
        // the left drawable set on the line above.
        holder.select_dialog_txt.getCompoundDrawables()[0].setBounds((int)(50 * density),(int)(40 * density), (int)(200 * density),(int)(190 * density));
        holder.select_dialog_txt.setHeight((int)(140 * density));
        vi.setMinimumHeight((int)(170 * density));

        holder.select_dialog_txt.setText(this.slots.get(position).getDescription());
        return vi;
    }

    // Extra-large screens get icons twice as large
    private double getScreenSizeMultiplicator() {
        // Only extra-large screens change the factor. Large, normal, small and undefined sizes all
        // leave it at 1.0.
        double multi = 1.0;

        if((MyApplication.ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            multi = 2.0;
        }
        else if((MyApplication.ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            multi = 1.0;
        }
        else if((MyApplication.ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            multi = 1.0;
        }
        else if((MyApplication.ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            multi = 1.0;
        }

        return multi;
    }

    /**
     * Caches the row's text view so recycled rows skip findViewById.
     */
    public static class ViewHolderSource {
        public TextView select_dialog_txt;
    }
}
