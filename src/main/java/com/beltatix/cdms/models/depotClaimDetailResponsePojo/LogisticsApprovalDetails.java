/*
 * Holds one approval record that Gson fills from the logisticsApprovalDetails object of a claim's
 * detail. Each logistics_ key fills one String field by reflection, so the setters only matter for
 * instances built in code.
 */
package com.beltatix.cdms.models.depotClaimDetailResponsePojo;

import com.google.gson.annotations.SerializedName;

public class LogisticsApprovalDetails{

	@SerializedName("logistics_name")
	private String logisticsName;

	@SerializedName("logistics_remarks")
	private String logisticsRemarks;

	/**
	 * Kept as the text the JSON carries, with no parsing, so comparing or sorting dates is left to
	 * callers.
	 */
	@SerializedName("logistics_approval_date")
	private String logisticsApprovalDate;

	@SerializedName("logistics_status")
	private String logisticsStatus;

	public void setLogisticsName(String logisticsName){
		this.logisticsName = logisticsName;
	}

	public String getLogisticsName(){
		return logisticsName;
	}

	public void setLogisticsRemarks(String logisticsRemarks){
		this.logisticsRemarks = logisticsRemarks;
	}

	public String getLogisticsRemarks(){
		return logisticsRemarks;
	}

	public void setLogisticsApprovalDate(String logisticsApprovalDate){
		this.logisticsApprovalDate = logisticsApprovalDate;
	}

	public String getLogisticsApprovalDate(){
		return logisticsApprovalDate;
	}

	public void setLogisticsStatus(String logisticsStatus){
		this.logisticsStatus = logisticsStatus;
	}

	public String getLogisticsStatus(){
		return logisticsStatus;
	}

	@Override
 	public String toString(){
		// Fields print in declaration order with null shown as null, for example logistics_remarks
		// = 'null'.
		return 
			"LogisticsApprovalDetails{" + 
			"logistics_name = '" + logisticsName + '\'' + 
			",logistics_remarks = '" + logisticsRemarks + '\'' + 
			",logistics_approval_date = '" + logisticsApprovalDate + '\'' + 
			",logistics_status = '" + logisticsStatus + '\'' + 
			"}";
		}
}
