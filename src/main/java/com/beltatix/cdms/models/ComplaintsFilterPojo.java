/*
 * Mutable item holder with public fields and no methods; the flag fields are strings, while
 * isSelect is a boolean defaulting to false.
 */
package com.beltatix.cdms.models;

public class ComplaintsFilterPojo {
    public int ItemID = 0;
    public String ItemName = "";
    public String ItemCode = "";
    public String ItemDesc = "";
    public String IS_OE = "";
    public boolean isSelect = false;
    public int CatId = 0;
    public int SubCatId = 0;
    public String IsNegative = "";
    public String IsOutside = "";
    public String IsActive = "";
}
