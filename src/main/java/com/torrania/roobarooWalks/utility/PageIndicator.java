package com.torrania.roobarooWalks.utility;

import android.support.v4.view.ViewPager;

/**
 * Indicator bound to a ViewPager. As a page change listener it receives the pager's events, and
 * setOnPageChangeListener receives them forwarded.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    /**
     * Set the current page of both the ViewPager and indicator.
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
