/*
 * Builds the settings screen. One row resets the coach marks and confirms with a toast, and a
 * switch mirrors and writes the save-to-gallery flag in ShapeAppPreferences. The options menu is
 * enabled only so that onPrepareOptionsMenu can clear it.
 */
package com.adobe.creativeapps.shape.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adobe.creativeapps.shape.R;
import com.adobe.creativeapps.shape.ShapeAppPreferences;

public class PreferencesFragment extends Fragment
{
    private SwitchCompat mSaveToGallerySwitch;

    // Reset Coach Marks
    private RelativeLayout mResetCoachMark;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Makes onPrepareOptionsMenu run for this fragment, which is where the menu is cleared.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.activity_settings, container, false);

        // Swallow clicks on the background of the settings view.
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        /**
         * Click on the reset coach mark button to reset the coach marks again.
         */
        mResetCoachMark = (RelativeLayout) rootView.findViewById(R.id.resetCoachMarks);
        mResetCoachMark.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clears the stored coach-mark state through the shared preferences instance, then
                // shows a short confirmation.
                ShapeAppPreferences.getSharedInstance().resetCoachMarks();
                Toast.makeText(getActivity(), getString(R.string.coachmarks_reset_message), Toast.LENGTH_SHORT).show();
            }
        });

        // Save image to Gallery preference is off by default.
        mSaveToGallerySwitch = (SwitchCompat) rootView.findViewById(R.id.saveToAlbumSwitch);
        // The stored value defaults to false when unset. The switch is set before its listener is
        // attached, so loading the initial state does not save it again.
        if (ShapeAppPreferences.getSharedInstance().getPreference(ShapeAppPreferences.SAVE_TO_GALLERY, false))
        {
            mSaveToGallerySwitch.setChecked(true);
        }
        else
        {
            mSaveToGallerySwitch.setChecked(false);
        }

        mSaveToGallerySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // Each toggle is saved right away; there is no separate save step.
                ShapeAppPreferences.getSharedInstance().setPreference(ShapeAppPreferences.SAVE_TO_GALLERY, isChecked);
            }
        });

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Removes the host's menu items while the settings screen is shown.
        menu.clear();
    }
}
