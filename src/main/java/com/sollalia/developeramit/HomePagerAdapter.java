/*
 * Supplies the Home screen's ViewPager with one news feed fragment per tab position, building a
 * fresh fragment each time the pager asks for a position. The page count is whatever tab count the
 * caller passes, so it has to agree with the number of tabs set up for the tab bar.
 */
package com.sollalia.developeramit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollalia.developeramit.feed.BollywoodFragment;
import com.sollalia.developeramit.feed.BusinessFragment;
import com.sollalia.developeramit.feed.CoronaFragment;
import com.sollalia.developeramit.feed.EducationFragment;
import com.sollalia.developeramit.feed.EntertainmentFragment;
import com.sollalia.developeramit.feed.GeneralNewsFragment;
import com.sollalia.developeramit.feed.HealthNewsFragment;
import com.sollalia.developeramit.feed.PoliticsNewsFragment;
import com.sollalia.developeramit.feed.SportsNewsFragment;
import com.sollalia.developeramit.feed.WorldNewsFragment;

/**
 * One page per tab of fragment_home_bottom_nav, in the tabs' order.
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Returned unchanged by getCount, so it alone decides how many pages the pager offers.
     */
    private final int tabCount;

    public HomePagerAdapter(FragmentManager fm, int tabCount) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed;
        // neighbouring pages the pager keeps are held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 and any position without a case, such as 10 when tabCount is 11, fall to the
        // general news feed.
        switch (position) {
            case 1:
                return new WorldNewsFragment();
            case 2:
                return new PoliticsNewsFragment();
            case 3:
                return new SportsNewsFragment();
            case 4:
                return new BusinessFragment();
            case 5:
                return new EntertainmentFragment();
            case 6:
                return new BollywoodFragment();
            case 7:
                return new HealthNewsFragment();
            case 8:
                return new EducationFragment();
            case 9:
                return new CoronaFragment();
            default:
                return new GeneralNewsFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
