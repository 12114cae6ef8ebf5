/*
 * Callback contract reporting whether an alert's negative button was pressed, per request.
 */
package com.beltatix.cdms.interfaces;

public interface InterfaceAlertDismiss {
    void onButtonClick(boolean isNegative, int requestId);

    /**
     * Overload carrying one additional identifier alongside the request one.
     */
    void onButtonClick(boolean isNegative, int requestId, int passedId);
}
