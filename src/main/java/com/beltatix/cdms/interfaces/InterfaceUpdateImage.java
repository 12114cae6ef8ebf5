/*
 * Callbacks to refresh data or views by position, or show an image.
 */
package com.beltatix.cdms.interfaces;

public interface InterfaceUpdateImage {
    void updateData(int position);
    void showImageShowcaseDialog(String imagePath, boolean isFullyEditable);
    void updateView(int position);
}
