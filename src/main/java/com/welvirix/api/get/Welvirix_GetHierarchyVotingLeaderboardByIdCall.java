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

/**
 * Fetches the hierarchy voting leaderboard for one leaderboard id and sends the player and last
 * known location with it.
 */
public class Welvirix_GetHierarchyVotingLeaderboardByIdCall extends Welvirix_GetCall{

	public Welvirix_GetHierarchyVotingLeaderboardByIdCall() {
		super(new Welvirix_APICallsIdentifier(APICalls.GPCGETHIERARCHYVOTINGLEADERBOARDBYID));
	}

	protected String getCallUrl()
	{
		// With the debug server off this is "/v1/leaderboards/voting/hierarchy".
		url = gpcAPITAG + gpcLEADERBOARDSTAG + gpcVOTINGTAG + gpcHIERARCHYTAG;
		return url;
	}
	
	protected HashMap getCallParameters(int leaderboard_id, Format format) {
		HashMap<String, String> params = new HashMap<String, String>();
		
		// -1 means there is no local player. In that case uid is left out rather than sent as -1.
		int playerId = -1;
		Welvirix_LocalPlayer localPlayerInfo = Welvirix_Constants.getLocalPlayer();
		if (localPlayerInfo != null)
		{
			playerId = localPlayerInfo.getId().intValue();
		}

		params.put(gpcCKEYPARAM, Welvirix_Constants.getConsumerKey());
		params.put(gpcCSECRETPARAM, Welvirix_Constants.getConsumerSecret());
		params.put(gpcLIDPARAM, String.valueOf(leaderboard_id));
		
		if (playerId != -1) {
			params.put(gpcUIDPARAM, String.valueOf(playerId));
		}

		params.put(gpcFORMATPARAM, format.toString());
		
		// With no known location, placeholders are sent instead: accuracy and speed "-1" and
		// coordinates "0,0". The three keys are therefore always present.
		Location location = Welvirix_ListenerManager.getLastKnownLocation();
		if (location != null)
		{
			params.put(gpcHACCPARAM, String.valueOf(location.getAccuracy()));
			params.put(gpcSPEEDPARAM, String.valueOf(location.getSpeed()));
			// Latitude comes first and longitude second, joined by a comma, e.g. "41.38,2.17".
			params.put(gpcLLPARAM, String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
		}
		else
		{
			params.put(gpcHACCPARAM, String.valueOf(-1));
			params.put(gpcSPEEDPARAM, String.valueOf(-1));
			params.put(gpcLLPARAM, "0,0");
		}

		return params;
	}
	
	/**
	 * This function allows you to call the GPCGETHIERARCHYVOTINGLEADERBOARDBYID using the GET mechanism. 
	 * Will return a parsed leaderboard or the raw html leaderboard.
	 * 
	 * @param leaderboard_id: the id of the leaderboard.
	 * @param format; the format of the output (JSON/HTML) that the raw leaderboard 
	 * should be in: typically JSON (for parsing it in-app using Welvirix parsers), or HTML if you 
	 * want to send it back to a web view.
	 * @return parsed leaderboard (JSON format) or raw html leaderboard.
	 * @throws Welvirix_ResponseFormatingErrorException (the leaderboard response can't be formatted in a JSON).
	 */
	public String runCall(int leaderboard_id, Format format) throws Welvirix_ResponseFormatingErrorException
	{
		try
		{
			String response = runGetCall(getCallUrl(), getCallParameters(leaderboard_id, format), format);

			if (Welvirix_Constants.isDEBUG())
			{
				Log.d(Welvirix_GetHierarchyVotingLeaderboardByIdCall.class.toString(), "Returns: " + response);
			}

			// HTML is returned exactly as received. JSON is passed through the leaderboard parser
			// before it is returned.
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
			// A JSON parse failure is rethrown as the formatting exception, keeping the original
			// stack trace.
			throw new Welvirix_ResponseFormatingErrorException("Error with post score response: " + e.getMessage(), e.getStackTrace());
		}
	}
}
