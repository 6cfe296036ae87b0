package com.welvito.co.stockflash.DataModel;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the calls that answer with a status and a free-form data object, such as {"code": ...}
 * for the access-code calls or {"gold": ...} after a gift is sent.
 */
public class GeneralResponse {

    @SerializedName("status")
    @Expose
    private int status;

    /**
     * Kept as a raw JsonObject; readers pick their own keys. A data value that is not a JSON object
     * fails the parse.
     */
    @SerializedName("data")
    @Expose
    private JsonObject data;

    public int getStatus() {
        return status;
    }

    public JsonObject getData() {
        return data;
    }
}
