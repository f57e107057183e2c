package com.obtatec.gamesdk.business.core.ui;

/**
 * The listener that a TabPagerController hands to the fragment of its first tab.
 */
public interface TabPageListener {
}
