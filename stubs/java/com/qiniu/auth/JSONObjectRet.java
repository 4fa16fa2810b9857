package com.qiniu.auth;

import org.json.JSONObject;

/**
 * Stand-in for the upload service's reply callback.
 */
public abstract class JSONObjectRet {
    public abstract void onSuccess(JSONObject obj);

    public abstract void onFailure(Exception ex);
}
