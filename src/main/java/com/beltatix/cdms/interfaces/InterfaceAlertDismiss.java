package com.beltatix.cdms.interfaces;

public interface InterfaceAlertDismiss {
    void onButtonClick(boolean isYes, int pos);

    void onButtonClick(boolean isYes, int pos, int quantity);
}
