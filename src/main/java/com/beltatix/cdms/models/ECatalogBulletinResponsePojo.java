/*
 * Wraps a Gson-parsed reply made of a Status flag, a Message and a Data array of bulletin items. A
 * missing Data key leaves the list null, and a missing Status leaves it false.
 */
package com.beltatix.cdms.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ECatalogBulletinResponsePojo{

	@SerializedName("Data")
	private ArrayList<ECatalogBulletinItem> eCatalogBulletinItem;

	@SerializedName("Status")
	private boolean status;

	@SerializedName("Message")
	private String message;

	public boolean isStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

    public ArrayList<ECatalogBulletinItem> getECatalogBulletinItem() {
        return eCatalogBulletinItem;
    }
}
