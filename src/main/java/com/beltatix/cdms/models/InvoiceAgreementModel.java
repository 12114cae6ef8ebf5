/*
 * Holds one agreement line: agreement id, quantity, base price as an int, and product name.
 */
package com.beltatix.cdms.models;

public class InvoiceAgreementModel {
    int agreementId,quantity,basePrice;

    /**
     * getPrice and setPrice read and write basePrice, and no accessor carries that field's own
     * name. The price is not multiplied by quantity here.
     */
    public int getPrice() {
        return basePrice;
    }

    public void setPrice(int basePrice) {
        this.basePrice = basePrice;
    }

    String productName = "";

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(int agreementId) {
        this.agreementId = agreementId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
