/*
 * Supplies a fixed number of tour pages to a ViewPager, creating a new TourPageFragment for each
 * position and giving it that position as its page number.
 */
package com.adobe.creativeapps.shape.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TourPageAdapter extends FragmentPagerAdapter {

    public static int TOTAL_TOUR_PAGES = 2;

    public TourPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return TOTAL_TOUR_PAGES;
    }

    @Override
    public Fragment getItem(int position) {
        TourPageFragment tourFragment = new TourPageFragment();
        tourFragment.setPageNumber(position);
        return tourFragment;
    }

}
