/*
 * Drives a paged ad carousel shown in a post list row. The constructor binds a ViewPager to an
 * adapter whose page count is the shared AdLoader.pageNum, and builds one indicator dot per page.
 * When a page is selected, the pager's listener calls onPagePosChange to recolour the dots and
 * also records the next page index for auto-swiping. setAutoSwipe starts a Timer that posts a
 * Runnable to a Handler every five seconds. killAutoSwipe cancels both, so it needs setAutoSwipe
 * to have run first.
 */
package com.welvito.sllin.moleculezfinancial.post;

import APILoader.Event.AdLoader;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvito.sllin.moleculezfinancial.R;

import java.util.Timer;
import java.util.TimerTask;

public class AdManager {
    Timer swipeTimer;
    Runnable update;
    Handler handler;
    private ViewPager viewPager = null;
    private PagerAdapter mPagerAdapter = null;
    /**
     * Static so the static onLoadingFinish can rebuild the dots from outside; it holds the
     * container of the most recently constructed instance.
     */
    static LinearLayout dots;
    static ImageView[] dotsImage;
    final double SCALE = 0.0;
    /**
     * Index of the next page auto-swipe will show; the page listener sets it to the selected page
     * plus one.
     */
    int currentPage = 0;

    public AdManager(PostFragment fm, View v) {
        viewPager = (ViewPager) v.findViewById(R.id.post_ad_pager);
        mPagerAdapter = new AdPagerAdapter(fm);
        double width = fm.rootView.getWidth();
        // Row height is the root view width multiplied by SCALE, truncated to int.
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * SCALE)));
        dots = (LinearLayout) v.findViewById(R.id.dots);
        // Short-circuit: with pageNum 0 the dots are not built and the adapter is not notified.
        if (AdLoader.pageNum > 0 && onLoadingFinish())
            mPagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(new AdManager.DetailOnPageChangeListener());
        viewPager.setCurrentItem(0, true);
    }

    /**
     * Rebuilds the dot row to match AdLoader.pageNum, with the first dot white (selected) and the
     * rest blue. Returns false and does nothing while no AdManager has set dots yet.
     */
    public static boolean onLoadingFinish() {

        if (dots != null) {
            int i = AdLoader.pageNum;
            dots.removeAllViews();
            dotsImage = new ImageView[i];
            for (int x = 0; x < i; x++) {
                ImageView imageView = new ImageView(dots.getContext());
                // These 10x10 params are replaced by the 15x15 LinearLayout params a few lines
                // below.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
                lp.setMargins(10, 0, 0, 10);
                imageView.setLayoutParams(lp);
                if (x == 0)
                    imageView.setImageResource(R.drawable.white_dot);
                else
                    imageView.setImageResource(R.drawable.blue_dot);
                dots.addView(imageView);
                dotsImage[x] = imageView;
            }
            return true;
        }
        return false;
    }

    /**
     * Loops up to pageNum, so dotsImage must hold at least that many entries; onLoadingFinish must
     * have run since pageNum last grew.
     */
    public void onPagePosChange(int x) {
        int i = AdLoader.pageNum;
        for (int z = 0; z < i; z++) {
            if (x == z)
                dotsImage[z].setImageResource(R.drawable.white_dot);
            else
                dotsImage[z].setImageResource(R.drawable.blue_dot);
        }
    }

    /**
     * Creates a fresh AdPage for each position; the count follows AdLoader.pageNum, so
     * notifyDataSetChanged must follow any change to it.
     */
    private class AdPagerAdapter extends FragmentStatePagerAdapter {
        public AdPagerAdapter(Fragment fm) {
            // The child fragment manager ties the ad page fragments to the hosting fragment.
            super(fm.getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            AdPage pageFragment = new AdPage();
            pageFragment.setPos(position);
            return pageFragment;
        }

        @Override
        public int getCount() {
            return AdLoader.pageNum;
        }

    }

    public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        /**
         * Shadows the outer currentPage: this one holds the selected page, the outer one holds the
         * next page to show.
         */
        private int currentPage;

        @Override
        public void onPageSelected(int pos) {
            currentPage = pos;
            // Example: selecting page 2 sets the auto-swipe target to 3, so the timer continues
            // from where the user swiped.
            AdManager.this.currentPage = pos + 1;
            onPagePosChange(pos);
        }

        public final int getCurrentPage() {
            return currentPage;
        }
    }

    public void killAutoSwipe() {
        handler.removeCallbacks(update);
        swipeTimer.cancel();
    }

    public void setAutoSwipe() {
        Log.d("DEBUG", "1");
        // Handler() binds to the Looper of the calling thread, so the swipe Runnable runs there.
        handler = new Handler();
        Log.d("DEBUG", "2");
        update = new Runnable() {
            public void run() {
                try {
                    // Wraps around: with pageNum 3, a currentPage of 3 resets to 0; the
                    // post-increment then shows page 0 and stores 1.
                    if (currentPage == AdLoader.pageNum)
                        currentPage = 0;
                    if (viewPager != null)
                        viewPager.setCurrentItem(currentPage++, true);
                } catch (Exception ex) {
                    Log.i("admanager", "update");
                    killAutoSwipe();
                }
            }
        };

        Log.d("DEBUG", "3");
        swipeTimer = new Timer();
        Log.d("DEBUG", "4");
        try {
            // First tick comes after 500 ms, then one every 5000 ms.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread; posting through the handler
                    // moves setCurrentItem onto the handler's thread.
                    handler.post(update);
                }
            }, 500, 5000);
        } catch (Exception ex) {
            Log.i("admanager", "schedule");
            swipeTimer.cancel();
            handler.removeCallbacks(update);
        }

        Log.d("DEBUG", "5");
    }

}
