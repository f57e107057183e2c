package com.obtatec.gameservice.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for the game service's copy of support-v13's FragmentStatePagerAdapter (outside code
 * that no registry serves): pages of framework Fragments for ViewPager. A page that leaves the
 * pager is removed, its state kept, and given back when getItem makes the page again.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private final ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(View container) {
    }

    /**
     * New pages keep their menu visibility and user-visible hint as they are, unlike the support
     * library, which sets both to false here.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        if (fragments.size() > position && null != fragments.get(position)) {
            return fragments.get(position);
        }
        if (null == transaction) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        if (savedStates.size() > position && null != savedStates.get(position) && !fragment.isAdded()) {
            fragment.setInitialSavedState(savedStates.get(position));
        }
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (null == transaction) {
            transaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // State is saved for every page, unlike the support library, which saves it only for
        // fragments that are added.
        savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
        fragments.set(position, null);
        transaction.remove(fragment);
    }

    @Override
    public void finishUpdate(View container) {
        if (null != transaction) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
