/*
 * Serializable pair holding an imei string and an int gameId, read and written through plain
 * getters and setters; until set, imei is null and gameId is 0.
 */
package com.garlevel.sdk.info;

import java.io.Serializable;

public class GameParamInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String imei;
    private int gameId;

    public int getGameId() {
        return gameId;
    }

    public String getImei() {
        return imei;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
