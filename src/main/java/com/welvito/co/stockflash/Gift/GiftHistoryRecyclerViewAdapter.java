/*
 * Binds gift history entries to rows that show a gift icon, the other party's avatar, a localized
 * message built from a bracketed template, and the send date. A fragment creates the adapter with
 * a type constant, which picks the prefix of the message key, and then feeds it pages through
 * updateData. Each page is appended and the whole list is redrawn. Icons come from the shared gift
 * catalogue map in System. Tapping a row reports the sender's uid and name, or the receiver's, to
 * the listener, which is the Context passed to the constructor.
 */
package com.welvito.co.stockflash.Gift;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvito.co.stockflash.DataModel.GiftHistory;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.DateTool;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.SpanPattern;
import com.welvito.co.stockflash.ToolUtil.UITool;

import java.util.ArrayList;
import java.util.List;

public class GiftHistoryRecyclerViewAdapter extends RecyclerView.Adapter<GiftHistoryRecyclerViewAdapter.GiftHistoryRecyclerViewHolder> {
    /**
     * Type codes for the constructor: SEND_GIFT_HISTORY selects the "gift_sent_history_" key
     * prefix, and any other value, including GIFT_RECEIVE_HISTORY, selects "gift_history_".
     */
    static final int SEND_GIFT_HISTORY = 0;
    static final int GIFT_RECEIVE_HISTORY = 1;
    /**
     * updateData only appends to this list and nothing here clears it, so rows from every loaded
     * page accumulate.
     */
    private List<GiftHistory> giftHistories = new ArrayList<>();
    private Context mContext;
    /**
     * The message template key is this prefix plus the product id; for product id P1 on the
     * receive list the key is gift_history_P1.
     */
    private String mesKeyPre;

    private GiftHistoryRecyclerViewAdapterListener giftHistoryRecyclerViewAdapterListener;
    public interface GiftHistoryRecyclerViewAdapterListener {
        void giftHistoryItemClicked(int uid, String name);
    }

    GiftHistoryRecyclerViewAdapter(Context mContext , int type) {
        this.mContext = mContext;
        // The cast requires the Context to implement GiftHistoryRecyclerViewAdapterListener,
        // otherwise construction throws ClassCastException; both fragments pass getContext(), so
        // their hosting activity must implement it.
        this.giftHistoryRecyclerViewAdapterListener = (GiftHistoryRecyclerViewAdapterListener)mContext;

        this.mesKeyPre = (type == SEND_GIFT_HISTORY) ? "gift_sent_history_" : "gift_history_";
    }

    @NonNull
    @Override
    public GiftHistoryRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        UITool.DebugLog("GiftHistoryRecyclerViewAdapter","onCreateViewHolder","");
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gift_history_recyclerview, viewGroup, false);
        return new GiftHistoryRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftHistoryRecyclerViewHolder giftHistoryRecyclerViewHolder, int position) {
        UITool.DebugLog("GiftHistoryRecyclerViewAdapter","onBindViewHolder","");

        // Entries with no gift item are shown as an empty row with no click target.
        if(giftHistories.size() > 0) {
            if (giftHistories.get(position).getGiftItem() != null) {
                String giftProductId = giftHistories.get(position).getGiftItem().getProductId();

                // load gift icon
                if(System.getNewGiftItemHashMap().containsKey(giftProductId)) {
                    Glide.with(mContext).load(System.getNewGiftItemHashMap().get(giftProductId).getImg()).into(giftHistoryRecyclerViewHolder.giftIcon);
                }else{
                    giftHistoryRecyclerViewHolder.giftIcon.setImageDrawable(null);
                }

                // load avatar
                GiftHistory.GiftSenderReceiver personInfo;

                // The sender takes precedence, and the receiver is used only when the sender is
                // null.
                if (giftHistories.get(position).getSender() != null) {
                    personInfo = giftHistories.get(position).getSender();
                }else{
                    personInfo = giftHistories.get(position).getReceiver();
                }

                if ( personInfo != null) {
                    Glide.with(mContext).load(personInfo.getProfilePic()).apply(RequestOptions.circleCropTransform()).apply(RequestOptions.placeholderOf(R.drawable.default_profile_pic_circle)).into(giftHistoryRecyclerViewHolder.avatar);

                    // The click handler captures this row's personInfo, so it reports the person
                    // bound at this position.
                    giftHistoryRecyclerViewHolder.row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            giftHistoryRecyclerViewAdapterListener.giftHistoryItemClicked(personInfo.getUid(),personInfo.getName());
                        }
                    });
                }else{
                    Glide.with(mContext).load(R.drawable.default_profile_pic_circle).apply(RequestOptions.circleCropTransform()).into(giftHistoryRecyclerViewHolder.avatar);
                    // The listener is removed so that a recycled row does not report a person from
                    // an earlier binding.
                    giftHistoryRecyclerViewHolder.row.setOnClickListener(null);
                }

                // load message
                String messageTemplate = System.getLocalString(mesKeyPre + ((giftProductId != null) ? giftProductId : ""));

                // A missing or empty template leaves the message text empty.
                giftHistoryRecyclerViewHolder.message.setText("");
                if( messageTemplate != null && !messageTemplate.equals("")) {
                    List<SpanPattern> patterns = SpanPattern.splitBracket(messageTemplate);

                    if (patterns.size() > 0) {
                        SpannableStringBuilder sstr = new SpannableStringBuilder();
                        // isPreKey becomes true after the first part of any kind, so every literal
                        // part except the first gets a trailing space; for parts "A", key user,
                        // "B" the text is "A" + "Name " + "B ".
                        boolean isPreKey = false;
                        for (SpanPattern pattern : patterns) {
                            SpannableString ss;
                            if (pattern.isKey()) {

                                // Key values other than "user" and "product" append nothing, and
                                // "product" also appends nothing when the product id is null.
                                switch (pattern.getValue()) {
                                    case "user":
                                        // The name falls back from the sender to the receiver, and
                                        // then to the localized anonymous label when both are
                                        // null.
                                        String userName = giftHistories.get(position).getSender() != null ? giftHistories.get(position).getSender().getName():(giftHistories.get(position).getReceiver() != null ? giftHistories.get(position).getReceiver().getName() : System.getLocalString("gift_history_anonymous"));
                                        ss = new SpannableString(userName + " ");
                                        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        sstr.append(ss);

                                        break;
                                    case "product":

                                        if (giftProductId != null) {
                                            String productName = System.getLocalString("product_name_" + giftProductId);
                                            ss = new SpannableString(productName + " ");
                                            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            sstr.append(ss);
                                        }

                                        break;
                                }
                            } else {
                                ss = isPreKey ? new SpannableString(pattern.getValue() + " ") : new SpannableString(pattern.getValue()) ;
                                ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sstr.append(ss);
                            }
                            isPreKey = true;
                        }
                        giftHistoryRecyclerViewHolder.message.setText(sstr);
                    }
                }

                // timestamp
                giftHistoryRecyclerViewHolder.relTime.setText(DateTool.getDateStringFromUnixTimeStampWithFormat(giftHistories.get(position).getSendTime(),"dd/MM/yyyy"));
            } else {
                // Every view is reset so that a recycled row shows nothing from a previous entry.
                giftHistoryRecyclerViewHolder.giftIcon.setImageDrawable(null);
                Glide.with(mContext).load(R.drawable.default_profile_pic_circle).apply(RequestOptions.circleCropTransform()).into(giftHistoryRecyclerViewHolder.avatar);
                giftHistoryRecyclerViewHolder.row.setOnClickListener(null);
                giftHistoryRecyclerViewHolder.message.setText("");
                giftHistoryRecyclerViewHolder.relTime.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return giftHistories.size();
    }

    /**
     * A null list is ignored; otherwise the entries are appended and every row is redrawn.
     */
    public void updateData(List<GiftHistory> giftHistories) {
        if(giftHistories != null) {
            this.giftHistories.addAll(giftHistories);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the five row views once per inflated row so binding does not repeat findViewById.
     */
    static class GiftHistoryRecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView message;
        private TextView relTime;
        private ImageView avatar;
        private ImageView giftIcon;
        private ConstraintLayout row;

        GiftHistoryRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.row = itemView.findViewById(R.id.gift_history_recycler_view_row);
            this.avatar = itemView.findViewById(R.id.gift_history_recycler_view_avatar);
            this.giftIcon = itemView.findViewById(R.id.gift_history_recycler_view_gift_icon);
            this.message = itemView.findViewById(R.id.gift_history_recycler_view_message);
            this.relTime = itemView.findViewById(R.id.gift_history_recycler_view_rel_time);
        }
    }
}
