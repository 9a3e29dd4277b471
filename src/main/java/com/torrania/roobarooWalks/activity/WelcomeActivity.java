/*
 * Shows an onboarding pager with a dot indicator, where one button steps forward a page at a time
 * and, past the last page, opens sign-in. The page-change listener and the click handler both
 * treat position 6 as the last page. The listener swaps the button icon to a confirm mark there,
 * while the click handler advances from positions 0 to 5 and otherwise leaves for sign-in.
 */
package com.torrania.roobarooWalks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.torrania.roobarooWalks.R;
import com.torrania.roobarooWalks.adapter.WelcomePagerAdapter;
import com.torrania.roobarooWalks.utility.customView.CirclePageIndicator;

public class WelcomeActivity extends AppCompatActivity
{
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        init();
    }

    private void init()
    {
        context = this;
        ViewPager viewPager = (ViewPager) findViewById(R.id.myPager);
        WelcomePagerAdapter welcomePagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(welcomePagerAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager((ViewPager) findViewById(R.id.myPager));
        // The listener is given to the indicator, which is bound to the same pager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // The last page shows a confirm icon instead of the next arrow
                if (position == 6)
                {
                    ImageView skip = (ImageView) findViewById(R.id.skipBtn);
                    skip.setImageResource(R.mipmap.correct);
                }
                else
                {
                    ImageView skip = (ImageView) findViewById(R.id.skipBtn);
                    skip.setImageResource(R.mipmap.ri);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        ImageView skip = (ImageView) findViewById(R.id.skipBtn);
        skip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                int position = ((ViewPager) findViewById(R.id.myPager)).getCurrentItem();
                // For example, a click on page 5 animates to page 6, and the next click starts
                // sign-in.
                if (position <= 5)
                {
                    ((ViewPager) findViewById(R.id.myPager)).setCurrentItem(position + 1, true);
                }
                else
                {
                    startActivity(new Intent(context, SignInActivity.class));
                    // finish removes this screen, so pressing back from sign-in does not return to
                    // it.
                    finish();
                }
            }
        });

    }
}
