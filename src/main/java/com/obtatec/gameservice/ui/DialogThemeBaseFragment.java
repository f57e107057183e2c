/*
 * Builds every page inside a shared frame: onCreateView inflates the frame, inflates the
 * subclass's getLayoutId layout into its content area, then hands the whole root to
 * onCreateContent. Subclasses call setTitleText and initTitleBar from onCreateContent or later,
 * because both read rootView.
 */
package com.obtatec.gameservice.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;

/**
 * A user center page in a dialog-like frame: a title bar with a close button above the page's own
 * layout (getLayoutId). Closing calls onClose and finishes the activity.
 */
public abstract class DialogThemeBaseFragment extends Fragment {
    protected View rootView;
    protected Activity activity;

    protected abstract int getLayoutId();

    protected abstract void onCreateContent(View view, Bundle savedInstanceState);

    protected void onClose() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before onCreateContent runs so subclasses and the close handler can use activity.
        activity = getActivity();
        rootView = inflater.inflate(FloatwindowResources.layout.dialog_theme_base, container, false);
        ViewGroup content = (ViewGroup) rootView.findViewById(FloatwindowResources.id.dialog_content);
        // Attaching to content puts the page's views inside the frame under its title bar.
        inflater.inflate(getLayoutId(), content, true);
        onCreateContent(rootView, savedInstanceState);
        return rootView;
    }

    protected void setTitleText(String title) {
        ((TextView) rootView.findViewById(FloatwindowResources.id.dialog_title)).setText(title);
    }

    protected void initTitleBar() {
        rootView.findViewById(FloatwindowResources.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClose runs before finish so a subclass can act while the activity is still
                // alive.
                onClose();
                activity.finish();
            }
        });
    }
}
