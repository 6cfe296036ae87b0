/*
 * Shows a ranking board in a RecyclerView. Adapter position 0 is one header row holding three
 * tiles for list entries 0 to 2, and each later position is a one-entry row for entry position+2.
 * updateRankingList swaps in a new list and the signed-in user's zero-based rank, can append the
 * user's own profile as an extra last entry, and then rebinds everything. Binding reads that
 * shared list and rank: the user's own entry is tinted and loses its follow buttons, and rows
 * shimmer as placeholders while the list is empty. Follow and unfollow taps send the request
 * through MyAccount, flip the buttons and write the new state back into the entry so later rebinds
 * agree. Signed-out follow taps ask the hosting Context to open login, and row taps report the
 * tapped entry to it.
 */
package com.welvito.co.stockflash.StatusTab.Ranking;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Badge;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.UITool;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.List;

public class RankingListTemplateCategoryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for adapter position 0, the header row holding the top three entries;
     * getItemViewType returns it only there.
     */
    private final int FIRST_THREE_USER = 1; // recyclerview index0
    /**
     * View type for every position after 0; each such row shows one list entry, starting at index
     * 3.
     */
    private final int NORMAL_USER = 2; // rest users

    /**
     * Zero-based index of the signed-in user in the list, or -1 when unranked. It is compared with
     * list indexes when highlighting and shown as mMyRanking+1. It holds 0 until updateRankingList
     * sets it.
     */
    private int mMyRanking = 0;

    /**
     * Shared by every bind and click handler. Follow taps write isFollowing back into its entries,
     * and updateRankingList may append to it.
     */
    private List<FriendBasicInfo> userArrayList;

    private Context mContext;

    /**
     * The constructor's Context cast to the listener interface; it receives row taps and requests
     * to open login.
     */
    private RankingListTemplateCategoryRecyclerViewAdapterListener rankingListTemplateCategoryRecyclerViewAdapterListener;
    /**
     * Passed unchanged as the first argument of every RankingListFragmentUserClicked call.
     */
    private int boardId;

    /**
     * Filled once by initLocalString and read by the header holder's constructor, which can reach
     * them because that holder is an inner class.
     */
    private String returnRateStr;
    private String hitRateStr;
    private String followStr;
    private String unfollowStr;

    public RankingListTemplateCategoryRecyclerViewAdapter(Context context, int boardId, List<FriendBasicInfo> userArrayList) {
        this.mContext = context;
        this.userArrayList = userArrayList;
        this.boardId = boardId;
        // The Context must implement RankingListTemplateCategoryRecyclerViewAdapterListener, or
        // this cast throws ClassCastException and construction fails.
        rankingListTemplateCategoryRecyclerViewAdapterListener = ((RankingListTemplateCategoryRecyclerViewAdapterListener) mContext);

        // Runs in the constructor so the label fields are set before onCreateViewHolder builds any
        // header holder that reads them.
        this.initLocalString();
    }

    /**
     * Looks up the four label keys through System.getLocalString. The static normal-row holder
     * can't see these fields, so it repeats the same lookups itself.
     */
    private void initLocalString() {
        this.returnRateStr = System.getLocalString("user_general_cell_return_rate");
        this.hitRateStr = System.getLocalString("user_general_cell_hit_rate");
        this.followStr = System.getLocalString("user_general_cell_following");
        this.unfollowStr = System.getLocalString("user_general_cell_unfollowing");
    }

    /**
     * Binding and click handlers all read through this getter, so they see the list last set by
     * updateRankingList, including any appended own profile.
     */
    private List<FriendBasicInfo> getUserArrayList() {
        return userArrayList;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertViewOne = null;
        View convertViewNormal = null;

        // viewType comes from getItemViewType, which only returns FIRST_THREE_USER or NORMAL_USER.
        // The default branch therefore only covers other values, and it builds a normal row.
        switch (viewType) {
            case FIRST_THREE_USER:
                convertViewOne = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_list_first_category_row_one_single_view, parent, false);
                RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder upper = new RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder(convertViewOne);
                return upper;
            case NORMAL_USER:
                convertViewNormal = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_list_first_category_normal_single_view, parent, false);
                RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder nxt = new RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder(convertViewNormal);
                return nxt;
            default:
                convertViewNormal = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_list_first_category_normal_single_view, parent, false);
                RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder tmp = new RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder(convertViewNormal);
                return tmp;
        }
    }

    /**
     * Chooses the branch by holder class, not by position. Header holders fill three tiles. Normal
     * holders read entry position+2 when the list has more than three entries. With 1 to 3 entries
     * the normal row and shimmer are both hidden, and with none the shimmer runs as a loading
     * placeholder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) {
            // With an empty list the header is left as it was. Tiles past the end of a short list
            // are hidden inside setupFirstRowViewHolder.
            if (getUserArrayList().size()>0) {
                // Each call passes one tile's views plus the list index that tile shows: 0, 1 and
                // 2 for the three tiles.
                setupFirstRowViewHolder(
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).firstAvatar,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).firstName,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).firstReturnRate,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).firstHitRate,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).firstFollowtButton,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).firstUnfollowButton,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).firstBlock,
                    0
                    );

                setupFirstRowViewHolder(
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).secondAvatar,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).secondName,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).secondReturnRate,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).secondHitRate,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).secondFollowButton,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).secondUnfollowButton,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).secondBlock,
                    1
                    );

                setupFirstRowViewHolder(
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).thirdAvatar,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).thirdName,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).thirdReturnRate,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).thirdHitRate,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).thirdFollowButton,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).thirdUnfollowButton,
                    ((RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder) holder).thirdBlock,
                    2
                    );
            }
        } else if (holder instanceof RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder) { // normal users
            // The first normal row reads index 3, so there is something to show only when the list
            // has more than three entries. For example, with 4 entries getItemCount is 2 and
            // position 1 shows index 3. Names of 12 or more characters become their first 12 plus
            // "...". A 15-character name therefore shows 12 characters, and one of exactly 12
            // still gains the ellipsis.
            if (getUserArrayList().size()>3) {
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).normal_row.setVisibility(View.VISIBLE);
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).shimmerLayout.stopShimmerAnimation();
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).shimmerLayout.setVisibility(View.GONE);
                // set all
                Glide.with(mContext).load(UITool.getResizedImageUrl(getUserArrayList().get(position+2).getProfilePic(), 100)).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.placeholderOf(R.drawable.default_profile_pic_circle)).into(((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).avatar);
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).name.setText(
                        getUserArrayList().get(position+2).getName().length()<12 ?
                                getUserArrayList().get(position+2).getName()
                                : getUserArrayList().get(position+2).getName().substring(0,12) + "..."
                );
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).badgeArea.removeAllViews();
                // The badge area is cleared just before this so a recycled row doesn't keep badges
                // from the entry it showed earlier.
                Badge.addBadge(((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).badgeArea,mContext,getUserArrayList().get(position+2).getBadge());

                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).returnRate.setText(Formatter.roundTwoDecimalPlaceWithPercentage(getUserArrayList().get(position+2).getRetRate()));
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).hitRate.setText(Formatter.integerWithPercentageForHitRate(getUserArrayList().get(position+2).getHitRate()));

                // Position 18 reads index 20. updateRankingList appends the signed-in user's own
                // profile there when the list has exactly 20 entries and the user's rank is above
                // 19 or -1. The list then has 21 entries, getItemCount returns 19, and this is the
                // last row.
                if (position == 18) { // user
                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).followButton.setVisibility(View.GONE);
                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).unfollowButton.setVisibility(View.GONE);

                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).notInListTv.setVisibility(View.VISIBLE);
                    // -1 means unranked, so the order column shows "--" with the other label. Any
                    // other rank is shown one-based; for example, mMyRanking 35 shows "36.".
                    if (mMyRanking!=-1){
                        ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).order.setText(String.valueOf(mMyRanking+1) + ".");
                        ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).notInListTv.setText("已上榜");
                    } else {
                        ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).order.setText("--");
                        ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).notInListTv.setText("未上榜");
                    }

                    // The own-profile row is always tinted here. The branches below set white
                    // explicitly because a recycled row may still carry this tint.
                    highlightUserRow(((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).normal_row);

                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).normal_row.setOnClickListener(v->{
                        // Taps on this row report only while signed in. They pass the fixed
                        // position 18 with the account's UID and name rather than values read from
                        // the list entry.
                        if(MyAccount.isLoginSuccess()){
                            rankingListTemplateCategoryRecyclerViewAdapterListener.RankingListFragmentUserClicked(boardId,18,MyAccount.getUID(), MyAccount.getNAME());
                        }
                    });
                } else { // other normal users
                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).notInListTv.setVisibility(View.GONE);

                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).order.setText(String.valueOf(position+3) + ".");

                    // The first argument is true when the entry isn't yet followed. This matches
                    // the click handlers below, which pass false after a follow and true after an
                    // unfollow.
                    UITool.showFollowButton(!getUserArrayList().get(position+2).isFollowing(),((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder) holder).followButton,((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder) holder).unfollowButton);

                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).followButton.setOnClickListener(v->{
                        if (MyAccount.isLoginSuccess()) {
                            // The index comes from getAdapterPosition at click time, plus 2,
                            // rather than the position captured when the row was bound.
                            int index = holder.getAdapterPosition()+2;
                            int followTargetUid = getUserArrayList().get(index).getUid();
                            // do http
                            MyAccount.followOrUnFollowUser(mContext, true, new int[]{followTargetUid});
                            // do following sign
                            UITool.showFollowButton(false,
                                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder) holder).followButton,
                                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder) holder).unfollowButton
                            );
                            // Writing isFollowing back into the entry keeps later rebinds, which
                            // pass this flag to showFollowButton, in step with the buttons just
                            // toggled.
                            getUserArrayList().get(index).setFollowing(true);
                        } else {
                            // A signed-out follow tap asks the host to open login; no request is
                            // sent and the buttons and entry stay unchanged.
                            rankingListTemplateCategoryRecyclerViewAdapterListener.RankingListFragmentLaunchLoginActivity();
                        }
                    });

                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).unfollowButton.setOnClickListener(v->{
                        if (MyAccount.isLoginSuccess()) {
                            // Same index rule as the follow handler: the current adapter position
                            // plus 2.
                            int index = holder.getAdapterPosition()+2;
                            int unfollowTargetUid = getUserArrayList().get(index).getUid();
                            // do http
                            MyAccount.followOrUnFollowUser(mContext, false, new int[]{unfollowTargetUid});
                            // do un following sign
                            UITool.showFollowButton(true,
                                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder) holder).followButton,
                                    ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder) holder).unfollowButton
                            );
                            // Mirrors the follow handler by clearing the flag, so rebinds show the
                            // follow button again.
                            getUserArrayList().get(index).setFollowing(false);

                        } else {
                            rankingListTemplateCategoryRecyclerViewAdapterListener.RankingListFragmentLaunchLoginActivity();
                        }
                    });

                    // Highlights the signed-in user's own entry when it falls among the normal
                    // rows. Ranks 0 to 2 are tinted in the header tiles, and mMyRanking > 2 limits
                    // this check to indexes 3 and up. For example, rank 7 marks position 5.
                    if(mMyRanking > 2 && (position+2)==mMyRanking){
                        ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).notInListTv.setVisibility(View.VISIBLE);
                        ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).notInListTv.setText("已上榜");

                        // The follow buttons are hidden after the tint, overriding the
                        // showFollowButton call above for the user's own row.
                        highlightUserRow(((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).normal_row);
                        ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).followButton.setVisibility(View.GONE);
                        ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).unfollowButton.setVisibility(View.GONE);

                        ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).normal_row.setOnClickListener(v->{
                            // Reports the current index with the account's UID and name, and only
                            // while signed in.
                            if(MyAccount.isLoginSuccess()){
                                rankingListTemplateCategoryRecyclerViewAdapterListener.RankingListFragmentUserClicked(boardId,(holder.getAdapterPosition()+2),MyAccount.getUID(), MyAccount.getNAME());
                            }
                        });
                    } else { // normal background
                        ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).normal_row.setBackgroundColor(Color.WHITE);
                        ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).normal_row.setOnClickListener(v->{rankingListTemplateCategoryRecyclerViewAdapterListener.RankingListFragmentUserClicked(boardId,(holder.getAdapterPosition()+2),getUserArrayList().get((holder.getAdapterPosition()+2)).getUid(),getUserArrayList().get((holder.getAdapterPosition()+2)).getName());});
                    }
                }

            } else if (getUserArrayList().size()>0 && getUserArrayList().size()<=3) {
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).normal_row.setVisibility(View.GONE);
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).shimmerLayout.stopShimmerAnimation();
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).shimmerLayout.setVisibility(View.GONE);
            } else { // loading
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).normal_row.setVisibility(View.GONE);
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).shimmerLayout.setVisibility(View.VISIBLE);
                ((RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder)holder).shimmerLayout.startShimmerAnimation();
            }
        }
    }

    /**
     * Binds one header tile from list entry position (0, 1 or 2), then wires the tile's tap and
     * its follow and unfollow buttons.
     */
    private void setupFirstRowViewHolder(ImageView userListItemAvatar, TextView userListItemName, TextView userListItemReturnRate, TextView userListItemHitRate, ConstraintLayout followButton, ConstraintLayout unfollowButton, ConstraintLayout listTemplateBlock, int position) {
        // Hides tiles with no entry, for example indexes 1 and 2 when the list has one user.
        if(position>getUserArrayList().size()-1) {
            // INVISIBLE rather than GONE, so the empty tile still takes up its space in the header
            // layout.
            listTemplateBlock.setVisibility(View.INVISIBLE);
            return;
        }
        // Made visible again because a recycled header may have had this tile hidden for a shorter
        // list.
        listTemplateBlock.setVisibility(View.VISIBLE);
        // Requests a 300-size avatar, larger than the 100 used in normal rows, cropped to a
        // circle, with the default picture shown until it loads.
        Glide.with(mContext).load(UITool.getResizedImageUrl(getUserArrayList().get(position).getProfilePic(), 300)).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.placeholderOf(R.drawable.default_profile_pic_circle)).into(userListItemAvatar);
        // Unlike the names in normal rows, header names are shown in full with no 12-character
        // cut.
        userListItemName.setText(getUserArrayList().get(position).getName());
        userListItemReturnRate.setText(Formatter.roundTwoDecimalPlaceWithPercentage(getUserArrayList().get(position).getRetRate()));
        userListItemHitRate.setText(Formatter.integerWithPercentageForHitRate(getUserArrayList().get(position).getHitRate()));

        // Same convention as the normal rows: true when the entry isn't yet followed.
        UITool.showFollowButton(!getUserArrayList().get(position).isFollowing(),followButton, unfollowButton);
        //set up finding position user button
        if(mMyRanking==position){
            highlightUserRow(listTemplateBlock);
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.GONE);
        } else {
            // White is set explicitly because a recycled header may still carry the tint from an
            // earlier rank.
            listTemplateBlock.setBackgroundColor(Color.WHITE);
        }

        //if click
        listTemplateBlock.setOnClickListener(v-> rankingListTemplateCategoryRecyclerViewAdapterListener.RankingListFragmentUserClicked(boardId,position, getUserArrayList().get(position).getUid(),getUserArrayList().get(position).getName()));

        // set follow & unfollow button listener
        pairUpFirstRowButtonListener(followButton, unfollowButton);
    }

    /**
     * Tints the given view a fixed pale blue; a null view is ignored.
     */
    private void highlightUserRow(View view) {
        if (view!=null){
            view.setBackgroundColor(Color.rgb(240,241,254));
        }
    }

    /**
     * Sets both listeners for one tile. The clicked view's id picks list index 0, 1 or 2, so the
     * same code serves all three tiles. The button pair captured here decides which tile's buttons
     * flip.
     */
    private void pairUpFirstRowButtonListener(View followButton, View unfollowButton) {
        followButton.setOnClickListener(v->{
            if (MyAccount.isLoginSuccess()){
                int followTarget;
                // Only the three header follow button ids are listed. Any other id sends no
                // request and changes no entry, but still flips the captured buttons below.
                switch (v.getId()) {
                    case R.id.ranking_list_first_category_row_one_single_view_first_follow_button:
                        // The entry is read at click time, so it comes from whatever list
                        // updateRankingList set last.
                        followTarget = getUserArrayList().get(0).getUid();
                        // do http
                        MyAccount.followOrUnFollowUser(mContext, true, new int[]{followTarget});
                        // do following sign
                        getUserArrayList().get(0).setFollowing(true);
                        break;
                    case R.id.ranking_list_first_category_row_one_single_view_second_follow_button:
                        followTarget = getUserArrayList().get(1).getUid();
                        // do http
                        MyAccount.followOrUnFollowUser(mContext, true, new int[]{followTarget});
                        // do following sign
                        getUserArrayList().get(1).setFollowing(true);
                        break;
                    case R.id.ranking_list_first_category_row_one_single_view_third_follow_button:
                        followTarget = getUserArrayList().get(2).getUid();
                        // do http
                        MyAccount.followOrUnFollowUser(mContext, true, new int[]{followTarget});
                        // do following sign
                        getUserArrayList().get(2).setFollowing(true);
                        break;
                    default:
                        // nothing happened
                }
                // do change unfollow button
                UITool.showFollowButton(false, followButton, unfollowButton);
            } else {
                // A signed-out tap asks the host to open login; no request is sent and the buttons
                // stay as they are.
                rankingListTemplateCategoryRecyclerViewAdapterListener.RankingListFragmentLaunchLoginActivity();
            }
        });

        // Mirrors the follow listener for the three unfollow button ids: sends the unfollow,
        // clears isFollowing and shows the follow button again.
        unfollowButton.setOnClickListener(v->{
            if (MyAccount.isLoginSuccess()){
                int unfollowTarget;
                switch (v.getId()) {
                    case R.id.ranking_list_first_category_row_one_single_view_first_unfollow_button:
                        unfollowTarget = getUserArrayList().get(0).getUid();
                        // do http
                        MyAccount.followOrUnFollowUser(mContext, false, new int[]{unfollowTarget});
                        // do following sign
                        getUserArrayList().get(0).setFollowing(false);
                        break;
                    case R.id.ranking_list_first_category_row_one_single_view_second_unfollow_button:
                        unfollowTarget = getUserArrayList().get(1).getUid();
                        // do http
                        MyAccount.followOrUnFollowUser(mContext, false, new int[]{unfollowTarget});
                        // do following sign
                        getUserArrayList().get(1).setFollowing(false);
                        break;
                    case R.id.ranking_list_first_category_row_one_single_view_third_unfollow_button:
                        unfollowTarget = getUserArrayList().get(2).getUid();
                        // do http
                        MyAccount.followOrUnFollowUser(mContext, false, new int[]{unfollowTarget});
                        // do following sign
                        getUserArrayList().get(2).setFollowing(false);
                        break;
                    default:
                        // nothing happened
                }
                // do change unfollow button
                UITool.showFollowButton(true, followButton, unfollowButton);
            } else {
                rankingListTemplateCategoryRecyclerViewAdapterListener.RankingListFragmentLaunchLoginActivity();
            }
        });
    }

    /**
     * One header row plus one row per entry from index 3 on, that is, size - 3 + 1 = size - 2. For
     * example, 20 entries give 18 rows and 21 give 19.
     */
    @Override
    public int getItemCount() {
        if (userArrayList != null && userArrayList.size() > 4) {
            return userArrayList.size()-2;
        } else {
            // A null list or one of 4 or fewer entries gives two rows: the header and one normal
            // row. With 4 entries that row shows index 3, with 1 to 3 it is hidden, and with none
            // it shimmers.
            return 2;
        }
    }

    /**
     * Replaces the list reference and the signed-in user's zero-based rank, where -1 means
     * unranked, then rebinds every row.
     */
    public void updateRankingList(List<FriendBasicInfo> userArrayList, int myRanking) {
        this.userArrayList = userArrayList;
        this.mMyRanking = myRanking;
        // Appends the user's own profile only when all of these hold: the list has at least 20
        // entries, the account is signed in with a non-empty name, and the rank is above 19 or is
        // -1. For example, rank 12 is already shown in place, so nothing is added.
        if (this.userArrayList.size()>=20 && MyAccount.isLoginSuccess() && !MyAccount.getNAME().equals("") && (this.mMyRanking> 19 || this.mMyRanking == -1)) {
            FriendBasicInfo profileToDisplay = new FriendBasicInfo();
            profileToDisplay.setProfilePic(MyAccount.getMyProfile().getProfilePic());
            profileToDisplay.setName(MyAccount.getNAME());
            profileToDisplay.setUid(MyAccount.getUID());
            profileToDisplay.setRetRate(MyAccount.getMyProfile().getRetRate());
            profileToDisplay.setHitRate(MyAccount.getMyProfile().getHitRate());
            profileToDisplay.setBadge(MyAccount.getMyProfile().getBadge());
            // Adds to the list object passed in, so the caller's list gains this entry too. With
            // exactly 20 entries it becomes index 20, which is bound at position 18.
            this.userArrayList.add(profileToDisplay);
        }

        // A full rebind, because a new list or rank can change the header and any row.
        notifyDataSetChanged();
    }

    /**
     * Position 0 is the header; every other position is a normal row.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0? FIRST_THREE_USER : NORMAL_USER;
    }

    /**
     * Header holder. It is an inner, non-static class so its constructor can read the adapter's
     * cached label strings.
     */
    class RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout firstBlock;
        private ConstraintLayout secondBlock;
        private ConstraintLayout thirdBlock;
        private TextView firstName;
        private TextView secondName;
        private TextView thirdName;
        private TextView firstReturnRate;
        private TextView secondReturnRate;
        private TextView thirdReturnRate;
        private TextView firstHitRate;
        private TextView secondHitRate;
        private TextView thirdHitRate;
        private ConstraintLayout firstFollowtButton;
        private ConstraintLayout secondFollowButton;
        private ConstraintLayout thirdFollowButton;
        private ConstraintLayout firstUnfollowButton;
        private ConstraintLayout secondUnfollowButton;
        private ConstraintLayout thirdUnfollowButton;
        private ImageView firstAvatar;
        private ImageView secondAvatar;
        private ImageView thirdAvatar;

        private TextView firstReturnRateLabel;
        private TextView secondReturnRateLabel;
        private TextView thirdReturnRateLabel;
        private TextView firstHitRateLabel;
        private TextView secondHitRateLabel;
        private TextView thirdHitRateLabel;
        private TextView firstFollowtButtonTv;
        private TextView secondFollowButtonTv;
        private TextView thirdFollowButtonTv;
        private TextView firstUnfollowButtonTv;
        private TextView secondUnfollowButtonTv;
        private TextView thirdUnfollowButtonTv;

        /**
         * Finds the three tiles' views and sets their fixed labels once. The per-entry values are
         * filled later by setupFirstRowViewHolder on each bind.
         */
        public RankingListTemplateCategoryRecyclerViewAdapterFirstRowViewHolder(View convertView) {
            super(convertView);
            this.firstBlock = convertView.findViewById(R.id.ranking_list_first_category_row_one_first_block);
            this.secondBlock = convertView.findViewById(R.id.ranking_list_first_category_row_one_second_block);
            this.thirdBlock = convertView.findViewById(R.id.ranking_list_first_category_row_one_third_block);
            this.firstName = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_first_name);
            this.secondName = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_second_name);
            this.thirdName = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_third_name);
            this.firstReturnRate = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_first_return_rate);
            this.secondReturnRate = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_second_return_rate);
            this.thirdReturnRate = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_third_return_rate);
            this.firstHitRate = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_first_hit_rate);
            this.secondHitRate = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_second_hit_rate);
            this.thirdHitRate = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_third_hit_rate);
            this.firstFollowtButton = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_first_follow_button);
            this.secondFollowButton = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_second_follow_button);
            this.thirdFollowButton = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_third_follow_button);
            this.firstUnfollowButton = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_first_unfollow_button);
            this.secondUnfollowButton = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_second_unfollow_button);
            this.thirdUnfollowButton = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_third_unfollow_button);
            this.firstAvatar = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_first_avatar);
            this.secondAvatar = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_second_avatar);
            this.thirdAvatar = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_third_avatar);

            this.firstReturnRateLabel = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_first_return_rate_label);
            this.secondReturnRateLabel = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_second_return_rate_label);
            this.thirdReturnRateLabel = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_third_return_rate_label);
            this.firstHitRateLabel = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_first_hit_rate_label);
            this.secondHitRateLabel = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_second_hit_rate_label);
            this.thirdHitRateLabel = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_third_hit_rate_label);
            this.firstFollowtButtonTv = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_first_follow_button_tv);
            this.secondFollowButtonTv = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_second_follow_button_tv);
            this.thirdFollowButtonTv = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_third_follow_button_tv);
            this.firstUnfollowButtonTv = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_first_unfollow_button_tv);
            this.secondUnfollowButtonTv = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_second_unfollow_button_tv);
            this.thirdUnfollowButtonTv = convertView.findViewById(R.id.ranking_list_first_category_row_one_single_view_third_unfollow_button_tv);

            // Filled by initLocalString in the adapter constructor, which finishes before any
            // holder is created.
            this.firstReturnRateLabel.setText(returnRateStr);
            this.secondReturnRateLabel.setText(returnRateStr);
            this.thirdReturnRateLabel.setText(returnRateStr);
            this.firstHitRateLabel.setText(hitRateStr);
            this.secondHitRateLabel.setText(hitRateStr);
            this.thirdHitRateLabel.setText(hitRateStr);
            this.firstFollowtButtonTv.setText(followStr);
            this.secondFollowButtonTv.setText(followStr);
            this.thirdFollowButtonTv.setText(followStr);
            this.firstUnfollowButtonTv.setText(unfollowStr);
            this.secondUnfollowButtonTv.setText(unfollowStr);
            this.thirdUnfollowButtonTv.setText(unfollowStr);
        }


    }

    /**
     * Row for one entry at index 3 or later. It also holds the shimmer placeholder shown while the
     * list is empty.
     */
    public static class RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder extends RecyclerView.ViewHolder{
        /**
         * The row's visible content. It is shown when an entry exists and hidden when the list has
         * three or fewer entries.
         */
        public RelativeLayout normal_row;
        public TextView order;

        public ImageView avatar;
        public ConstraintLayout cellMarginLeft;
        public TextView name;
        public TextView returnRate;
        public TextView hitRate;
        public ConstraintLayout badgeArea;
        /**
         * Shown only on rows for the signed-in user's own entry and hidden on every other row.
         */
        public TextView notInListTv;
        public ConstraintLayout followButton;
        public ConstraintLayout unfollowButton;
        /**
         * Started and shown while the list is empty, then stopped and hidden once the list has any
         * entry.
         */
        public ShimmerLayout shimmerLayout;

        public TextView returnRateLabel;
        public TextView hitRateLabel;
        public TextView followButtonTv;
        public TextView unfollowButtonTv;

        /**
         * A static holder, so it fetches its four labels through System.getLocalString itself,
         * using the keys the adapter caches.
         */
        public RankingListTemplateCategoryRecyclerViewAdapterNormalViewHolder (View convertView) {
            super(convertView);
            this.shimmerLayout = convertView.findViewById(R.id.user_rows_shimmer);
            this.normal_row = convertView.findViewById(R.id.ranking_list_first_category_normal_row);
            this.order = convertView.findViewById(R.id.ranking_list_first_category_recycler_view_normal_user_order);
            this.avatar = convertView.findViewById(R.id.user_info_with_button_cell_avatar);
            this.cellMarginLeft = convertView.findViewById(R.id.user_info_with_button_cell_margin_left);
            this.name = convertView.findViewById(R.id.user_info_with_button_cell_name);
            this.returnRate = convertView.findViewById(R.id.user_info_with_button_cell_return_rate);
            this.hitRate = convertView.findViewById(R.id.user_info_with_button_cell_hit_rate);
            this.badgeArea = convertView.findViewById(R.id.user_info_with_button_cell_badge_area);
            this.notInListTv = convertView.findViewById(R.id.user_info_with_button_cell_not_in_list_tv);
            this.followButton = convertView.findViewById(R.id.user_info_with_button_cell_follow_button);
            this.unfollowButton = convertView.findViewById(R.id.user_info_with_button_cell_unfollow_button);

            this.returnRateLabel = convertView.findViewById(R.id.user_info_with_button_cell_return_rate_label);
            this.hitRateLabel = convertView.findViewById(R.id.user_info_with_button_cell_hit_rate_label);
            this.followButtonTv = convertView.findViewById(R.id.user_info_with_button_cell_follow_button_tv);
            this.unfollowButtonTv = convertView.findViewById(R.id.user_info_with_button_cell_unfollow_button_tv);

            this.returnRateLabel.setText(System.getLocalString("user_general_cell_return_rate"));
            this.hitRateLabel.setText(System.getLocalString("user_general_cell_hit_rate"));
            this.followButtonTv.setText(System.getLocalString("user_general_cell_following"));
            this.unfollowButtonTv.setText(System.getLocalString("user_general_cell_unfollowing"));
        }
    }

    /**
     * Must be implemented by the Context given to the adapter constructor.
     */
    public interface RankingListTemplateCategoryRecyclerViewAdapterListener {
        /**
         * category receives boardId. position is the list index for header tiles and most rows,
         * but a fixed 18 for the appended own-profile row. uid and name come from the entry, or
         * from the account on the user's own rows.
         */
        void RankingListFragmentUserClicked(int category,int position, int uid, String name);
        /**
         * Called when a follow or unfollow tap happens while signed out.
         */
        void RankingListFragmentLaunchLoginActivity();
    }
}
