package com.welvito.co.stockflash.User;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.DataModel.Post;
import com.welvito.co.stockflash.DataModel.Tick;
import com.welvito.co.stockflash.DataModel.Tips;
import com.welvito.co.stockflash.Post.PostDetailFragment;
import com.welvito.co.stockflash.Post.PostRecyclerViewAdapter;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.Ticks.TicksRecyclerViewAdapter;
import com.welvito.co.stockflash.Tip.TipDetailFragment;
import com.welvito.co.stockflash.Tip.TipsRecyclerViewAdapter;
import com.welvito.co.stockflash.ToolUtil.Badge;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.UITool;

/**
 * Fills the shared user header row (name, picture, date, rates, badges, click) from whichever data
 * item is given.
 */
public class UserSession {

    /**
     * Setup Tip or Post user session
     */

    public static void setupTipPostUserSession(Context context,
                                               int position,
                                               Tick tickData,
                                               Post postData,
                                               Tips tipData,
                                               ConstraintLayout userLayout,
                                               TextView userNameTextView,
                                               ImageView userImageView,
                                               TextView dateTextView,
                                               TextView hitRateTextView,
                                               TextView retRateTextView,
                                               ConstraintLayout badgeLayout,
                                               TicksRecyclerViewAdapter.TicksRecyclerViewAdapterListener mticksListener,
                                               PostRecyclerViewAdapter.PostRecyclerViewItemListener postlistener,
                                               PostDetailFragment.PostDetailFragmentListener postdetaillistener,
                                               TipsRecyclerViewAdapter.TipsRecyclerViewAdapterListener tipslistener,
                                               TipDetailFragment.TipDetailFragmentListener tipdetaillistener) {

        // && binds tighter than ||, so this returns when the context is null or when all three
        // items are null.
        if (context == null || tickData == null && postData == null && tipData == null)
            return;

       int createdTime = 0;
       FriendBasicInfo user = null;

        // When several items are passed, post wins over tip and tip over tick; only that one
        // supplies the creation time and the user.
        if(postData != null) {
            createdTime = postData.getCreateTime();
            user = postData.getUser();
        } else if(tipData != null) {
            createdTime = tipData.getCreateTime();
            user = tipData.getUser();
        } else if(tickData != null) {
            createdTime = tickData.getCreateTime();
            user = tickData.getUser();
        } else {
            return;
        }

        // Without a user none of the views are touched, so they keep whatever they last showed,
        // including the earlier click listener.
        if(user != null) {
            // Read once at bind time; the click lambda captures these values, not the user object.
            int uid = user.getUid();
            String username = user.getName();
            double hitRate = user.getHitRate();
            double retRate = user.getRetRate();
            String userProfileUrl = user.getProfilePic();
            int[] badgeArray = user.getBadge();

            // Every non-null listener is notified, in this order, on a single click; only the
            // ticks listener also receives the position.
            userLayout.setOnClickListener(v -> {
                if (mticksListener != null) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mticksListener.TicksUserClicked(position, uid, username);
                }
                // for post detail click
                if (postlistener != null) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    postlistener.PostRecyclerViewUserClicked(uid, username);
                }
                if (postdetaillistener != null) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    postdetaillistener.PostDetailFragmentUserClicked(uid, username);
                }
                // for tip list and detail
                if (tipslistener != null) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    tipslistener.TipUserClicked(uid, username);
                }
                if (tipdetaillistener != null) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    tipdetaillistener.TipDetailFragmentUserClicked(uid, username);
                }
            });

            // Asks for a 100-sized version of the profile picture, cropped to a circle, with the
            // default circle picture shown while it loads.
            Glide.with(context)
                    .load(UITool.getResizedImageUrl(userProfileUrl, 100))
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.placeholderOf(R.drawable.default_profile_pic_circle))
                    .into(userImageView);

            // shorten the length of the username
            userNameTextView.setText(username.length() > 13 ? username.substring(0, 13) + "..." : username);

            // createdTime is read as a Unix timestamp and shown day first, for example 05/03/2019.
            dateTextView.setText(DateTool.getDateStringFromUnixTimeStampWithFormat(
                    createdTime,
                    "dd/MM/yyyy"
            ));

            hitRateTextView.setText(Formatter.integerWithPercentageForHitRate(hitRate));

            retRateTextView.setText(Formatter.roundThreeSignificantWithPercentage(retRate));


            // Old badges are removed first so a rebound row does not stack badges from an earlier
            // user; a null badge layout skips badges entirely.
            if (badgeLayout != null) {
                badgeLayout.removeAllViews();
                Badge.addBadge(badgeLayout, context, badgeArray);
            }

        }

    }

}
