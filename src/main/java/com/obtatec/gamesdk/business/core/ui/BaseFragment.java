package com.obtatec.gamesdk.business.core.ui;

import android.app.Fragment;

/**
 * A page of a TabPagerController. onSelected runs when its tab is chosen, resume and destroy when
 * the controller's host resumes or goes.
 */
public abstract class BaseFragment extends Fragment {
    protected TabPagerController controller;

    public void setController(TabPagerController controller) {
        this.controller = controller;
    }

    public abstract void onSelected();

    public void resume() {
    }

    public void destroy() {
    }
}
