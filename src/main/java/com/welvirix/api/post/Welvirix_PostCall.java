/*
 * Shared base for the POST calls: runPostCall builds the JSON body, sends it through
 * Welvirix_HttpPost and returns the response text. When a score post cannot reach the host,
 * saveErroneusCall hands a snapshot of the call to Welvirix_RecoverySystem. Subclasses fill the
 * inherited parameters map. The url, trackedInfo and parameters fields are what that snapshot
 * records and what the recovery replays send again.
 */
package com.welvirix.api.post;

import android.util.Log;

import com.welvirix.api.Welvirix_ApiCall;
import com.welvirix.api.get.Welvirix_GetCall.Format;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.http.Welvirix_HttpPost;
import com.welvirix.infoManagement.Welvirix_InfoTracker;
import com.welvirix.infoManagement.recoverySystem.Welvirix_RecoverySystem;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.utils.Welvirix_Constants;
import com.welvirix.utils.Welvirix_JSONUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

public class Welvirix_PostCall extends Welvirix_ApiCall {

	/**
	 * JSON text used as the request body on recovery replays and stored with failed calls; it
	 * stays null until setTrackedInfo is called.
	 */
	public String 	trackedInfo 		= null;
	public String 	callEventName		= null;
	/**
	 * Created empty for each instance and filled by subclasses, so entries from earlier calls on
	 * the same instance stay unless a later call overwrites them.
	 */
	public HashMap 	parameters			= null;	
	
	protected Welvirix_PostCall(Welvirix_APICallsIdentifier callId, String eventName) {
		super(callId);
		this.parameters = new HashMap();
		this.callEventName = eventName;
	}

	/**
	 * Returns the response text from Welvirix_HttpPost; jsonBodyRequest must be non-null because
	 * compareTo is called on it.
	 */
	protected String runPostCall(String callPath, HashMap parameters, String eventName, String eventData, String jsonBodyRequest, Format format) throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException {
		String jsonBody = jsonBodyRequest;
		
		// A body of "null" means the tracked info is sent as the body
		if (jsonBodyRequest.compareTo("null")  == 0){
			// The body is built from tracked info keyed by this call's id, the event name and the
			// event data, then serialized with Gson.
			HashMap body = Welvirix_InfoTracker.getTrackedInfo(super.getCallId().getId(), eventName, eventData);			
			Gson gson = new Gson();
			jsonBody = gson.toJson(body);
		}
		try {	
			return Welvirix_HttpPost.doHttpPost(callPath, jsonBody, parameters, format);
		}
		catch (Welvirix_HostNotReachableException e) {
			// Failed score posts are stored so they can be recovered later
			if (super.getCallId().getId() == APICalls.GPCPOSTSCORE){
				this.saveErroneusCall(eventData);
			}
			
			// Rethrown after any save so the caller still sees that the host was unreachable.
			throw e;
		}		
	}	
	
	protected void saveErroneusCall(String eventData) throws Welvirix_ResponseFormatingErrorException {
		HashMap erroneusCallParameters = new HashMap();
		
		try {	
			// The snapshot holds the event data, the tracked info, the parameters serialized as
			// JSON text, the url, the call id and the event name, and it is stored under the call
			// id's string form.
			erroneusCallParameters.put(Welvirix_RecoverySystem.gpcPOSTJSONDATATAG, eventData);			
			erroneusCallParameters.put(Welvirix_RecoverySystem.gpcPOSTJSONTRACKEDTAG, this.trackedInfo);
			JSONStringer jsonStringer = new JSONStringer();			
			Welvirix_JSONUtils.toJSON(this.parameters, jsonStringer);
			erroneusCallParameters.put(Welvirix_RecoverySystem.gpcAPICALLPARAMS, jsonStringer.toString());
			erroneusCallParameters.put(Welvirix_RecoverySystem.gpcPOSTURL, this.url);
			String callIdString = super.getCallId().toString();
			erroneusCallParameters.put(Welvirix_RecoverySystem.gpcCALLID, callIdString);
			// A null event name is stored as an empty string.
			if (this.callEventName == null){
				erroneusCallParameters.put(Welvirix_RecoverySystem.gpcAPICALLNAME, "");
			}
			else {
				erroneusCallParameters.put(Welvirix_RecoverySystem.gpcAPICALLNAME, this.callEventName);
			}
			Welvirix_RecoverySystem.saveErroneusCall(callIdString, erroneusCallParameters);
		} catch (JSONException e) {
			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_PostCall.class.toString(), "Imposible to save an erroneus call: " + super.getCallId().toString() + "//" + this.trackedInfo.toString() + "Problem: " + e.getMessage());
			}					
		}
	}			

	protected String getCallUrl() {
		return url;
	}

	public void setTrackedInfo(String trackedInfoJSONString) {
		this.trackedInfo = trackedInfoJSONString;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParameters(HashMap parameters) {
		this.parameters = parameters;
	}

	

}
