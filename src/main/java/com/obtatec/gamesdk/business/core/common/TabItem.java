package com.obtatec.gamesdk.business.core.common;

/**
 * One tab of a TabPagerController: its title, the kind of page (FragmentFactory's view types) and
 * the page's URL.
 */
public class TabItem {
    public String title;
    public String viewType;
    public String url;

    public TabItem(String title, String viewType, String url) {
        this.title = title;
        this.viewType = viewType;
        this.url = url;
    }
}
