/*
 * Shared base for the event-tracking POST calls. Each subclass passes a call identifier and an
 * optional event name to the parent call type. Its runCall then reads the event URL from
 * getCallUrl and the credential map from getCallParameters. The jsonData field holds the request
 * body and is set through setJsonData.
 */
package com.welvirix.api.post.event;

import com.welvirix.api.post.Welvirix_PostCall;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

public abstract class Welvirix_PostEventCall extends Welvirix_PostCall{

	protected String jsonData;

	protected Welvirix_PostEventCall(Welvirix_APICallsIdentifier callId, String callEventName) {
		super(callId, callEventName);
	}

	protected String getCallUrl() {
		// Builds the URL again on every call by joining three inherited tag strings in the order
		// api, track, event, and stores it in the inherited url field.
		this.url = gpcAPITAG + gpcTRACKTAG + gpcEVENTTAG;					
		return url;
	}	

	protected HashMap getCallParameters() {	
		String consumerKey = Welvirix_Constants.getConsumerKey();
		String consumerSecret =  Welvirix_Constants.getConsumerSecret();		
		// Both credentials must be present. If either is null, null is returned, and every
		// subclass then skips the request and reports false. Otherwise both values are put into
		// the inherited parameters map, and that same map is returned, so repeated calls overwrite
		// the same two keys.
		if (consumerKey!=null && consumerSecret!=null){			
			this.parameters.put(gpcCKEYPARAM,consumerKey);
			this.parameters.put(gpcCSECRETPARAM,consumerSecret);
			return this.parameters;			
		} else {
			return null;
		}
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;		
	}

	protected abstract boolean runCall(String idDescription, String jsonData) throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException;
}
