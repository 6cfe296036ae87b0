/*
 * Gson-mapped text in three languages, en, zh and cn, with getLang choosing one by the preference
 * read from SystemCache at each call.
 */
package com.welvito.co.stockflash.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.welvito.co.stockflash.ToolUtil.Storage.Cache.SystemCache;

public class Name {
    /**
     * Each field starts as the empty string, so a language missing from the JSON reads as empty
     * rather than null.
     */
    @SerializedName("en")
    @Expose
    private String en ="";

    @SerializedName("zh")
    @Expose
    private String zh = "";

    @SerializedName("cn")
    @Expose
    private String cn ="";

    public Name(){

    }

    public Name(String en,String zh,String cn){
        this.en = en;
        this.zh = zh;
        this.cn = cn;
    }

    /**
     * Matches the preference exactly: cn, zh and en return their own text, and any other value,
     * such as fr, falls back to zh.
     */
    public String getLang(){
        switch (SystemCache.getLocalLangPref()){
            case "cn":
                return getCn();
            case "zh":
                return getZh();
            case "en":
                return getEn();
             default:
                 return getZh();
        }
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }
}
