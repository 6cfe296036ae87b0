/*
 * Shows user rows for the search screen from one list that is replaced wholesale, either by
 * hot-user suggestions or by search results. Each row loads a circle-cropped profile photo with
 * Glide and shows the name. A tap reports the uid and name to the context through the listener,
 * saves the user into search history and logs a tracking event. That event carries the keyword
 * last passed to updateKeyword. The constructor casts the context to the listener, so the context
 * must implement it.
 */
package com.welvito.co.stockflash.Search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.FriendBasicInfo;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.ArrayList;
import java.util.List;

public class SearchUserListRecyclerViewAdapter extends RecyclerView.Adapter<SearchUserListRecyclerViewAdapter.SearchUserListRecyclerViewAdapterViewHolder> {
    private Context mContext;
    private SearchUserListRecyclerViewAdapter.SearchUserListRecyclerViewAdapterListener searchUserListRecyclerViewAdapterListener;
    /**
     * Starts empty so getItemCount and binding work before the first update arrives.
     */
    private List<FriendBasicInfo> friendLists = new ArrayList<>();
    /**
     * Null until updateKeyword is called. Hot-suggestion updates do not reset it, so taps on
     * suggestions log the keyword of the last search, if any.
     */
    private String tempKeyword = null;
    SearchUserListRecyclerViewAdapter(Context context){
        mContext = context;
        searchUserListRecyclerViewAdapterListener = (SearchUserListRecyclerViewAdapter.SearchUserListRecyclerViewAdapterListener)context;
    }

    /**
     * Swaps in the new list by reference without clearing the old list object, unlike
     * updateUserList.
     */
    public void updateHotUserSuggestionList(List<FriendBasicInfo> friendLists){
        this.friendLists = friendLists;
        notifyDataSetChanged();
    }
    /**
     * Does not redraw; it only changes the keyword sent with later tap events.
     */
    public void updateKeyword(String keyword){
        tempKeyword = keyword;
    }
    public class SearchUserListRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout user_session;
        private ImageView user_image;
        private TextView user_name;
        public SearchUserListRecyclerViewAdapterViewHolder(@NonNull View itemView){
            super(itemView);
            user_session = itemView.findViewById(R.id.search_user_list_user_session);
            user_image = itemView.findViewById(R.id.search_user_list_user_image);
            user_name = itemView.findViewById(R.id.search_user_list_user_name);
        }
    }

    @NonNull
    @Override
    public SearchUserListRecyclerViewAdapter.SearchUserListRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_list_recyclerview,parent,false);
        return new SearchUserListRecyclerViewAdapter.SearchUserListRecyclerViewAdapterViewHolder(v);
    }

    public void updateUserList(List<FriendBasicInfo> friendList) {
        // Empties the old list object before switching the field to the new reference.
        this.friendLists.clear();
        this.friendLists = friendList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchUserListRecyclerViewAdapter.SearchUserListRecyclerViewAdapterViewHolder holder, int position) {
        // With an empty list no row is bound; getItemCount is then zero anyway.
        if(friendLists.size() > 0) {
            // get photo
            Glide.with(mContext).load(UITool.getResizedImageUrl(friendLists.get(position).getProfilePic(), 100)).apply(RequestOptions.circleCropTransform()).into(holder.user_image);
            holder.user_name.setText(friendLists.get(position).getName());
            holder.user_session.setOnClickListener(v -> {
                // The position is read when the row is tapped, so the uid and name come from the
                // list as it is then.
                int userID = friendLists.get(holder.getAdapterPosition()).getUid();
                searchUserListRecyclerViewAdapterListener.SearchUserListRecyclerViewAdapterUserClicked(userID,friendLists.get(holder.getAdapterPosition()).getName());

                // save into search history
                com.welvito.co.stockflash.ToolUtil.Global.System.saveUserSearchedIntoDB(mContext,friendLists.get(holder.getAdapterPosition()));
                if (mContext != null){
                    TrackingHelper.saveEvent(mContext,"search","keyword",tempKeyword,"object_id",userID);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return friendLists.size();
    }


    public interface SearchUserListRecyclerViewAdapterListener{
        /**
         * Must be implemented by the context given to the constructor; it receives the tapped
         * user's uid and name.
         */
        void SearchUserListRecyclerViewAdapterUserClicked(int userID, String userName);
    }
}
