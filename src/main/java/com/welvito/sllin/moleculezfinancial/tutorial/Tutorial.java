/*
 * Shows a swipeable tutorial of five images in a full-screen activity with its action bar hidden.
 * A FragmentStatePagerAdapter builds a TutPage for each position, passing it this activity and its
 * index, and takes the page count from the static image array. Tapping the start view ends the
 * activity with RESULT_OK, while back steps the pager toward the first page.
 */
package com.welvito.sllin.moleculezfinancial.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.welvito.sllin.moleculezfinancial.R;

public class Tutorial extends AppCompatActivity {

    /**
     * Static, so it is shared across instances; here it is only read and decremented.
     */
    public static int page = 0;
    ViewPager viewPager;
    private PagerAdapter mPagerAdapter;

    TextView appStart;
    static int[] tutImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);
        loadActionBar();

        initView();
    }

    private void initView() {
        // Must be filled before the adapter is set, because getCount reads its length.
        tutImg = new int[]{R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4, R.drawable.tutorial_5};

        appStart = (TextView)findViewById(R.id.app_start);
        viewPager = (ViewPager) findViewById(R.id.tutorial_pager);

        appStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        mPagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setCurrentItem(0, true);

    }

    private class TutorialPagerAdapter extends FragmentStatePagerAdapter {
        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh page is built on each call, since the state adapter may drop and rebuild
            // fragments.
            TutPage tutPage = new TutPage();
            tutPage.setActivity(Tutorial.this);
            tutPage.setPos(position);
            return tutPage;
        }

        @Override
        public int getCount() {
            return tutImg.length;
        }
    }

    @Override
    public void onBackPressed() {
        // On page 0 back is ignored, so only the start view closes the tutorial.
        if (page != 0) {
            page--;
            this.viewPager.setCurrentItem(page, true);
        }
    }

    private void loadActionBar() {
        //hide the action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
    }

}
