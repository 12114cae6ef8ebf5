/*
 * Gson target for the data part of a depot claims response, holding three lists of claim records
 * split by outcome under the keys rejectedClaims, approvedClaims and pendingClaims. Each setter
 * stores the list it is given and each getter returns that same reference, so a change made to a
 * returned list is seen by every other holder of it.
 */
package com.beltatix.cdms.models.depotClaimsResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Data{

	/**
	 * A key absent from the JSON leaves its list null, not empty, so callers must check before
	 * iterating.
	 */
	@SerializedName("rejectedClaims")
	private ArrayList<DepotPendingApprovedRejectionModel> rejectedClaims;

	@SerializedName("approvedClaims")
	private ArrayList<DepotPendingApprovedRejectionModel> approvedClaims;

	@SerializedName("pendingClaims")
	private ArrayList<DepotPendingApprovedRejectionModel> pendingClaims;

	public void setRejectedClaims(ArrayList<DepotPendingApprovedRejectionModel> rejectedClaims){
		this.rejectedClaims = rejectedClaims;
	}

	public ArrayList<DepotPendingApprovedRejectionModel> getRejectedClaims(){
		return rejectedClaims;
	}

	public void setApprovedClaims(ArrayList<DepotPendingApprovedRejectionModel> approvedClaims){
		this.approvedClaims = approvedClaims;
	}

	public ArrayList<DepotPendingApprovedRejectionModel> getApprovedClaims(){
		return approvedClaims;
	}

	public void setPendingClaims(ArrayList<DepotPendingApprovedRejectionModel> pendingClaims){
		this.pendingClaims = pendingClaims;
	}

	public ArrayList<DepotPendingApprovedRejectionModel> getPendingClaims(){
		return pendingClaims;
	}

	@Override
 	public String toString(){
		return 
			"ClaimInfoAndData{" + 
			"rejectedClaims = '" + rejectedClaims + '\'' + 
			",approvedClaims = '" + approvedClaims + '\'' + 
			",pendingClaims = '" + pendingClaims + '\'' + 
			"}";
		}
}
