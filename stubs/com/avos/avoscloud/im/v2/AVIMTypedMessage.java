/* Stand-in for LeanCloud's Android SDK (cn.leancloud.android:avoscloud-sdk 4.7.x, im.v2), which no registry serves:
 * a message whose type comes from its class's @AVIMMessageType; its content is the SDK's JSON form. */
package com.avos.avoscloud.im.v2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AVIMTypedMessage extends AVIMMessage {

    public int getMessageType() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            AVIMMessageType type = c.getAnnotation(AVIMMessageType.class);
            if (type != null) return type.type();
        }
        return AVIMReservedMessageType.UnsupportedMessageType.getType();
    }

    @Override
    public String getContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("_lctype", getMessageType());
            fillContent(json);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /** Adds the fields of this message type to its JSON content. */
    protected void fillContent(JSONObject json) throws JSONException {
    }
}
