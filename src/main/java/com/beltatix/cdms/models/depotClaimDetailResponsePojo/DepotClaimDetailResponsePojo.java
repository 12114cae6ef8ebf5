/*
 * Gson envelope of a claim detail response: a "Status" flag, a "Message" text, and a "Data" object
 * read into ClaimInfoAndData. Keys missing from the JSON leave status false and the other two
 * fields null.
 */
package com.beltatix.cdms.models.depotClaimDetailResponsePojo;

import com.google.gson.annotations.SerializedName;

public class DepotClaimDetailResponsePojo{

	@SerializedName("Status")
	private boolean status;

	@SerializedName("Message")
	private String message;

	@SerializedName("Data")
	private ClaimInfoAndData claimInfoAndData;

	public void setStatus(boolean status){
		this.status = status;
	}

	public boolean isStatus(){
		return status;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	public void setClaimInfoAndData(ClaimInfoAndData claimInfoAndData){
		this.claimInfoAndData = claimInfoAndData;
	}

	public ClaimInfoAndData getClaimInfoAndData(){
		return claimInfoAndData;
	}
}
