/*
 * Sends a caller-named tracking event as a POST to the shared event URL. The constructor stores
 * the caller's data as the body. The public runCall then sends the inherited callEventName as the
 * id description, together with that body. The protected runCall gets credentials, posts only when
 * they exist, logs the reply in debug mode and reports success as a non-null response.
 */
package com.welvirix.api.post.event;

import android.util.Log;

import com.welvirix.api.get.Welvirix_GetCall;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

public class Welvirix_PostUserEventCall extends Welvirix_PostEventCall {
	
	public Welvirix_PostUserEventCall(String eventName,String eventRequiredInfo) {		
		super(new Welvirix_APICallsIdentifier(Welvirix_APICallsIdentifier.APICalls.GPCPOSTUSEREVENT), eventName);
		// Stores the data at construction, so runCall sends whatever is in jsonData at the moment
		// it runs; a later setJsonData call replaces it.
		this.setJsonData(eventRequiredInfo);
	}
	

	public boolean runCall() throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException {		
		// Unlike the other event calls, the id description here is callEventName rather than the
		// identifier's description, and the body is the stored data rather than the fixed "null"
		// text.
		return this.runCall(this.callEventName,this.jsonData);
	}


	@Override
	protected boolean runCall(String idDescription, String jsonData) throws Welvirix_HostNotReachableException,
	Welvirix_ResponseFormatingErrorException {
		
		// Does not call setJsonData, so the jsonData argument is posted as given and the jsonData
		// field is left unchanged.
		HashMap parameters = this.getCallParameters();
		String responseString = null;
		boolean result = false;
		if (parameters!=null){
			responseString = runPostCall(this.getCallUrl(), parameters, idDescription, jsonData, "null", Welvirix_GetCall.Format.JSON);

			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_PostUserEventCall.class.toString(),"Response: " + responseString);
			}

			result = (responseString!=null);
		}
			
		return result;
	}	
	
}
