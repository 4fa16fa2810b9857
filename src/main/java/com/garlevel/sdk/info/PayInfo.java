/*
 * Fills one chargeable item from a JSON object in parseInfo and exposes each field through a
 * getter.
 */
package com.garlevel.sdk.info;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One chargeable item: its code, name, price in yuan, the diamonds it gives and its icon.
 */
public class PayInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String code;
    private String name;
    private int price;
    private int count;
    private String dec;
    private String icon;

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getDec() {
        return dec;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Every absent key takes its fallback, so after this call no string field is null and a
     * missing price or count reads as 0; before the first call the string fields are still null.
     */
    public void parseInfo(JSONObject jsonObject) {
        code = jsonObject.optString("code", "");
        name = jsonObject.optString("name", "");
        price = jsonObject.optInt("price", 0);
        count = jsonObject.optInt("count", 0);
        dec = jsonObject.optString("dec", "");
        icon = jsonObject.optString("icon", "");
    }
}
