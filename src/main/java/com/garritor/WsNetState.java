package com.garritor;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One state sample of the WebSocket link, written into CollectData's link record. Nothing in the
 * app records samples yet, so an element is written as {}.
 */
public class WsNetState implements Serializable {

    public String toJson() {
        return new Gson().toJson(this);
    }
}
