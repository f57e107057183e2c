package com.obtatec.gamesdk.business.welfare;

import android.view.View;
import android.widget.Button;

import com.obtatec.gameservice.utils.CommonUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared by the grab helpers: which ids are being grabbed right now, and how a grab button shows
 * its state.
 */
public class BaseGrabHelper {
    private static final Set<String> grabbing = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isGrabbing(String id) {
        return grabbing.contains(id);
    }

    protected static void markGrabbing(String id) {
        grabbing.add(id);
    }

    protected static void clearGrabbing(String id) {
        grabbing.remove(id);
    }

    /** Shows the button with the given text, text colour and background; hides the progress. */
    protected static void updateGrabButton(Button grab, int textColorRes, int textRes, int backgroundRes,
            boolean clickable, View progress) {
        progress.setVisibility(View.GONE);
        grab.setVisibility(View.VISIBLE);
        grab.setText(textRes);
        grab.setTextColor(CommonUtils.getColor(textColorRes));
        grab.setBackgroundResource(backgroundRes);
        grab.setClickable(clickable);
    }
}
