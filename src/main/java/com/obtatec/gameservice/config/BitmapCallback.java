package com.obtatec.gameservice.config;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obtatec.gameservice.utils.ThreadUtils;

/**
 * Loads an image for a view: the default image shows at once, onBitmapLoaded gets the loaded one
 * from the background thread.
 */
public abstract class BitmapCallback {

    public abstract boolean onBitmapLoaded(int requestId, View view, Bitmap bitmap);

    public void load(final int requestId, final String url, final View view, int defaultResId) {
        ((ImageView) view).setImageResource(defaultResId);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapHelper.loadBitmap(url);
                if (null != bitmap) {
                    onBitmapLoaded(requestId, view, bitmap);
                }
            }
        });
    }
}
