package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One gift of the gift list or the sent-gift history.
 */
public class GiftHistory {

    @SerializedName("gift_item")
    @Expose
    private NewGiftItem giftItem;

    /**
     * Null in a list of sent gifts, where receiver is set.
     */
    @SerializedName("sender")
    @Expose
    private GiftSenderReceiver sender;

    @SerializedName("receiver")
    @Expose
    private GiftSenderReceiver receiver;

    /**
     * Unix time in seconds.
     */
    @SerializedName("send_time")
    @Expose
    private long sendTime;

    public NewGiftItem getGiftItem() {
        return giftItem;
    }

    public GiftSenderReceiver getSender() {
        return sender;
    }

    public GiftSenderReceiver getReceiver() {
        return receiver;
    }

    public long getSendTime() {
        return sendTime;
    }

    /**
     * The other user of a gift: {uid, name, profile_pic, ...}.
     */
    public static class GiftSenderReceiver extends FriendBasicInfo {
    }
}
