/*
 * Shows who reacted to a parent item as a tabbed pager, with one tab for the overall total and one
 * per reaction kind that has reactions. The parent type and id come from the fragment arguments;
 * onCreateView wires the views, starts a shimmer placeholder, and sends one preload request that
 * fetches the first page for every reaction kind at once. On success the result becomes a
 * count-sorted list of ReactionDetail entries on the UI thread, which goes to the pager adapter
 * with the parent type and id and is matched by position with the tab icons before the shimmer is
 * hidden.
 */
package com.welvito.co.stockflash.Comment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvito.co.stockflash.AppSync.AppSync;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.fragment.VivaReactionPage;
import com.welvito.co.stockflash.fragment.VivaReactionPagesPreload;
import com.welvito.co.stockflash.iosched.ui.widget.SlidingTabLayout;
import com.welvito.co.stockflash.type.ReactionType;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactionDetailFragment extends Fragment {
    private ViewPager mPager;
    private SlidingTabLayout sliding_tabs;
    private ReactionDetailViewpagerAdapter reactionDetailViewpagerAdapter;
    /**
     * Both stay -1 unless the arguments carry both the type and the id keys, and they are passed
     * unchanged to the preload request and to the pager adapter.
     */
    private int pageType = -1;
    private int parentId = -1;

    private ShimmerLayout shimmerLayout;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int id) {
        this.parentId = id;
    }

    /**
     * One tab's data: its label, reaction kind, reaction count, tab icon and the preloaded first
     * page of reactions; the combined tab has a null kind and a null icon.
     */
    class ReactionDetail {
        private String title;
        private ReactionType reactionType;
        private int totalCount;
        private Drawable iconDrawable;
        private VivaReactionPage vivaReactionPage;

        public VivaReactionPage getVivaReactionPage() {
            return vivaReactionPage;
        }

        void setVivaReactionPage(VivaReactionPage vivaReactionPage) {
            this.vivaReactionPage = vivaReactionPage;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ReactionType getReactionType() {
            return reactionType;
        }

        void setReactionType(ReactionType reactionType) {
            this.reactionType = reactionType;
        }

        int getTotalCount() {
            return totalCount;
        }

        void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        Drawable getIconDrawable() {
            return iconDrawable;
        }

        void setIconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reaction_detail_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both keys must be present; if only one is there, neither value is read and the
            // defaults of -1 remain.
            if (bundle.containsKey("type") && bundle.containsKey("id")) {
                setParentId(bundle.getInt("id"));
                setPageType(bundle.getInt("type"));
            }
        }
        // The views must be looked up before the query starts, because the success path in
        // setupData uses the pager, the tab strip and the shimmer layout.
        initView(view);
        initStaticText();
        setupListener();
        appsyncQuery();
        return view;
    }

    private void appsyncQuery() {
        AppSync.preloadReactionLists(getContext(), getPageType(), getParentId(), new VivaReactionPagesPreloadListener() {
            @Override
            public void loadSuccessfully(VivaReactionPagesPreload entity) {
                // The callback may arrive after the fragment has left its activity; a missing
                // activity or a null result drops the response and leaves the shimmer running.
                if (getActivity() == null || entity == null) {
                    return;
                }
                // setupData changes views, so it is posted to the UI thread instead of running in
                // the callback.
                getActivity().runOnUiThread(() -> {
                    setupData(entity);
                });
            }

            @Override
            public void loadFailed() {
            }
        });
    }

    /**
     * Builds the tab entries and their icons from the same list so that tab i and icon i match,
     * installs a new adapter on each call, then stops and hides the placeholder.
     */
    private void setupData(VivaReactionPagesPreload reactionPage) {
        List<ReactionDetail> data = getDataBatch(reactionPage);
        List<Drawable> drawableList = getReactionDrawable(data);
        reactionDetailViewpagerAdapter = new ReactionDetailViewpagerAdapter(getChildFragmentManager(), data);
        reactionDetailViewpagerAdapter.setPageType(getPageType());
        reactionDetailViewpagerAdapter.setParentId(getParentId());
        mPager.setAdapter(reactionDetailViewpagerAdapter);
        // Image tab mode takes the icons by position; the combined tab adds a null icon, which
        // keeps the later icons lined up with their tabs.
        sliding_tabs.setImageTabMode(true, drawableList);
        sliding_tabs.setViewPager(mPager);
        shimmerLayout.stopShimmerAnimation();
        shimmerLayout.setVisibility(View.GONE);
    }

    /**
     * Returns one icon per entry in the same order, nulls included, and an empty list for null or
     * empty input.
     */
    private List<Drawable> getReactionDrawable(List<ReactionDetail> data) {
        List<Drawable> temp = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (ReactionDetail reactionDetail : data) {
                temp.add(reactionDetail.getIconDrawable());
            }
        }
        return temp;
    }

    // Builds one tab entry per reaction type with a non-zero count, sorted by count descending.
    private List<ReactionDetail> getDataBatch(VivaReactionPagesPreload vivaReactionPagesPreload) {
        List<ReactionDetail> result = new ArrayList<>();
        // The icons need a context, so a detached fragment or a null response yields no tabs at
        // all.
        if (getContext() == null || vivaReactionPagesPreload == null) {
            return result;
        }
        // Each reaction kind's count is the total reported on its own preloaded page; the all page
        // supplies the overall count used for the combined entry.
        int totalCount = vivaReactionPagesPreload.all().fragments().vivaReactionPage().total();
        int likeCount = vivaReactionPagesPreload.like().fragments().vivaReactionPage().total();
        int loveCount = vivaReactionPagesPreload.love().fragments().vivaReactionPage().total();
        int laughCount = vivaReactionPagesPreload.laugh().fragments().vivaReactionPage().total();
        int wowCount = vivaReactionPagesPreload.wow().fragments().vivaReactionPage().total();
        int cryCount = vivaReactionPagesPreload.cry().fragments().vivaReactionPage().total();
        int angryCount = vivaReactionPagesPreload.angry().fragments().vivaReactionPage().total();

        // A zero or negative count gets no tab, the combined entry included; its title puts a
        // fixed label before the count, while the per-kind titles are the bare number.
        if (totalCount > 0) {
            ReactionDetail allDetail = new ReactionDetail();
            allDetail.setTitle("所有 " + String.valueOf(totalCount));
            allDetail.setReactionType(null);
            allDetail.setVivaReactionPage(vivaReactionPagesPreload.all().fragments().vivaReactionPage());
            allDetail.setTotalCount(totalCount);
            allDetail.setIconDrawable(null);
            result.add(allDetail);
        }

        if (likeCount > 0) {
            ReactionDetail allDetail = new ReactionDetail();
            allDetail.setTitle(String.valueOf(likeCount));
            allDetail.setReactionType(ReactionType.like);
            allDetail.setVivaReactionPage(vivaReactionPagesPreload.like().fragments().vivaReactionPage());
            allDetail.setTotalCount(likeCount);
            allDetail.setIconDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sv_button_commentemoji_good));
            result.add(allDetail);
        }

        if (loveCount > 0) {
            ReactionDetail allDetail = new ReactionDetail();
            allDetail.setTitle(String.valueOf(loveCount));
            allDetail.setReactionType(ReactionType.love);
            allDetail.setVivaReactionPage(vivaReactionPagesPreload.love().fragments().vivaReactionPage());
            allDetail.setTotalCount(loveCount);
            allDetail.setIconDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sv_button_commentemoji_heart));
            result.add(allDetail);
        }

        if (laughCount > 0) {
            ReactionDetail allDetail = new ReactionDetail();
            allDetail.setTitle(String.valueOf(laughCount));
            allDetail.setReactionType(ReactionType.laugh);
            allDetail.setVivaReactionPage(vivaReactionPagesPreload.laugh().fragments().vivaReactionPage());
            allDetail.setTotalCount(laughCount);
            allDetail.setIconDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sv_button_commentemoji_laugh));
            result.add(allDetail);
        }
        if (wowCount > 0) {
            ReactionDetail allDetail = new ReactionDetail();
            allDetail.setTitle(String.valueOf(wowCount));
            allDetail.setReactionType(ReactionType.wow);
            allDetail.setVivaReactionPage(vivaReactionPagesPreload.wow().fragments().vivaReactionPage());
            allDetail.setTotalCount(wowCount);
            allDetail.setIconDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sv_button_commentemoji_wow));
            result.add(allDetail);
        }
        if (cryCount > 0) {
            ReactionDetail allDetail = new ReactionDetail();
            allDetail.setTitle(String.valueOf(cryCount));
            allDetail.setReactionType(ReactionType.cry);
            allDetail.setVivaReactionPage(vivaReactionPagesPreload.cry().fragments().vivaReactionPage());
            allDetail.setTotalCount(cryCount);
            allDetail.setIconDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sv_button_commentemoji_cry));
            result.add(allDetail);
        }

        if (angryCount > 0) {
            ReactionDetail allDetail = new ReactionDetail();
            allDetail.setTitle(String.valueOf(angryCount));
            allDetail.setReactionType(ReactionType.angry);
            allDetail.setVivaReactionPage(vivaReactionPagesPreload.angry().fragments().vivaReactionPage());
            allDetail.setTotalCount(angryCount);
            allDetail.setIconDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sv_button_commentemoji_angry));
            result.add(allDetail);
        }

        // Orders by count, highest first; Collections.sort is stable, so equal counts keep the
        // insertion order all, like, love, laugh, wow, cry, angry. For example all 10, like 4 and
        // love 6 become all 10, love 6, like 4.
        Collections.sort(result,
                (ReactionDetail o1, ReactionDetail o2) ->
                        o2.getTotalCount() - o1.getTotalCount());
        return result;
    }

    private void initView(View view) {
        mPager = view.findViewById(R.id.reaction_detail_fragment_viewpager);
        sliding_tabs = view.findViewById(R.id.reaction_detail_fragment_sliding_tabs);
        // Each tab is inflated from a custom indicator layout with a text view and an icon view,
        // and the icon list from setupData fills it later.
        sliding_tabs.setRankingIconTabView(R.layout.reaction_detail_tab_indicator, android.R.id.text1, R.id.reaction_detail_tab_icon);
        sliding_tabs.setTabType(SlidingTabLayout.TabType.ICON);
        sliding_tabs.setSelectedIndicatorColors(getResources().getColor(R.color.mainPurple));
        sliding_tabs.setDistributeEvenly(false);
        shimmerLayout = view.findViewById(R.id.user_rows_shimmer);
        // The placeholder stays visible until setupData hides it after a successful load.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmerAnimation();
    }

    private void initStaticText() {

    }

    private void setupListener() {

    }
}
