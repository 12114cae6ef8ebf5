/*
 * State of one navigation drawer entry: its label, drawable resource ids for the normal and
 * selected looks, a navigation id, and flags for selection and group expansion.
 */
package com.beltatix.cdms.models;

public class DrawerItemModel {

    String itemName = "";
    /**
     * Resource ids default to 0, which Android treats as no resource.
     */
    int resource = 0;
    int selectedResource = 0;
    int navigationID = 0;
    boolean isSelected = false;
    /**
     * Kept apart from isSelected, so a group can be open without being the selected item.
     */
    boolean isExpandedGroup = false;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public int getSelectedResource() {
        return selectedResource;
    }

    public void setSelectedResource(int selectedResource) {
        this.selectedResource = selectedResource;
    }

    public int getNavigationID() {
        return navigationID;
    }

    public void setNavigationID(int navigationID) {
        this.navigationID = navigationID;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isExpandedGroup() {
        return isExpandedGroup;
    }

    public void setExpandedGroup(boolean isExpandedGroup) {
        this.isExpandedGroup = isExpandedGroup;
    }
}
