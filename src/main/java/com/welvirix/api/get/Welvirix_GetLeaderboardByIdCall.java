/*
 * Fetches one leaderboard by id over GET. runCall builds the path and parameter map, sends them
 * through runGetCall and logs the reply in debug mode. For JSON it passes the reply through the
 * raw leaderboard parser before returning it.
 */
package com.welvirix.api.get;

import android.util.Log;

import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.parser.Welvirix_RawLeaderboardParser;
import com.welvirix.storedInfo.localPlayer.Welvirix_LocalPlayer;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.json.JSONException;

public class Welvirix_GetLeaderboardByIdCall extends Welvirix_GetCall {

	public Welvirix_GetLeaderboardByIdCall() {
		super(new Welvirix_APICallsIdentifier(APICalls.GPCGETLEADERBOARDBYID));
	}
	
	/**
	 * Also stores the path in the inherited url field, so getUrl returns it once a call has run.
	 */
	protected String getCallUrl()
	{
		url = gpcAPITAG + gpcLEADERBOARDSTAG + gpcLEADERBOARDTAG;
		return url;
	}
	
  protected HashMap getCallParameters(int leaderboardId, Format format) 
  {
    HashMap<String, String> params = new HashMap<String, String>();
    
    // -1 means there is no local player, and the uid key is then left out. It is also left out for
    // a player whose id is -1.
    int playerId = -1;
		Welvirix_LocalPlayer localPlayerInfo = Welvirix_Constants.getLocalPlayer();
		if (localPlayerInfo != null)
		{
			playerId = localPlayerInfo.getId().intValue();
		}
		
		params.put(gpcCKEYPARAM, Welvirix_Constants.getConsumerKey());
		params.put(gpcCSECRETPARAM, Welvirix_Constants.getConsumerSecret());
		// it's ok to use non registered users for leaderboards
		if (playerId != -1) {
			params.put(gpcUIDPARAM, String.valueOf(playerId));
		}
		
		params.put(gpcLIDPARAM, String.valueOf(leaderboardId));
		// Offset and max are always sent as "0".
		params.put(gpcOFFSETPARAM, String.valueOf(0));
		params.put(gpcMAXPARAM, String.valueOf(0));		
		params.put(gpcFORMATPARAM, format.toString());	

		return params;
	}
	
  public String runCall(int leaderboardId, Format format) throws Welvirix_ResponseFormatingErrorException{
    try {
      String response = runGetCall(getCallUrl(), getCallParameters(leaderboardId, format), format);
      
      if (Welvirix_Constants.isDEBUG())
		  {
			  Log.d(Welvirix_GetLeaderboardByIdCall.class.toString(), "Retuns: " + response);
		  }
      
			// HTML text is returned unchanged. The default branch is not reached by the two Format
			// constants and would return null. A JSONException from the parser is rethrown as the
			// formatting exception, keeping its message and stack trace.
			switch (format)
			{
				case HTML:
					break;
				case JSON:
					response = Welvirix_RawLeaderboardParser.parse(response);
					break;
				default:
					response = null;
					break;
			}
			
    	return response;
    } catch (JSONException e) {
      throw new Welvirix_ResponseFormatingErrorException("Welvirix response formating error: " + e.getMessage(), e.getStackTrace());
    }
  }
}
