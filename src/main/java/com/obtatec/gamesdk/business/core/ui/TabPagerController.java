/*
 * Builds a tab strip and a ViewPager from a list of tab items, or from a JSON string with an items
 * array, and keeps the two in step. Choosing a tab moves the pager, and swiping the pager selects
 * the tab and scrolls the strip to centre it. The adapter creates fragments lazily through
 * FragmentFactory and caches them in a sparse array keyed by position, which resumeFragments and
 * destroyFragments walk. Each selection notifies the current fragment and records its index as
 * visited. Subclasses can change the tab view, reserved width and strip visibility through the
 * protected hooks.
 */
package com.obtatec.gamesdk.business.core.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obtatec.gameservice.GameContext;
import com.obtatec.gamesdk.business.core.common.TabItem;
import com.obtatec.gamesdk.business.core.factory.FragmentFactory;
import com.obtatec.gamesdk.floatwindow.res.FloatwindowResources;
import com.obtatec.gameservice.support.v13.app.FragmentStatePagerAdapter;
import com.obtatec.gameservice.support.v4.view.ViewPager;
import com.obtatec.gameservice.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabPagerController implements TabHost.TabContentFactory{
	private ArrayList<TabItem> items;
	protected Activity activity;
	private FragmentAdapter pagerAdapter;
	private int currentIndex;
	protected TabHost tabHost;
	private ViewPager viewPager;
	private HorizontalScrollView tabScrollView;
	private TabPageListener listener;
	/**
	 * Indexes of pages selected at least once, with no duplicates, because recordVisited appends
	 * only unseen indexes.
	 */
	private ArrayList<Integer> visitedPages = new ArrayList<Integer>();
	// 跟fragment同样的位置
	protected SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
	private FragmentManager fragmentManager;

	public TabPagerController(Activity activity, View rootView, String json) {
		// A JSON string that fails to parse yields an empty list, so the controller is still
		// built, just with no tabs.
		this(null, activity, rootView, parseItems(json), -1, 0, null);
	}

	public TabPagerController(Activity activity, View rootView, ArrayList<TabItem> items) {
		this(null, activity, rootView, items, -1, 0, null);
	}
	
	/**
	 * An adjustId of -1 leaves the pager's id alone; otherwise the pager gets adjustId + 1. A null
	 * fragmentManager falls back to the activity's manager. startIndex seeds currentIndex, while
	 * setupTabs still puts the tab host on tab 0.
	 */
	public TabPagerController(FragmentManager fragmentManager, Activity activity, View rootView, ArrayList<TabItem> items,
			int adjustId, int startIndex, TabPageListener listener) {
		// adjust for empty tab items
		if (items.size() == 0) {
			// With no items, the activity's loading view is hidden 300 ms later, unless the
			// activity is finishing or has no such view.
			hideTabHint(activity);
		}
		this.listener = listener;
		this.activity = activity;
		this.currentIndex = startIndex;
		this.items = items;
		this.fragmentManager = fragmentManager;
		initViews(rootView, adjustId);
	}

	private void hideTabHint(final Activity activity) {
		if (activity.isFinishing()) {
			return;
		}
		final View tabHint = activity.findViewById(FloatwindowResources.id.loading_view);
		if (tabHint == null) {
			return;
		}
		GameContext.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				tabHint.setVisibility(View.GONE);
			}
		}, 300L);
	}

	public void refresh() {
		selectCurrent();
	}

	/**
	 * A missing or null items key gives an empty list, and entries rejected by parseItem are
	 * skipped. Any exception also gives an empty list. Example: three entries, one with an
	 * unsupported viewType, yield two items.
	 */
	private static ArrayList<TabItem> parseItems(String json) {
		try {
			JSONObject jobject = new JSONObject(json);
			ArrayList<TabItem> items = new ArrayList<TabItem>();
			if (jobject.isNull("items")) {
				return items;
			}
			JSONArray array = jobject.getJSONArray("items");
			final int count = array.length();
			for (int i = 0; i < count; i++) {
				TabItem item;
				if ((item = parseItem(array.getJSONObject(i))) != null) {
					items.add(item);
				}
			}
			return items;
		} catch (Exception e) {
			return new ArrayList<TabItem>();
		}
	}

	/**
	 * Returns null when FragmentFactory does not support the viewType. It also returns null when
	 * viewType, title or url is missing, because getString throws in that case.
	 */
	private static TabItem parseItem(JSONObject jobject) {
		try {
			final String viewType = jobject.getString("viewType");
			if (!FragmentFactory.isSupportedViewType(viewType)) {
				return null;
			}

			String title = jobject.getString("title");
			String url = jobject.getString("url");
			return new TabItem(title, viewType, url);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private void initViews(View rootView, int adjustId) {
		tabScrollView = (HorizontalScrollView) rootView.findViewById(FloatwindowResources.id.tab_scroll_view);
		// Order matters: onTabChanged uses viewPager, so the pager must exist before setupTabs
		// registers the listener and selects a tab.
		initViewPager(rootView, adjustId);
		onTabsReady(rootView);
		setupTabs(rootView);
	}

	private void initViewPager(View rootView, int adjustId) {
		viewPager = (ViewPager) rootView.findViewById(FloatwindowResources.id.view_pager);
		setViewPagerId(adjustId);
		if (fragmentManager == null) {
			fragmentManager = activity.getFragmentManager();
		}
		pagerAdapter = new FragmentAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	private void setViewPagerId(int adjustId) {
		if (adjustId != -1) {
			viewPager.setId(adjustId + 1);
		}
	}
	
	protected void onTabsReady(View rootView) {
	}
	
	protected int setupTabs(View rootView) {
		tabHost = (TabHost) rootView.findViewById(FloatwindowResources.id.tab_host);
		tabHost.setup();
		// Clearing first keeps a repeat call of this overridable method from duplicating tabs.
		tabHost.clearAllTabs();
		tabHost.setOnTabChangedListener(tabChangeListener);
		int tabCount = items.size();
		if (tabCount > 0) {
			int tabWidth = computeTabWidth(tabCount);
			for (int i = 0; i < tabCount; ++i) {
				addTab(i, items.get(i).title, tabWidth);
			}
			TabWidget tabWidget = (TabWidget)rootView.findViewById(android.R.id.tabs);
			tabWidget.focusCurrentTab(0);
			tabHost.setCurrentTab(0);
		}	
		updateTabVisibility(rootView, tabCount);
		return tabCount;
	}

	protected void updateTabVisibility(View rootView, int tabCount) {
		TabWidget tabWidget = (TabWidget)rootView.findViewById(android.R.id.tabs);
		// With one tab or none, the whole tab strip is hidden.
		if (tabCount <= 1) {
			tabWidget.setVisibility(View.GONE);
		} else {
			tabWidget.setVisibility(View.VISIBLE);
		}
	}
	
	protected int computeTabWidth(int tabCount) {
		int screenWidth = CommonUtils.getScreenSize()[0];
		int reservedWidth = getReservedWidth();
		// Splits the width left after the reserved part evenly, but never below the minimum tab
		// width. For example, screen 1080, reserved 80 and 4 tabs give (1080 - 80) / 4 = 250 per
		// tab. tabCount is never zero here, because setupTabs calls this only when tabCount > 0.
		return Math.max((screenWidth - reservedWidth) / tabCount,(int) activity.getResources().getDimension(FloatwindowResources.dimen.tab_min_width));
	}

	protected int getReservedWidth() {
		return CommonUtils.getDimension(FloatwindowResources.dimen.tab_reserved_width);
	}

	@SuppressWarnings("deprecation")
	private void addTab(int index, String label, int tabWidth) {
		View view = createTabView();
		((RelativeLayout.LayoutParams) view.findViewById(FloatwindowResources.id.tab_indicator_container).getLayoutParams()).width = tabWidth;
		TextView textView = (TextView) view.findViewById(FloatwindowResources.id.tab_title);
		textView.setText(label);
		// The tab tag is the index as a string, and onTabChanged parses it back with
		// Integer.parseInt, so tags must stay numeric.
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(index))
				.setIndicator(view).setContent(this));
	}
	
	protected View createTabView() {
		return CommonUtils.getLayoutInflater().inflate(FloatwindowResources.layout.tab_indicator,null);
	}

	private void selectCurrent() {
		//step 1:选择当前fragment
		BaseFragment current = fragments.get(currentIndex);// currentIndex当前的fragment
		if (current != null) {
			current.onSelected();
		}
		onTabSelected();
		recordVisited();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
	
	private void setCurrentIndex(int index) {
		currentIndex = index;
	}
	
	private final TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			if (activity.isFinishing()) {
				return;
			}
			int index = Integer.parseInt(tabId);// fragments对应的index值
			setCurrentIndex(index);
			// This check stops the pager from being set again when the tab change itself came from
			// onPageSelected, which already moved the pager.
			if (viewPager.getCurrentItem() != index) {
				viewPager.setCurrentItem(index, false);
			}
			selectCurrent();
		}
	};
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			 // 滚动标题栏
			setCurrentIndex(position);
			// The tab host's change listener then runs selectCurrent for this position, so a swipe
			// also notifies the fragment and records the visit.
			tabHost.setCurrentTab(position);
			scrollToTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private void scrollToTab(int position) {
		View selectedTab = tabHost.getTabWidget().getChildTabViewAt(position);
		// Centres the tab in the scroll view. Example: a tab at left 600 with width 200, in a
		// 400-wide scroll view, scrolls to 600 - (400 - 200) / 2 = 500.
		int scrollPos = selectedTab.getLeft()
				- (tabScrollView.getWidth() - selectedTab.getWidth()) / 2;
		tabScrollView.smoothScrollTo(scrollPos, 0);
	}
	
	/**
	 * getItem reuses the cached fragment for a position before creating one, so the sparse array
	 * holds at most one fragment per position.
	 */
	protected class FragmentAdapter extends FragmentStatePagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = fragments.get(position);
			if (fragment == null) {
				fragment = createFragment(position);
				fragments.put(position, fragment);
			}
			return fragment;
		}
		@Override
		public int getCount() {
			return items.size();
		}
	}

	protected BaseFragment createFragment(int position) {
		BaseFragment fragment = FragmentFactory.create(items.get(position), position);
		fragment.setController(this);
		// Only the first page's fragment receives the listener, and only if it is a
		// WebViewFragment or a GameViewFragment.
		if (position == 0) {
			applyIndexToFragment(fragment);
		}
		return fragment;
	}
	private void applyIndexToFragment(BaseFragment fragment) {
		if (fragment instanceof WebViewFragment) {
			((WebViewFragment) fragment).setListener(listener);
		} else if (fragment instanceof GameViewFragment) {
			((GameViewFragment) fragment).setListener(listener);
		}
	}
	
	@Override
	public View createTabContent(String tag) {
		// Each tab gets an empty placeholder view, because the ViewPager displays the real
		// content.
		return new View(activity);
	}

	private void onTabSelected() {
	}
	
	private void recordVisited() {
		if (visitedPages.contains(getCurrentIndex())) {
			return;
		}
		visitedPages.add(getCurrentIndex()); // visitedPages 记录经过的fragment
	}

	/**
	 * Covers only fragments the adapter has already created.
	 */
	public void resumeFragments() {
		int len = fragments.size();
		for (int i = 0; i < len; i++) {
			BaseFragment fragment = fragments.valueAt(i);
			fragment.resume();
		}
	}

	public void destroyFragments() {
		int len = fragments.size();
		for (int i = 0; i < len; i++) {
			BaseFragment fragment = fragments.valueAt(i);
			fragment.destroy();
		}
		// With the cache cleared, getItem creates new fragments if the pager asks for pages again.
		fragments.clear();
	}
}
