/*
 * Sends the first-session-start tracking event as a POST with no event name and the literal text
 * "null" as its body. The public runCall takes the id description from this call's own identifier
 * and hands it to the protected runCall. That method fetches credentials, posts to the shared
 * event URL, logs the reply in debug mode and counts any non-null response as success.
 */
package com.welvirix.api.post.event;

import android.util.Log;

import com.welvirix.api.get.Welvirix_GetCall;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

public class Welvirix_PostFirstSessionStartCall extends Welvirix_PostEventCall {
	
	public Welvirix_PostFirstSessionStartCall() {
		super(new Welvirix_APICallsIdentifier(Welvirix_APICallsIdentifier.APICalls.GPCPOSTFIRSTSESSIONSTART), null);		
	}


	/**
	 * Needs no input from the caller, because both the id description and the fixed "null" body
	 * come from the call itself.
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
		// When credentials are missing, no request is sent and false is returned. A false result
		// therefore means either no credentials or a null response from runPostCall.
		if (parameters!=null){
			responseString = runPostCall(this.getCallUrl(), parameters, idDescription, jsonData, "null", Welvirix_GetCall.Format.JSON);

			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_PostFirstSessionStartCall.class.toString(),"Response: " + responseString);
			}

			result = (responseString!=null);
		}
			
		return result;			
	}

}
