/*
 * Base for area search screens. When the screen starts, a background task flattens every
 * province's cities into one list of maps, and typing in the SearchView filters that list into the
 * adapter. preInitView launches the task, subclasses find the views in initView, and postInitView
 * wires the query listener, adapter and click handler; this relies on BaseActivity calling them in
 * that order. Each non-empty query filters a snapshot of the loaded list by case-insensitive
 * substring over every value of an entry, sorts the matches by pinyin initial, and shows an
 * empty-state message when nothing matches.
 */
package com.obtatec.account.sdk.core.area;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.obtatec.account.sdk.core.utils.ResourceUtil;
import com.obtatec.account.sdk.itf.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * actionbar and listview init search data and some other function
 */
public abstract class AbsSearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    protected SearchView mSearchView;
    protected CityAdapter mSearchAdapter;
    protected TextView mEmptyView;
    protected ListView mSearchListView;

    /**
     * Assigned on the main thread when AsyncCityTask finishes, and null until then.
     */
    private List<Map<String, String>> mValues;
    

    /**
     * Snapshot of mValues taken on the first query after loading finishes. Filtering always starts
     * from this copy, not from what the adapter currently shows.
     */
    private List<Map<String, String>> mOriginalValues;
    private final Object mLock = new Object();

    private static final int MSG_ALPHABET = 100;

    @Override
    protected void preInitView() {
        super.preInitView();
        // The task is started before initView runs, so the city list may still be null when the
        // first query arrives.
        new AsyncCityTask(mContext).execute();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void postInitView() {
        super.postInitView();
        setSearchView();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    // Filtering errors are logged rather than thrown back into the SearchView.
                    // Returning false leaves the view's default handling in place.
                    queryTextChange(s);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                return false;
            }
        });
        mSearchListView.setAdapter(mSearchAdapter);
        mSearchListView.setOnItemClickListener(this);
        repositionScrollbar();
    }

    private void setSearchView() {
        try {
            if (mSearchView != null) {
                mSearchView.getClass().getDeclaredField("mQueryTextView").setAccessible(true);
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private void repositionScrollbar() {
    }

    protected void queryTextChange(String s) {
        // A query that arrives before the city task finishes takes no snapshot. The filter then
        // sees an empty list and shows the empty message, and the next query tries the snapshot
        // again.
        if (mOriginalValues == null && mValues != null) {
            synchronized (mLock) {
                mOriginalValues = new ArrayList<Map<String, String>>(mValues);
            }
        }

        // Empty queries stop here, and AbsSearchCityActivity restores the full list for them.
        if (!TextUtils.isEmpty(s)) {
            String pre = s.toString().toLowerCase();
            final List<Map<String, String>> values;
            synchronized (mLock) {
                if (mOriginalValues == null) {
                    values = new ArrayList<Map<String, String>>();
                } else {
                    values = new ArrayList<Map<String, String>>(mOriginalValues);
                }
            }
            final int count = values.size();
            final List<Map<String, String>> newValues = new ArrayList<Map<String, String>>();
            for (int i = 0; i < count; i++) {
                final Map<String, String> value = values.get(i);
                boolean contai = false;
                // An entry matches if any one of its values contains the query. For example, the
                // query "AB" is lowercased to "ab" and matches a value "xaby".
                for (String v : value.values()) {
                    if (!TextUtils.isEmpty(v)
                            && v.toLowerCase().contains(pre)) {
                        contai = true;
                        break;
                    }
                }

                if (contai) {
                    newValues.add(value);
                }
            }

            // Sorting looks only at the first pinyin letter, and Collections.sort is stable, so
            // matches with the same letter keep their load order.
            Collections.sort(newValues, mPinyinComparator);
            mSearchAdapter.setData(newValues);
            if (newValues == null || newValues.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setText(ResourceUtil.getStringId("gn_account_string_serviceoutlets_not_find"));
                mSearchListView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mSearchListView.setVisibility(View.VISIBLE);
            }
        }
    }

    class AsyncCityTask extends AsyncTask<Object, Object, List<Map<String, String>>> {

        NetWorkProvider provider;

        AsyncCityTask(Context context) {
            provider = NetWorkProvider.getInstance(context);
        }

        @Override
        protected List<Map<String, String>> doInBackground(Object... params) {
            // 200 is only the initial capacity; the list grows past it as needed.
            final List<Map<String, String>> values = new ArrayList<Map<String, String>>(200);
            final List<Map<String, String>> provinces = provider.queryprovices();
            int citySize = 0;
            for (Map<String, String> province : provinces) {
                String provinceId = province.get("proviceid");
                final ArrayList<Map<String, String>> items = provider.queryCityByProviceId(provinceId);
                int size = items.size();
                for (Map<String, String> city : items) {
                    Map<String, String> cityEntry = new HashMap<String, String>();
                    // The display text joins city and province, so city X in province Y becomes
                    // "X-Y". shortpinyin takes the province's value, so sorting groups cities by
                    // their province's initial.
                    cityEntry.put("hanzi", city.get("hanzi") + "-" + province.get("hanzi"));
                    cityEntry.put("shortpinyin", province.get("shortpinyin"));
                    cityEntry.put("proviceshanzi", province.get("hanzi"));
                    cityEntry.put("provicesshortpinyin", province.get("shortpinyin"));
                    cityEntry.put("cityshanzi", city.get("hanzi"));
                    cityEntry.put("citysshortpinyin", city.get("shortpinyin"));
                    values.add(cityEntry);
                }
                citySize += size;
            }
            return values;
        }

        @Override
        protected void onPostExecute(List<Map<String, String>> result) {
            super.onPostExecute(result);
            // Runs on the main thread, and this is the only place mValues is assigned.
            AbsSearchActivity.this.mValues = result;
        }
    }

    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Compares entries by the first character of "shortpinyin" only. A missing or empty value
     * counts as "#", which sorts before digits and letters. For example, "bj" against "sh"
     * compares 'b' with 's' and returns a negative number.
     */
    static class PinyinComparator implements Serializable, Comparator<Map<String, String>> {

        @Override
        public int compare(Map<String, String> lhs, Map<String, String> rhs) {
            String lhsPinyin = lhs.get("shortpinyin");
            String rhsPinyin = rhs.get("shortpinyin");
            if (TextUtils.isEmpty(lhsPinyin)) {
                lhsPinyin = "#";
            }
            if (TextUtils.isEmpty(rhsPinyin)) {
                rhsPinyin = "#";
            }
            return lhsPinyin.substring(0, 1).compareTo(rhsPinyin.substring(0, 1));
        }

    }

    /**
     * A shared, stateless instance; the city loader results are sorted with it as well, so both
     * lists use the same order.
     */
    static final PinyinComparator mPinyinComparator = new PinyinComparator();
}
