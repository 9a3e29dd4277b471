/*
 * Supplies six tabbed pages to a ViewPager. getItem maps each position to a fragment created once
 * with the adapter and held in a public field, and getPageTitle reads the matching entry of title.
 */
package com.torrania.roobarooWalks.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torrania.roobarooWalks.fragment.DestinationFragment;
import com.torrania.roobarooWalks.fragment.FoodOptionFragment;
import com.torrania.roobarooWalks.fragment.GettingArroundFragment;
import com.torrania.roobarooWalks.fragment.PeopleOptionFragment;
import com.torrania.roobarooWalks.fragment.ThingsToDoFragment;
import com.torrania.roobarooWalks.fragment.WalksFragment;

public class HomePagerAdapter extends FragmentPagerAdapter
{
    public  String[] title = {"WALKS","DESTINATIONS","THINGS TO DO","GETTING AROUND", "FOOD OPTIONS", "PEOPLE TO MEET"};
    public WalksFragment wf=new WalksFragment();
    public DestinationFragment df=new DestinationFragment();
    public GettingArroundFragment gf=new GettingArroundFragment();
    public ThingsToDoFragment tf=new ThingsToDoFragment();
    public FoodOptionFragment ff=new FoodOptionFragment();
    public PeopleOptionFragment pf=new PeopleOptionFragment();

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        // Positions 2 and 3 return the things-to-do and getting-around fragments, matching the
        // title order; any position other than 0–4 returns the people fragment.
        if(position==0)
            return wf;
        else if(position==1)
            return df;
        else if(position==2)
            return tf;
        else if(position==3)
            return gf;
        else if(position==4)
            return ff;
        else
            return pf;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Any position outside 0–5 throws ArrayIndexOutOfBoundsException.
        return title[position];
    }

    @Override
    public int getCount()
    {
        // Fixed at six to match both the title array and the fragments returned by getItem.
        return 6;
    }
}
