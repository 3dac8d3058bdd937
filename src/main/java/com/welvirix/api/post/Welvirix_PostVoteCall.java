/*
 * Posts a vote choice for a leaderboard and parses the reply into a Welvirix_VoteResponse. The
 * request carries the player's identity and, when one is known, the last device location.
 * recoverCall replays a stored vote. Unlike score posts, a vote that cannot reach the host is not
 * saved for recovery by the base class.
 */
package com.welvirix.api.post;

import android.location.Location;
import android.util.Log;

import com.welvirix.api.get.Welvirix_GetCall.Format;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.listeners.Welvirix_ListenerManager;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.parser.Welvirix_VoteResponseParser;
import com.welvirix.service.Welvirix_VoteResponse;
import com.welvirix.storedInfo.localPlayer.Welvirix_LocalPlayer;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.json.JSONException;

public class Welvirix_PostVoteCall extends Welvirix_PostCall {

	public Welvirix_PostVoteCall() {
		super(new Welvirix_APICallsIdentifier(APICalls.GPCPOSTVOTE), null);
	}

	@Override
	protected String getCallUrl() {
		url = gpcAPITAG + gpcLEADERBOARDSTAG + gpcVOTINGTAG + gpcVOTETAG;
		return url;
	}

	protected HashMap getCallParameters(int leaderBoardID, String vote) {
		String consumerKey = Welvirix_Constants.getConsumerKey();
		String consumerSecret = Welvirix_Constants.getConsumerSecret();
		HashMap returnValue = null;		
		
		if (consumerKey != null && consumerSecret != null){
			Location location = Welvirix_ListenerManager.getLastKnownLocation();
	    	
			// A value of -1 means there is no local player; intValue drops any fraction, so an id
			// of 42 is sent as "42".
			int userID = -1;
			Welvirix_LocalPlayer localPlayer = Welvirix_Constants.getLocalPlayer();
			if (localPlayer != null){
				userID = localPlayer.getId().intValue();
			} 
			
			this.parameters.put(gpcCKEYPARAM, consumerKey);
			this.parameters.put(gpcCSECRETPARAM, consumerSecret);
			
			this.parameters.put(gpcLSIDPARAM, String.valueOf(leaderBoardID));
			this.parameters.put(gpcCHOICEPARAM, vote);
			
			if (userID != -1){
				this.parameters.put(gpcUIDPARAM, String.valueOf(userID));
			}
			else {		
				this.parameters.put(gpcOUDIDPARAM, org.openudid.OpenUdidManager.getOpenUdid());				
			}
	    	
			// With a location, latitude and longitude are joined by a comma, so 40.4 and -3.7 give
			// "40.4,-3.7", and accuracy and speed are added as strings; with no location this call
			// adds none of these keys.
			if (location != null){		
				this.parameters.put(gpcLLPARAM, String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
				this.parameters.put(gpcHACCPARAM, String.valueOf(location.getAccuracy()));
				this.parameters.put(gpcSPEEDPARAM, String.valueOf(location.getSpeed()));	    		
				this.parameters.put(gpcLLPARAM, String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
			}				
    		
			returnValue = this.parameters;
		}	
		
		return returnValue;
	}	

	public Welvirix_VoteResponse runCall(int leaderboardID, String vote) throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException {
		Welvirix_VoteResponse response = null;
		
		try {		
			// Null params mean a consumer credential is missing, which returns an empty response
			// without a request.
			HashMap params = this.getCallParameters(leaderboardID, vote); 
			if (params != null){
				String json = this.runPostCall(this.getCallUrl(), params, this.getCallId().getId().getIdDescription(), "null", "null", Format.JSON);
				response = Welvirix_VoteResponseParser.parse(json);
				if (Welvirix_Constants.isDEBUG()) {
					Log.d(Welvirix_PostVoteCall.class.toString(), "Returns: " + json);
				}
			}
			else {
				response = new Welvirix_VoteResponse();
			}
		}
		catch (JSONException e) {
			throw new Welvirix_ResponseFormatingErrorException("Error with post score response: " + e.getMessage(), e.getStackTrace());			
		}

		return response;
	}
	
	/**
	 * Replays with the stored url and parameters, using trackedInfo as the body; the reply is
	 * logged in debug builds but not parsed.
	 */
	public void recoverCall() throws Welvirix_HostNotReachableException, Welvirix_ResponseFormatingErrorException {
		String json = this.runPostCall(this.url, this.parameters, this.getCallId().getId().getIdDescription(), "null", this.trackedInfo, Format.JSON);
		if (Welvirix_Constants.isDEBUG()) {
			Log.d(Welvirix_PostVoteCall.class.toString(), "Returns: " + json);
		}
		
	}

}
