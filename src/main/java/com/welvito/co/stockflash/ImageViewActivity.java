/*
 * Shows the images passed in the Intent in a swipeable ViewPager, one full-screen ImageView per
 * page loaded with Glide, with an "n / total" label that follows the page. onCreate works in
 * order: it first turns the extras into urls, then chooses and clamps the start page, then sets
 * the adapter and page listener, and finally jumps to the start page. The adapter and showIndex
 * both read urls, so the list must be complete before the adapter is set.
 */
package com.welvito.co.stockflash;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvito.co.stockflash.DataModel.Img;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen images of a post or comment, opened from MainActivity.gotoImagePreviewActivity with
 * the extras "imageList" (the images), "imageClickedPosition" (the one to show first) and
 * "imageClickedUrl" (shown alone when no list comes). Swipe between them; a tap closes the screen.
 */
public class ImageViewActivity extends AppCompatActivity {

    /**
     * Filled only in onCreate before the adapter is set and not changed after, so getCount matches
     * the pages the pager has built.
     */
    private final List<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_activity);

        Object list = getIntent().getSerializableExtra("imageList");
        if (list instanceof List) {
            for (Object image : (List<?>) list) {
                // Entries that are not Img, or whose url is null, are skipped.
                if (image instanceof Img && ((Img) image).getUrl() != null) {
                    urls.add(((Img) image).getUrl());
                }
            }
        }
        String clickedUrl = getIntent().getStringExtra("imageClickedUrl");
        int position = getIntent().getIntExtra("imageClickedPosition", 0);
        // The clicked url is used only when the list gave nothing; the page must then be 0, since
        // it is the only one.
        if (urls.isEmpty() && clickedUrl != null) {
            urls.add(clickedUrl);
            position = 0;
        }
        // Clamps into [0, size - 1]. With 5 urls, a position of 7 becomes 4. With no urls,
        // min(position, -1) gives -1, which max raises to 0.
        final int startPosition = Math.max(0, Math.min(position, urls.size() - 1));

        final TextView indexTv = findViewById(R.id.image_view_activity_index_tv);
        ViewPager pager = findViewById(R.id.image_view_activity_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Only the start page gets the transition name, so at most one view on screen
                // takes part in the shared-element transition.
                if (index == startPosition) {
                    ViewCompat.setTransitionName(imageView, "image_view_transition");
                }
                // supportFinishAfterTransition plays the shared-element transition in reverse
                // where one ran, and otherwise just finishes.
                imageView.setOnClickListener(v -> supportFinishAfterTransition());
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(ImageViewActivity.this).load(urls.get(index)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showIndex(indexTv, index);
            }
        });
        // Moves without animation. onPageSelected may not fire when the start page is already
        // current (index 0), so the label is set directly on the next line.
        pager.setCurrentItem(startPosition, false);
        showIndex(indexTv, startPosition);
    }

    /** "2 / 5" under the images; hidden for a single image. */
    private void showIndex(TextView indexTv, int index) {
        // Visibility is worked out on every call from the current url count.
        indexTv.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        indexTv.setText((index + 1) + " / " + urls.size());
    }
}
