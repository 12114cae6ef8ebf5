/*
 * Bundles what one web service call needs: a URL, a JSON string or an OkHttp multipart
 * RequestBody, method and call types as ints, and dialog settings made of an enable flag, a title
 * and a message. Defaults are an empty URL, empty strings, a null body, 0 for both ints and the
 * dialog flag off.
 */
package com.beltatix.cdms.models;

import com.squareup.okhttp.RequestBody;

public class WebServiceRequestModel {
    String url = "";

    public boolean isDialogEnable() {
        return dialogEnable;
    }

    public void setDialogEnable(boolean dialogEnable) {
        this.dialogEnable = dialogEnable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public RequestBody getMultipartRequestBody() {
        return multipartRequestBody;
    }

    public void setMultipartRequestBody(RequestBody multipartRequestBody) {
        this.multipartRequestBody = multipartRequestBody;
    }

    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    boolean dialogEnable = false;
    String dialogMessage = "";
    String dialogTitle = "";

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    String jsonData = "";
    /**
     * Starts null; the getter returns whatever RequestBody was last set.
     */
    RequestBody multipartRequestBody = null;
    /**
     * methodType and urlCallType are plain ints with no allowed values defined here; both start at
     * 0.
     */
    int methodType = 0;

    public int getUrlCallType() {
        return urlCallType;
    }

    public void setUrlCallType(int urlCallType) {
        this.urlCallType = urlCallType;
    }

    int urlCallType = 0;


}
