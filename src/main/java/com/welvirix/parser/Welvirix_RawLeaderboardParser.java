package com.welvirix.parser;

import android.util.Log;

import com.welvirix.utils.Welvirix_Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw leaderboard parser, wrapping inside a string the leaderboard response from server 
 */
public final class Welvirix_RawLeaderboardParser {

	private static final String gpcRESPONSEFIELD = "response";
																											
	/**
	 * Description:
	 * Extract from the json all the info about in the response related to the leaderboard request  
	 * 
	 * Parameters:
	 * @param response
	 * Json containing all info about the leaderboard 
	 * 
	 * Return:
	 * String containing the answer 
	 * 
	 * Throws:
	 * JSONException 
	 */
	public static String parse(String response) throws JSONException {
		
		// Failures are logged only when isDEBUG() is true, then rethrown to the caller.
		try {
			
			JSONObject json = new JSONObject(response);
			// Returns the "response" value as text for the caller to parse. When it is a JSON
			// object, it comes back serialised.
			return json.getString(gpcRESPONSEFIELD);
			
		} catch (JSONException e) {
			
			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_RawLeaderboardParser.class.toString(), "Parsing failure: " + e.getMessage());
			}
			
			throw e;						
		}
	}
}
