/*
 * Shows one reaction kind's reacting users in a vertical RecyclerView and loads further pages as
 * the user scrolls to the end. The host sets the parent type and id, the reaction kind and the
 * first page through preloadData before the view is created, because onCreateView fills the
 * adapter from that page. Each later page is requested with the stored next hash; its result
 * updates the list and replaces the hash, and a loading flag blocks new requests until a callback
 * clears it. Visibility changes reported by the pager set the visibility flags and send a tracking
 * event.
 */
package com.welvito.co.stockflash.Comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvito.co.stockflash.AppSync.AppSync;
import com.welvito.co.stockflash.PersonalTab.AddFriendSuggestionListAdapter;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.fragment.VivaReactionPage;
import com.welvito.co.stockflash.type.ReactionType;

import java.util.ArrayList;
import java.util.List;

public class ReactionDetailTemplateFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager customLM;
    private AddFriendSuggestionListAdapter addFriendSuggestionListAdapter;
    private List<VivaReactionPage.Reaction> reactions;
    private ReactionType reactionType;
    private String nextHash;
    private int parentId;
    private int pageType;
    /**
     * Refreshed on every scroll event and used only to decide when the end of the list is near.
     */
    private int lastVisibleItem, currentTotalItemCount;
    private Boolean loading = false;
    /**
     * How close to the last item the view must get before the next page is requested; with 1, it
     * fires once the last loaded item is visible.
     */
    private static final int VISIBLE_THRESHOLD = 1;
    /**
     * Set only in setUserVisibleHint; fragmentOnCreated turns true the first time the fragment is
     * shown, and beingChangedOnce turns true when it is hidden after that.
     */
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;
    private boolean beingChangedOnce = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Shown before being resumed: only the flags change and no tracking event is sent.
        if (isVisibleToUser && !this.isResumed()) {  // visible before the fragment is resumed
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
        } else if (isVisibleToUser) {        // visible while the fragment is resumed
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;
            if (getContext() != null) {
                TrackingHelper.saveEvent(getContext(),
                        "comment_reaction_list",
                        "parent_type", getPageType(),
                        "parent_id", getParentId(),
                        "reaction_page", getReactionType() == null ?
                                "all" : getReactionType().toString());
            }
        } else if (fragmentOnCreated) {       // only when you go out of fragment screen
            fragmentVisible = false;
            fragmentResume = false;
            beingChangedOnce = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs first because setupData fills the adapter it creates.
        View view = inflater.inflate(R.layout.reaction_detail_fragment_recycler_view, container, false);
        initView(view);
        setupData();
        setupListener();
        return view;
    }

    private void setupListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentTotalItemCount = customLM.getItemCount();
                lastVisibleItem = customLM.findLastVisibleItemPosition();

                // Asks for the next page when more than two items are loaded, no request is
                // pending, and the last visible position plus the threshold reaches the item
                // count; with 20 items, position 19 visible gives 20 <= 20 and loads, while
                // position 18 gives 20 <= 19 and waits.
                if (currentTotalItemCount > 2 && !loading
                        && (currentTotalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD))) {
                    // A null or empty next hash means no further page, so no request is made.
                    if (getNextHash() != null && !getNextHash().equals("")) {
                        AppSync.getReactionList(getContext(), getPageType(), getParentId(), getReactionType(), getNextHash(), new VivaReactionPageListener() {
                            @Override
                            public void loadSuccessfully(VivaReactionPage entity) {
                                if (entity != null) {
                                    if (getActivity() != null && addFriendSuggestionListAdapter != null) {
                                        // The adapter and hash changes run on the UI thread, and
                                        // loading is cleared only after the new hash is stored, so
                                        // the next scroll asks for the following page.
                                        getActivity().runOnUiThread(() -> {
                                            addFriendSuggestionListAdapter.updateReactionUserData(getUserListFromData(entity.reactions()));
                                            setNextHash(entity.next());
                                            loading = false;
                                        });
                                        return;
                                    }
                                }
                                // Cleared in both callbacks so a later scroll can request again.
                                // On success with a posted UI update it is cleared once the new hash is set.
                                loading = false;
                            }

                            @Override
                            public void loadFailed() {
                                loading = false;
                            }
                        });
                        // Blocks requests from later scroll events until one of the callbacks
                        // clears it.
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Maps each reaction to its user in the same order; null or empty input gives an empty list.
     */
    private List<VivaReactionPage.User> getUserListFromData(List<VivaReactionPage.Reaction> reactions) {
        List<VivaReactionPage.User> result = new ArrayList<>();
        if (reactions != null && reactions.size() > 0) {
            for (VivaReactionPage.Reaction reaction : reactions) {
                result.add(reaction.user());
            }
        }
        return result;
    }

    private void setupData() {
        // Fills the adapter only when preloadData stored a non-empty page before the view was
        // created; otherwise the list starts empty.
        if (reactions != null && reactions.size() > 0) {
            addFriendSuggestionListAdapter.setupReactionUsersData(getUserListFromData(reactions));
        }
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.reaction_detail_fragment_recycler_view);
        customLM = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(customLM);
        addFriendSuggestionListAdapter = new AddFriendSuggestionListAdapter(getContext());
        recyclerView.setAdapter(addFriendSuggestionListAdapter);
    }

    /**
     * Stores the page and its next hash only when the page and its reaction list are non-null; it
     * does not touch the adapter, so the list shows this page only when onCreateView next runs
     * setupData.
     */
    public void preloadData(VivaReactionPage vivaReactionPage) {
        if (vivaReactionPage != null && vivaReactionPage.reactions() != null) {
            this.reactions = vivaReactionPage.reactions();
            setNextHash(vivaReactionPage.next());
        }
    }

    public void setReactionType(ReactionType reactionType) {
        this.reactionType = reactionType;
    }

    public String getNextHash() {
        return nextHash;
    }

    public void setNextHash(String nextHash) {
        this.nextHash = nextHash;
    }

    public ReactionType getReactionType() {
        return reactionType;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}
