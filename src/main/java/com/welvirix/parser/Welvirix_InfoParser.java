package com.welvirix.parser;

import android.util.Log;

import com.welvirix.utils.Welvirix_Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Info parser class, extracting information about the server to which the user is connected 
 */
public final class Welvirix_InfoParser {
	
	private static String gpcINFOFIELD = "appName";	
																													
	/**
	 * Description:
	 * Extract from the json all the info about the app e.g. name 
	 * 
	 * Parameters:
	 * @param response
	 * Json containing the info about the app 
	 * 
	 * Return:
	 * String containing the answer 
	 * 
	 * Throws:
	 * JSONException
	 */
	public static String parse(String response) throws JSONException {
		
		// Failures are logged only when isDEBUG() is true, then rethrown unchanged so the caller
		// still gets the JSONException.
		try {
			
			JSONObject json = new JSONObject(response);
			// Throws JSONException when appName is missing.
			return json.getString(gpcINFOFIELD);
			
		} catch (JSONException e) {
			
			if (Welvirix_Constants.isDEBUG()) {
				Log.d(Welvirix_InfoParser.class.toString(), "Parsing failure: " + e.getMessage());
			}
			
			throw e;						
		}
	}
}
