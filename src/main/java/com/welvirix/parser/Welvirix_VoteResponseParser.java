/*
 * Builds a Welvirix_VoteResponse from the "response" object of a vote reply. Only "response"
 * itself is required. Each of the six fields inside it is optional and has its own default: an
 * empty choice, clientId -1, firstCast true, leaderboardId -1, an empty leaderboards object and
 * userId -1. A field that is present but of the wrong type throws JSONException, which is logged
 * in debug mode and rethrown.
 */
package com.welvirix.parser;

import android.util.Log;

import com.welvirix.service.Welvirix_VoteResponse;
import com.welvirix.utils.Welvirix_Constants;

import org.json.JSONException;
import org.json.JSONObject;

public final class Welvirix_VoteResponseParser {

	private static final String gpcRESPONSEFIELD = "response";
	private static final String gpcCHOICEFIELD = "choice";
	private static final String gpcCLIENTIDFIELD = "clientId";
	private static final String gpcFIRSTCASTFIELD = "firstCast";
	private static final String gpcLEADERBOARDSFIELD = "leaderboards";
	private static final String gpcLEADERBOARDSCHEMAFIELD = "leaderboardSchemaId";
	private static final String gpcUSERIDFIELD = "userId";
	
	/**
	 * Description:
	 * Extract from the json if the vote has been successful
	 * 
	 * Parameters:
	 * @param response
	 * The json containing the vote response
	 * 
	 * Return:
	 * Welvirix_VoteResponse containing the choice voted by the user
	 * 
	 * Throws:
	 * JSONException 
	 */
	public static Welvirix_VoteResponse parse(final String response) throws JSONException {
		
		try {
			
			JSONObject json = new JSONObject(response);
			JSONObject obj = (JSONObject) json.get(gpcRESPONSEFIELD);
			
			String choice = "";
			if(obj.has(gpcCHOICEFIELD)) {
				choice = obj.getString(gpcCHOICEFIELD);
			} 
			
			int clientId = -1;
			if(obj.has(gpcCLIENTIDFIELD)) {
				clientId = obj.getInt(gpcCLIENTIDFIELD);
			}
			
			// Unlike the -1 defaults, this one is true, so a reply without the flag counts as a
			// first cast.
			boolean firstCast = true;
			if(obj.has(gpcFIRSTCASTFIELD)) {
				firstCast = obj.getBoolean(gpcFIRSTCASTFIELD);
			}
			
			int leaderboardId = -1;
			// The leaderboard id comes from "leaderboardSchemaId"; no field named leaderboardId is
			// read.
			if(obj.has(gpcLEADERBOARDSCHEMAFIELD)) {
				leaderboardId = obj.getInt(gpcLEADERBOARDSCHEMAFIELD);
			}
			
			JSONObject leaderboard = new JSONObject();
			if(obj.has(gpcLEADERBOARDSFIELD)) {
				leaderboard = obj.getJSONObject(gpcLEADERBOARDSFIELD);
			} 
			
			int userId = -1;
			if(obj.has(gpcUSERIDFIELD)) {
				userId = obj.getInt(gpcUSERIDFIELD);
			} 
			
			// The argument order differs from the order the fields are read: choice, firstCast,
			// leaderboardId, userId, leaderboard, clientId.
			return new Welvirix_VoteResponse(choice, firstCast, leaderboardId, userId, leaderboard, clientId);
			
		} catch (JSONException e) {
			
			if (Welvirix_Constants.isDEBUG()){
				Log.d(Welvirix_VoteResponseParser.class.toString(), "Parsing failure: " + e.getMessage());
			}
			
			throw e;
			
		}
	}
}
