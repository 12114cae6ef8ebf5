/*
 * Holds one customer complaint record as Gson reads it from JSON, and lets it move between Android
 * components as a Parcelable. Gson fills the private fields by the keys in each @SerializedName,
 * so the server's key spelling decides what gets filled, not the field name. writeToParcel and the
 * Parcel constructor copy the same thirty-one fields in the same fixed order: thirty as strings
 * and isNew as one byte. CREATOR passes that constructor to the framework. Every value except
 * isNew is kept as a raw string, and nothing here parses dates, hours or ids.
 */
package com.beltatix.cdms.models.complaintsSection;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A plain data holder with no validation. Any field may be null when its key is absent from the
 * JSON or when a setter is given null, so callers must check before use.
 */
public class CustComplaintItem implements Parcelable
{

	@SerializedName("purchaseDate")
	private String purchaseDate;

	/**
	 * The key is all lower case, "complainttype", unlike the field name. Gson matches keys
	 * case-sensitively, so editing the annotation text changes which JSON value lands here.
	 */
	@SerializedName("complainttype")
	private String complaintType;

	@SerializedName("dealerId")
	private String dealerId;

	@SerializedName("dealerName")
	private String dealerName;

	@SerializedName("dealerCode")
	private String dealerCode;

	@SerializedName("dealerCity")
	private String dealerCity;

	/**
	 * The key starts with a capital letter, "Color", while the field does not.
	 */
	@SerializedName("Color")
	private String color;

	@SerializedName("mobile")
	private String mobile;

	@SerializedName("complaintdept")
	private String complaintDept;

	/**
	 * This is a primitive, so it stays false rather than null when the key is missing from the
	 * JSON.
	 */
	@SerializedName("isnew")
	private boolean isNew;

	@SerializedName("hoursRun")
	private String hoursRun;

	@SerializedName("tehsil")
	private String tehsil;

	@SerializedName("customerName")
	private String customerName;

	@SerializedName("ComplaintReceived")
	private String complaintReceived;

	@SerializedName("imageName")
	private String imageName;

	/**
	 * The date is kept as text exactly as sent; no date type or format is enforced here.
	 */
	@SerializedName("complaintDate")
	private String complaintDate;

	@SerializedName("complaint")
	private String complaint;

	@SerializedName("district")
	private String district;

	/**
	 * Filled from the JSON key "model", not "tractorModel".
	 */
	@SerializedName("model")
	private String tractorModel;

	/**
	 * Filled from the key "Id". complaintNo below is a separate field, filled from the key
	 * "complaintNo".
	 */
	@SerializedName("Id")
	private String complaintId;

	@SerializedName("state")
	private String state;

	@SerializedName("Complainthours")
	private String complaintHours;

	@SerializedName("village")
	private String village;

	@SerializedName("ComplaintStatus")
	private String complaintStatus;

	@SerializedName("complaintNo")
	private String complaintNo;

	@SerializedName("Resolution")
	private String resolution;

	@SerializedName("Response")
	private String response;

	@SerializedName("Remarks")
	private String remarks;

	@SerializedName("TmCCMRemarks")
	private String tmCCMRemarks;

	/**
	 * Like the other dates, this date-time is stored and returned as a plain string with no
	 * parsing.
	 */
	@SerializedName("responseDateTime")
	private String responseDateTime;

	@SerializedName("resolutionDateTime")
	private String resolutionDateTime;

	public void setPurchaseDate(String purchaseDate){
		this.purchaseDate = purchaseDate;
	}

	public String getPurchaseDate(){
		return purchaseDate;
	}

	/**
	 * Writes the same field as setComplaintType further down. Whichever of the two is called last
	 * sets the value.
	 */
	public void setComplainttype(String complainttype){
		this.complaintType = complainttype;
	}

	public String getComplaintType(){
		return complaintType;
	}

	public void setDealerId(String dealerId){
		this.dealerId = dealerId;
	}

	public String getDealerId(){
		return dealerId;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public void setDealerCity(String dealerCity){
		this.dealerCity = dealerCity;
	}

	public String getDealerCity(){
		return dealerCity;
	}

	public void setDealerCode(String dealerCode){
		this.dealerCode = dealerCode;
	}

	public String getDealerCode(){
		return dealerCode;
	}

	public void setColor(String color){
		this.color = color;
	}

	public String getColor(){
		return color;
	}

	public void setMobile(String mobile){
		this.mobile = mobile;
	}

	public String getMobile(){
		return mobile;
	}

	/**
	 * Writes the same field as setComplaintDept further down.
	 */
	public void setComplaintdept(String complaintdept){
		this.complaintDept = complaintdept;
	}

	public String getComplaintDept(){
		return complaintDept;
	}

	/**
	 * setIsnew and setNew both write isNew, and isIsnew and isNew both read it.
	 */
	public void setIsnew(boolean isnew){
		this.isNew = isnew;
	}

	public boolean isIsnew(){
		return isNew;
	}

	public void setHoursRun(String hoursRun){
		this.hoursRun = hoursRun;
	}

	public String getHoursRun(){
		return hoursRun;
	}

	public void setTehsil(String tehsil){
		this.tehsil = tehsil;
	}

	public String getTehsil(){
		return tehsil;
	}

	public void setCustomerName(String customerName){
		this.customerName = customerName;
	}

	public String getCustomerName(){
		return customerName;
	}

	public void setComplaintReceived(String complaintReceived){
		this.complaintReceived = complaintReceived;
	}

	public String getComplaintReceived(){
		return complaintReceived;
	}

	public void setImageName(String imageName){
		this.imageName = imageName;
	}

	public String getImageName(){
		return imageName;
	}

	public void setComplaintDate(String complaintDate){
		this.complaintDate = complaintDate;
	}

	public String getComplaintDate(){
		return complaintDate;
	}

	public void setComplaint(String complaint){
		this.complaint = complaint;
	}

	public String getComplaint(){
		return complaint;
	}

	public void setDistrict(String district){
		this.district = district;
	}

	public String getDistrict(){
		return district;
	}

	public void setTractorModel(String model){
		this.tractorModel = model;
	}

	public String getTractorModel(){
		return tractorModel;
	}

	public void setComplaintId(String id){
		this.complaintId = id;
	}

	public String getComplaintId(){
		return complaintId;
	}

	public void setState(String state){
		this.state = state;
	}

	public String getState(){
		return state;
	}

	public void setComplainthours(String complainthours){
		this.complaintHours = complainthours;
	}

	/**
	 * Returns the same field as getComplaintHours; setComplainthours and setComplaintHours
	 * likewise share one field.
	 */
	public String getComplainthours(){
		return complaintHours;
	}

	public void setVillage(String village){
		this.village = village;
	}

	public String getVillage(){
		return village;
	}

	public void setComplaintStatus(String complaintStatus){
		this.complaintStatus = complaintStatus;
	}

	public String getComplaintStatus(){
		return complaintStatus;
	}

	public void setComplaintNo(String complaintNo){
		this.complaintNo = complaintNo;
	}

	public String getComplaintNo(){
		return complaintNo;
	}

	/**
	 * Declaring the protected Parcel constructor removes Java's implicit default constructor, so
	 * this explicit no-arg one keeps plain construction available to callers and to Gson.
	 */
	public CustComplaintItem() {
	}

	public void setComplaintType(String complaintType) {
		this.complaintType = complaintType;
	}

	public void setComplaintDept(String complaintDept) {
		this.complaintDept = complaintDept;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean aNew) {
		isNew = aNew;
	}

	public String getComplaintHours() {
		return complaintHours;
	}

	public void setComplaintHours(String complaintHours) {
		this.complaintHours = complaintHours;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getTmCCMRemarks() {
		return tmCCMRemarks;
	}

	public void setTmCCMRemarks(String tmCCMRemarks) {
		this.tmCCMRemarks = tmCCMRemarks;
	}

	public String getResponseDateTime() {
		return responseDateTime;
	}

	public void setResponseDateTime(String responseDateTime) {
		this.responseDateTime = responseDateTime;
	}

	public String getResolutionDateTime() {
		return resolutionDateTime;
	}

	public void setResolutionDateTime(String resolutionDateTime) {
		this.resolutionDateTime = resolutionDateTime;
	}

	/**
	 * Builds debug text in label = 'value' form. A null field prints inside the quotes, for
	 * example dealerName = 'null', and isNew prints as 'true' or 'false'.
	 */
	@Override
	public String toString(){
		return
				"CustComplaintItem{" + 
				"purchaseDate = '" + purchaseDate + '\'' + 
				",complaintType = '" + complaintType + '\'' + 
				",dealerId = '" + dealerId + '\'' + 
				",dealerName = '" + dealerName + '\'' +
				",dealerCity = '" + dealerCity + '\'' + 
				",color = '" + color + '\'' + 
				",mobile = '" + mobile + '\'' + 
				",complaintDept = '" + complaintDept + '\'' + 
				",isNew = '" + isNew + '\'' + 
				",hoursRun = '" + hoursRun + '\'' + 
				",tehsil = '" + tehsil + '\'' + 
				",customerName = '" + customerName + '\'' + 
				",complaintReceived = '" + complaintReceived + '\'' + 
				",imageName = '" + imageName + '\'' + 
				",complaintDate = '" + complaintDate + '\'' + 
				",complaint = '" + complaint + '\'' + 
				",district = '" + district + '\'' + 
				",model = '" + tractorModel + '\'' +
				",complaintId = '" + complaintId + '\'' + 
				",state = '" + state + '\'' + 
				",complaintHours = '" + complaintHours + '\'' + 
				",village = '" + village + '\'' + 
				",complaintStatus = '" + complaintStatus + '\'' + 
				",complaintNo = '" + complaintNo + '\'' +
				",resolution = '" + resolution + '\'' +
				",response = '" + response + '\'' +
				",remarks = '" + remarks + '\'' +
				",tmCCMRemarks = '" + tmCCMRemarks + '\'' +
				",responseDateTime = '" + responseDateTime + '\'' +
				",resolutionDateTime = '" + resolutionDateTime + '\'' +
				"}";
	}

	/**
	 * Returns 0 because no field is a file descriptor or other special object.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the wire format, and the Parcel constructor reads the same sequence back.
	 * Inserting, removing or reordering a line on one side without the other shifts every later
	 * value into the wrong field. Parcel.writeString accepts null, so null fields round-trip as
	 * null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(purchaseDate);
		dest.writeString(complaintType);
		dest.writeString(dealerId);
		dest.writeString(dealerName);
		dest.writeString(dealerCode);
		dest.writeString(dealerCity);
		dest.writeString(color);
		dest.writeString(mobile);
		dest.writeString(complaintDept);
		// isNew is sent as one byte: true becomes 1 and false becomes 0.
		dest.writeByte((byte) (isNew ? 1 : 0));
		dest.writeString(hoursRun);
		dest.writeString(tehsil);
		dest.writeString(customerName);
		dest.writeString(complaintReceived);
		dest.writeString(imageName);
		dest.writeString(complaintDate);
		dest.writeString(complaint);
		dest.writeString(district);
		dest.writeString(tractorModel);
		dest.writeString(complaintId);
		dest.writeString(state);
		dest.writeString(complaintHours);
		dest.writeString(village);
		dest.writeString(complaintStatus);
		dest.writeString(complaintNo);
		dest.writeString(resolution);
		dest.writeString(response);
		dest.writeString(remarks);
		dest.writeString(tmCCMRemarks);
		dest.writeString(responseDateTime);
		dest.writeString(resolutionDateTime);
	}

	/**
	 * Must read in exactly the order writeToParcel wrote; CREATOR below is the caller that uses
	 * it.
	 */
	protected CustComplaintItem(Parcel in) {
		purchaseDate = in.readString();
		complaintType = in.readString();
		dealerId = in.readString();
		dealerName = in.readString();
		dealerCode = in.readString();
		dealerCity = in.readString();
		color = in.readString();
		mobile = in.readString();
		complaintDept = in.readString();
		// Any nonzero byte reads as true, so the 1 written for true restores true and the 0
		// restores false.
		isNew = in.readByte() != 0;
		hoursRun = in.readString();
		tehsil = in.readString();
		customerName = in.readString();
		complaintReceived = in.readString();
		imageName = in.readString();
		complaintDate = in.readString();
		complaint = in.readString();
		district = in.readString();
		tractorModel = in.readString();
		complaintId = in.readString();
		state = in.readString();
		complaintHours = in.readString();
		village = in.readString();
		complaintStatus = in.readString();
		complaintNo = in.readString();
		resolution = in.readString();
		response = in.readString();
		remarks = in.readString();
		tmCCMRemarks = in.readString();
		responseDateTime = in.readString();
		resolutionDateTime = in.readString();
	}


	/**
	 * The Parcelable mechanism looks up this static field by the exact name CREATOR, so renaming
	 * it or making it non-static breaks unparcelling.
	 */
	public static final Creator<CustComplaintItem> CREATOR = new Creator<CustComplaintItem>() {
		@Override
		public CustComplaintItem createFromParcel(Parcel in) {
			return new CustComplaintItem(in);
		}

		@Override
		public CustComplaintItem[] newArray(int size) {
			return new CustComplaintItem[size];
		}
	};

}
