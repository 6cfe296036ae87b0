/*
 * Backs a grid of gift items read from the app-wide gift list, one cell per item. Each cell shows
 * the item's image, a localized name and its gold price. Tapping the cell's button picks one of
 * three callbacks. A user who is not logged in gets the visitor-mode callback, one with enough
 * gold sends the gift to the target user id, and anyone else is routed to buying coins. The
 * context passed in receives these callbacks and must implement PurchaseGiftAdapterListener.
 */
package com.welvito.co.stockflash.Purchase;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvito.co.stockflash.DataModel.NewGiftItem;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.UITool;

public class PurchaseGiftAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Captured once in the constructor, so items added to the global list later are not shown, and
     * a null list gives an empty grid.
     */
    private int listSize;
    /**
     * Read when a button is tapped, so the value held at click time is the one sent.
     */
    private String targetUid;

    PurchaseGiftAdapter(Context context) {
        mContext = context;
        listSize = com.welvito.co.stockflash.ToolUtil.Global.System.getNewGiftItemList() != null
                ? com.welvito.co.stockflash.ToolUtil.Global.System.getNewGiftItemList().size() : 0;
        // Throws ClassCastException if the context does not implement PurchaseGiftAdapterListener.
        purchaseGiftAdapterListener = (PurchaseGiftAdapterListener) context;
    }

    public void setTargetUid(String uid) {
        targetUid = uid;
    }

    @Override
    public int getCount() {
        return listSize;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter; getView reads the global list directly by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled cells are reused, so the image, texts and click listener below are all set
        // again for the new position.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.purchase_gift_single_view, null);
        }

        if (listSize > 0) {
            ImageView giftIcon = view.findViewById(R.id.purchase_gift_item_icon);
            TextView giftTitle = view.findViewById(R.id.purchase_gift_item_title);
            TextView giftPrice = view.findViewById(R.id.purchase_gift_item_price);
            ConstraintLayout giftButton = view.findViewById(R.id.purchase_gift_item_button);

            Glide.with(mContext)
                    .load(((NewGiftItem) com.welvito.co.stockflash.ToolUtil.Global.System.getNewGiftItemList()
                            .get(position)).getImgShadow())
                    .into(giftIcon);

            String string = ((NewGiftItem) com.welvito.co.stockflash.ToolUtil.Global.System.getNewGiftItemList()
                    .get(position)).getProductId();
            // Looks for a localized name under "product_name_" followed by the product id; with no
            // such entry the raw product id is shown as the title.
            String key = "product_name_" + string;
            if (com.welvito.co.stockflash.ToolUtil.Global.System.getLanguageKeyValueHashMap().containsKey(key)) {
                string = (String) com.welvito.co.stockflash.ToolUtil.Global.System.getLanguageKeyValueHashMap().get(key);
            }
            giftTitle.setText(string);

            giftPrice.setText(String.valueOf(((NewGiftItem) com.welvito.co.stockflash.ToolUtil.Global.System
                    .getNewGiftItemList().get(position)).getGold()));

            final String currentGiftId = ((NewGiftItem) com.welvito.co.stockflash.ToolUtil.Global.System
                    .getNewGiftItemList().get(position)).getProductId();
            // Id and cost are copied into final locals so the listener keeps the values for this
            // position.
            final int currentGold = ((NewGiftItem) com.welvito.co.stockflash.ToolUtil.Global.System
                    .getNewGiftItemList().get(position)).getGold();
            giftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MyAccount.isLoginSuccess()) {
                        purchaseGiftAdapterListener.GiftClickedInVisitorMode();
                    } else {
                        // Equal gold counts as enough: with 50 gold, a 50-gold gift is sent while
                        // an 80-gold gift routes to buying coins.
                        if (MyAccount.getMyProfile().getGold() >= currentGold) {
                            UITool.DebugLog("PurchaseGiftAdapter", "gift: " + currentGiftId, " to " + targetUid);
                            purchaseGiftAdapterListener.GiftClickedSendGift(targetUid, currentGiftId);
                        } else {
                            UITool.DebugLog("PurchaseGiftAdapter", "go buy coin ", String.valueOf(currentGold));
                            purchaseGiftAdapterListener.GiftClickedAndPurchaseCoins();
                        }
                    }
                }
            });
        }

        return view;
    }

    /**
     * Set from the constructor's context and shared by every button in the grid.
     */
    private PurchaseGiftAdapterListener purchaseGiftAdapterListener;

    public interface PurchaseGiftAdapterListener {
        void GiftClickedSendGift(String targetUid, String giftName);

        void GiftClickedAndPurchaseCoins();

        void GiftClickedInVisitorMode();
    }
}
