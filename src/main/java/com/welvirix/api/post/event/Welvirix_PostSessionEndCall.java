/*
 * Sends the session-end tracking event as a POST to the shared event URL with the literal text
 * "null" as its body. The public runCall passes the identifier's description on to the protected
 * runCall. That method gets the credential map, posts only when it is non-null, logs the reply in
 * debug mode and returns whether a response came back.
 */
package com.welvirix.api.post.event;

import android.util.Log;

import com.welvirix.api.get.Welvirix_GetCall;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

public class Welvirix_PostSessionEndCall extends Welvirix_PostEventCall {
	
	public Welvirix_PostSessionEndCall() {
		super(new Welvirix_APICallsIdentifier(Welvirix_APICallsIdentifier.APICalls.GPCPOSTSESSIONEND), null);		
	}

	/**
	 * Needs no caller input, because the id description is read from the identifier created in the
	 * constructor.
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
		// Missing credentials leave the result false without any request. Otherwise the result is
		// true only for a non-null response string.
		if (parameters!=null){
			responseString = runPostCall(this.getCallUrl(), parameters, idDescription, jsonData, "null", Welvirix_GetCall.Format.JSON);

			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_PostSessionEndCall.class.toString(),"Response: " + responseString);
			}

			result = (responseString!=null);
		}
			
		return result;
	}
		
	
}
