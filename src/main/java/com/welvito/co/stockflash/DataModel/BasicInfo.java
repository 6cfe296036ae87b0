/*
 * Gson model of a code string and a nested name object, with a getter and setter for each; either
 * stays null when its key is missing.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Code and name shared by stocks and indices.
 */
public class BasicInfo {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private Name name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }
}
