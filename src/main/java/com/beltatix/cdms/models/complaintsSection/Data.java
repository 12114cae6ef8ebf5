/*
 * Gson target for the response payload. It pairs the complaint records from the key
 * "CustComplaint" with the summary counts from the key "Leads", and either stays null when its key
 * is absent.
 */
package com.beltatix.cdms.models.complaintsSection;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data{

	@SerializedName("CustComplaint")
	private ArrayList<CustComplaintItem> custComplaint;

	@SerializedName("Leads")
	private Leads leads;

	public void setCustComplaint(ArrayList<CustComplaintItem> custComplaint){
		this.custComplaint = custComplaint;
	}

	public ArrayList<CustComplaintItem> getCustComplaint(){
		return custComplaint;
	}

	public void setLeads(Leads leads){
		this.leads = leads;
	}

	public Leads getLeads(){
		return leads;
	}

	@Override
	public String toString(){
		return 
			"Data{" + 
			"custComplaint = '" + custComplaint + '\'' + 
			",leads = '" + leads + '\'' + 
			"}";
		}
}
