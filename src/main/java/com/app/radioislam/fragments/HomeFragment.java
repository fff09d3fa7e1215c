/*
 * Shows a ViewPager under a row of tab title views and keeps the two in step. A tap on a title
 * moves the pager, and each page change recolours the titles. The page count is the number of
 * title views. Positions 0 and 1 give Now Playing and Schedule, and every later position gives
 * Podcast. setTimer and volumeChange forward to the Now Playing page that HomeActivity holds, and
 * do nothing while that page is null.
 */
package com.app.radioislam.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.radioislam.R;
import com.app.radioislam.activities.HomeActivity;

/**
 * The home screen's pager with its three tabs: Now Playing, Schedule and Podcast. All three pages
 * are created at start, because HomeActivity's playback callbacks use their views.
 */
public class HomeFragment extends Fragment {

    private ViewPager mViewPager;
    private ViewGroup mTabTitles;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mViewPager = view.findViewById(R.id.view_pager);
        mTabTitles = view.findViewById(R.id.tab_titles);
        // With three pages, a limit of two keeps both other pages attached whichever page is
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        // The child fragment manager is used because the pages live inside this fragment.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return ViewPagerNowPlayingTab.newInstance();
                    case 1:
                        return ViewPagerScheduleTab.newInstance("Schedule");
                    default:
                        // Any position from 2 up lands here, so a fourth title view would add a
                        // second Podcast page.
                        return ViewPagerPodcastTab.newInstance("Podcast");
                }
            }

            @Override
            public int getCount() {
                // The page count follows the layout: one page per title view.
                return mTabTitles.getChildCount();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelectedTab(position);
            }
        });
        for (int i = 0; i < mTabTitles.getChildCount(); i++) {
            final int position = i;
            mTabTitles.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                }
            });
        }
        // The first page shown does not fire onPageSelected, so the initial colours are set here.
        showSelectedTab(mViewPager.getCurrentItem());
        return view;
    }

    public void setSelection(int position) {
        // Before onCreateView the pager is null, and the call does nothing.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * The timer screen has closed with no countdown: the Now Playing page hides its timer text.
     */
    public void setTimer() {
        // The fragment must be hosted by HomeActivity, or this cast fails.
        ViewPagerNowPlayingTab nowPlayingTab = ((HomeActivity) getActivity()).viewPagerNowPlayingTab;
        if (nowPlayingTab != null) {
            nowPlayingTab.setTimer();
        }
    }

    /**
     * A volume key was pressed: the Now Playing page's volume arc follows the music stream.
     */
    public void volumeChange() {
        ViewPagerNowPlayingTab nowPlayingTab = ((HomeActivity) getActivity()).viewPagerNowPlayingTab;
        if (nowPlayingTab != null) {
            nowPlayingTab.volumeChange();
        }
    }

    /**
     * Every child of the title row must be a TextView. Selected 1, for example, gives title 1 the
     * accent colour and titles 0 and 2 the primary colour.
     */
    private void showSelectedTab(int selected) {
        for (int i = 0; i < mTabTitles.getChildCount(); i++) {
            TextView title = (TextView) mTabTitles.getChildAt(i);
            title.setBackgroundColor(ContextCompat.getColor(requireContext(),
                    i == selected ? R.color.colorAccent : R.color.colorPrimary));
        }
    }
}
