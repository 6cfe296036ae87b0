/*
 * Gson-mapped purchase item from the config's iap list: product and package ids, a gold amount,
 * three image strings and a highlight flag, plus a counter the app sets itself.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IAPItem{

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

    @SerializedName("package_id")
    @Expose
    private String packageId;

    /**
     * Primitive, so items without a highlight key read as false.
     */
    @SerializedName("highlight")
    @Expose
    private boolean highlight;

    //local count, not part of the JSON
    private int numberOf = 0;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getNumberOf() {
        return numberOf;
    }

    /**
     * Only this setter changes the count; nothing here bounds it, so any int, negative included,
     * is stored as given.
     */
    public void setNumberOf(int numberOf) {
        this.numberOf = numberOf;
    }

    public String getImgShadow() {
        return imgShadow;
    }

    public void setImgShadow(String imgShadow) {
        this.imgShadow = imgShadow;
    }

    public String getImgBlank() {
        return imgBlank;
    }

    public void setImgBlank(String imgBlank) {
        this.imgBlank = imgBlank;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public boolean isHighlight() {
        return highlight;
    }

    /**
     * Read-only after parsing, since gold has no setter; 0 when the key is missing.
     */
    public int getGold() {
        return gold;
    }

}
