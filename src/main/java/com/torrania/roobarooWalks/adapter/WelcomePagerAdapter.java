/*
 * Supplies the pages of a welcome pager, one WelcomeFragment per entry in msg, each paired with an
 * illustration chosen by position. The page count comes from the length of msg, so there are seven
 * pages, positions 0 to 6, and getItem maps each position to a drawable.
 */
package com.torrania.roobarooWalks.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.fragment.WelcomeFragment;

public class WelcomePagerAdapter extends FragmentPagerAdapter {
    /**
     * Each page text is HTML beginning with a line break, with key phrases bold and set in a fixed
     * color. The number of entries fixes the page count.
     */
    public static final String[] msg = {
            "<br>Discover the city's hidden gems, and know their <b><font color='#890505'>back-stories</font></b>",
            "<br>Book <b><font color='#890505'>fun activities</font></b> with <b><font color='#890505'>awesome locals</font></b>",
            "<br>Explore the best of <b><font color='#890505'>local food joints</font></b>",
            "<br>...or Select a <b><font color='#890505'>Guided walk</font></b> and know the Ins and Outs of the city in the <b><font color='#890505'>shortest time</font></b>",
            "<br><b><font color='#890505'>Book interesting events</font></b> happening around you",
            "<br>You can even <b><font color='#890505'>ask questions</font></b> tabout any aspect of the city, and get immediate answers!",
            "<br><b><font color='#890505'>Know</font></b> what <b><font color='#890505'>other travellers</font></b> in the city are <b><font color='#890505'>exploring</font></b>"

    };

    public WelcomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only the drawable differs between branches; the text always comes from msg at the same
        // position.
        Fragment fragment;
        if (position == 0) {
            fragment = WelcomeFragment.getInstanse(msg[position], R.drawable.welcome_one);
        } else if (position == 1) {
            fragment = WelcomeFragment.getInstanse(msg[position], R.drawable.welcome_two);

        } else if (position == 2) {
            fragment = WelcomeFragment.getInstanse(msg[position], R.drawable.welcome_three);


        } else if (position == 3) {
            fragment = WelcomeFragment.getInstanse(msg[position], R.drawable.welcome_four);

        } else if (position == 4) {
            fragment = WelcomeFragment.getInstanse(msg[position], R.drawable.welcome_five);
        } else if (position == 5) {
            fragment = WelcomeFragment.getInstanse(msg[position], R.drawable.welcome_six);
        } else {
            fragment = WelcomeFragment.getInstanse(msg[position], R.drawable.welcome_seven);

        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Adding a message adds a page, but that page falls into the final branch and reuses the
        // seventh illustration.
        return msg.length;
    }
}
