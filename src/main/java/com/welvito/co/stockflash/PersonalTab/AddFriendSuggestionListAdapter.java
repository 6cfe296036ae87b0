/*
 * Binds either suggested friends or reaction users into rows that reuse the ranking list layout
 * and view holder. The two lists are separate sources, and friendList wins: while it has any
 * entry, getItemCount and onBindViewHolder use only it, and otherwise they use reactionUsers. Row
 * taps and login requests go to the hosting context through
 * AddFriendSuggestionListAdapterListener. Follow changes go to MyAccount.followOrUnFollowUser when
 * the user is logged in. Data arrives through updateData, setupReactionUsersData or
 * updateReactionUserData, and each of these ignores null or empty input.
 */
package com.welvito.co.stockflash.PersonalTab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.StatusTab.Ranking.RankingListTemplateCategoryRecyclerViewAdapter;
import com.welvito.co.stockflash.ToolUtil.Badge;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.welvito.co.stockflash.fragment.VivaReactionPage;

import java.util.ArrayList;
import java.util.List;

public class AddFriendSuggestionListAdapter extends RecyclerView.Adapter<RankingListTemplateCategoryRecyclerViewAdapter.RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder> {
    /**
     * The hosting context, cast in the constructor; it receives row taps and login requests.
     */
    private AddFriendSuggestionListAdapterListener addFriendSuggestionListAdapterListener;
    private Context mContext;
    /**
     * Both lists start empty, so getItemCount is 0 until data is supplied.
     */
    private List<FriendBasicInfo> friendList = new ArrayList<>();
    private List<VivaReactionPage.User> reactionUsers = new ArrayList<>();

    public AddFriendSuggestionListAdapter(Context mContext) {
        this.mContext = mContext;
        // The context must implement AddFriendSuggestionListAdapterListener; otherwise
        // construction fails with ClassCastException.
        this.addFriendSuggestionListAdapterListener = (AddFriendSuggestionListAdapterListener) mContext;
    }

    @NonNull
    @Override
    public RankingListTemplateCategoryRecyclerViewAdapter.RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_list_first_category_normal_single_view, parent, false);
        RankingListTemplateCategoryRecyclerViewAdapter.RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder viewHolder = new RankingListTemplateCategoryRecyclerViewAdapter.RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder(view);
        // The ranking layout's left margin cell is set to zero padding for this list.
        viewHolder.cellMarginLeft.setPadding(0, 0, 0, 0);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RankingListTemplateCategoryRecyclerViewAdapter.RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder holder, int position) {
        // This uses the same precedence as getItemCount: a non-empty friendList means every
        // position indexes friendList.
        if (getFriendList().size() > 0) {
            holder.normal_row.setVisibility(View.VISIBLE);
            // The position is read with getAdapterPosition when the tap happens, not the position
            // used for binding. The callback therefore gets the user now at that row, even if the
            // data changed after binding.
            holder.normal_row.setOnClickListener(v -> addFriendSuggestionListAdapterListener.userSuggestionClicked(getFriendList().get(holder.getAdapterPosition()).getUid(), getFriendList().get(holder.getAdapterPosition()).getName()));

            // The avatar is loaded from a URL resized to 100 and then circle-cropped.
            Glide.with(mContext).load(UITool.getResizedImageUrl(getFriendList().get(position).getProfilePic(), 100)).apply(RequestOptions.circleCropTransform()).into(holder.avatar);
            // A name of 13 or more characters is cut to its first 13 characters plus "...". For
            // example, a 16-character name shows 13 characters and an ellipsis, while a
            // 12-character name is shown whole.
            holder.name.setText(getFriendList().get(position).getName().length() < 13 ? getFriendList().get(position).getName() : getFriendList().get(position).getName().substring(0, 13) + "...");
            // Holders are recycled, so old badges are removed before this user's badges are added;
            // otherwise badges from earlier rows would pile up.
            holder.badgeArea.removeAllViews();

            Badge.addBadge(holder.badgeArea, mContext, getFriendList().get(position).getBadge());
            holder.returnRate.setText(Formatter.roundTwoDecimalPlaceWithPercentage(getFriendList().get(position).getRetRate()));
            holder.hitRate.setText(Formatter.roundTwoDecimalPlaceWithPercentage(getFriendList().get(position).getHitRate()));
            // The logged-in user's own row shows neither the follow nor the unfollow button.
            if (MyAccount.isLoginSuccess() && getFriendList().get(position).getUid() == MyAccount.getUID()) {
                holder.followButton.setVisibility(View.GONE);
                holder.unfollowButton.setVisibility(View.GONE);
            } else {
                if (getFriendList().get(position).isFollowing()) {
                    UITool.showFollowButton(false, holder.followButton, holder.unfollowButton);
                } else {
                    UITool.showFollowButton(true, holder.followButton, holder.unfollowButton);
                }
            }
            holder.followButton.setOnClickListener(v -> {
                if (MyAccount.isLoginSuccess()) {
                    // The request is sent and the model's following flag is updated at once,
                    // without waiting for a server reply, so a later rebind of this row shows the
                    // matching button.
                    MyAccount.followOrUnFollowUser(mContext, true, new int[]{getFriendList().get(holder.getAdapterPosition()).getUid()});
                    getFriendList().get(holder.getAdapterPosition()).setFollowing(true);
                    UITool.showFollowButton(false, holder.followButton, holder.unfollowButton);
                } else {
                    // A logged-out user is sent to login instead of following.
                    addFriendSuggestionListAdapterListener.LaunchLoginActivity();
                }
            });
            holder.unfollowButton.setOnClickListener(v -> {
                if (MyAccount.isLoginSuccess()) {
                    MyAccount.followOrUnFollowUser(mContext, false, new int[]{getFriendList().get(holder.getAdapterPosition()).getUid()});
                    getFriendList().get(holder.getAdapterPosition()).setFollowing(false);
                    UITool.showFollowButton(true, holder.followButton, holder.unfollowButton);
                } else {
                    addFriendSuggestionListAdapterListener.LaunchLoginActivity();
                }
            });
        } else if (reactionUsers.size() > 0) {
            // The name is read once here and reused for the 13-character cut below.
            String user_name = getReactionUsers().get(position).name();
            holder.normal_row.setVisibility(View.VISIBLE);
            holder.normal_row.setOnClickListener(v -> addFriendSuggestionListAdapterListener.userSuggestionClicked(getReactionUsers().get(holder.getAdapterPosition()).userId(), getReactionUsers().get(holder.getAdapterPosition()).name()));

            Glide.with(mContext).load(UITool.getResizedImageUrl(getReactionUsers().get(position).image(), 100)).apply(RequestOptions.circleCropTransform()).into(holder.avatar);
            holder.name.setText(user_name.length() >= 13 ? user_name.substring(0, 13) + "..." : user_name);
            holder.badgeArea.removeAllViews();


            Badge.addBadge(holder.badgeArea, mContext, getReactionUsers().get(position).badge());
            // retRate and hitRate are objects here and are turned into doubles before formatting.
            holder.returnRate.setText(Formatter.roundTwoDecimalPlaceWithPercentage(getReactionUsers().get(position).retRate().doubleValue()));
            holder.hitRate.setText(Formatter.roundTwoDecimalPlaceWithPercentage(getReactionUsers().get(position).hitRate().doubleValue()));
            if (MyAccount.isLoginSuccess() && getReactionUsers().get(position).userId() == MyAccount.getUID()) {
                holder.followButton.setVisibility(View.GONE);
                holder.unfollowButton.setVisibility(View.GONE);
            } else {
                if (getReactionUsers().get(position).isFollowing()) {
                    UITool.showFollowButton(false, holder.followButton, holder.unfollowButton);
                } else {
                    UITool.showFollowButton(true, holder.followButton, holder.unfollowButton);
                }
            }
            holder.followButton.setOnClickListener(v -> {
                if (MyAccount.isLoginSuccess()) {
                    MyAccount.followOrUnFollowUser(mContext, true, new int[]{getReactionUsers().get(holder.getAdapterPosition()).userId()});
                    UITool.showFollowButton(false, holder.followButton, holder.unfollowButton);
                } else {
                    addFriendSuggestionListAdapterListener.LaunchLoginActivity();
                }
            });
            holder.unfollowButton.setOnClickListener(v -> {
                if (MyAccount.isLoginSuccess()) {
                    MyAccount.followOrUnFollowUser(mContext, false, new int[]{getReactionUsers().get(holder.getAdapterPosition()).userId()});
                    UITool.showFollowButton(true, holder.followButton, holder.unfollowButton);
                } else {
                    addFriendSuggestionListAdapterListener.LaunchLoginActivity();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 friends and 5 reaction users give a count of 3, while 0 friends and 5
        // reaction users give 5.
        return (getFriendList().size() > 0) ? getFriendList().size() : getReactionUsers().size();
    }


    /**
     * Replaces the list with the caller's list. Null or empty input is ignored, so this method
     * cannot clear rows already shown.
     */
    public void updateData(List<FriendBasicInfo> friendList) {
        if (friendList != null && friendList.size() > 0) {
            this.friendList = friendList;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the reaction user list, and null or empty input is ignored. These rows appear only
     * while friendList is empty.
     */
    public void setupReactionUsersData(List<VivaReactionPage.User> reactionUsers) {
        if (reactionUsers != null && reactionUsers.size() > 0) {
            this.reactionUsers = reactionUsers;
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the hosting context. userSuggestionClicked receives the tapped user's id and
     * display name.
     */
    public interface AddFriendSuggestionListAdapterListener {
        void userSuggestionClicked(int uid, String slug);

        void LaunchLoginActivity();
    }

    /**
     * Appends to the current reaction list rather than replacing it, and null or empty input is
     * ignored. notifyDataSetChanged redraws every row.
     */
    public void updateReactionUserData(List<VivaReactionPage.User> users) {
        if (users != null && users.size() > 0) {
            reactionUsers.addAll(users);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the list field itself, so callers see and share the adapter's live list.
     */
    public List<FriendBasicInfo> getFriendList() {
        return friendList;
    }

    public List<VivaReactionPage.User> getReactionUsers() {
        return reactionUsers;
    }
}
