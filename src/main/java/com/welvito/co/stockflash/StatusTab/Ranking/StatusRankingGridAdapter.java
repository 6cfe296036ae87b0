/*
 * Draws the leaderboard preview grid, which always has four cells, each inflated fresh. For
 * positions the list covers, a cell shows the name, return rate, hit rate and avatar, plus medal
 * images for the first three places. A tap on a filled cell reports its position, uid and name to
 * the context, which must implement StatusRankingGridAdapterListener, and logs an event.
 * refreshData swaps in a new list and asks the grid to redraw. Fields such as name and returnRate
 * hold only the values of the cell currently being drawn.
 */
package com.welvito.co.stockflash.StatusTab.Ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.List;

public class StatusRankingGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<FriendBasicInfo> userRankingList;
    private LinearLayout row;
    private TextView name;
    private TextView returnRateTv;
    private TextView hitRateTv;
    private TextView returnRateLabel;
    private TextView hitRateLabel;
    private StatusRankingGridAdapterListener statusRankingGridAdapterListener;
    private double returnRate;
    private double hitRate;
    private String tempName;

    public StatusRankingGridAdapter(Context mContext,List<FriendBasicInfo> userRankingList) {
        super();
        this.mContext=mContext;
        this.userRankingList = userRankingList;
        // The cast throws ClassCastException unless the context implements
        // StatusRankingGridAdapterListener.
        statusRankingGridAdapterListener = (StatusRankingGridAdapterListener) mContext;
    }

    @Override
    public int getCount() {
        // Fixed at four cells whatever the list size; cells past the end of the list keep the bare
        // layout. For example, with two users, cells 2 and 3 show no data.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, and getItemId returns 0 for every position; getView reads
        // userRankingList directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused, so every call inflates a new view and runs the full cell
        // setup below.
        gridView = inflater.inflate(R.layout.status_ranking_grid_single_view, null);
        // Only positions inside the list are filled, which keeps the get calls below within
        // bounds.
        if (userRankingList.size() > position) {
            tempName = userRankingList.get(position).getName();
            returnRate = userRankingList.get(position).getRetRate();
            hitRate = userRankingList.get(position).getHitRate();
            name = (TextView)gridView.findViewById(R.id.status_ranking_grid_single_view_name);
            returnRateTv = (TextView)gridView.findViewById(R.id.status_ranking_grid_single_view_return_rate);
            hitRateTv = (TextView)gridView.findViewById(R.id.status_ranking_grid_single_view_hit_rate);
            returnRateLabel = (TextView)gridView.findViewById(R.id.status_ranking_grid_single_view_return_rate_label);
            hitRateLabel = (TextView)gridView.findViewById(R.id.status_ranking_grid_single_view_hit_rate_label);

            returnRateLabel.setText(System.getLocalString("user_general_cell_return_rate"));
            hitRateLabel.setText(System.getLocalString("user_general_cell_hit_rate"));

            row = (LinearLayout)gridView.findViewById(R.id.status_ranking_grid_single_view_row);
            ImageView medalBgImage = (ImageView)gridView.findViewById(R.id.status_ranking_grid_single_medal_bg_image);
            ImageView avatarImage = (ImageView)gridView.findViewById(R.id.status_ranking_grid_single_avatar);
            ImageView medalIconImage = (ImageView)gridView.findViewById(R.id.status_ranking_grid_single_medal_icon);

            // Positions 0 to 2 get a circle-cropped medal background and a medal icon, each icon
            // loaded with a different Glide transform; position 3 clears both images.
            switch (position){
                case 0:{
                    RequestOptions myOptions = RequestOptions.circleCropTransform();
                    Glide.with(mContext).load(R.drawable.sv_button_profile_gold).apply(myOptions).into(medalBgImage);
                    RequestOptions myOptions2 = RequestOptions.fitCenterTransform();
                    Glide.with(mContext).load(R.drawable.sv_icon_ranking_gold).apply(myOptions2).into(medalIconImage);
                    break;
                }case 1:{
                    RequestOptions myOptions = RequestOptions.circleCropTransform();
                    Glide.with(mContext).load(R.drawable.sv_button_profile_silver).apply(myOptions).into(medalBgImage);
                    RequestOptions myOptions2 = RequestOptions.centerInsideTransform();
                    Glide.with(mContext).load(R.drawable.sv_icon_ranking_silver).apply(myOptions2).into(medalIconImage);
                    break;
                }case 2:{
                    RequestOptions myOptions = RequestOptions.circleCropTransform();
                    Glide.with(mContext).load(R.drawable.sv_button_profile_bull).apply(myOptions).into(medalBgImage);
                    RequestOptions myOptions2 = RequestOptions.noTransformation();
                    Glide.with(mContext).load(R.drawable.sv_icon_ranking_bull).apply(myOptions2).into(medalIconImage);
                    break;
                }case 3:{
                    // Cleared so the fourth cell shows no medal.
                    medalBgImage.setImageDrawable(null);
                    medalIconImage.setImageDrawable(null);
                    break;
                }
            }

            // The placeholder shows while the avatar loads; the URL comes from
            // UITool.getResizedImageUrl with 300, and the image is cropped to a circle.
            RequestOptions myOptions3 = RequestOptions.circleCropTransform()
                    .placeholder(R.drawable.default_profile_pic_circle);
            Glide.with(mContext)
                    .load(UITool.getResizedImageUrl(userRankingList.get(position).getProfilePic(), 300)).apply(myOptions3).into(avatarImage);

            // Names of up to 17 characters show whole; longer ones are cut to their first 18
            // characters followed by "...". For example, an 18-character name becomes those 18
            // characters plus "...", and a 20-character name loses its last two.
            if(tempName.length() < 18){
                name.setText(tempName);
            }else {
                name.setText(tempName.substring(0,18)+"...");
            }

            returnRateTv.setText(Formatter.roundThreeSignificantWithPercentage(returnRate));
            hitRateTv.setText(Formatter.integerWithPercentageForHitRate(hitRate));

            // The lambda captures position and reads the list field at click time, so after
            // refreshData a tap reports the user now at that position.
            row.setOnClickListener(v -> {
                int uid = userRankingList.get(position).getUid();
                statusRankingGridAdapterListener.rankingGridUserClicked(position, uid,userRankingList.get(position).getName());

                if(mContext!=null) {
                    TrackingHelper.saveEvent(mContext, "leaderboard_user_tap",
                            "uid", uid, "loc_id", position);
                }
            });

        }

        return gridView;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so the grid calls getView again
     * and redraws its cells from the new list.
     */
    public void refreshData(List<FriendBasicInfo> userRankingList){
        this.userRankingList=userRankingList;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the context given to the constructor; it receives the tapped cell's position
     * (0 to 3), the user's uid and the full, untruncated name.
     */
    public interface StatusRankingGridAdapterListener {
        void rankingGridUserClicked(int position,int uid,String userName);
    }
}
