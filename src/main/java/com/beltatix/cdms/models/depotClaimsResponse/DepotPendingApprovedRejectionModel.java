/*
 * One claim record as Gson reads it from a depot claims list, with each field bound to a JSON key
 * through its annotation. The class does no checking or conversion: setters store values and
 * getters return them unchanged. Fields typed Object take whatever shape Gson finds for that key,
 * so readers must test the runtime type before using them.
 */
package com.beltatix.cdms.models.depotClaimsResponse;

import com.google.gson.annotations.SerializedName;

public class DepotPendingApprovedRejectionModel{

	/**
	 * For Object fields like this one, Gson yields a String, a Double for any JSON number, a map
	 * for a JSON object, a list for an array, or null.
	 */
	@SerializedName("approval_date")
	private Object approvalDate;

	@SerializedName("location")
	private String location;

	/**
	 * Bound to the key PDIPdf exactly; Gson matches names case-sensitively, so a differently cased
	 * key leaves this null.
	 */
	@SerializedName("PDIPdf")
	private String pdiPdf;

	@SerializedName("pdi_remarks")
	private Object pdiRemarks;

	@SerializedName("oil_labour_charges")
	private Object oilLabourCharges;

	/**
	 * A primitive, so a missing or null claim_id leaves it at 0 rather than null, and zero cannot
	 * be told apart from an absent id.
	 */
	@SerializedName("claim_id")
	private long claimId;

	@SerializedName("chassis_number")
	private String chassisNumber;

	@SerializedName("part_details")
	private Object partDetails;

	@SerializedName("claim_type")
	private String claimType;

	@SerializedName("claim_number")
	private String claimNumber;

	@SerializedName("pdi_date")
	private Object pdiDate;

	@SerializedName("pdi_id")
	private Object pdiId;

	@SerializedName("model_name")
	private String modelName;

	/**
	 * Kept as text, so any sum over several claims needs parsing, and the caller must handle a
	 * null or non-numeric value.
	 */
	@SerializedName("total_amount")
	private String totalAmount;

	@SerializedName("depot_code")
	private String depotCode;

	@SerializedName("claim_files")
	private Object claimFiles;

	@SerializedName("claim_date")
	private String claimDate;

	@SerializedName("remarks")
	private Object remarks;

	/**
	 * A numeric status arrives as a Double and prints with a decimal point, so 1 shows as 1.0;
	 * check for String before comparing it with text.
	 */
	@SerializedName("status")
	private Object status;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPdiPdf() {
		return pdiPdf;
	}

	public void setPdiPdf(String pdiPdf) {
		this.pdiPdf = pdiPdf;
	}

	public void setApprovalDate(Object approvalDate){
		this.approvalDate = approvalDate;
	}

	public Object getApprovalDate(){
		return approvalDate;
	}

	public void setPdiRemarks(Object pdiRemarks){
		this.pdiRemarks = pdiRemarks;
	}

	public Object getPdiRemarks(){
		return pdiRemarks;
	}

	public void setOilLabourCharges(Object oilLabourCharges){
		this.oilLabourCharges = oilLabourCharges;
	}

	public Object getOilLabourCharges(){
		return oilLabourCharges;
	}

	public void setClaimId(long claimId){
		this.claimId = claimId;
	}

	public long getClaimId(){
		return claimId;
	}

	public void setChassisNumber(String chassisNumber){
		this.chassisNumber = chassisNumber;
	}

	public String getChassisNumber(){
		return chassisNumber;
	}

	public void setPartDetails(Object partDetails){
		this.partDetails = partDetails;
	}

	public Object getPartDetails(){
		return partDetails;
	}

	public void setClaimType(String claimType){
		this.claimType = claimType;
	}

	public String getClaimType(){
		return claimType;
	}

	public void setClaimNumber(String claimNumber){
		this.claimNumber = claimNumber;
	}

	public String getClaimNumber(){
		return claimNumber;
	}

	public void setPdiDate(Object pdiDate){
		this.pdiDate = pdiDate;
	}

	public Object getPdiDate(){
		return pdiDate;
	}

	public void setPdiId(Object pdiId){
		this.pdiId = pdiId;
	}

	public Object getPdiId(){
		return pdiId;
	}

	public void setModelName(String modelName){
		this.modelName = modelName;
	}

	public String getModelName(){
		return modelName;
	}

	public void setTotalAmount(String totalAmount){
		this.totalAmount = totalAmount;
	}

	public String getTotalAmount(){
		return totalAmount;
	}

	public void setDepotCode(String depotCode){
		this.depotCode = depotCode;
	}

	public String getDepotCode(){
		return depotCode;
	}

	/**
	 * Reads and writes the same location field as getLocation and setLocation, so a value set
	 * through either pair is seen by both.
	 */
	public void setDepotLocation(String location){
		this.location = location;
	}

	public String getDepotLocation(){
		return location;
	}

	public void setClaimFiles(Object claimFiles){
		this.claimFiles = claimFiles;
	}

	public Object getClaimFiles(){
		return claimFiles;
	}

	public void setClaimDate(String claimDate){
		this.claimDate = claimDate;
	}

	public String getClaimDate(){
		return claimDate;
	}

	public void setRemarks(Object remarks){
		this.remarks = remarks;
	}

	public Object getRemarks(){
		return remarks;
	}

	public void setStatus(Object status){
		this.status = status;
	}

	public Object getStatus(){
		return status;
	}

	@Override
 	public String toString(){
		// Labels use the JSON key names rather than field names, and pdiPdf is the only field not
		// printed. Object fields print through their own toString, so a map value appears as
		// braces of key=value pairs.
		return 
			"DepotPendingApprovedRejectionModel{" + 
			"approval_date = '" + approvalDate + '\'' + 
			",pdi_remarks = '" + pdiRemarks + '\'' + 
			",oil_labour_charges = '" + oilLabourCharges + '\'' + 
			",claim_id = '" + claimId + '\'' + 
			",chassis_number = '" + chassisNumber + '\'' + 
			",part_details = '" + partDetails + '\'' + 
			",claim_type = '" + claimType + '\'' + 
			",claim_number = '" + claimNumber + '\'' + 
			",pdi_date = '" + pdiDate + '\'' + 
			",pdi_id = '" + pdiId + '\'' + 
			",model_name = '" + modelName + '\'' + 
			",total_amount = '" + totalAmount + '\'' + 
			",depot_code = '" + depotCode + '\'' + 
			",location = '" + location + '\'' + 
			",claim_files = '" + claimFiles + '\'' + 
			",claim_date = '" + claimDate + '\'' + 
			",remarks = '" + remarks + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}
}
