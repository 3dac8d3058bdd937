package com.welvirix.parser;

import android.util.Log;

import com.welvirix.service.Welvirix_NicknameResponse;
import com.welvirix.utils.Welvirix_Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 
 * This class parses the user nickname response and check its availability
 */
public class Welvirix_NicknameParser {

	private static String gpcRESPONSEFIELD = "response";
	private static String gpcRESULTFIELD = "result";
	private static String gpcSUGGESTEDNICKNAME = "suggestedNickname";			
	private static String NEWNICKNAMEAVAILABLE = "Nickname available";	
	private static String NEWNICKNAMESAMEASPREVIOUS = "This is the nickname already";	
	private static String NEWNICKNAMENOTAVAILABLE = "Nickname not available";
	
	/**
	 * Description:
	 * Check if a nickname is available or not. In case not it suggest a new possible nickname 
	 * 
	 * Parameters:
	 * @param response
	 * Server response to a nickname check. 
	 * It can be: taken, available or something went wrong
	 * 
	 * Return:
	 * Welvirix_NicknameResponse
	 * 
	 * Throws:
	 * JSONException 
	 */
	public static Welvirix_NicknameResponse parse(final String response) throws JSONException {
		
		try {			
			
			JSONObject json = new JSONObject(response);	
			// The cast assumes "response" holds an object. Any other type throws
			// ClassCastException, which the catch below does not handle.
			JSONObject obj = (JSONObject)json.get(gpcRESPONSEFIELD);
			Welvirix_NicknameResponse ret;
			
			// Check if the nickname is available
			if(checkResult((String)obj.get(gpcRESULTFIELD)) == true){
				ret = new Welvirix_NicknameResponse(true);
			} else {
				String suggestedNick = (String)obj.get(gpcSUGGESTEDNICKNAME);				
				ret = new Welvirix_NicknameResponse(false, suggestedNick);
			}
								
			return ret;
		} 
		
		catch (JSONException e) {
			
			if (Welvirix_Constants.isDEBUG()) {
				
				Log.d(Welvirix_UserInfoParser.class.toString(), "Parsing failure: " + e.getMessage());
			}			
			
			throw e;			
			
		}
		
	}
	
	/**
	 * Description:
	 * Interpret the response of the server to a request 
	 * of checking the availability of a nickname
	 * 
	 * Parameters:
	 * @param result
	 * Result text returned by the server
	 * 
	 * Return:
	 * True if the nickname is available
	 */
	private static boolean checkResult(String result) {
		
		// Check if the nickname is available or not
		if((result.compareTo(NEWNICKNAMEAVAILABLE) == 0) || 
		   (result.compareTo(NEWNICKNAMESAMEASPREVIOUS) == 0)) {
			// Both a free nickname and the player's current one count as available, so no
			// suggestion is read.
			return true; 
		} else if(result.compareTo(NEWNICKNAMENOTAVAILABLE) == 0) {
			return false;
		}
		
		// Any unrecognised result text is also treated as not available.
		return false;
	}
	
}
