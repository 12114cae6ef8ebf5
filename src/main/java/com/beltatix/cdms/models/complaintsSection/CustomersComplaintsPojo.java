/*
 * Gson maps the top-level "Data" key into the data field; it stays null when that key is missing.
 */
package com.beltatix.cdms.models.complaintsSection;

import com.google.gson.annotations.SerializedName;

public class CustomersComplaintsPojo{

	@SerializedName("Data")
	private Data data;

	public void setData(Data data){
		this.data = data;
	}

	public Data getData(){
		return data;
	}
}
