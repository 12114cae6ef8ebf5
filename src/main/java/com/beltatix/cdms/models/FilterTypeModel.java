/*
 * Serializable filter option holding the text to show and a separate identifier string, both empty
 * by default.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class FilterTypeModel implements Serializable {

    String text = "";
    String identifier = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
