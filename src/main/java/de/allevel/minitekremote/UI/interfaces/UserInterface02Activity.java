/*
 * A second remote-control screen, built on the interface02 layout. It has the same five image
 * buttons and the same click wiring (haptic feedback, then the inherited handler) as
 * UserInterface01Activity. Its change hooks update only the button images, with no text labels. It
 * marks itself as INTERFACE_2 in Globals on each resume. All icon set getters return the
 * INTERFACE_2 constants, so Default and List lookups resolve to the same sets.
 */
package de.allevel.minitekremote.UI.interfaces;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.setup.ChooseInterfaceAdapter;
import de.allevel.minitekremote.icons.MuteIcon;
import de.allevel.minitekremote.icons.ProgramIcon;
import de.allevel.minitekremote.icons.SourceIcon;
import de.allevel.minitekremote.slots.Slot;
import de.allevel.minitekremote.utils.Globals;

public class UserInterface02Activity extends UserInterfaceActivity {

    ImageView programButton, sourceButton, volDownButton, volUpButton, volMuteButton;

    /**
     * The lint suppression covers only the toast-without-show check for this method.
     */
    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interface02);

        // Only the five buttons are looked up; interface02 is not read for text views.
        programButton = (ImageView) findViewById(R.id.btn_program);
        sourceButton = (ImageView) findViewById(R.id.btn_source);
        volDownButton = (ImageView) findViewById(R.id.btn_volume_min);
        volUpButton = (ImageView) findViewById(R.id.btn_volume_plus);
        volMuteButton = (ImageView) findViewById(R.id.btn_volume_mute);

        // Each listener triggers haptic feedback before calling the inherited handler, matching
        // the first interface.
        programButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.performHapticFeedback();
                buttonProgramPressed();
            }
        });

        sourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.performHapticFeedback();
                buttonSourcePressed();
            }
        });

        volDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.performHapticFeedback();
                buttonVolDownPressed();
            }
        });

        volUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.performHapticFeedback();
                buttonVolUpPressed();
            }
        });

        volMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.performHapticFeedback();
                buttonMutePressed();
            }
        });
    }

    protected void onResume() {
        super.onResume();

        // Set on every resume so the global names the screen in front. INTERFACE_2 distinguishes
        // this layout from the INTERFACE_1 used by UserInterface01Activity.
        Globals.currentActivity = ChooseInterfaceAdapter.INTERFACE_2;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sets only the button image. The slot's description is not shown on this screen.
     */
    protected void changeProgramView(Slot programSlot) {
        programButton.setImageResource(programSlot.programIcon.getPicRes(getProgramIconSetNumberDefault()));
    }

    /**
     * Like the program hook, this reads the slot's programIcon field, but resolves it with the
     * source icon set.
     */
    protected void changeSourceView(Slot sourceSlot) {
        sourceButton.setImageResource(sourceSlot.programIcon.getPicRes(getSourceIconSetNumberDefault()));
    }

    /**
     * Picks the mute drawable from the INTERFACE_2 mute set.
     */
    protected void changeMuteButton(Slot muteSlot) {
        volMuteButton.setImageResource(muteSlot.programIcon.getPicRes(getMuteIconSetNumberDefault()));
    }

    /**
     * The default and list program sets are the same INTERFACE_2 constant.
     */
    protected int getProgramIconSetNumberDefault() {
        return ProgramIcon.ICON_DEFINE_PROGRAM_INTERFACE_2;
    }

    protected int getProgramIconSetNumberList() {
        return ProgramIcon.ICON_DEFINE_PROGRAM_INTERFACE_2;
    }

    @Override
    protected int getMuteIconSetNumberDefault() {
        return MuteIcon.ICON_DEFINE_MUTE_INTERFACE_2;
    }

    @Override
    protected int getSourceIconSetNumberDefault() {
        return SourceIcon.ICON_DEFINE_SOURCE_INTERFACE_2;
    }

    /**
     * Returns the same set as getSourceIconSetNumberDefault.
     */
    protected int getSourceIconSetNumberList() {
        return SourceIcon.ICON_DEFINE_SOURCE_INTERFACE_2;
    }
}
