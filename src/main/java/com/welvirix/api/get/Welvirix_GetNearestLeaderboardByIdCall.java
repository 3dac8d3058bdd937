/*
 * Fetches the nearest leaderboard for a leaderboard set over GET and sends the device's last known
 * location with the request. runCall builds the path ending in "/nearest" and fills the parameter
 * map. It sends both through runGetCall, logs the reply in debug mode and passes JSON replies
 * through the raw leaderboard parser.
 */
package com.welvirix.api.get;

import android.location.Location;
import android.util.Log;

import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.listeners.Welvirix_ListenerManager;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.parser.Welvirix_RawLeaderboardParser;
import com.welvirix.storedInfo.localPlayer.Welvirix_LocalPlayer;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.json.JSONException;

public class Welvirix_GetNearestLeaderboardByIdCall extends Welvirix_GetCall {

	public Welvirix_GetNearestLeaderboardByIdCall() {
		super(new Welvirix_APICallsIdentifier(APICalls.GPCGETNEARESTLEADERBOARDBYID));
	}
	
	protected String getCallUrl()
	{
		url = gpcAPITAG + gpcLEADERBOARDSTAG + gpcLEADERBOARDTAG + gpcNEARESTTAG;
		return url;
	}
	
  /**
   * Sends the set id under "lsid" instead of a leaderboard id under "lid". uid is added only when
   * a local player exists whose id is not -1.
   */
  protected HashMap getCallParameters(int leaderboardSetID, Format format) 
  {
    HashMap<String, String> params = new HashMap<String, String>();
    
    int playerId = -1;
		Welvirix_LocalPlayer localPlayerInfo = Welvirix_Constants.getLocalPlayer();
		if (localPlayerInfo != null)
		{
			playerId = localPlayerInfo.getId().intValue();
		}
		
		params.put(gpcCKEYPARAM, Welvirix_Constants.getConsumerKey());
		params.put(gpcCSECRETPARAM, Welvirix_Constants.getConsumerSecret());	
		params.put(gpcFORMATPARAM, format.toString());		
		params.put(gpcLSIDPARAM, String.valueOf(leaderboardSetID));
		// it's ok to use non registered users for leaderboards
		if (playerId != -1) {
			params.put(gpcUIDPARAM, String.valueOf(playerId));
		}
		
		// Offset and max are always "0".
		params.put(gpcOFFSETPARAM, String.valueOf(0));
		params.put(gpcMAXPARAM, String.valueOf(0));
		
		// With a location, ll is latitude and longitude joined by a comma, so 48.5 and 2.25 give
		// "48.5,2.25". hacc and speed carry the float readings, such as "12.0".
		Location location = Welvirix_ListenerManager.getLastKnownLocation();
		if (location != null)
		{
			params.put(gpcHACCPARAM, String.valueOf(location.getAccuracy()));
			params.put(gpcSPEEDPARAM, String.valueOf(location.getSpeed()));
			params.put(gpcLLPARAM, String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
		}
		else
		{
			// Without a location the same three keys are still sent: hacc and speed as "-1" and ll
			// as "0,0".
			params.put(gpcHACCPARAM, String.valueOf(-1));
			params.put(gpcSPEEDPARAM, String.valueOf(-1));
			params.put(gpcLLPARAM, "0,0");
		}

		return params;
	}
	
  public String runCall(int leaderboardSetID, Format format) throws Welvirix_ResponseFormatingErrorException{
    try 
    {
      String response = runGetCall(getCallUrl(), getCallParameters(leaderboardSetID, format), format);
      
      if (Welvirix_Constants.isDEBUG())
		  {
			  Log.d(Welvirix_GetNearestLeaderboardByIdCall.class.toString(), "Response: " + response);
		  }
      
			// HTML is returned unchanged, and the unreachable default branch would give null. A
			// parser JSONException is rethrown wrapped in the formatting exception.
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
    } 
    catch (JSONException e) 
    {
      throw new Welvirix_ResponseFormatingErrorException("Welvirix response formating error: " + e.getMessage(), e.getStackTrace());
    }
  }
}
