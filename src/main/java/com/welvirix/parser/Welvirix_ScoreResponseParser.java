package com.welvirix.parser;

import android.util.Log;

import com.welvirix.service.Welvirix_ScoreResponse;
import com.welvirix.utils.Welvirix_Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Score response parser class, extracting info about if a score is scored in each leaderboard (valid for each score posted)  
 */
public final class Welvirix_ScoreResponseParser {

	private static final String gpcRESPONSEFIELD = "response";
	private static final String gpcHIGHSCOREFIELD = "highscore";
	private static final String gpcLEADERBOARDFIELD = "leaderboardId";
	
	/**
	 * Description:
	 * Extract from the json if a score has been registered or not  
	 * 
	 * Parameters:
	 * @param response
	 * Json containing the info about the response 
	 * 
	 * Return:
	 * Welvirix_ScoreResponse containing the answer 
	 * 
	 * Throws:
	 * JSONException 
	 */
	public static Welvirix_ScoreResponse parse(String response) throws JSONException {
		
		// Defaults returned when the server omits a field: no highscore and leaderboard id -1.
		boolean highscore = false;
		int leaderboardId = -1;
		
		try {
			
			JSONObject json = new JSONObject(response);
			JSONObject obj = (JSONObject) json.get(gpcRESPONSEFIELD);
			
			if(obj.has(gpcHIGHSCOREFIELD)) {
				// The cast needs a JSON boolean. A string such as "true" throws
				// ClassCastException, which is not caught here.
				highscore = (Boolean)obj.get(gpcHIGHSCOREFIELD);
			}
			
			if(obj.has(gpcLEADERBOARDFIELD)) {
				// Only an Integer passes this cast. A value parsed as Long or Double, e.g. 5.0,
				// throws ClassCastException.
				leaderboardId = (Integer) obj.get(gpcLEADERBOARDFIELD);
			} 
			
			return new Welvirix_ScoreResponse(highscore, leaderboardId);
			
		} catch (JSONException e) {
			
			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_ScoreResponseParser.class.toString(), "Parsing failure: " + e.getMessage());
			}
			
			throw e;						
		}
	}
}
