package com.obtatec.gamesdk.business.core.ui;

import android.view.View;

import com.obtatec.gameservice.utils.CommonUtils;

/**
 * A page whose view is inflated from one layout.
 */
public abstract class BasePage {
    private View rootView;

    protected void setContentLayout(int layoutId) {
        rootView = CommonUtils.getLayoutInflater().inflate(layoutId, null);
    }

    public View getRootView() {
        return rootView;
    }
}
