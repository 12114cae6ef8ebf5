package com.beltatix.cdms.interfaces;

/**
 *  @see: Interface to get the web service's callback
 *  @see: Implement this Interface in the class you want webService object
 **/
public interface WebServiceCallback {

    /**
     * requestIdentifier lets one implementer tell which of its requests this response answers.
     */
    void onServiceResponse(boolean isSuccess, String result, int requestIdentifier);
}
