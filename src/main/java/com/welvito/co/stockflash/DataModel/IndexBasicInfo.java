/*
 * Gson-mapped index record that adds a short name, a tag and a color string to the fields
 * inherited from BasicInfo.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IndexBasicInfo extends BasicInfo {

    /**
     * Both are Name objects, so the text shown follows the language preference through
     * Name.getLang.
     */
    @SerializedName("short_name")
    @Expose
    private Name shortName;

    @SerializedName("tag")
    @Expose
    private Name tag;

    /**
     * Kept as the raw string from the JSON; no parsing or format check happens here.
     */
    @SerializedName("color")
    @Expose
    private String color;

    public Name getShortName() {
        return shortName;
    }

    public void setShortName(Name shortName) {
        this.shortName = shortName;
    }

    public Name getTag() {
        return tag;
    }

    public void setTag(Name tag) {
        this.tag = tag;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
