/*
 * Posts a new nickname for the local player, authenticated with the consumer key and secret, and
 * parses the reply into a Welvirix_NicknameResponse.
 */
package com.welvirix.api.post;

import android.util.Log;

import com.welvirix.api.get.Welvirix_GetCall.Format;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.parser.Welvirix_NicknameParser;
import com.welvirix.service.Welvirix_NicknameResponse;
import com.welvirix.storedInfo.localPlayer.Welvirix_LocalPlayer;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.json.JSONException;

public class Welvirix_PostNicknameCall extends Welvirix_PostCall {

	public Welvirix_PostNicknameCall() {
		super(new Welvirix_APICallsIdentifier(APICalls.GPCPOSTNICKNAME), null);
	}

	@Override
	protected String getCallUrl() {
		// Also stores the path in the inherited url field, so that field matches the path just
		// built.
		url = gpcAPITAG + gpcUSERTAG + gpcNICKNAMETAG;
		return url;
	}

	/**
	 * Returns null when either consumer credential is missing; otherwise it fills and returns the
	 * instance's own parameters map, not a copy.
	 */
	protected HashMap getCallParameters(String nickname) {
		String consumerKey = Welvirix_Constants.getConsumerKey();
		String consumerSecret = Welvirix_Constants.getConsumerSecret();
		HashMap returnValue = null;		
		
		if (consumerKey != null && consumerSecret != null){
			// A value of -1.0 means there is no local player, and the user id parameter is then
			// left out.
			Double userID = -1.0;
			Welvirix_LocalPlayer localPlayer = Welvirix_Constants.getLocalPlayer();
			if (localPlayer != null){
				userID = localPlayer.getId().doubleValue();
			}
	    		
			this.parameters.put(gpcCKEYPARAM, consumerKey);
			this.parameters.put(gpcCSECRETPARAM, consumerSecret);
			if (userID != -1){
				// String.valueOf on a Double keeps the fraction, so an id of 42 is sent as "42.0".
				this.parameters.put(gpcUIDPARAM, String.valueOf(userID));
			}							
			this.parameters.put(gpcNICKPARAM, nickname);
				    		    		
			returnValue = this.parameters;
		}	
		
		return returnValue;
	}

	public Welvirix_NicknameResponse runCall(String nickname) throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException {
		Welvirix_NicknameResponse response = null;
		
		try {
			if (this.getCallParameters(nickname) != null){		
				// Passing "null" as the body makes runPostCall send the tracked info for this call
				// id as the JSON body.
				String json = this.runPostCall(this.getCallUrl(), this.getCallParameters(nickname), this.getCallId().getId().getIdDescription(), "null", "null",	Format.JSON);
				response = Welvirix_NicknameParser.parse(json);
				if (Welvirix_Constants.isDEBUG()) {
					Log.d(Welvirix_PostNicknameCall.class.toString(), "Returns: " + json);
				}
			}
			else {
				// Missing credentials yield an empty response and no request.
				response = new Welvirix_NicknameResponse();
			}
		}
		catch (JSONException e) {
			throw new Welvirix_ResponseFormatingErrorException("Error with update nickname response: " + e.getMessage(), e.getStackTrace());			
		}


		return response;
	}

}
