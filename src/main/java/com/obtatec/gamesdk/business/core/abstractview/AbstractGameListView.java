package com.obtatec.gamesdk.business.core.abstractview;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A view listing the items that its loader hands over page by page; null items mean the page
 * failed.
 */
public abstract class AbstractGameListView<T> extends LinearLayout {

    public AbstractGameListView(Context context) {
        super(context);
    }

    public abstract void onItemsLoaded(List<T> items, String response);
}
