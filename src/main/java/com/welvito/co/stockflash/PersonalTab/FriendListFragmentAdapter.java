/*
 * Fills a RecyclerView with user rows showing the user's name, avatar, return and hit rates,
 * badges and a follow or unfollow button. addItems appends to the displayed list and points
 * originalFriendList at that same list object. switchToSearchResult then swaps in another list,
 * and restoreFriendList swaps the cached one back. Binding always reads through getFriendList, so
 * rows reflect whichever list is current. Row taps go to the hosting Context as a listener. Follow
 * and unfollow taps call MyAccount.followOrUnFollowUser and flip the item's following flag in
 * place, so a later rebind shows the same button.
 */
package com.welvito.co.stockflash.PersonalTab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Badge;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.UITool;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragmentAdapter extends RecyclerView.Adapter<FriendListFragmentAdapter.FriendListFragmentAdapterViewHolder> {

    private Context mContext;
    /**
     * The list currently displayed and counted by getItemCount; it is replaced wholesale when
     * switching to or from search results.
     */
    private List<FriendBasicInfo> friendList = new ArrayList<>();
    private List<FriendBasicInfo> originalFriendList = new ArrayList<>(); // cache
    /**
     * Chooses the badge rule in onBindViewHolder: true shows each user's own badges, false lets
     * the VIP list override them.
     */
    private final boolean isFollowingBlock;
    /**
     * Held in a field so the dialog's own click lambda can dismiss it; the field is assigned
     * before any click on the dialog can happen.
     */
    private DialogPlus dialogPlus;
    private FriendListFragmentAdapterListener friendListFragmentAdapterListener;

    public interface FriendListFragmentAdapterListener {
        void friendClicked(int friendUid, String friendName);
    }

    public FriendListFragmentAdapter(Context context, boolean isFollowingBlock) {
        this.mContext = context;
        this.isFollowingBlock = isFollowingBlock;
        // The hosting Context must implement FriendListFragmentAdapterListener, otherwise this
        // cast throws ClassCastException when the adapter is built.
        friendListFragmentAdapterListener = (FriendListFragmentAdapterListener) context;
    }

    public List<FriendBasicInfo> getFriendList() {
        return friendList;
    }

    public void addItems(List<FriendBasicInfo> newItems) {
        this.friendList.addAll(newItems); // add more data
        // Assigns the same list object, not a copy, so the cache and the displayed list stay one
        // list until switchToSearchResult replaces friendList. If called while search results are
        // shown, the new items go into the search list and that list becomes the cache.
        originalFriendList = friendList; // update cache
        notifyDataSetChanged();
    }

    public void switchToSearchResult(List<FriendBasicInfo> searchResult) {
        // The search result list is used as given and is not merged with the cache, so
        // restoreFriendList can return to the full list afterwards.
        this.friendList = searchResult;
        notifyDataSetChanged();
    }

    public void restoreFriendList() {
         friendList = originalFriendList;
         notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FriendListFragmentAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.friend_list_single_view, viewGroup, false);

        return new FriendListFragmentAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FriendListFragmentAdapterViewHolder holder, final int position) {

        // getItemCount already returns friendList.size(), so this guard only matters if the list
        // changes between the count and the bind.
        if (getFriendList().size() > 0) {
            holder.username.setText(getFriendList().get(position).getName());
            Glide.with(mContext)
                    .load(UITool.getResizedImageUrl(getFriendList().get(position).getProfilePic(), 100))
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.placeholderOf(R.drawable.default_profile_pic_circle))
                    .into(holder.avatar);
            holder.returnRate.setText(Formatter.roundTwoDecimalPlaceWithPercentage(getFriendList().get(position).getRetRate()));
            holder.hitRate.setText(Formatter.roundTwoDecimalPlaceWithPercentage(getFriendList().get(position).getHitRate()));


            // The position is read at click time through getAdapterPosition instead of the bound
            // position, so a click hits whatever item the recycled holder shows at that moment.
            holder.row.setOnClickListener(view -> {
                int friendUid = getFriendList().get(holder.getAdapterPosition()).getUid();
                friendListFragmentAdapterListener.friendClicked(friendUid, getFriendList().get(holder.getAdapterPosition()).getName());
            });


            // ui for following button (hide follow / unfollow button for myself)
            if (!MyAccount.isLoginSuccess() || MyAccount.getUID() == -1 ||
                    getFriendList().get(position).getUid() != MyAccount.getUID()) {
                // Buttons are set up unless the user is logged in with a known UID equal to this
                // row's uid. Example: logged in as uid 42, a row with uid 42 hides both buttons,
                // while a row with uid 7, or any row when logged out, gets a button.
                setupFollowingButton(getFriendList().get(position).isFollowing(), holder.followButton, holder.unfollowButton, holder.getAdapterPosition());
            } else {
                // Both buttons must be hidden explicitly because a recycled holder may still show
                // the button state of a previous row.
                holder.followButton.setVisibility(View.GONE);
                holder.unfollowButton.setVisibility(View.GONE);
            }

            // clear the previous badge views to avoid accumulation
            holder.badgeArea.removeAllViews();

            // add new badges

            // outside the following block, users in my VIP list get only the VIP badge (13)
            if (isFollowingBlock) {
                Badge.addBadge(holder.badgeArea, mContext, getFriendList().get(position).getBadge());
            } else {
                // For example, if uid 7 is in the VIP id list, that row shows only badge 13
                // whatever badges its own data carries; otherwise its own badge array is used.
                int badge[] = MyAccount.getMyVipIdList().contains(this.friendList.get(position).getUid()) ? new int[]{13} : getFriendList().get(position).getBadge();
                Badge.addBadge(holder.badgeArea, mContext, badge);
            }
        }
    }

    /**
     * Shows exactly one of the two buttons and wires a click listener for that state. After a
     * successful action it calls itself with the opposite state, so the other button becomes
     * visible and gets its listener. The position passed in is captured by the listeners, not
     * looked up again on click.
     */
    private void setupFollowingButton(boolean isFollowed, final View followButton, final View unfollowButton, final int position) {
        if (isFollowed) {
            // setup unfollow button
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.VISIBLE);

            unfollowButton.setOnClickListener(view -> {

                // Each tap builds a new expanded dialog from unfollow_dialog_layout. Only a click
                // on the dialog's unfollow button changes anything, and any click in the dialog
                // dismisses it.
                dialogPlus = DialogPlus.newDialog(mContext)
                        .setOnClickListener((DialogPlus dialog, View view1) -> {
                            switch (view1.getId()) {
                                case R.id.unfollow_dialog_unfollow_button:
                                    // Unfollowing needs a login, a non-null item at the captured
                                    // position and a uid other than -1; otherwise the dialog just
                                    // closes.
                                    if (MyAccount.isLoginSuccess() && getFriendList().get(position) != null &&
                                            getFriendList().get(position).getUid() != -1) {
                                        // unfollow this user
                                        MyAccount.followOrUnFollowUser(mContext, false, new int[]{getFriendList().get(position).getUid()});
                                        setupFollowingButton(false, followButton, unfollowButton, position);
                                        // Updating the item's flag keeps the unfollowed state when
                                        // the row is rebound after scrolling.
                                        getFriendList().get(position).setFollowing(false);
                                    }
                                    break;
                            }
                            dialogPlus.dismiss();
                        })
                        .setExpanded(true)
                        .setContentHolder(new ViewHolder(R.layout.unfollow_dialog_layout))
                        .create();


                // The dialog's views exist only after create(), so they are looked up and filled
                // with the target's name and a 300-size avatar before show().
                TextView targetName = (TextView) dialogPlus.findViewById(R.id.unfollow_dialog_target_name);
                ImageView avatar = (ImageView) dialogPlus.findViewById(R.id.unfollow_dialog_target_avatar);

                targetName.setText(getFriendList().get(position).getName());

                Glide.with(mContext)
                        .load(UITool.getResizedImageUrl(getFriendList().get(position).getProfilePic(), 300))
                        .apply(RequestOptions.circleCropTransform())
                        .into(avatar);

                dialogPlus.show();

            });
        } else {
            //setup follow button
            followButton.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.GONE);

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Following needs a login; when logged out the button stays as it is and a
                    // short toast asks the user to log in.
                    if (MyAccount.isLoginSuccess()) {
                        MyAccount.followOrUnFollowUser(mContext, true, new int[]{getFriendList().get(position).getUid()});
                        setupFollowingButton(true, followButton, unfollowButton, position);
                        // Sets the item's flag so a rebind keeps the followed state, matching the
                        // button swap just above.
                        getFriendList().get(position).setFollowing(true);
                    } else {
                        Toast.makeText(mContext, "請先登入帳號", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void removeItem(int index) {
        this.friendList.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    /**
     * Looks up each row's views once per holder. The label texts are set here from localized
     * strings by key because they are the same for every row, while onBindViewHolder fills the
     * values that change per user.
     */
    public class FriendListFragmentAdapterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout row;
        private ImageView avatar;
        private TextView username, returnRate, hitRate;
        private ConstraintLayout badgeArea, followButton, unfollowButton, cellMarginLeft;
        private TextView returnRateLabel, hitRateLabel, followButtonTv, unfollowButtonTv;

        public FriendListFragmentAdapterViewHolder(View itemView) {
            super(itemView);
            this.row = itemView.findViewById(R.id.friend_list_row);
            this.avatar = itemView.findViewById(R.id.user_info_with_button_cell_avatar);
            this.username = itemView.findViewById(R.id.user_info_with_button_cell_name);
            this.returnRate = itemView.findViewById(R.id.user_info_with_button_cell_return_rate);
            this.hitRate = itemView.findViewById(R.id.user_info_with_button_cell_hit_rate);
            this.badgeArea = itemView.findViewById(R.id.user_info_with_button_cell_badge_area);
            this.followButton = itemView.findViewById(R.id.user_info_with_button_cell_follow_button);
            this.unfollowButton = itemView.findViewById(R.id.user_info_with_button_cell_unfollow_button);
            this.returnRateLabel = itemView.findViewById(R.id.user_info_with_button_cell_return_rate_label);
            this.hitRateLabel = itemView.findViewById(R.id.user_info_with_button_cell_hit_rate_label);
            this.followButtonTv = itemView.findViewById(R.id.user_info_with_button_cell_follow_button_tv);
            this.unfollowButtonTv = itemView.findViewById(R.id.user_info_with_button_cell_unfollow_button_tv);


            this.returnRateLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("user_general_cell_return_rate"));
            this.hitRateLabel.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("user_general_cell_hit_rate"));
            this.followButtonTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("user_general_cell_following"));
            this.unfollowButtonTv.setText(com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("user_general_cell_unfollowing"));

            this.cellMarginLeft = itemView.findViewById(R.id.user_info_with_button_cell_margin_left);

            // friend list don't need the left margin
            this.cellMarginLeft.setPadding(0, 0, 0, 0);

        }
    }
}
