/*
 * Shows a switch seeded from the stored ringtone flag, which defaults to on, and writes each
 * toggle straight back through PreferenceManager, so the next call sees the change.
 */
package com.ralvotec.videoringtone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Turns the video ringtone on or off.
 */
public class Setting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Switch ringtone_switch = findViewById(R.id.ringtone_switch);
        // The state is set before the listener is attached, so seeding the switch writes nothing
        // back.
        ringtone_switch.setChecked(PreferenceManager.getRingtone());
        ringtone_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.SetRingtone(isChecked);
            }
        });
    }
}
