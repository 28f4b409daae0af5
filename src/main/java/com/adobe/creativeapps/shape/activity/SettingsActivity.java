/*
 * Settings screen with a back-navigating toolbar, a row that resets coach marks, and a switch that
 * mirrors the SAVE_TO_GALLERY preference in the shared ShapeAppPreferences.
 */
package com.adobe.creativeapps.shape.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeAppPreferences;
import com.adobe.creativeapps.shape.activity.base.SettingsBaseActivity;

public class SettingsActivity extends SettingsBaseActivity {

    private TextView        mTitle;
    private Toolbar         mToolbar;
    private RelativeLayout  mResetCoachMark;
    private SwitchCompat    mSaveToGallerySwitch;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mToolbar = (Toolbar) findViewById(R.id.settings_toolbar);
        mTitle = (TextView) findViewById(R.id.settings_title);
        mTitle.setText(R.string.title_activity_settings);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Captured once as final so that both listeners below write to the same shared preferences
        // instance.
        final ShapeAppPreferences preferences = ShapeAppPreferences.getSharedInstance();
        mResetCoachMark = (RelativeLayout) findViewById(R.id.resetCoachMarks);

        mResetCoachMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the coach marks and confirms with a short toast on each tap.
                preferences.resetCoachMarks();
                Toast.makeText(SettingsActivity.this, getString(R.string.coachmarks_reset_message), Toast.LENGTH_SHORT).show();
            }
        });

        mSaveToGallerySwitch = (SwitchCompat) findViewById(R.id.saveToAlbumSwitch);
        // Missing preference counts as false. The switch is set before its listener is attached,
        // so this initial setChecked does not write the value back.
        if(preferences.getPreference(ShapeAppPreferences.SAVE_TO_GALLERY, false)) {
            mSaveToGallerySwitch.setChecked(true);
        } else {
            mSaveToGallerySwitch.setChecked(false);
        }

        // Each toggle is saved at once, with no separate save step.
        mSaveToGallerySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                preferences.setPreference(ShapeAppPreferences.SAVE_TO_GALLERY, isChecked);
            }
        });
    }

    /**
     * Returns the class name relative to the application package, as ProfileActivity also does for
     * the base activity.
     */
    @Override
    public String getActivityName() {
        return this.getLocalClassName();
    }
}
