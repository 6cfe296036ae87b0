/*
 * Binds notification messages to rows that show an avatar, a styled message and a relative time,
 * and reports row taps to the hosting context through a listener interface. For each message, the
 * content string is looked up as a key in the language map. When a translated template exists and
 * params are present, the template's keys are replaced with bold user names, blue bold stock names
 * or bold product names taken from the params JSON; otherwise the raw content is shown. Row
 * backgrounds mark featured messages first, then unread ones, and read rows are left transparent.
 */
package com.welvito.co.stockflash.Notification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.welvito.co.stockflash.DataModel.NotificationMessage;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Formatter;
import com.welvito.co.stockflash.ToolUtil.SpanPattern;

import java.util.ArrayList;
import java.util.List;

import static com.welvito.co.stockflash.ToolUtil.DateTool.getTimeAgo;
import static com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme.getFeaturedColor;
import static com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme.getStockBlueColor;
import static com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme.getThirdLightPurpleColor;
import static com.welvito.co.stockflash.ToolUtil.Global.MyColorScheme.setViewBackgroundColor;
import static com.welvito.co.stockflash.ToolUtil.Global.System.getLanguageKeyValueHashMap;
import static com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString;
import static com.welvito.co.stockflash.ToolUtil.Global.System.getStockCodeObjectHashMap;
import static com.welvito.co.stockflash.ToolUtil.Global.System.isNotificationIdExistInDb;

public class NotificationStatusRecyclerViewAdapter extends RecyclerView.Adapter<NotificationStatusRecyclerViewAdapter.NotificationStatusRecyclerViewAdapterViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied. updateData swaps in a new list, and getItemCount treats a
     * null list as empty.
     */
    private List<NotificationMessage> notificationMessageList;
    private NotificationStatusRecyclerViewAdapterListener notificationStatusRecyclerViewAdapterListener;

    public NotificationStatusRecyclerViewAdapter(Context context, ArrayList<NotificationMessage> notificationMessageList) {
        mContext = context;
        this.notificationMessageList = notificationMessageList;
        // The cast requires the context to implement
        // NotificationStatusRecyclerViewAdapterListener; otherwise the constructor throws
        // ClassCastException.
        notificationStatusRecyclerViewAdapterListener = (NotificationStatusRecyclerViewAdapterListener) context;
    }

    @Override
    public int getItemCount() {
        if (notificationMessageList != null && notificationMessageList.size() > 0) {
            return notificationMessageList.size();
        } else {
            return 0;
        }
    }

    /**
     * A null argument is ignored, so the previous rows stay. Otherwise the given list replaces the
     * old one, and notifyDataSetChanged redraws every row because no finer change information is
     * tracked.
     */
    public void updateData(List<NotificationMessage> notificationMessageList) {
        if (notificationMessageList != null) {
            this.notificationMessageList = notificationMessageList;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public NotificationStatusRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_status_recyclerview, viewGroup, false);
        return new NotificationStatusRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationStatusRecyclerViewAdapterViewHolder holder, int i) {
        // getItemCount returns 0 for a null or empty list, so this guard only matters in that
        // case; otherwise i is a valid index.
        if (notificationMessageList != null && notificationMessageList.size() > 0) {
            // The avatar and message text are set first. The relative time comes from getTimeAgo
            // applied to the message's update time.
            setupSpecialNotificationRow(notificationMessageList.get(i).getContent(), notificationMessageList.get(i).getParams(), holder.avatar, holder.message);
            holder.relTime.setText(getTimeAgo(notificationMessageList.get(i).getUpdate_time(), mContext));
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of using i, because i is fixed
                    // when the row was bound and can be stale after the list changes. NO_POSITION
                    // means the row is no longer tied to an item, so the tap is dropped.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    notificationStatusRecyclerViewAdapterListener.notificationMessageClicked(notificationMessageList.get(holder.getAdapterPosition()).getMsgId(), notificationMessageList.get(holder.getAdapterPosition()).getLink());
                    // A non-featured row turns transparent right away, the same look it gets on
                    // rebind once isNotificationIdExistInDb finds its id. Featured rows keep their
                    // highlight.
                    if (!notificationMessageList.get(holder.getAdapterPosition()).isFeatured()) {
                        holder.row.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });

            // Featured status wins over read state. A featured message keeps the featured color
            // even if its id is already stored, an unfeatured stored id is transparent, and any
            // other message gets the light purple unread color. Every branch sets a color, so a
            // recycled row never keeps the previous item's background.
            if (notificationMessageList.get(i).isFeatured()) {
                setViewBackgroundColor(mContext, holder.row, getFeaturedColor(mContext));
            } else if (isNotificationIdExistInDb(mContext, notificationMessageList.get(i).getMsgId())) {
                holder.row.setBackgroundColor(Color.TRANSPARENT);
            } else {
                setViewBackgroundColor(mContext, holder.row, getThirdLightPurpleColor(mContext));
            }
        }
    }

    /**
     * Fills the avatar and message of one row. content doubles as the key into the language map,
     * and params carries optional user, stock and product objects that supply values for the
     * template's keys.
     */
    private void setupSpecialNotificationRow(String content, JsonObject params, ImageView avatar, TextView message) {

        String languageCodeValue = null;

        if (getLanguageKeyValueHashMap().containsKey(content)) {
            languageCodeValue = getLanguageKeyValueHashMap().get(content);
        }

        // The template path needs a non-empty translation and non-null params. If either is
        // missing, the else branch shows content as plain text instead.
        if (languageCodeValue != null && !languageCodeValue.equals("") && params != null) {

            JsonObject userObject = params.getAsJsonObject("user");
            JsonObject stockObject = params.getAsJsonObject("stock");
            JsonObject productObject = params.getAsJsonObject("product");

            // splitBracket yields segments that are either keys or literal text: keys are replaced
            // by values, text is kept, and each appended piece gets a trailing space. For example,
            // the segments key user, text "sent" and key product, with user name N and product id
            // 3, build "N sent " followed by the localized product_name_3 string and a space, with
            // N and the product name in bold.
            List<SpanPattern> spanPatterns = SpanPattern.splitBracket(languageCodeValue);

            if (spanPatterns.size() > 0) {

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                for (SpanPattern spanPattern : spanPatterns) {
                    if (spanPattern.isKey()) {
                        // A key other than user, stock or product matches no case and adds nothing
                        // to the message.
                        switch (spanPattern.getValue()) {
                            case "user": {
                                if (userObject != null) {
                                    String name = userObject.get("name").getAsString();
                                    // profile_pic is used only when it is present and not JSON
                                    // null; otherwise this branch leaves the avatar view
                                    // unchanged.
                                    String avatarString = userObject.has("profile_pic") && !userObject.get("profile_pic").isJsonNull() ? userObject.get("profile_pic").getAsString() : null;
                                    if (avatarString != null) {
                                        Glide.with(mContext)
                                                .load(avatarString)
                                                .apply(RequestOptions.circleCropTransform())
                                                .into(avatar);
                                    }
                                    if (name != null) {
                                        SpannableString spannableString = new SpannableString(name + " ");
                                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableStringBuilder.append(spannableString);
                                    }
                                } else {
                                    // Without a user object, any Glide image pending or shown in
                                    // the avatar is cleared, and a localized anonymous label is
                                    // written in bold instead.
                                    Glide.with(mContext).clear(avatar);
                                    String name = getLocalString("gift_history_anonymous");
                                    SpannableString spannableString = new SpannableString(name + " ");
                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableStringBuilder.append(spannableString);
                                }
                                break;
                            }
                            case "stock": {
                                if (stockObject != null) {
                                    String stockCode = stockObject.get("stock_code").getAsString();
                                    if (stockCode != null) {
                                        // The display name falls back to the raw stock code when
                                        // the stock map has no entry.
                                        // Formatter.getStockCodeNo(stockCode) is appended in both
                                        // cases, and the whole piece is styled blue and bold.
                                        String stockName = stockCode;

                                        if (getStockCodeObjectHashMap().containsKey(stockCode)) {
                                            stockName = getStockCodeObjectHashMap().get(stockCode).getName().getLang();
                                        }
                                        stockName = stockName + Formatter.getStockCodeNo(stockCode);

                                        SpannableString spannableString = new SpannableString(stockName + " ");
                                        ForegroundColorSpan blue = new ForegroundColorSpan(getStockBlueColor(mContext));
                                        StyleSpan bold = new StyleSpan(Typeface.BOLD);
                                        spannableString.setSpan(blue, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableString.setSpan(bold, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableStringBuilder.append(spannableString);
                                    }
                                }
                                break;
                            }
                            case "product": {
                                if (productObject != null) {
                                    String productId = productObject.get("product_id").getAsString();
                                    if (productId != null) {
                                        // The product label is the localized string whose key is
                                        // product_name_ followed by the id.
                                        String productName = getLocalString("product_name_" + productId);
                                        SpannableString spannableString = new SpannableString(productName + " ");
                                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableStringBuilder.append(spannableString);
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        // Literal text segments get a NORMAL style span, so only the substituted
                        // values appear bold.
                        SpannableString spannableString = new SpannableString(spanPattern.getValue() + " ");
                        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(spannableString);
                    }
                }
                message.setText(spannableStringBuilder);

            }
        } else {
            // Fallback path: the raw content string is shown as is. If params include a user with
            // a profile picture, that picture is still loaded into the avatar.
            if (params == null) {
                message.setText(content);
            } else {
                JsonObject userObject = params.getAsJsonObject("user");
                if (userObject != null) {
                    String avatarString = userObject.has("profile_pic") && !userObject.get("profile_pic").isJsonNull() ? userObject.get("profile_pic").getAsString() : null;
                    if (avatarString != null) {
                        Glide.with(mContext)
                                .load(avatarString)
                                .apply(RequestOptions.circleCropTransform())
                                .into(avatar);
                    }
                }
                message.setText(content);
            }
        }
    }

    /**
     * Looks up the four row views once per inflated item, so binding does not repeat findViewById.
     */
    class NotificationStatusRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout row;
        private ImageView avatar;
        private TextView message;
        private TextView relTime;

        public NotificationStatusRecyclerViewAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.notification_status_recycler_view_row);
            avatar = itemView.findViewById(R.id.notification_status_recycler_view_avatar);
            message = itemView.findViewById(R.id.notification_status_recycler_view_message);
            relTime = itemView.findViewById(R.id.notification_status_recycler_view_rel_time);
        }
    }

    /**
     * Implemented by the context passed to the adapter; it receives the tapped message's id and
     * link.
     */
    public interface NotificationStatusRecyclerViewAdapterListener {
        void notificationMessageClicked(int messageId, String targetLink);
    }

}
