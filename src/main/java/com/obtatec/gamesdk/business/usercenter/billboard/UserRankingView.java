/*
 * Rebuilds its rows from scratch on each setRankingData, one rounded TextView per item. It keeps a
 * single prize TextView, which setAchievePrize adds after the rows on first use and reuses
 * afterwards.
 */
package com.obtatec.gamesdk.business.usercenter.billboard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The spending ranking: the player's own row first, then the ranked players, and after the end the
 * prize the player won.
 */
public class UserRankingView extends LinearLayout {

    public static class RankingItem {
        public int ranking;
        public String name;
        public String spend;
        public String iconUrl;
    }

    private int itemBackgroundColor;
    private TextView prizeView;

    public UserRankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Read when each row is built, so it must be set before setRankingData; rows already shown
     * keep their old colour.
     */
    public void setRankingItemRoundBackgroundColor(int color) {
        itemBackgroundColor = color;
    }

    public void setRankingData(RankingItem host, List<RankingItem> rankings) {
        removeAllViews();
        // Forgotten together with the removed views, so the next prize is added again below the
        // new rows.
        prizeView = null;
        addRow(host);
        // rankings must be non-null; an empty list shows only the player's own row.
        for (RankingItem item : rankings) {
            addRow(item);
        }
    }

    private void addRow(RankingItem item) {
        TextView row = new TextView(getContext());
        // Example: ranking 3 with spend 120 shows as "3  <name>  120", the parts separated by two
        // spaces.
        row.setText(item.ranking + "  " + item.name + "  " + item.spend);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12);
        background.setColor(itemBackgroundColor);
        row.setBackground(background);
        addView(row);
    }

    public void setAchievePrize(int id, int prizeType, String prizeName, int giftId, String gainType) {
        if (null == prizeView) {
            prizeView = new TextView(getContext());
            addView(prizeView);
        }
        prizeView.setText(prizeName + " (" + gainType + ")");
    }


    public void release() {
        removeAllViews();
    }
}
