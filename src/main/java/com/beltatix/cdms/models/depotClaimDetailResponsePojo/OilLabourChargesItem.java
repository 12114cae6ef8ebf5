/*
 * One charge line as Gson reads it from snake_case JSON keys: labour code, base price, failure
 * type, description, remarks, quantity and total price, all kept as strings.
 */
package com.beltatix.cdms.models.depotClaimDetailResponsePojo;

import com.google.gson.annotations.SerializedName;

public class OilLabourChargesItem{

	@SerializedName("labour_code")
	private String labourCode;

	/**
	 * Prices and quantity keep the text sent. total_price is read as given, not worked out from
	 * base_price and quantity.
	 */
	@SerializedName("base_price")
	private String basePrice;

	@SerializedName("failure_type")
	private String failureType;

	@SerializedName("description")
	private String description;

	/**
	 * Any key absent from the JSON leaves its field null rather than "", so callers showing these
	 * values must allow for null.
	 */
	@SerializedName("remarks")
	private String remarks;

	@SerializedName("quantity")
	private String quantity;

	@SerializedName("total_price")
	private String totalPrice;

	public void setLabourCode(String labourCode){
		this.labourCode = labourCode;
	}

	public String getLabourCode(){
		return labourCode;
	}

	public void setBasePrice(String basePrice){
		this.basePrice = basePrice;
	}

	public String getBasePrice(){
		return basePrice;
	}

	public void setFailureType(String failureType){
		this.failureType = failureType;
	}

	public String getFailureType(){
		return failureType;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getDescription(){
		return description;
	}

	public void setRemarks(String remarks){
		this.remarks = remarks;
	}

	public String getRemarks(){
		return remarks;
	}

	public void setQuantity(String quantity){
		this.quantity = quantity;
	}

	public String getQuantity(){
		return quantity;
	}

	public void setTotalPrice(String totalPrice){
		this.totalPrice = totalPrice;
	}

	public String getTotalPrice(){
		return totalPrice;
	}
}
