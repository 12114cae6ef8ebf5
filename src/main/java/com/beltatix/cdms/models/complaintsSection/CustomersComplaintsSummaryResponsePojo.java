/*
 * The @SerializedName makes Gson read the top-level "Data" key into the leads field. It stays null
 * when that key is missing.
 */
package com.beltatix.cdms.models.complaintsSection;

import com.google.gson.annotations.SerializedName;

public class CustomersComplaintsSummaryResponsePojo{

	@SerializedName("Data")
	private Leads leads;

	public void setLeads(Leads leads){
		this.leads = leads;
	}

	public Leads getLeads(){
		return leads;
	}
}
