package com.firedg.sdk;

/**
 * Stand-in for the channel SDK's listener type: FDSDK reports each result to it.
 */
public interface FDSDKListener {
    void onResult(int code, String msg);
}
