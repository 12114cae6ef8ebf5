/*
 * Holds one approval record that Gson fills from a JSON object, mapping each snake_case key onto
 * one of the four String fields. The record sits inside a claim's detail as its ccmApprovalDetails
 * member.
 */
package com.beltatix.cdms.models.depotClaimDetailResponsePojo;

import com.google.gson.annotations.SerializedName;

public class CcmApprovalDetails{

	/**
	 * The date is kept as the raw text; nothing here parses it.
	 */
	@SerializedName("ccm_approval_date")
	private String ccmApprovalDate;

	@SerializedName("ccm_name")
	private String ccmName;

	@SerializedName("ccm_remarks")
	private String ccmRemarks;

	@SerializedName("ccm_status")
	private String ccmStatus;

	public void setCcmApprovalDate(String ccmApprovalDate){
		this.ccmApprovalDate = ccmApprovalDate;
	}

	public String getCcmApprovalDate(){
		return ccmApprovalDate;
	}

	public void setCcmName(String ccmName){
		this.ccmName = ccmName;
	}

	public String getCcmName(){
		return ccmName;
	}

	public void setCcmRemarks(String ccmRemarks){
		this.ccmRemarks = ccmRemarks;
	}

	public String getCcmRemarks(){
		return ccmRemarks;
	}

	public void setCcmStatus(String ccmStatus){
		this.ccmStatus = ccmStatus;
	}

	public String getCcmStatus(){
		return ccmStatus;
	}

	@Override
 	public String toString(){
		// Null fields print as the text null, so an absent ccm_name gives ccm_name = 'null' in the
		// output.
		return 
			"CcmApprovalDetails{" + 
			"ccm_approval_date = '" + ccmApprovalDate + '\'' + 
			",ccm_name = '" + ccmName + '\'' + 
			",ccm_remarks = '" + ccmRemarks + '\'' + 
			",ccm_status = '" + ccmStatus + '\'' + 
			"}";
		}
}
