/*
 * Gson envelope of a depot claims response: "Status", "Message" and "Data" keys, the last read
 * into this package's Data class. Absent keys give false for status and null for the others.
 */
package com.beltatix.cdms.models.depotClaimsResponse;

import com.google.gson.annotations.SerializedName;

public class DepotClaimsResponsePojo{

	@SerializedName("Status")
	private boolean status;

	@SerializedName("Message")
	private String message;

	@SerializedName("Data")
	private Data data;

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

	public void setData(Data data){
		this.data = data;
	}

	public Data getData(){
		return data;
	}
}
