/*
 * Picks the native view from the arguments that FragmentFactory.create set: the tickets view type
 * gets a TicketListView and every other type gets a CostBillboardView. destroy releases only the
 * billboard.
 */
package com.obtatec.gamesdk.business.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtatec.gamesdk.business.core.factory.FragmentFactory;
import com.obtatec.gamesdk.business.usercenter.billboard.CostBillboardView;
import com.obtatec.gamesdk.business.welfare.gameticket.TicketListView;

/**
 * A tab showing a native view for the tab's URL: the vouchers ("tickets") or the spending
 * billboard.
 */
public class GameViewFragment extends BaseFragment {
    /**
     * Stays null when the tab shows vouchers, which is why destroy checks it.
     */
    private CostBillboardView billboardView;
    private TabPageListener listener;

    public void setListener(TabPageListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is created, or getArguments returns null here.
        String url = getArguments().getString("url");
        if (FragmentFactory.VIEW_TYPE_TICKETS.equals(getArguments().getString("viewType"))) {
            return new TicketListView(getActivity(), url);
        }
        billboardView = new CostBillboardView(getActivity(), url, 0);
        return billboardView;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void destroy() {
        if (null != billboardView) {
            billboardView.destroy();
        }
    }
}
