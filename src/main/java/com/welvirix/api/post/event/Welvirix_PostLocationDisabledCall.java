/*
 * Sends the location-disabled tracking event as a POST to the shared event URL with the literal
 * text "null" as its body. The public runCall passes the identifier's description to the protected
 * runCall. That method checks credentials first, posts only when they exist, logs the reply in
 * debug mode and returns true exactly when a non-null response came back.
 */
package com.welvirix.api.post.event;

import android.util.Log;

import com.welvirix.api.get.Welvirix_GetCall;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

public class Welvirix_PostLocationDisabledCall extends Welvirix_PostEventCall {
		
	public Welvirix_PostLocationDisabledCall() {
		super(new Welvirix_APICallsIdentifier(Welvirix_APICallsIdentifier.APICalls.GPCPOSTLOCATIONDISABLED), null);		
	}

	/**
	 * The id description comes from the identifier built in the constructor, so every instance
	 * reports the same event id.
	 */
	public boolean runCall() throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException {		
		return this.runCall(this.getCallId().getId().getIdDescription(), "null");
	}


	@Override
	protected boolean runCall(String idDescription, String jsonData) throws Welvirix_HostNotReachableException,
	Welvirix_ResponseFormatingErrorException {
		this.setJsonData(jsonData);
		HashMap parameters = this.getCallParameters();
		String responseString = null;
		boolean result = false;
		// A null parameter map means a credential is missing, so the POST is skipped and the
		// result stays false.
		if (parameters!=null){
			responseString = runPostCall(this.getCallUrl(), parameters, idDescription, jsonData, "null", Welvirix_GetCall.Format.JSON);

			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_PostLocationDisabledCall.class.toString(),"Response: " + responseString);
			}

			result = (responseString!=null);
		}
			
		return result;
	}

}
