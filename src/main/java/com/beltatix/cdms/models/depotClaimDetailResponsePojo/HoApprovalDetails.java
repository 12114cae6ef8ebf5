/*
 * Holds one approval record that Gson fills from the hoApprovalDetails object of a claim's detail,
 * mapping the four ho_ keys onto String fields. Missing keys leave those fields null.
 */
package com.beltatix.cdms.models.depotClaimDetailResponsePojo;

import com.google.gson.annotations.SerializedName;

public class HoApprovalDetails{

	@SerializedName("ho_name")
	private String hoName;

	@SerializedName("ho_remarks")
	private String hoRemarks;

	@SerializedName("ho_status")
	private String hoStatus;

	/**
	 * The date stays as raw text; nothing here parses or checks its format.
	 */
	@SerializedName("ho_approval_date")
	private String hoApprovalDate;

	public void setHoName(String hoName){
		this.hoName = hoName;
	}

	public String getHoName(){
		return hoName;
	}

	public void setHoRemarks(String hoRemarks){
		this.hoRemarks = hoRemarks;
	}

	public String getHoRemarks(){
		return hoRemarks;
	}

	public void setHoStatus(String hoStatus){
		this.hoStatus = hoStatus;
	}

	public String getHoStatus(){
		return hoStatus;
	}

	public void setHoApprovalDate(String hoApprovalDate){
		this.hoApprovalDate = hoApprovalDate;
	}

	public String getHoApprovalDate(){
		return hoApprovalDate;
	}

	@Override
 	public String toString(){
		// A field left null prints as null inside the quotes, for example ho_status = 'null'.
		return 
			"HoApprovalDetails{" + 
			"ho_name = '" + hoName + '\'' + 
			",ho_remarks = '" + hoRemarks + '\'' + 
			",ho_status = '" + hoStatus + '\'' + 
			",ho_approval_date = '" + hoApprovalDate + '\'' + 
			"}";
		}
}
