/*
 * Pairs an Android View with the text for one showcase step: its content, its dismiss and skip
 * messages, and a tag.
 */
package com.beltatix.cdms.models;

import android.view.View;

import java.io.Serializable;

public class ShowCaseModel implements Serializable {
    /**
     * Holds a direct reference to the view, which is null until setTarget is called. The strings
     * start empty, so their getters return null only if null is set.
     */
    View target;
    String msgDismiss = "";
    String content = "";
    String msgSkip = "";
    String tag = "";

    public View getTarget() {
        return target;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public String getMsgDismiss() {
        return msgDismiss;
    }

    public void setMsgDismiss(String msgDismiss) {
        this.msgDismiss = msgDismiss;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgSkip() {
        return msgSkip;
    }

    public void setMsgSkip(String msgSkip) {
        this.msgSkip = msgSkip;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
