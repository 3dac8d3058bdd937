/*
 * Requests rank data for a leaderboard category from the user rank endpoint. The query combines
 * the consumer key and secret, the category id, the local player's id when one is stored, the
 * howMany count, and either the last known location or fallback values. runCall sends the request
 * through the inherited runGetCall. Only for JSON does it parse the reply into a JSONArray with
 * Welvirix_RankParser; every other format returns null.
 */
package com.welvirix.api.get;

import android.location.Location;
import android.util.Log;

import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.listeners.Welvirix_ListenerManager;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.parser.Welvirix_RankParser;
import com.welvirix.storedInfo.localPlayer.Welvirix_LocalPlayer;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Welvirix_GetUserRankCall extends Welvirix_GetCall {

    public Welvirix_GetUserRankCall() {
        super(new Welvirix_APICallsIdentifier(APICalls.GPCGETUSERRANK));
    }

    protected String getCallUrl() {
        url = gpcAPITAG + gpcLEADERBOARDSTAG + gpcUSERTAG + gpcRANKTAG;
        return url;
    }

    @SuppressWarnings("unchecked")
    protected HashMap getCallParameters(int categoryId, int howMany,
                                        Format outputFormat) {
        HashMap parameters = new HashMap();
        // -1 means no local player is stored, so the user id key is omitted.
        int id = -1;
        Welvirix_LocalPlayer localPlayer = Welvirix_Constants.getLocalPlayer();
        if (localPlayer != null) {
            id = localPlayer.getId().intValue();
        }
        parameters.put(gpcCKEYPARAM, Welvirix_Constants.getConsumerKey());
        parameters.put(gpcCSECRETPARAM, Welvirix_Constants.getConsumerSecret());
        parameters.put(gpcFORMATPARAM, outputFormat.toString());
        parameters.put(gpcLSIDPARAM, String.valueOf(categoryId));
        if (id != -1) {
            parameters.put(gpcUIDPARAM, String.valueOf(id));
        }
        // howMany is sent as given, with no range check; for example, 10 becomes "10".
        parameters.put(gpcHOWMANYPARAM, String.valueOf(howMany));

        // With no known fix the keys still appear, carrying -1 for accuracy and speed and "0,0"
        // for the coordinates.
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

    public JSONArray runCall(int categoryId, int howMany, Format outputFormat)
            throws Welvirix_ResponseFormatingErrorException {
        String response = runGetCall(getCallUrl(),
                getCallParameters(categoryId, howMany, outputFormat),
                outputFormat);
        if (Welvirix_Constants.isDEBUG()) {
            Log.d(Welvirix_GetUserRankCall.class.toString(), "Response: "
                    + response);
        }
        JSONArray jsonResponse;
        // A JSONException can only arise inside the JSON branch, so the try block wraps just the
        // parse; HTML and other formats return null without parsing.
        switch (outputFormat) {
        case JSON: {

            try {
                jsonResponse = Welvirix_RankParser.parse(response);
            } catch (JSONException e) {
                // The wrapper keeps the parser's message after a fixed prefix, along with its
                // stack trace.
                throw new Welvirix_ResponseFormatingErrorException(
                        "Error with post score response: " + e.getMessage(),
                        e.getStackTrace());
            }
            break;
        }
        default: {
            jsonResponse = null;
            break;
        }
        }
        return jsonResponse;
    }

}
