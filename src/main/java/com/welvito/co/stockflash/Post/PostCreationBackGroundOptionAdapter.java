/*
 * Shows the post background choices taken from the global config data, highlights the row the user
 * last tapped, and reports each tap on an unlocked row to the hosting Context. onBindViewHolder
 * decides for each row whether to show the highlight, and whether to show a lock icon with a toast
 * or a selecting click handler. The lock choice depends on whether the account's
 * available-background set contains that PostBg. Selection lives in two fields: a click moves the
 * current position into lastPositionClicked before storing the new one, so both the old and new
 * rows can be rebound.
 */
package com.welvito.co.stockflash.Post;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.PostBg;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.RoundedCornersTransformation;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.ArrayList;
import java.util.List;

public class PostCreationBackGroundOptionAdapter extends RecyclerView.Adapter<PostCreationBackGroundOptionAdapter.PostCreationBackGroundOptionAdapterViewHolder> {

    /**
     * Implemented by the Context given to the constructor; called with the tapped PostBg, and only
     * for rows that are not locked, before the highlight moves.
     */
    public interface PostCreationBackGroundOptionAdapterListener {
        public void postBgItemSelected(PostBg postBg);
    }

    /**
     * Passed as the margin argument of RoundedCornersTransformation for every icon; being public
     * static, a change applies to every adapter instance.
     */
    public static int sMargin = 0;   // image margin, internal/external
    public static int sCorner = 18;  // image round corner
    public static int sBorder = 22;  // image border width (outside the margin)
    public static String selectedColor = "#AAAFFF"; // color
    public static String noBgBorderColor = "#CFCFCF"; // color

    /**
     * Starts as an empty list so getItemCount returns 0 when the config has no backgrounds;
     * otherwise it holds whatever list the config returns.
     */
    private List<PostBg> mBgList = new ArrayList<>();
    private Context mContext;
    private PostCreationBackGroundOptionAdapterListener postCreationBackGroundOptionAdapterListener;
    /**
     * Adapter position of the highlighted row, or -1 when nothing has been tapped yet, so no row
     * matches in onBindViewHolder.
     */
    private int currentClickedPosition = -1;
    /**
     * Row highlighted before the latest click; -1 when there was none, in which case only the
     * newly tapped row is refreshed.
     */
    private int lastPositionClicked = -1;

    public PostCreationBackGroundOptionAdapter(Context context) {
        this.mContext = context;
        if (System.getConfigData().getPostBg() != null) {
            mBgList = System.getConfigData().getPostBg();
        }
        // The cast throws ClassCastException unless the context implements the listener, so this
        // adapter can only be built from such a host.
        postCreationBackGroundOptionAdapterListener = (PostCreationBackGroundOptionAdapterListener) context;
    }

    public class PostCreationBackGroundOptionAdapterViewHolder extends RecyclerView.ViewHolder {

        private ImageView bgOptionItemIcon;
        private ImageView bgOptionItemLockIcon;
        private RelativeLayout bgOptionItem;
        private View bgOptionItemIconSelectedBg;

        public PostCreationBackGroundOptionAdapterViewHolder(View postCreationBackgroundOptionSingleView) {
            super(postCreationBackgroundOptionSingleView);

            bgOptionItemIcon = postCreationBackgroundOptionSingleView.findViewById(R.id.post_creation_bg_option_item_icon);
            bgOptionItemLockIcon = postCreationBackgroundOptionSingleView.findViewById(R.id.post_creation_bg_option_item_lock_icon);
            bgOptionItem = postCreationBackgroundOptionSingleView.findViewById(R.id.post_creation_bg_option_item);
            bgOptionItemIconSelectedBg = postCreationBackgroundOptionSingleView.findViewById(R.id.post_creation_bg_option_item_icon_selected_bg);

        }
    }

    public List<PostBg> getBgList() {
        return mBgList;
    }

    @NonNull
    @Override
    public PostCreationBackGroundOptionAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View postCreationBackgroundOptionSingleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_creation_bg_option_single_view, parent, false);
        return new PostCreationBackGroundOptionAdapterViewHolder(postCreationBackgroundOptionSingleView);
    }

    public int getLastPositionClicked() {
        return lastPositionClicked;
    }

    public void setLastPositionClicked(int lastPositionClicked) {
        this.lastPositionClicked = lastPositionClicked;
    }

    @Override
    public void onBindViewHolder(@NonNull PostCreationBackGroundOptionAdapterViewHolder holder, final int position) {

        if (getBgList().size() > 0) {

            // Rows rebound through notifyItemChanged re-run this check, which is how the highlight
            // moves from one row to another.
            if (position == getCurrentClickedPosition()) {
                holder.bgOptionItemIconSelectedBg.setVisibility(View.VISIBLE);
            } else {
                holder.bgOptionItemIconSelectedBg.setVisibility(View.GONE);
            }

            // Membership uses the set's equality and hash rules for PostBg, so a background must
            // match an entry there to be selectable.
            if (MyAccount.getMyAvailablePostBgHashSet().contains(getBgList().get(position))) {
                holder.bgOptionItemLockIcon.setVisibility(View.GONE);
                holder.bgOptionItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses holder.getAdapterPosition() rather than the bound position, because
                        // the holder may have been rebound since. Example: current 2, tap row 5 →
                        // last becomes 2, current becomes 5, rows 5 and 2 are rebound and only row
                        // 5 stays highlighted. Tapping row 5 again sets both fields to 5, and the
                        // row stays highlighted.
                        postCreationBackGroundOptionAdapterListener.postBgItemSelected(getBgList().get(holder.getAdapterPosition()));
                        setLastPositionClicked(getCurrentClickedPosition());
                        setCurrentClickedPosition(holder.getAdapterPosition());
                        notifyItemChanged(getCurrentClickedPosition());
                        if (getLastPositionClicked() != -1) {
                            notifyItemChanged(getLastPositionClicked());
                        }
                    }
                });
            } else {
                // Locked rows never change the selection; the tap only shows the localized text
                // stored under the key "POST_BACKGROUND_LEVEL_BANNED".
                holder.bgOptionItemLockIcon.setVisibility(View.VISIBLE);
                holder.bgOptionItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mContext, System.getLocalString("POST_BACKGROUND_LEVEL_BANNED"), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // The corner radius comes from UITool's dp value rather than from sCorner; only the
            // margin uses sMargin.
            Glide.with(mContext)
                    .load(getBgList().get(position).getIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(mContext, UITool.getRoundedCornersTransformationDp(mContext), sMargin)))
                    .into(holder.bgOptionItemIcon);

        }
    }

    public int getCurrentClickedPosition() {
        return currentClickedPosition;
    }

    public void setCurrentClickedPosition(int currentClickedPosition) {
        this.currentClickedPosition = currentClickedPosition;
    }


    @Override
    public int getItemCount() {
        return getBgList().size();
    }

}
