/*
 * Holds one badge as Gson reads it from JSON, each field bound by @SerializedName to its
 * snake_case key, with a getter and a setter for every field.
 */
package com.welvito.co.stockflash;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welvito.co.stockflash.DataModel.Name;
import com.welvito.co.stockflash.DataModel.PostBg;

import java.util.List;

/**
 * One badge rule of badge/list (the data model; ToolUtil.Badge draws badges).
 */
public class Badge {

    /**
     * Gson fills each field by reflection from its key; a key absent from the JSON leaves the
     * field at its start value, 0 for the ints and null for type, name and postBg.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Read from a nested JSON object into Name, not from a plain string.
     */
    @SerializedName("name")
    @Expose
    private Name name;

    @SerializedName("post_limit")
    @Expose
    private int postLimit;

    @SerializedName("post_image")
    @Expose
    private int postImage;

    /**
     * Post backgrounds this badge unlocks.
     */
    @SerializedName("post_bg")
    @Expose
    private List<PostBg> postBg;

    @SerializedName("tip_limit")
    @Expose
    private int tipLimit;

    @SerializedName("tip_buff")
    @Expose
    private int tipBuff;

    /**
     * Colour and icon start as "", so a badge sent without them is skipped when badges are drawn
     * rather than failing.
     */
    @SerializedName("color")
    @Expose
    private String color = "";

    @SerializedName("priority")
    @Expose
    private int priority;

    @SerializedName("icon")
    @Expose
    private String icon = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public int getPostLimit() {
        return postLimit;
    }

    public void setPostLimit(int postLimit) {
        this.postLimit = postLimit;
    }

    public int getPostImage() {
        return postImage;
    }

    public void setPostImage(int postImage) {
        this.postImage = postImage;
    }

    public List<PostBg> getPostBg() {
        return postBg;
    }

    public void setPostBg(List<PostBg> postBg) {
        this.postBg = postBg;
    }

    public int getTipLimit() {
        return tipLimit;
    }

    public void setTipLimit(int tipLimit) {
        this.tipLimit = tipLimit;
    }

    public int getTipBuff() {
        return tipBuff;
    }

    public void setTipBuff(int tipBuff) {
        this.tipBuff = tipBuff;
    }

    public String getColor() {
        return color;
    }

    /**
     * A null passed in replaces the "" start value that a reply without color would leave.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * As with color, a null here replaces the "" start value.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }
}
