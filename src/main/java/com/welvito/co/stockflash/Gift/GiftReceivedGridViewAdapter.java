/*
 * Fills a grid with one cell per gift catalogue item from System, showing the item's localized
 * name, its count, and a full image when the count is above zero or a blank image otherwise. The
 * cell count is read once in the constructor, while getView reads each item live by position from
 * the same list. Tapping a cell starts redemption only when the config enables gift redemption.
 */
package com.welvito.co.stockflash.Gift;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvito.co.stockflash.R;
import com.welvito.co.stockflash.ToolUtil.Global.System;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;

public class GiftReceivedGridViewAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * This static field is shared by all instances and is set only in the constructor, so a later
     * change in catalogue size is not reflected until a new adapter is built.
     */
    static private int systemGiftNumber = 0;

    private Context mContext;

    public GiftReceivedGridViewAdapter(Context mContext){
        this.mContext = mContext;
        systemGiftNumber = System.getNewGiftItemList() != null ? System.getNewGiftItemList().size() : 0;
    }

    @Override
    public int getCount() {
        return systemGiftNumber;
    }

    @Override
    public Object getItem(int i) {
        // There are no item objects or ids; getView reads cell data directly from the catalogue
        // list by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gift_received_adapter_single_view,null);
        }

        ConstraintLayout layout = convertView.findViewById(R.id.gift_history_recycler_view_block);
        ImageView giftIcon = convertView.findViewById(R.id.gift_received_icon);

        TextView giftTitle = convertView.findViewById(R.id.gift_received_title);
        giftTitle.setText(System.getLocalString("product_name_" + System.getNewGiftItemList().get(position).getProductId()));

        TextView numberOf = convertView.findViewById(R.id.gift_received_number);

        int number = System.getNewGiftItemList().get(position).getNumberOf();
        // A count of 0 or less shows getImgBlank, and any positive count shows getImg.
        Glide.with(this.mContext).load((number > 0) ? System.getNewGiftItemList().get(position).getImg() : System.getNewGiftItemList().get(position).getImgBlank()).into(giftIcon);

        numberOf.setText("x" + String.valueOf(System.getNewGiftItemList().get(position).getNumberOf()));

        // The listener is set on every binding so that a recycled cell follows the current config.
        layout.setOnClickListener((System.getConfigData().isGiftRedeemEnabled()) ? this : null);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The config is checked again at tap time, in case it changed after the cell was bound.
        if( v.getId() == R.id.gift_history_recycler_view_block && System.getConfigData().isGiftRedeemEnabled()) {
            MyAccount.redeemProcess(this.mContext);
        }
    }
}
