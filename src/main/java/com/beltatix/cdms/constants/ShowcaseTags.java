package com.beltatix.cdms.constants;

/**
 * Description: This enum contains all the sow case tag
 */
public enum ShowcaseTags {
    DASHBOARD_SHOWCASE_TAG
}
