/*
 * Supplies ViewPager pages that each offer a view button and a next button for a help document.
 * Each page is inflated from the help layout. Its pager position is turned into a document id, and
 * button clicks pass that id to the listener, which is the Context given to the constructor.
 * Removed pages are taken out of the pager and their drawables are released.
 */
package de.allevel.minitekremote.UI;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;

public class HelpAdapter extends PagerAdapter {

    /**
     * Taken from the constructor's context, which must implement DocChoosenListener; any other
     * context makes the cast fail when the adapter is created.
     */
    private DocChoosenListener listener;
    /**
     * Document ids start at 11230; docToPositionWrapper adds the pager position to DOC_0 to get
     * them.
     */
    public static final int DOC_0 = 11230;
    public static final String DOC_0_URL="minitek_manual";
    public static final int DOC_1 = 11231;
    public static final String DOC_1_URL="minitek_manual";


    public HelpAdapter(Context context) {
        listener = (DocChoosenListener) context;
    }

    @Override
    public int getCount() {
        // A single page, so only position 0 is created and only DOC_0 ever reaches the listener.
        return 1;
    }

    @Override
    public Object instantiateItem(View collection, final int position) {
        LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainLayout = inflater.inflate(R.layout.help, null);

        ImageView view    = (ImageView) mainLayout.findViewById(R.id.iv_help);

        Button btn_view = (Button) mainLayout.findViewById(R.id.btn_view);
        Button btn_next = (Button) mainLayout.findViewById(R.id.btn_next);
        // Computed once per page and captured by both click handlers.
        final int selectedInterface = docToPositionWrapper(position);

        btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.performHapticFeedback();
                listener.onDocChoosen(selectedInterface);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.performHapticFeedback();
                listener.onNextDoc(selectedInterface);
            }
        });


        ((ViewPager) collection).addView(mainLayout, 0);
        return mainLayout;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
        // Releases the removed page's drawables once it leaves the pager.
        MyApplication.unbindDrawables((View) view);
    }



    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated layout itself, so an identity check matches a view to
        // its page.
        return view == ((View) object);
    }


    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no adapter state.
        return null;
    }


    /**
     * Both callbacks receive the document id, not the pager position.
     */
    public interface DocChoosenListener {
        public void onDocChoosen(int docPosition);
        public void onNextDoc(int docPosition);
    }

    // Maps a pager position to its document id
    private int docToPositionWrapper(int position) {
        // Position 0 maps to DOC_0 and position 1 to DOC_1.
        return position + DOC_0;
    }

}
