/*
 * Holds one inventory row: product code, name and price, quantity and total tractor stock, plus
 * type, title, stock transfer and amount fields, each with a plain getter and setter. Counts are
 * long and start at 0, while amounts and price are strings.
 */
package com.beltatix.cdms.models;

import java.io.Serializable;

public class InventoryModel implements Serializable {

    long Quantity,totalTractorStock;
    /**
     * Code, Name and Price have no initializer, so they start null, and type does too. By
     * contrast, title and stockTransfer start as "" and the amount fields start as "0".
     */
    String Code, Name, Price;

    public long getTotalTractorStock() {
        return totalTractorStock;
    }

    public void setTotalTractorStock(long totalTractorStock) {
        this.totalTractorStock = totalTractorStock;
    }

    public String getStockTransfer() {
        return stockTransfer;
    }

    public void setStockTransfer(String stockTransfer) {
        this.stockTransfer = stockTransfer;
    }

    String stockTransfer = "";
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    String type;

    public long getQuantity() {
        return Quantity;
    }

    public void setQuantity(long quantity) {
        Quantity = quantity;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    String title = "";
    public String getAmountIntransit() {
        return amountIntransit;
    }

    public void setAmountIntransit(String amountIntransit) {
        this.amountIntransit = amountIntransit;
    }

    public String getAmountStock() {
        return amountStock;
    }

    public void setAmountStock(String amountStock) {
        this.amountStock = amountStock;
    }

    /**
     * The amounts default to "0" so that an unset row still parses as zero. They are never
     * computed from Quantity or Price.
     */
    String amountIntransit = "0";
    String amountStock = "0";
}
