package com.welvirix.parser;

import android.util.Log;

import com.welvirix.utils.Welvirix_Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rank parser class, extracting the rank in all local leaderboard around the user position (and valid for local player)  
 */
public class Welvirix_RankParser {

	private static String gpcRESPONSEFIELD = "response";
	private static String gpcLEADERBOARDSFIELD = "leaderboards";
	private static String gpcLEADERBOARDCONTENTFIELD = "leaderboardContent";
	private static String gpcLEADERBOARDMETADATAFIELD = "leaderboardMetadata";
	private static String gpcPLACEMETADATAFIELD = "placeMetadata";
	private static String gpcLATITUDEFIELD = "latitude";
	private static String gpcLONGITUDEFIELD = "longitude";
	private static String gpcNAMEFIELD = "name";
	private static String gpcRANKINGFIELD = "ranking";
	private static String gpcRANKFIELD = "rank";
	private static String gpcSCOREFIELD = "score";
	private static String gpcDATEFIELD = "date";
	private static String gpcNICKNAMEFIELD = "nickname";
	private static String gpcVALUEFIELD = "value";
	private static String gpcIDFIELD = "userId";
	
	private static String gpcLATITUDETAG = "latitude";
	private static String gpcLONGITUDETAG = "longitude";
	private static String gpcPLACENAMETAG = "placeName";
	private static String gpcPLAYERRANKTAG = "userRank";
	private static String gpcSCOREDATETAG = "scoreDate";
	private static String gpcPLAYERNICKNAMETAG = "userNickname";
	private static String gpcSCOREVALUETAG = "scoreValue";
	private static String gpcPLAYERINFOTAG = "playerInfo";
	private static String gpcRANKINGTAG = "ranking";
	
	/**
	 * Description:
	 * Extract from the json the ranking of the local player in each leaderboard focused on the hierarchy of the interest  
	 * 
	 * Parameters:
	 * @param response
	 * Json containing all the leaderboards with their rankings
	 * 
	 * Return:
	 * JSONArray containing the answer 
	 * 
	 * Throws:
	 * JSONException 
	 */
	public static JSONArray parse(String response) throws JSONException {
		
		// Output list where each leaderboard is reshaped into latitude, longitude, placeName,
		// ranking and, when the player is found, playerInfo.
		JSONArray leaderboards = new JSONArray();
		
		try {
		    
		    JSONObject json = new JSONObject(response);
	
		    JSONObject root = (JSONObject)json.get(gpcRESPONSEFIELD);
		    JSONArray leaderboardList = root.getJSONArray(gpcLEADERBOARDSFIELD);
		    
		    // A leaderboard missing metadata, place data, content or ranking throws and aborts the
		    // whole parse, so no partial list is ever returned.
		    for (int i = 0; i < leaderboardList.length(); i++) {
		    	
		    	JSONObject newLeaderboard = new JSONObject();
		    	JSONObject leaderboard = leaderboardList.getJSONObject(i);
		
		    	// Extract leaderboarMetadata
		    	JSONObject metadata = leaderboard.getJSONObject(gpcLEADERBOARDMETADATAFIELD);
		    	JSONObject placeMetadata = metadata.getJSONObject(gpcPLACEMETADATAFIELD);
		    	// Coordinates are copied as strings, in the form getString gives them.
		    	newLeaderboard.put(gpcLATITUDETAG, placeMetadata.getString(gpcLATITUDEFIELD));
		    	newLeaderboard.put(gpcLONGITUDETAG, placeMetadata.getString(gpcLONGITUDEFIELD));
		    	newLeaderboard.put(gpcPLACENAMETAG, placeMetadata.getString(gpcNAMEFIELD));
		    	
		    	// Extract the rankings
		    	JSONObject content = leaderboard.getJSONObject(gpcLEADERBOARDCONTENTFIELD);
		    	JSONObject playerInfo = new JSONObject();
		    	JSONArray rankingList = content.getJSONArray(gpcRANKINGFIELD);
		    	// Read once per leaderboard. The local player must already be set in
		    	// Welvirix_Constants before parsing.
		    	Double localPlayerId = Welvirix_Constants.getLocalPlayer().getId();
		    	JSONArray ranks = new JSONArray();
		    	
		    	// Parse all the elements inside the leaderboard
		    	for (int j = 0; j < rankingList.length(); j++) {
		    		
		    		JSONObject entry = rankingList.getJSONObject(j);
		    		JSONObject newEntry = new JSONObject();				    		
		    		Integer playerRank = entry.getInt(gpcRANKFIELD);

		    		
		    		// Extract all the score information
		    		JSONObject score = entry.getJSONObject(gpcSCOREFIELD);
		    		String nickname = score.getString(gpcNICKNAMEFIELD);
		    		Double scoreDate = score.getDouble(gpcDATEFIELD);
		    		Double scoreVal = score.getDouble(gpcVALUEFIELD);
		    		// Ids arrive as doubles and are compared after truncation to int, so 42.0 and
		    		// 42.7 both match 42.
		    		Double id = score.getDouble(gpcIDFIELD);
		    		
		    		newEntry.put(gpcPLAYERRANKTAG, playerRank);
		    		newEntry.put(gpcPLAYERNICKNAMETAG, nickname);
		    		newEntry.put(gpcSCOREDATETAG, scoreDate);
		    		newEntry.put(gpcSCOREVALUETAG, scoreVal);
		    		
		    		ranks.put(newEntry);
		    				    		
		    		// Isolate the information about the local player
		    		if((id.intValue() != -1) && (localPlayerId.intValue() != -1)) {			    		
			    		if(id.intValue() == localPlayerId.intValue()) {
			    		
			    			// If the id matches more than one entry, the same playerInfo object is
			    			// overwritten and the last match wins.
			    			playerInfo.put(gpcPLAYERRANKTAG, playerRank);
			    			playerInfo.put(gpcPLAYERNICKNAMETAG, nickname);				    		
			    			playerInfo.put(gpcSCOREDATETAG, scoreDate);
			    			playerInfo.put(gpcSCOREVALUETAG, scoreVal);
			    		
			    			newLeaderboard.put(gpcPLAYERINFOTAG, playerInfo);
			    		}
	    			} 
		    		
		    		// Store the rankings
		    		if(ranks.length() > 0) {
		    			// The same array is put again after every entry, so the final value holds
		    			// all entries. An empty ranking list leaves the ranking key out.
		    			newLeaderboard.put(gpcRANKINGTAG, ranks);
		    		}
				}
		    
		    	// Add the new leaderboard
			    if((content.length() > 0) && (metadata.length() > 0)) {
			    	leaderboards.put(newLeaderboard);
			    }
		    }
		    
		    return leaderboards;
		    
		} catch (JSONException e) {
			
			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_UserInfoParser.class.toString(), "Parsing failure: " + e.getMessage());
			}
			
			throw e;						
		}
	}
}
