/*
 * Holds complaint summary counts as Gson reads them. There is one int for each pairing of a prefix
 * (open, WIP, CLose, CLose_HO, TotalComp) with Red, Yellow or Green. The fields are primitive
 * ints, so any count whose key is missing from the JSON stays 0 rather than null. Nothing here
 * adds up or cross-checks the counts; each is taken exactly as sent.
 */
package com.beltatix.cdms.models.complaintsSection;

import com.google.gson.annotations.SerializedName;

public class Leads{

	/**
	 * The keys mix cases, such as "openYellow", "WIPYellow" and "CLoseGreen". Gson matches them
	 * exactly, so the annotation text must follow the server spelling letter for letter, even
	 * where the field name differs.
	 */
	@SerializedName("openYellow")
	private int openYellow;

	@SerializedName("openGreen")
	private int openGreen;

	@SerializedName("openRed")
	private int openRed;

	@SerializedName("CLoseGreen")
	private int cLoseGreen;

	@SerializedName("WIPYellow")
	private int wIPYellow;

	@SerializedName("WIPGreen")
	private int wIPGreen;

	@SerializedName("WIPRed")
	private int wIPRed;

	@SerializedName("CLoseRed")
	private int cLoseRed;

	@SerializedName("CLoseYellow")
	private int cLoseYellow;

	/**
	 * The CLose_HO group is a separate set of three counts from the CLose group above, and each
	 * count is read from its own key.
	 */
	@SerializedName("CLose_HO_Red")
	private int cLose_HO_Red;

	@SerializedName("CLose_HO_Yellow")
	private int cLose_HO_Yellow;

	@SerializedName("CLose_HO_Green")
	private int cLose_HO_Green;


	/**
	 * The per-colour totals arrive as their own keys and are not computed from the stage counts.
	 * For example, TotalComp_Red is whatever the server sends, even if it differs from openRed +
	 * wIPRed + cLoseRed.
	 */
	@SerializedName("TotalComp_Red")
	private int totalComp_Red;

	@SerializedName("TotalComp_Yellow")
	private int totalComp_Yellow;

	@SerializedName("TotalComp_Green")
	private int totalComp_Green;



	/**
	 * Setters only store the given value; negative numbers are not rejected.
	 */
	public void setOpenYellow(int openYellow){
		this.openYellow = openYellow;
	}

	public int getOpenYellow(){
		return openYellow;
	}

	public void setOpenGreen(int openGreen){
		this.openGreen = openGreen;
	}

	public int getOpenGreen(){
		return openGreen;
	}

	public void setOpenRed(int openRed){
		this.openRed = openRed;
	}

	public int getOpenRed(){
		return openRed;
	}

	public void setCLoseGreen(int cLoseGreen){
		this.cLoseGreen = cLoseGreen;
	}

	public int getCLoseGreen(){
		return cLoseGreen;
	}

	public void setWIPYellow(int wIPYellow){
		this.wIPYellow = wIPYellow;
	}

	public int getWIPYellow(){
		return wIPYellow;
	}

	public void setWIPGreen(int wIPGreen){
		this.wIPGreen = wIPGreen;
	}

	public int getWIPGreen(){
		return wIPGreen;
	}

	public void setWIPRed(int wIPRed){
		this.wIPRed = wIPRed;
	}

	public int getWIPRed(){
		return wIPRed;
	}

	public void setCLoseRed(int cLoseRed){
		this.cLoseRed = cLoseRed;
	}

	public int getCLoseRed(){
		return cLoseRed;
	}

	public void setCLoseYellow(int cLoseYellow){
		this.cLoseYellow = cLoseYellow;
	}

	public int getCLoseYellow(){
		return cLoseYellow;
	}

	public int getCLose_HO_Red() {
		return cLose_HO_Red;
	}

	public void setCLose_HO_Red(int cLose_HO_Red) {
		this.cLose_HO_Red = cLose_HO_Red;
	}

	public int getCLose_HO_Yellow() {
		return cLose_HO_Yellow;
	}

	public void setCLose_HO_Yellow(int cLose_HO_Yellow) {
		this.cLose_HO_Yellow = cLose_HO_Yellow;
	}

	public int getCLose_HO_Green() {
		return cLose_HO_Green;
	}

	public void setCLose_HO_Green(int cLose_HO_Green) {
		this.cLose_HO_Green = cLose_HO_Green;
	}

	public int getTotalComp_Red() {
		return totalComp_Red;
	}

	public void setTotalComp_Red(int totalComp_Red) {
		this.totalComp_Red = totalComp_Red;
	}

	public int getTotalComp_Yellow() {
		return totalComp_Yellow;
	}

	public void setTotalComp_Yellow(int totalComp_Yellow) {
		this.totalComp_Yellow = totalComp_Yellow;
	}

	public int getTotalComp_Green() {
		return totalComp_Green;
	}

	public void setTotalComp_Green(int totalComp_Green) {
		this.totalComp_Green = totalComp_Green;
	}

	/**
	 * Builds debug text. The CLose_HO and TotalComp labels use the JSON key spelling, while the
	 * earlier labels use the field spelling, so the output mixes both. For example, an openRed of
	 * 3 appears as openRed = '3'.
	 */
	@Override
	public String toString(){
		return 
			"Leads{" + 
			"openYellow = '" + openYellow + '\'' + 
			",openGreen = '" + openGreen + '\'' + 
			",openRed = '" + openRed + '\'' + 
			",cLoseGreen = '" + cLoseGreen + '\'' + 
			",wIPYellow = '" + wIPYellow + '\'' + 
			",wIPGreen = '" + wIPGreen + '\'' +
			",wIPRed = '" + wIPRed + '\'' +
			",cLoseRed = '" + cLoseRed + '\'' +
			",cLoseYellow = '" + cLoseYellow + '\'' +
				",CLose_HO_Red = '" + cLose_HO_Red + '\'' +
				",CLose_HO_Yellow = '" + cLose_HO_Yellow + '\'' +
				",CLose_HO_Green = '" + cLose_HO_Green + '\'' +
				",TotalComp_Red = '" + totalComp_Red + '\'' +
				",TotalComp_Yellow = '" + totalComp_Yellow + '\'' +
				",TotalComp_Green = '" + totalComp_Green + '\'' +
			"}";
	}
}
