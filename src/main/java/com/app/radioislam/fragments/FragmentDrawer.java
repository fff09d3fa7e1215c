/*
 * Inflates the drawer layout and wires its clicks. The close control calls the host activity, and
 * each child of drawer_items reports its index to the FragmentDrawerListener and closes the
 * drawer. setUp stores the DrawerLayout and the container view that those item clicks close. It
 * must therefore run before any item is tapped.
 */
package com.app.radioislam.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.app.radioislam.R;

/**
 * Content of the navigation drawer: a close control and one row a menu item, in the order of
 * HomeActivity.displayView. The toolbar's navigation icon opens the drawer.
 */
public class FragmentDrawer extends Fragment {

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mContainerView;
    private FragmentDrawerListener mDrawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        mDrawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The host activity has to implement OnNavigationDrawerCloseClick, or this cast fails when
        // the control is tapped.
        layout.findViewById(R.id.drawer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnNavigationDrawerCloseClick) getActivity()).onNavigationCloseClick();
            }
        });
        ViewGroup items = layout.findViewById(R.id.drawer_items);
        // The position is the child index, so adding or reordering rows in the layout renumbers
        // every later item.
        for (int i = 0; i < items.getChildCount(); i++) {
            final int position = i;
            items.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDrawerListener != null) {
                        mDrawerListener.onDrawerItemSelected(v, position);
                    }
                    // The drawer closes even when no listener is set.
                    mDrawerLayout.closeDrawer(mContainerView);
                }
            });
        }
        return layout;
    }

    /**
     * Links the drawer to the toolbar, so that its navigation icon opens and closes the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // This is the view that closeDrawer is given when an item is tapped.
        mContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Puts the toolbar icon in step with whether the drawer is already open.
        mDrawerToggle.syncState();
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public interface OnNavigationDrawerCloseClick {
        void onNavigationCloseClick();
    }
}
