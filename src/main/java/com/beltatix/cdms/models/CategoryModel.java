/*
 * Serializable category entry holding a numeric id, a customer sales code and a selection flag,
 * which default to 0, empty and false.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class CategoryModel implements Serializable {

    int categoryId = 0;
    String customerSalesCode = "";
    /**
     * Starts false and changes only through setSelected.
     */
    boolean isSelected = false;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCustomerSalesCode() {
        return customerSalesCode;
    }

    public void setCustomerSalesCode(String customerSalesCode) {
        this.customerSalesCode = customerSalesCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
