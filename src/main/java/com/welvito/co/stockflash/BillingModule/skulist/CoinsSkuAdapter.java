/*
 * Displays purchasable gold coin products in a list, one row per SkuDetails. updateData receives
 * details from billing, finds the first highlighted item and stores the details in the order of
 * the app's IAPItem list. getView then binds each row's title, price and padding, and shows a
 * highlight banner on the featured row. Tapping a price reports the SKU and the INAPP type to the
 * Context, which the constructor casts to CoinsSkuAdapterListener, so that Context must implement
 * the interface.
 */
package com.welvito.co.stockflash.BillingModule.skulist;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.welvito.co.stockflash.DataModel.IAPItem;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter that shows Gold Coin In-App Products
 */

public class CoinsSkuAdapter extends BaseAdapter {

    private Context mContext;
    private CoinsSkuAdapterListener coinsSkuAdapterListener;
    /**
     * Maps each SKU id to its details; updateData fills it and uses it to put the rows in order.
     */
    private HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<>();
    private List<SkuDetails> skuDetailsList = new ArrayList<>();

    private String goldNameFormat;

    /**
     * Index of the row drawn as featured; it starts at 0 and keeps its value when updateData finds
     * no highlighted item, so row 0 is featured by default.
     */
    private int featuredPosition;

    private int _leftRightPadding, _6sdp, _8sdp;

    public CoinsSkuAdapter(Context context) {
        mContext = context;
        coinsSkuAdapterListener = (CoinsSkuAdapterListener) mContext;
        // Null when the language map has no gold name format, which makes getView fall back to the
        // store title.
        goldNameFormat = System.getLanguageKeyValueHashMap().containsKey("product_name_gold_format") ? System.getLanguageKeyValueHashMap().get("product_name_gold_format").trim() : null;

        _leftRightPadding = mContext.getResources().getDimensionPixelSize(R.dimen.general_left_right_padding);
        int _2sdp = mContext.getResources().getDimensionPixelSize(R.dimen._2sdp);
        _8sdp = mContext.getResources().getDimensionPixelSize(R.dimen._8sdp);
        _6sdp = _8sdp - _2sdp;
    }


    @Override
    public int getCount() {
        return skuDetailsList == null ? 0 : skuDetailsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View view1 = view;
        if (view1 == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view1 = inflater.inflate(R.layout.purchase_coins_item_single_view, null);
        }

        // With no data, the inflated or recycled view is returned without binding.
        if (skuDetailsList != null && skuDetailsList.size() > 0) {

            ConstraintLayout purchaseCoinsItemRow = view1.findViewById(R.id.purchase_coins_item_row);

            ConstraintLayout purchaseCoinsItemHighlight = view1.findViewById(R.id.purchase_coins_item_highlight);
            TextView textDealHight = view1.findViewById(R.id.purchase_coins_item_highlight_tv);

            TextView textItemQuantityOfGold = view1.findViewById(R.id.purchase_coins_item_title);
            TextView textPrice = view1.findViewById(R.id.purchase_coins_item_price);

            // The featured row gets no vertical padding and shows the highlight text, and its
            // neighbours get 6sdp on the side facing it. Example with featuredPosition 2: row 1
            // gets top 8sdp and bottom 6sdp, row 2 gets 0/0, row 3 gets top 6sdp and bottom 8sdp,
            // and every other row gets 8sdp/8sdp. With featuredPosition 0 there is no row above
            // it, and row 1 gets 6sdp on both sides.
            if (featuredPosition == 0 && position == featuredPosition) {
                purchaseCoinsItemRow.setPadding(_leftRightPadding, 0, _leftRightPadding, 0);
                textDealHight.setText(System.getLocalString("product_title_highlight"));
            } else if (featuredPosition == 0 && position == featuredPosition + 1) {
                purchaseCoinsItemRow.setPadding(_leftRightPadding, _6sdp, _leftRightPadding, _6sdp);
            } else if (featuredPosition != 0 && position == featuredPosition - 1) {
                purchaseCoinsItemRow.setPadding(_leftRightPadding, _8sdp, _leftRightPadding, _6sdp);
            } else if (featuredPosition != 0 && position == featuredPosition) {
                purchaseCoinsItemRow.setPadding(_leftRightPadding, 0, _leftRightPadding, 0);
                textDealHight.setText(System.getLocalString("product_title_highlight"));
            } else if (featuredPosition != 0 && position == featuredPosition + 1) {
                purchaseCoinsItemRow.setPadding(_leftRightPadding, _6sdp, _leftRightPadding, _8sdp);
            } else {
                purchaseCoinsItemRow.setPadding(_leftRightPadding, _8sdp, _leftRightPadding, _8sdp);
            }

            // Views are reused, so the banner must be hidden again on rows that are not featured.
            purchaseCoinsItemHighlight.setVisibility(position == featuredPosition ? View.VISIBLE : View.GONE);

            String goldPrice;

            // When a format exists and the SKU has an IAPItem, the title is that format filled
            // with the item's gold count, for example 500.
            if (goldNameFormat != null && System.getIAPIItemHashMap().containsKey(skuDetailsList.get(position).getSku())) {
                IAPItem iapItem = System.getIAPIItemHashMap().get(skuDetailsList.get(position).getSku());
                int gold = iapItem.getGold();
                goldPrice = String.format(goldNameFormat, gold);
            } else goldPrice = skuDetailsList.get(position).getTitle();

            textItemQuantityOfGold.setText(goldPrice);
            textPrice.setText(skuDetailsList.get(position).getPrice());

            // A new listener is attached on each bind, and the final position lets the click
            // report the row it was bound for.
            textPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (coinsSkuAdapterListener != null) coinsSkuAdapterListener.coinPurchased(skuDetailsList.get(position).getSku(), BillingClient.SkuType.INAPP);
                }
            });
        }

        return view1;
    }

    /**
     * A null list is ignored. featuredPosition is set to the index, in the incoming list, of the
     * first SKU whose IAPItem is marked highlighted.
     */
    public void updateData(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null) {
            // Loop through SkuDetails and save it in a <Product, SkuDetails> HashMap
            boolean isFirstFeatured = true;
            for (int i = 0, count = skuDetailsList.size(); i < count; i++) {
                skuDetailsHashMap.put(skuDetailsList.get(i).getSku(), skuDetailsList.get(i));

                if (isFirstFeatured && System.getIAPIItemHashMap().get(skuDetailsList.get(i).getSku()).isHighlight()) {
                    featuredPosition = i;
                    isFirstFeatured = false;
                }
            }

            // Set Gold coin purchase items in order by the IAPItem list
            for (IAPItem product : System.getIAPItemList()) {
                if (skuDetailsHashMap.containsKey(product.getPackageId())) {
                    this.skuDetailsList.add(skuDetailsHashMap.get(product.getPackageId()));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the constructor's Context; it receives the SKU id and
     * BillingClient.SkuType.INAPP.
     */
    public interface CoinsSkuAdapterListener {
        void coinPurchased(String productId, String productType);
    }
}
