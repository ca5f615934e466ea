/*
 * Supplies the two pages of the interface chooser, both built from one layout and told apart by
 * position: page 0 carries code 900 and page 1 carries 901. On each page, the image and the "use
 * this" button report the page's code as the choice. The next and last buttons report the same
 * code as a slide request, and the arrow that leads nowhere is greyed out and made unclickable.
 * Pages are inflated on demand, and their drawables are released when the pager drops them.
 */
package de.allevel.minitekremote.UI.setup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;

public class ChooseInterfaceAdapter extends PagerAdapter {

    /**
     * Codes passed to the listener. The activity stores one of them as the chosen interface and
     * uses INTERFACE_1 to decide which way to slide.
     */
    public static final int INTERFACE_1 = 900;
    public static final int INTERFACE_2 = 901;
    private InterfaceChoosenListener listener;

    public ChooseInterfaceAdapter(Context context) {
        // Throws ClassCastException if the context does not implement InterfaceChoosenListener.
        this.listener = (InterfaceChoosenListener) context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainLayout = inflater.inflate(R.layout.chooseinterface_interface01, null);

        ImageView iv_interface = (ImageView) mainLayout.findViewById(R.id.iv_interface);
        Button btn_usethis = (Button) mainLayout.findViewById(R.id.btn_usethis);
        Button btn_next = (Button) mainLayout.findViewById(R.id.btn_next);
        Button btn_last = (Button) mainLayout.findViewById(R.id.btn_last);
        // Taken from btn_last before either button is changed, so enableButton can restore the
        // layout's own text colors.
        ColorStateList colorList = btn_last.getTextColors();
        
        // Any position other than 0 maps to INTERFACE_2; since getCount is 2, that is only
        // position 1.
        final int interfaceCode = (position == 0) ? INTERFACE_1 : INTERFACE_2;
        
        final View.OnClickListener useThis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.performHapticFeedback();
                listener.onInterfaceChoosen(interfaceCode);
            }
        };

        final View.OnClickListener nextLastListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.performHapticFeedback();
                listener.onNextInterface(interfaceCode);
            }
        };

        // Listeners are attached before the switch below because setOnClickListener makes a view
        // clickable again and would undo disableButton.
        btn_usethis.setOnClickListener(useThis);
        iv_interface.setOnClickListener(useThis);
        btn_next.setOnClickListener(nextLastListener);
        btn_last.setOnClickListener(nextLastListener);

        switch (position) {
            case 0:
                iv_interface.setImageResource(R.drawable.chooseinterface_interface01);
                enableButton(btn_next, colorList);
                disableButton(btn_last);
                break;

            case 1:
                iv_interface.setImageResource(R.drawable.chooseinterface_interface02);
                enableButton(btn_last, colorList);
                disableButton(btn_next);
                break;
        }

        ((ViewPager) collection).addView(mainLayout, 0);

        return mainLayout;
    }

    private void enableButton(Button cBtn, ColorStateList colorList) {
        cBtn.setClickable(true);
        cBtn.setTextColor(colorList);
        // A zero-length change from 1.0 to 1.0, held by setFillAfter, keeps the button fully
        // opaque.
        AlphaAnimation alphaUp = new AlphaAnimation(1.0f, 1.0f);
        alphaUp.setFillAfter(true);
        cBtn.startAnimation(alphaUp);
    }

    private void disableButton(Button cBtn) {
        cBtn.setClickable(false);
        cBtn.setTextColor(Color.GRAY);
        // Holding alpha at 0.2 after the animation leaves the button visibly dimmed next to the
        // enabled one.
        AlphaAnimation alphaUp = new AlphaAnimation(0.2f, 0.2f);
        alphaUp.setFillAfter(true);
        cBtn.startAnimation(alphaUp);
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
        // Frees the page's image resources once it has left the pager.
        MyApplication.unbindDrawables((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no state of its own.
        return null;
    }

    public interface InterfaceChoosenListener {
        void onInterfaceChoosen(int interfaceCode);

        /**
         * Receives the code of the page whose next or last button was tapped, not the code of the
         * target page.
         */
        void onNextInterface(int activeShowroomInterfaceCode);
    }

}
