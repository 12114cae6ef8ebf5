/*
 * Carries the detail of one claim as Gson deserializes it from a JSON object, pairing each field
 * with a JSON key through @SerializedName. Scalar keys fill String and long fields, and the
 * oil_labour_charges and part_details arrays become lists of item objects. Three nested objects
 * carry separate approval records. Gson fills fields directly by reflection, so the setters only
 * serve code that builds or changes an instance by hand. Keys missing from the JSON leave object
 * fields null and long fields at 0.
 */
package com.beltatix.cdms.models.depotClaimDetailResponsePojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClaimInfoAndData{

	@SerializedName("claim_number")
	private String claimNumber;

	@SerializedName("approval_date")
	private String approvalDate;

	/**
	 * The key is PDIPdf, unlike the snake_case keys around it, so a rename must match the server's
	 * exact spelling.
	 */
	@SerializedName("PDIPdf")
	private String pdiPdf;

	/**
	 * A missing pdi_id leaves 0, which reads the same as an explicit 0.
	 */
	@SerializedName("pdi_id")
	private long pdiId;


	/**
	 * Typed as ArrayList, so Gson creates that concrete list. A JSON null or absent key leaves the
	 * field null rather than empty, so iterating it needs a null check.
	 */
	@SerializedName("oil_labour_charges")
	private ArrayList<OilLabourChargesItem> oilLabourCharges;

	@SerializedName("claim_id")
	private long claimId;

	@SerializedName("chassis_number")
	private String chassisNumber;

	@SerializedName("part_details")
	private ArrayList<PartDetailsItem> partDetails;

	@SerializedName("claim_type")
	private String claimType;

	/**
	 * With element type Object, Gson turns each JSON element into generic values such as maps,
	 * lists, strings or Double numbers, not a typed file class.
	 */
	@SerializedName("claim_files")
	private List<Object> claimFiles;

	@SerializedName("claim_date")
	private String claimDate;

	/**
	 * The JSON key status feeds the field claimStatus, and its accessors use the field name.
	 */
	@SerializedName("status")
	private String claimStatus;

	@SerializedName("repaired_date")
	private String repairedDate;

    /**
     * The price comes as text, so any arithmetic needs the caller to parse it.
     */
    @SerializedName("total_price")
    private String totalPrice;

    @SerializedName("pdi_date")
    private String pdiDate;

    @SerializedName("engine_number")
    private String engineNumber;

    @SerializedName("type_of_failure")
    private String typeOffailure;

	/**
	 * Filled from the JSON key model_name, while the field and its accessors say model number.
	 */
	@SerializedName("model_name")
	private String modelNumber;

	@SerializedName("depot_code")
	private String depotCode;

	/**
	 * Filled from the JSON key location.
	 */
	@SerializedName("location")
	private String depotLocation;


    /**
     * The nested object keys here are camelCase. A JSON null or missing key leaves the reference
     * null.
     */
    @SerializedName("ccmApprovalDetails")
    private CcmApprovalDetails ccmApprovalDetails;

	@SerializedName("logisticsApprovalDetails")
	private LogisticsApprovalDetails logisticsApprovalDetails;

	@SerializedName("hoApprovalDetails")
	private HoApprovalDetails hoApprovalDetails;

    public String getPdiPdf() {
        return pdiPdf;
    }

    public void setPdiPdf(String pdiPdf) {
        this.pdiPdf = pdiPdf;
    }

    public CcmApprovalDetails getCcmApprovalDetails() {
        return ccmApprovalDetails;
    }

    public void setCcmApprovalDetails(CcmApprovalDetails ccmApprovalDetails) {
        this.ccmApprovalDetails = ccmApprovalDetails;
    }

    public LogisticsApprovalDetails getLogisticsApprovalDetails() {
        return logisticsApprovalDetails;
    }

    public void setLogisticsApprovalDetails(LogisticsApprovalDetails logisticsApprovalDetails) {
        this.logisticsApprovalDetails = logisticsApprovalDetails;
    }

    public HoApprovalDetails getHoApprovalDetails() {
        return hoApprovalDetails;
    }

    public void setHoApprovalDetails(HoApprovalDetails hoApprovalDetails) {
        this.hoApprovalDetails = hoApprovalDetails;
    }

    public String getRepairedDate() {
        return repairedDate;
    }

    public void setRepairedDate(String repairedDate) {
        this.repairedDate = repairedDate;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getTypeOffailure() {
        return typeOffailure;
    }

    public void setTypeOffailure(String typeOffailure) {
        this.typeOffailure = typeOffailure;
    }

    public String getPdiDate() {
        return pdiDate;
    }

    public void setPdiDate(String pdiDate) {
        this.pdiDate = pdiDate;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDepotLocation() {
        return depotLocation;
    }

    public void setDepotLocation(String depotLocation) {
        this.depotLocation = depotLocation;
    }

    public String getDepotCode() {
        return depotCode;
    }

    public void setDepotCode(String depotCode) {
        this.depotCode = depotCode;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setClaimNumber(String claimNumber) {
		this.claimNumber = claimNumber;
	}

	public String getClaimNumber(){
		return claimNumber;
	}

	public void setApprovalDate(String approvalDate){
		this.approvalDate = approvalDate;
	}

	public String getApprovalDate(){
		return approvalDate;
	}

	public void setPdiId(long pdiId){
		this.pdiId = pdiId;
	}

	public long getPdiId(){
		return pdiId;
	}

	public void setOilLabourCharges(ArrayList<OilLabourChargesItem> oilLabourCharges){
		this.oilLabourCharges = oilLabourCharges;
	}

	public ArrayList<OilLabourChargesItem> getOilLabourCharges(){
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

	public void setPartDetails(ArrayList<PartDetailsItem> partDetails){
		this.partDetails = partDetails;
	}

	public ArrayList<PartDetailsItem> getPartDetails(){
		return partDetails;
	}

	public void setClaimType(String claimType){
		this.claimType = claimType;
	}

	public String getClaimType(){
		return claimType;
	}

	public void setClaimFiles(List<Object> claimFiles){
		this.claimFiles = claimFiles;
	}

	public List<Object> getClaimFiles(){
		return claimFiles;
	}

	public void setClaimDate(String claimDate){
		this.claimDate = claimDate;
	}

	public String getClaimDate(){
		return claimDate;
	}

	public void setClaimStatus(String claimStatus){
		this.claimStatus = claimStatus;
	}

	public String getClaimStatus(){
		return claimStatus;
	}

	@Override
 	public String toString(){
		// Lists only the fields from claim_number through status; the nested approval records and
		// the other fields do not appear. Numbers are quoted too, so a pdi id of 0 prints as
		// pdi_id = '0'. Lists print through their elements' own toString.
		return 
			"ClaimInfoAndData{" + 
			"claim_number = '" + claimNumber + '\'' + 
			",approval_date = '" + approvalDate + '\'' + 
			",pdi_id = '" + pdiId + '\'' + 
			",oil_labour_charges = '" + oilLabourCharges + '\'' + 
			",claim_id = '" + claimId + '\'' + 
			",chassis_number = '" + chassisNumber + '\'' + 
			",part_details = '" + partDetails + '\'' + 
			",claim_type = '" + claimType + '\'' + 
			",claim_files = '" + claimFiles + '\'' + 
			",claim_date = '" + claimDate + '\'' + 
			",status = '" + claimStatus + '\'' + 
			"}";
		}
}
