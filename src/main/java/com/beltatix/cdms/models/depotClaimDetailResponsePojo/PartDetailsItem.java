/*
 * Describes one part line of a claim, filled by Gson from an element of the part_details array and
 * read through ClaimInfoAndData's part list. Quantity is a long while both prices are text, so
 * totals need parsing before any sum. Keys absent from the JSON leave the Strings null and
 * quantity at 0.
 */
package com.beltatix.cdms.models.depotClaimDetailResponsePojo;

import com.google.gson.annotations.SerializedName;

public class PartDetailsItem{

	@SerializedName("quantity")
	private long quantity;

	/**
	 * No code here checks that this total equals part_price times quantity; it is whatever the
	 * JSON sends.
	 */
	@SerializedName("total_price")
	private String totalPrice;

	@SerializedName("failure_type")
	private String failureType;

	@SerializedName("part_description")
	private String partDescription;

	@SerializedName("part_number")
	private String partNumber;

	@SerializedName("part_price")
	private String partPrice;

	@SerializedName("spare_parts_bill_number")
	private String sparePartsBillNumber;

	/**
	 * The accessors for remarks sit above the field. Gson maps by the annotation on the field, so
	 * this order does not affect deserialization.
	 */
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getRemarks() {
		return remarks;
	}

	@SerializedName("remarks")
	private String remarks;

	public void setQuantity(long quantity){
		this.quantity = quantity;
	}

	public long getQuantity(){
		return quantity;
	}

	public void setTotalPrice(String totalPrice){
		this.totalPrice = totalPrice;
	}

	public String getTotalPrice(){
		return totalPrice;
	}

	public void setFailureType(String failureType){
		this.failureType = failureType;
	}

	public String getFailureType(){
		return failureType;
	}

	public void setPartDescription(String partDescription){
		this.partDescription = partDescription;
	}

	public String getPartDescription(){
		return partDescription;
	}

	public void setPartNumber(String partNumber){
		this.partNumber = partNumber;
	}

	public String getPartNumber(){
		return partNumber;
	}

	public void setPartPrice(String partPrice){
		this.partPrice = partPrice;
	}

	public String getPartPrice(){
		return partPrice;
	}

	public void setSparePartsBillNumber(String sparePartsBillNumber){
		this.sparePartsBillNumber = sparePartsBillNumber;
	}

	public String getSparePartsBillNumber(){
		return sparePartsBillNumber;
	}

	@Override
 	public String toString(){
		// Covers all eight fields, with remarks last; a quantity of 2 prints as quantity = '2'.
		return 
			"PartDetailsItem{" + 
			"quantity = '" + quantity + '\'' + 
			",total_price = '" + totalPrice + '\'' + 
			",failure_type = '" + failureType + '\'' + 
			",part_description = '" + partDescription + '\'' + 
			",part_number = '" + partNumber + '\'' + 
			",part_price = '" + partPrice + '\'' + 
			",spare_parts_bill_number = '" + sparePartsBillNumber + '\'' +
			",remarks = '" + remarks + '\'' +
			"}";
		}
}
