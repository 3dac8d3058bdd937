/*
 * Sends the location-enabled tracking event as a POST with the literal text "null" as its body.
 * The public runCall forwards the identifier's description to the protected runCall. That method
 * makes the request only when credentials are available, logs the reply in debug mode and reports
 * success as a non-null response.
 */
package com.welvirix.api.post.event;

import android.util.Log;

import com.welvirix.api.get.Welvirix_GetCall;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.utils.Welvirix_Constants;

public class Welvirix_PostLocationEnabledCall extends Welvirix_PostEventCall {
		
	public Welvirix_PostLocationEnabledCall() {
		super(new Welvirix_APICallsIdentifier(Welvirix_APICallsIdentifier.APICalls.GPCPOSTLOCATIONENABLED), null);		
	}

	public boolean runCall() throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException {		
		// Takes the id description from this call's own identifier, so the caller supplies
		// nothing.
		return this.runCall(this.getCallId().getId().getIdDescription(), "null");
	}


	@Override
	protected boolean runCall(String idDescription, String jsonData) throws Welvirix_HostNotReachableException,
	Welvirix_ResponseFormatingErrorException {
		this.setJsonData(jsonData);
		
		boolean result = false;
		
		// getCallParameters runs twice, once for this check and once for the request. Each run
		// reads the credentials again and puts them again into the same map. If a credential
		// became null between the two runs, null would be passed to runPostCall.
		if (this.getCallParameters()!=null){
			String responseString =  this.runPostCall(this.getCallUrl(), this.getCallParameters(), idDescription, jsonData, "null", Welvirix_GetCall.Format.JSON);

			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_PostLocationEnabledCall.class.toString(),"Response: " + responseString);
			}

			result = (responseString!=null);
		}
			
		return result;
	}
		
	
}
