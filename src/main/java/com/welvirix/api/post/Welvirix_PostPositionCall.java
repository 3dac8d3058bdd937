/*
 * Posts a position update authenticated by the consumer key and secret, and reports only whether a
 * response came back.
 */
package com.welvirix.api.post;

import android.util.Log;

import com.welvirix.api.get.Welvirix_GetCall.Format;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

public class Welvirix_PostPositionCall extends Welvirix_PostCall {

	public Welvirix_PostPositionCall() {
		super(new Welvirix_APICallsIdentifier(APICalls.GPCPOSTPOSITION), null);
	}

	@Override
	protected String getCallUrl() {
		url = gpcAPITAG + gpcBASETAG + gpcPOSITIONTAG + gpcSETTAG;
		return url;
	}

	/**
	 * Returns null when a consumer credential is missing; otherwise returns the instance's
	 * parameters map holding both credentials.
	 */
	protected HashMap getCallParameters() {
		String consumerKey = Welvirix_Constants.getConsumerKey();
		String consumerSecret = Welvirix_Constants.getConsumerSecret();
		HashMap returnValue = null;		
		
		if (consumerKey != null && consumerSecret != null){			
			this.parameters.put(gpcCKEYPARAM, consumerKey);
			this.parameters.put(gpcCSECRETPARAM, consumerSecret);
			
			returnValue = this.parameters;
		}	
		
		return returnValue;
	}	

	/**
	 * Returns false when credentials are missing or the response text is null; an unreachable host
	 * throws instead of returning false.
	 */
	public boolean runCall() throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException {
		boolean success = false;
		HashMap params = this.getCallParameters(); 
		
		if (params != null){		
			String json = this.runPostCall(this.getCallUrl(), params, this.getCallId().getId().getIdDescription(), "null", "null",	Format.JSON);
			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_PostPositionCall.class.toString(), "Response: " + json);
			}				
			if (json != null){
				success = true;
			}
		}

		return success;
	}	

}
