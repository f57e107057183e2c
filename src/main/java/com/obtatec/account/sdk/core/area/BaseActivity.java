/*
 * Fixes the creation sequence for its subclasses. onCreate is final: it sets the content view,
 * then calls savedInstanceState, preInitView, initView, postInitView and initActionBar in that
 * order. An exception in any step is logged and the activity finishes, and the steps after the
 * failing one are skipped. It also drops start requests for intents that no installed activity can
 * handle, and offers typed view lookup helpers.
 */
package com.obtatec.account.sdk.core.area;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.obtatec.account.sdk.core.inferface.BackOnClickListener;
import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.itf.utils.LogUtil;

public abstract class BaseActivity extends Activity {

    protected Context mContext;
    protected View mContentView;
    protected ActionBar mActionBar;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mContext = this;
            final int id = contentViewId();
            // -1 means there is no layout id, so contentView() is asked instead; if both keep
            // their defaults, no content view is set.
            if (id != -1) {
                mContentView = LayoutInflater.from(mContext)
                        .inflate(id, null);
            } else {
                mContentView = contentView();
            }
            if (mContentView != null) {
                setContentView(mContentView);
            }
            savedInstanceState(savedInstanceState);
            preInitView();
            initView();
            postInitView();

            initActionBar();
        } catch (Exception e) {
            LogUtil.e(e);
            finish();
        }
    }

    protected void savedInstanceState(Bundle savedInstanceState) {

    }

    protected void initActionBar() {
        mActionBar = getActionBar();
        // The custom action bar's back control calls onBack, which finishes by default and which
        // subclasses can override.
        com.obtatec.account.sdk.core.Utils.initCustomActionBar(mActionBar, 
        		ResourceUtil.getStringId("gn_account_mts_select_area"), this, new BackOnClickListener() {

					@Override
					public void onClick() {
						onBack();
					}
				}, true);
    }

    protected void onBack() {
        finish();
    }

    protected void preInitView() {

    }

    protected abstract void initView();

    protected void postInitView() {

    }

    @Override
    public void startActivity(Intent intent) {
        // An intent with no matching activity is silently ignored here rather than raising
        // ActivityNotFoundException; the same guard applies to startActivityForResult.
        if (intent.resolveActivity(getPackageManager()) != null) {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent.resolveActivity(getPackageManager()) != null) {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected int contentViewId() {
        return -1;
    }

    protected View contentView() {
        return null;
    }

    /**
     * The cast is unchecked, so a wrong target type only shows up as a ClassCastException where
     * the result is assigned.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(View parent, int id) {
        // Returns null when there is no parent view, so callers can pass a view that may not
        // exist.
        if (parent != null) {
            return (T) parent.findViewById(id);
        }
        return null;
    }

    protected void asyncExecute(int what, Bundle payload) {

    }

    protected void asyncExecute(boolean cancel, int what, Bundle payload) {

    }

    protected void handleMessage(Message msg) {
    }

    public void toastMakeAndShow(int id) {
        Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
