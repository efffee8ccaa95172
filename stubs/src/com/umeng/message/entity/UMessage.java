// Stand-in for Umeng push's com.umeng.message.entity.UMessage: a message as Umeng sends it,
// {"body":{"title","text","url","custom"},"extra":{...}}.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String url;
    public String custom;
    public Map<String, String> extra;

    /**
     * Reads only these body fields and extra; Umeng's class also reads fields such as msg_id and
     * after_open.
     */
    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        if (body == null) body = new JSONObject();
        title = body.optString("title");
        text = body.optString("text");
        url = body.optString("url");
        custom = body.optString("custom");
        JSONObject ex = json.optJSONObject("extra");
        if (ex != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = ex.keys(); keys.hasNext(); ) {
                String k = keys.next();
                extra.put(k, ex.optString(k));
            }
        }
    }
}
