/*
 * Pairs a numeric language id with its display name, which default to 0 and empty.
 */
package com.beltatix.cdms.models;

public class LanguageModel {

    int languageId = 0;
    String languageName = "";

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
