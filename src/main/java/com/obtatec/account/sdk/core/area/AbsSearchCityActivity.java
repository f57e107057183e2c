/*
 * Adds a full city list to the search screen. A loader with id 0 runs the subclass's
 * loadInAsyncLoader off the main thread, and onLoadFinished sorts the result by pinyin initial,
 * keeps it in mLoaderData and hands it to the adapter. Subclasses supply the adapter and the load.
 * The parent class filters non-empty queries, and clearing the query puts the full loaded list
 * back.
 */
package com.obtatec.account.sdk.core.area;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.obtatec.account.sdk.core.utils.ResourceUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class AbsSearchCityActivity extends AbsSearchActivity {

    protected NetWorkProvider mProvider;
    protected List<Map<String, String>> mLoaderData;

    /**
     * True while a non-empty query is shown, so subclasses can tell a filtered list from the full
     * one.
     */
    protected boolean isSearchList = false;

    abstract CityAdapter adapter();

    @Override
    protected void preInitView() {
        super.preInitView();
        mProvider = NetWorkProvider.getInstance(mContext);
        // The adapter must exist before the loader can report, because onLoadFinished writes into
        // it.
        mSearchAdapter = adapter();
        // initLoader with id 0 reuses an existing loader and its cached data instead of starting a
        // new one; a reused loader then loads through this activity, not the one it was made for.
        ((CityLoader) getLoaderManager().initLoader(0, null, mLoaderCallbacks)).loader = new AsyncLoader();
    }

    @Override
    protected void initView() {
        super.initView();
        mEmptyView = (TextView) getViewById(ResourceUtil
                .getId("mts_service_outlets_search_layout_empty"));
        mSearchView = (SearchView) getViewById(ResourceUtil.getId("mts_service_outlets_city_layout_city"));
        mSearchListView = (ListView) getViewById(ResourceUtil
                .getId("mts_service_outlets_city_layout_list"));
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    @Override
    protected int contentViewId() {
        return ResourceUtil.getLayoutId("gn_account_sdk_service_outlets_city_layout");
    }

    @Override
    protected void queryTextChange(String s) {
        // The parent filters first. An empty query skips that filter, so here the full list and
        // the list view are restored and the empty message is hidden.
        super.queryTextChange(s);
        if (TextUtils.isEmpty(s)) {
            isSearchList = false;
            mSearchListView.setVisibility(View.VISIBLE);
            mSearchAdapter.setData(mLoaderData);
            mEmptyView.setVisibility(View.GONE);
        } else {
            isSearchList = true;
        }
    }

    private LoaderManager.LoaderCallbacks<List<Map<String, String>>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Map<String, String>>>() {
        @Override
        public Loader<List<Map<String, String>>> onCreateLoader(int id, Bundle args) {
            return new CityLoader(mContext, new AsyncLoader());
        }

        @Override
        public void onLoadFinished(Loader<List<Map<String, String>>> loader, List<Map<String, String>> data) {
            Collections.sort(data, mPinyinComparator);
            mLoaderData = data;
            mSearchAdapter.setData(mLoaderData);
        }

        @Override
        public void onLoaderReset(Loader<List<Map<String, String>>> loader) {

        }
    };

    /**
     * Caches its last result in citys, so a restart redelivers it at once and reloads only when
     * there is no result yet or the content was marked as changed.
     */
    public static class CityLoader extends AsyncTaskLoader<List<Map<String, String>>> {

        List<Map<String, String>> citys;
        AsyncLoader loader;

        public CityLoader(Context context, AsyncLoader l) {
            super(context);
            loader = l;
        }

        @Override
        public List<Map<String, String>> loadInBackground() {
            // This cast fixes the generic result of loadInAsyncLoader to the list type. A subclass
            // that returns something other than a List fails here with a ClassCastException.
            return (List<Map<String, String>>) loader.asyncLoader();
        }

        @Override
        public void deliverResult(List<Map<String, String>> data) {
            citys = data;
            super.deliverResult(citys);
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            if (citys != null) {
                deliverResult(citys);
            }
            if (takeContentChanged() || citys == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            super.onStopLoading();

        }

    }

    abstract <E> E loadInAsyncLoader();

    /**
     * This is an inner class, so each instance calls loadInAsyncLoader on the activity that
     * created it.
     */
    class AsyncLoader {
        <E> E asyncLoader() {
            return loadInAsyncLoader();
        }
    }

}
