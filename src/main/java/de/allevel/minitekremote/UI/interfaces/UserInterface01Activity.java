/*
 * One of the remote-control screens. It inflates the interface01 layout and wires five image
 * buttons: program, source, volume down, volume up and mute. Each click first gives haptic
 * feedback, then calls the matching handler inherited from UserInterfaceActivity. The change hooks
 * redraw a button from a Slot using this screen's INTERFACE_1 icon sets. Unlike
 * UserInterface02Activity, it also writes the program and source descriptions into two text views.
 * Two extra public click methods repeat the program and source actions.
 */
package de.allevel.minitekremote.UI.interfaces;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.setup.ChooseInterfaceAdapter;
import de.allevel.minitekremote.icons.MuteIcon;
import de.allevel.minitekremote.icons.ProgramIcon;
import de.allevel.minitekremote.icons.SourceIcon;
import de.allevel.minitekremote.slots.Slot;
import de.allevel.minitekremote.utils.Globals;

public class UserInterface01Activity extends UserInterfaceActivity {
    ImageView programButton, sourceButton, volDownButton, volUpButton, volMuteButton;
    TextView textProgram, textSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interface01);

        // These ids must exist in interface01, or the setOnClickListener calls below fail with a
        // null view.
        programButton = (ImageView) findViewById(R.id.btn_program);
        sourceButton = (ImageView) findViewById(R.id.btn_source);
        volDownButton = (ImageView) findViewById(R.id.btn_volume_min);
        volUpButton = (ImageView) findViewById(R.id.btn_volume_plus);
        volMuteButton = (ImageView) findViewById(R.id.btn_volume_mute);
        textProgram = (TextView) findViewById(R.id.text_program);
        textSource = (TextView) findViewById(R.id.text_source);

        // All five listeners follow the same order: haptic feedback first, then the inherited
        // handler for that button.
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

        // Set on every resume so the global always names the screen in front. INTERFACE_1
        // distinguishes this layout from the INTERFACE_2 used by UserInterface02Activity.
        Globals.currentActivity = ChooseInterfaceAdapter.INTERFACE_1;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Updates both the button image, using the default program icon set, and the text label below
     * it.
     */
    protected void changeProgramView(Slot programSlot) {
        programButton.setImageResource(programSlot.programIcon.getPicRes(getProgramIconSetNumberDefault()));
        textProgram.setText(programSlot.getDescription());
    }

    protected void changeSourceView(Slot sourceSlot) {
        // The source icon is read from the slot's programIcon field, the same field used for
        // program slots, but resolved with the source icon set number.
        sourceButton.setImageResource(sourceSlot.programIcon.getPicRes(getSourceIconSetNumberDefault()));
        textSource.setText(sourceSlot.getDescription());
    }

    /**
     * Only the image changes; this screen shows no mute text.
     */
    protected void changeMuteButton(Slot muteSlot) {
        volMuteButton.setImageResource(muteSlot.programIcon.getPicRes(getMuteIconSetNumberDefault()));
    }

    /**
     * The Default and List getters return the same constant here, so both resolve to the same icon
     * set.
     */
    protected int getProgramIconSetNumberDefault() {
        return ProgramIcon.ICON_DEFINE_PROGRAM_INTERFACE_1;
    }

    protected int getProgramIconSetNumberList() {
        return ProgramIcon.ICON_DEFINE_PROGRAM_INTERFACE_1;
    }

    protected int getSourceIconSetNumberDefault() {
        return SourceIcon.ICON_DEFINE_SOURCE_INTERFACE_1;
    }
    protected int getMuteIconSetNumberDefault() {
        return MuteIcon.ICON_DEFINE_MUTE_INTERFACE_1;
    }

    protected int getSourceIconSetNumberList() {
        return SourceIcon.ICON_DEFINE_SOURCE_INTERFACE_1;
    }

    /**
     * Has the public void (View) signature that a layout's android:onClick attribute requires. It
     * does the same as the program button's listener.
     */
    public void onRelativeProgramClick(View view) {
        MyApplication.performHapticFeedback();
        buttonProgramPressed();
    }

    /**
     * Same signature and behaviour pattern as onRelativeProgramClick, for the source action.
     */
    public void onRelativeSourceClick(View view) {
        MyApplication.performHapticFeedback();
        buttonSourcePressed();
    }
}
