package com.og5353.user.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** One of the user's messages, built from an element of the backend's "messages" array. */
public class MessageObject {

    public String content;

    public MessageObject(String json) throws JSONException {
        content = new JSONObject(json).getString("content");
    }
}
