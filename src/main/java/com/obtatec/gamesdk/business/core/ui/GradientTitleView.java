/*
 * Inflates the shared layout into itself, lets onInitView find the views, asks the subclass for
 * its title and starts the first load, all from the constructor. show keeps one of the loading,
 * content and failed views visible, and the scroll listener sets the header's alpha from the
 * body's scroll offset.
 */
package com.obtatec.gamesdk.business.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.GameContext;
import com.obtatec.gameservice.utils.CommonUtils;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.ThreadUtils;

import java.util.HashMap;

/**
 * A page that posts getPostMap() to its request URL, hands the answer to parseData, and fades its
 * header in while the body scrolls (fully shown after getMaxScrollHeight pixels).
 */
public abstract class GradientTitleView extends FrameLayout {
    protected final String requestUrl;
    /**
     * Must be assigned by a subclass's onInitView, because the constructor attaches the scroll
     * listener to it right after that call.
     */
    protected ScrollViewLayout scrollView;
    protected DataLoader dataLoader = new DataLoader();
    private View headerView;
    private TextView headerTitle;
    private View loadingView;
    private View failedView;

    public GradientTitleView(Context context, String requestUrl, int style) {
        super(context);
        this.requestUrl = requestUrl;
        View view = CommonUtils.getLayoutInflater().inflate(FloatwindowResources.layout.gradient_title_view, this, false);
        addView(view);
        // onInitView, initTitle and getPostMap run from this constructor, before any subclass
        // field initialisers have run, so overrides can rely only on state they set themselves.
        onInitView(view);
        initTitle();
        scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Keeping the divisor at least 1 stops a zero or negative height from giving NaN
                // or infinity; with a height of 200, a scroll of 50 gives alpha 0.25 and anything
                // past 200 stays at 1.
                int max = Math.max(1, getMaxScrollHeight());
                headerView.setAlpha(Math.min(1f, (float) scrollY / max));
            }
        });
        dataLoader.reload();
    }

    protected void onInitView(View view) {
        headerView = view.findViewById(FloatwindowResources.id.gradient_title_header);
        headerTitle = (TextView) view.findViewById(FloatwindowResources.id.gradient_title_text);
        loadingView = view.findViewById(FloatwindowResources.id.loading_view);
        failedView = view.findViewById(FloatwindowResources.id.retry_view);
        // The header starts fully transparent and shows only through scrolling.
        headerView.setAlpha(0f);
        // Tapping the failed view runs the whole load again, showing the loading view first.
        failedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dataLoader.reload();
            }
        });
    }

    protected abstract HashMap<String, String> getPostMap();

    protected abstract void initTitle();

    protected abstract int getMaxScrollHeight();

    protected abstract boolean parseData(String jsonResult);

    public abstract boolean isScrollAtTop();

    protected void setHeaderTitle(String title) {
        headerTitle.setText(title);
    }

    protected void showContent() {
        show(scrollView);
    }

    protected void showLoadFailed() {
        show(failedView);
    }

    private void show(View shown) {
        // Exactly one of the three views is visible afterwards; passing any other view hides all
        // three.
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        scrollView.setVisibility(shown == scrollView ? VISIBLE : GONE);
        failedView.setVisibility(shown == failedView ? VISIBLE : GONE);
    }

    /** Drops the loaded images. */
    protected void releaseResources() {
        removeAllViews();
    }

    /** Answers that arrive after destroy are dropped. */
    public void destroy() {
        dataLoader.destroyed = true;
    }

    /**
     * Posts in the background and parses on the main thread; no answer shows the failed view.
     */
    protected class DataLoader {
        /**
         * Volatile because destroy may set it while a request is in flight, and the posted
         * runnable reads it later.
         */
        private volatile boolean destroyed;

        public void reload() {
            show(loadingView);
            // getPostMap is called here on the caller's thread, so the request uses the parameters
            // as they are when reload starts.
            final HashMap<String, String> params = getPostMap();
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    final String result = HttpUtils.post(requestUrl, params);
                    GameContext.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked only once the answer arrives; destroy does not cancel the
                            // request itself.
                            if (destroyed) {
                                return;
                            }
                            if (null == result) {
                                showLoadFailed();
                            } else {
                                // Nothing here leaves the loading state on success, so parseData
                                // itself must call showContent or showLoadFailed, otherwise the
                                // loading view stays up.
                                parseData(result);
                            }
                        }
                    });
                }
            });
        }
    }
}
