/*
 * Gson-mapped gift item from the config's gifts list: product id, gold amount and three image
 * strings, all read-only, plus a local count that only setNumberOf changes.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewGiftItem{

    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("gold")
    @Expose
    private int gold;
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("img_shadow")
    @Expose
    private String imgShadow;
    @SerializedName("img_blank")
    @Expose
    private String imgBlank;

    //local count, not part of the JSON
    private int numberOf = 0;

    public int getNumberOf() {
        return numberOf;
    }

    public void setNumberOf(int numberOf) {
        this.numberOf = numberOf;
    }

    public String getProductId() {
        return productId;
    }

    public String getImg() {
        return img;
    }

    public String getImgShadow() {
        return imgShadow;
    }

    public String getImgBlank() {
        return imgBlank;
    }

    /**
     * No setter, so the gold value stays as parsed; 0 when the key is missing.
     */
    public int getGold() {
        return gold;
    }
}
