/*
 * Shows the home tab: a ViewPager kept in step with a TabLayout, plus top buttons for profile,
 * search and notifications. setupTabs reads its views from rootView, so it runs only after
 * onCreateView has inflated the layout. The profile button opens sign-in instead of the profile
 * when a stored flag shows sign-up was skipped.
 */
package com.sollalia.developeramit.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sollalia.developeramit.HomePagerAdapter;
import com.sollalia.developeramit.R;
import com.sollalia.developeramit.activities.NotificationActivity;
import com.sollalia.developeramit.activities.ProfileActivity;
import com.sollalia.developeramit.activities.SearchViewActivity;
import com.sollalia.developeramit.activities.SignInActivity;

public class HomeBottomNavFragment extends Fragment {

    private ViewPager viewPager;
    private View rootView;

    /**
     * Links tabs and pages both ways: selecting a tab moves the pager, and swiping the pager
     * updates the selected tab. The page count equals the tabs declared in the layout.
     */
    private void setupTabs() {

        TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);

        // Child fragment manager, so the pages are nested in this fragment and follow its
        // lifecycle.
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(homePagerAdapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home_bottom_nav, container, false);
        setupTabs();

        rootView.findViewById(R.id.profile_teddy_btn).setOnClickListener(v -> {

            // Reads a string flag from the "HOT_TRENDING_NEWS" preferences. If the key is missing
            // it defaults to "", which opens the profile.
            if (requireActivity().getSharedPreferences("HOT_TRENDING_NEWS", Context.MODE_PRIVATE).getString("SIGN_UP_SKIPPED", "").equals("SIGN_UP_SKIPPED")) {
                startActivity(new Intent(requireActivity(), SignInActivity.class));
            } else startActivity(new Intent(requireActivity(), ProfileActivity.class));


        });

        // Listens for touches rather than clicks and opens search when the finger lifts, returning
        // true to consume that event. All other events return false and are passed on to the view.
        rootView.findViewById(R.id.searchView).setOnTouchListener((v, m) -> {

            if (m.getAction() == MotionEvent.ACTION_UP) {
                startActivity(new Intent(requireActivity(), SearchViewActivity.class));
                return true;
            }
            return false;
        });

        rootView.findViewById(R.id.notificationBtn).setOnClickListener(v -> startActivity(new Intent(requireActivity(), NotificationActivity.class)));

        return rootView;
    }

}
