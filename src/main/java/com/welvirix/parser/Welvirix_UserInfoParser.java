/*
 * Turns a user-info reply from the server into a flat map that callers read by fixed tag keys.
 * Parsing descends response, then user (id and nickname), then the highscores array; each level is
 * checked with has(), so an absent section just leaves its keys out of the map. Malformed JSON, or
 * a field of the wrong type, throws JSONException, which is logged in debug mode and rethrown, so
 * no partial map ever reaches the caller.
 */
package com.welvirix.parser;

import android.util.Log;

import com.welvirix.storedInfo.localPlayer.Welvirix_LocalPlayer;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User info parser class, extracting user-related info from server (id, nickname, info for different achievements) 
 */
public final class Welvirix_UserInfoParser {

	private static String gpcRESPONSEFIELD = "response";
	private static String gpcUSERFIELD = "user";
	private static String gpcNICKNAMEFIELD = "nickname";
	private static String gpcIDFIELD = "id";													
	private static String gpcHIGHSCOREFIELD = "highscores";
	private static String gpcSCHEMAFIELD = "leaderboardSchemaId";
	private static String gpcRANKFIELD = "rank";
	private static String gpcVALUEFIELD = "value";
	
	/**
	 * The output keys differ from the input field names and are what callers look up: "id" becomes
	 * "PlayerId", "nickname" becomes "PlayerNickname" and "highscores" becomes "PlayerHighscore".
	 * The three per-score tags keep the input names.
	 */
	private static String gpcPLAYERIDTAG = "PlayerId";
	private static String gpcPLAYERNICKNAMETAG = "PlayerNickname";			
	private static String gpcPLAYERHIGHSCORETAG = "PlayerHighscore";
	private static String gpcSCORESCHEMATAG = "leaderboardSchemaId";
	private static String gpcSCORERANKTAG = "rank";	
	private static String gpcSCOREVALUETAG = "value";
		
	/**
	 * Description:
	 * Extract from the json all the info about the user  
	 * 
	 * Parameters:
	 * @param response
	 * Json containing all info about the user 
	 * 
	 * Return:
	 * HashMap containing the answer (user-related info)
	 * 
	 * Throws:
	 * JSONException 
	 */
	public static HashMap parse(String response) throws JSONException {
		
		// The values have mixed types: a Double for the id, a String for the nickname and a
		// JSONArray for the highscores.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		
		try {
			
			JSONObject json = new JSONObject(response);
	
			// A reply without a "response" field is not an error; it skips to the end and returns
			// an empty map.
			if(json.has(gpcRESPONSEFIELD)) { 
				
				JSONObject obj = (JSONObject)json.get(gpcRESPONSEFIELD);
						
				if(obj.has(gpcUSERFIELD)) {
					
					JSONObject info = (JSONObject)obj.get(gpcUSERFIELD);
					
					if(info.has(gpcIDFIELD)) {
						
						// A value that cannot be read as a number throws JSONException here and
						// ends the whole parse, not just this field.
						Double id = info.getDouble(gpcIDFIELD);		

						if(id != null) {
							map.put(gpcPLAYERIDTAG, id);
						}
					}
					
					if(info.has(gpcNICKNAMEFIELD)) {
						
						String nick = info.getString(gpcNICKNAMEFIELD);	
						
						if(nick != null) {
							// A nickname equal to Welvirix_LocalPlayer.NULL_PLAYER is left out,
							// so the caller sees no nickname.
							if(nick.compareTo(Welvirix_LocalPlayer.NULL_PLAYER) != 0) {
								map.put(gpcPLAYERNICKNAMETAG, nick);
							}						
						}						 
					}
				}			
				
				if(obj.has(gpcHIGHSCOREFIELD)) {
					
					// Each entry is rebuilt rather than copied, so only schema id, rank and value
					// carry over. An entry with none of them still adds an empty object, so the
					// output list stays the same length as the input; for example
					// [{"rank":3,"extra":1}] gives [{"rank":3}].
					JSONArray newList = new JSONArray();
					JSONArray list = obj.getJSONArray(gpcHIGHSCOREFIELD);
					if(list != null) {
						
						// Isolate the information about the local player for each leaderboard schema
						for (int i = 0; i < list.length(); i++) {				
				    	
				    		JSONObject score = new JSONObject();				    		
				    		JSONObject scoreInfo = (JSONObject) list.get(i);
				    		
				    		if(scoreInfo.has(gpcSCHEMAFIELD)) {
					    		Integer schemaId = scoreInfo.getInt(gpcSCHEMAFIELD);
					    		if(schemaId != null) {
					    			score.put(gpcSCORESCHEMATAG, schemaId);					    		
					    		}
				    		}
				    		
				    		if(scoreInfo.has(gpcRANKFIELD)) {
					    		Integer rank = scoreInfo.getInt(gpcRANKFIELD);
					    		if(rank != null) {
					    			score.put(gpcSCORERANKTAG, rank);
					    		}		    		
				    		}
				    		
				    		if(scoreInfo.has(gpcVALUEFIELD)) {
					    		Double val = scoreInfo.getDouble(gpcVALUEFIELD);
					    		if(val != null) {
					    			score.put(gpcSCOREVALUETAG, val);
					    		}		    				    		
				    		}
				    		
				    		newList.put(score);	
						} 
					}		    	
					
					// Stored whenever the server sent "highscores", even if the array is empty.
					map.put(gpcPLAYERHIGHSCORETAG, newList);
					
				}			
			} 
			
			// Logs the finished map only in debug mode, after every section has been read.
			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_UserInfoParser.class.toString(), "Parsing result: " + map.toString());
			}
			
			return map;		
			
		} catch (JSONException e) {
			
			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_UserInfoParser.class.toString(), "Parsing failure: " + e.getMessage());
			}
			
			throw e;						
		}
	}
}
