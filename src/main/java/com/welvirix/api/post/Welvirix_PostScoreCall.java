/*
 * Posts a score to a leaderboard and parses the reply, while recoverCall replays a stored call.
 * Because the base class saves unreachable GPCPOSTSCORE calls, both runCall and recoverCall store
 * the call for recovery when the host cannot be reached.
 */
package com.welvirix.api.post;

import android.util.Log;

import com.welvirix.api.get.Welvirix_GetCall.Format;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.parser.Welvirix_ScoreResponseParser;
import com.welvirix.service.Welvirix_ScoreResponse;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.json.JSONException;

public class Welvirix_PostScoreCall extends Welvirix_PostCall {

	public Welvirix_PostScoreCall() {
		super(new Welvirix_APICallsIdentifier(APICalls.GPCPOSTSCORE), null);
	}

	@Override
	protected String getCallUrl() {
		url = gpcAPITAG + gpcLEADERBOARDSTAG + gpcSCORETAG;
		return url;
	}

	protected HashMap getCallParameters(int leaderBoardID, int score) {
		String consumerKey = Welvirix_Constants.getConsumerKey();
		String consumerSecret = Welvirix_Constants.getConsumerSecret();
		HashMap returnValue = null;		
		
		if (consumerKey != null && consumerSecret != null){			
			this.parameters.put(gpcCKEYPARAM, consumerKey);
			this.parameters.put(gpcCSECRETPARAM, consumerSecret);
			
			// Both numbers are sent as decimal strings, so leaderboard 7 with score 1500 becomes
			// "7" and "1500".
			this.parameters.put(gpcLSIDPARAM, String.valueOf(leaderBoardID));
			this.parameters.put(gpcVALUEPARAM, String.valueOf(score));
    		    		
			returnValue = this.parameters;
		}	
		
		return returnValue;
	}	

	public Welvirix_ScoreResponse runCall(int leaderboardID, int score) throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException {
		Welvirix_ScoreResponse response = null;
		
		try {		
			HashMap params = this.getCallParameters(leaderboardID, score); 
			if (params != null){
				// getCallUrl is evaluated before runPostCall runs, so url is already set if the
				// failure path saves this call.
				String json = this.runPostCall(this.getCallUrl(), params, this.getCallId().getId().getIdDescription(), "null", "null",	Format.JSON);
				response = Welvirix_ScoreResponseParser.parse(json);
				if (Welvirix_Constants.isDEBUG()) {
					Log.d(Welvirix_PostScoreCall.class.toString(), "Returns: " + json);
				}
			}
			else {
				// Missing credentials return an empty response without sending any request.
				response = new Welvirix_ScoreResponse();
			}
		}
		catch (JSONException e) {
			throw new Welvirix_ResponseFormatingErrorException("Error with post score response: " + e.getMessage(), e.getStackTrace());			
		}

		return response;
	}
	
	/**
	 * Replays with the url, parameters and trackedInfo set beforehand through the setters, using
	 * trackedInfo as the body; the response is only logged, not parsed.
	 */
	public void recoverCall() throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException {
		String json = this.runPostCall(this.url, this.parameters, this.getCallId().getId().getIdDescription(), "null", this.trackedInfo, Format.JSON);
		if (Welvirix_Constants.isDEBUG()) {
			Log.d(Welvirix_PostScoreCall.class.toString(), "Returns: " + json);
		}
		
	}	

}
