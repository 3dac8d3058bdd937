/*
 * Builds and sends a GET request for the nearest voting leaderboard of a given leaderboard set,
 * then shapes the reply according to the output format. The query map combines the consumer key
 * and secret, the local player's id when one is stored, fixed offset and max values, and either
 * the last known location or fallback values. runCall passes the URL and map to the inherited
 * runGetCall. JSON replies go through Welvirix_RawLeaderboardParser, HTML replies come back
 * unchanged, and JSON parse failures become Welvirix_ResponseFormatingErrorException.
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

public class Welvirix_GetNearestVotingLeaderboardByIdCall extends Welvirix_GetCall {

    public Welvirix_GetNearestVotingLeaderboardByIdCall() {
        super(new Welvirix_APICallsIdentifier(APICalls.GPCGETNEARESTVOTINGLEADERBOARDBYID));
    }

    /**
     * Joins four inherited path tags and also stores the result in the inherited url field, so url
     * always holds the last URL built.
     */
    protected String getCallUrl() {
        url = gpcAPITAG + gpcLEADERBOARDSTAG + gpcVOTINGTAG + gpcNEARESTTAG;
        return url;
    }

    @SuppressWarnings("unchecked")
    protected HashMap getCallParameters(int leaderboardSetId,
                                        Format outputFormat) {
        HashMap parameters = new HashMap();
        // -1 marks that no local player is stored; in that case the user id parameter is left out
        // rather than sent.
        int id = -1;
        Welvirix_LocalPlayer localPlayer = Welvirix_Constants.getLocalPlayer();
        if (localPlayer != null) {
            id = localPlayer.getId().intValue();
        }
        parameters.put(gpcCKEYPARAM, Welvirix_Constants.getConsumerKey());
        parameters.put(gpcCSECRETPARAM, Welvirix_Constants.getConsumerSecret());
        parameters.put(gpcFORMATPARAM, outputFormat.toString());
        parameters.put(gpcLSIDPARAM, String.valueOf(leaderboardSetId));
        if (id != -1) {
            parameters.put(gpcUIDPARAM, String.valueOf(id));
        }

        // Offset and max are always sent as 0.
        parameters.put(gpcOFFSETPARAM, String.valueOf(0));
        parameters.put(gpcMAXPARAM, String.valueOf(0));

        // Location keys are always present: a known fix gives, for example, accuracy 12.5, speed
        // 0.0 and "48.1,11.5", while no fix sends -1, -1 and "0,0".
        Location location = Welvirix_ListenerManager.getLastKnownLocation();
        if (location != null) {
            parameters.put(gpcHACCPARAM, String.valueOf(location.getAccuracy()));
            parameters.put(gpcSPEEDPARAM, String.valueOf(location.getSpeed()));
            parameters.put(gpcLLPARAM,
                    location.getLatitude() + "," + location.getLongitude());
        } else {
            parameters.put(gpcHACCPARAM, String.valueOf(-1));
            parameters.put(gpcSPEEDPARAM, String.valueOf(-1));
            parameters.put(gpcLLPARAM, "0,0");
        }

        return parameters;
    }

    public String runCall(int leaderboardSetId,
                          Format outputFormat) throws Welvirix_ResponseFormatingErrorException {
        try {
            String response = runGetCall(getCallUrl(),
                    getCallParameters(leaderboardSetId, outputFormat), outputFormat);
            if (Welvirix_Constants.isDEBUG()) {
                Log.d(
                        Welvirix_GetNearestVotingLeaderboardByIdCall.class.toString(),
                        "Response: " + response);
            }
            // Only JSON replies are parsed; any format other than HTML or JSON returns null.
            switch (outputFormat) {
            case HTML: {
                break;
            }
            case JSON: {
                response = Welvirix_RawLeaderboardParser.parse(response);
                break;
            }
            default: {
                response = null;
                break;
            }
            }
            return response;
        } catch (JSONException e) {
            throw new Welvirix_ResponseFormatingErrorException(
                    "Welvirix response formating error: " + e.getMessage(),
                    e.getStackTrace());
        }
    }

}
