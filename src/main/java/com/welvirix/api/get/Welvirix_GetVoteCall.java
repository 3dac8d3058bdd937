/*
 * Sends a vote for a leaderboard and returns the parsed outcome as a Welvirix_VoteResponse. The
 * voter is identified by the local player's id when one is stored, and otherwise by the OpenUDID
 * device id. Location keys are added only when a fix is known. JSON parse failures are wrapped in
 * Welvirix_ResponseFormatingErrorException and rethrown through sneakyThrow, so they leave runCall
 * even though it declares no checked exceptions.
 */
package com.welvirix.api.get;

import android.location.Location;
import android.util.Log;

import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.listeners.Welvirix_ListenerManager;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.parser.Welvirix_VoteResponseParser;
import com.welvirix.service.Welvirix_VoteResponse;
import com.welvirix.storedInfo.localPlayer.Welvirix_LocalPlayer;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.openudid.OpenUdidManager;

public class Welvirix_GetVoteCall extends Welvirix_GetCall {

    public Welvirix_GetVoteCall() {
        super(new Welvirix_APICallsIdentifier(APICalls.GPCGETVOTE));
    }

    protected String getCallUrl() {
        url = gpcAPITAG + gpcLEADERBOARDSTAG + gpcVOTINGTAG + gpcVOTETAG;
        return url;
    }

    @SuppressWarnings("unchecked")
    protected HashMap getCallParameters(int LeaderboardId) {
        Location location = Welvirix_ListenerManager.getLastKnownLocation();
        HashMap parameters = new HashMap();
        int id = -1;
        Welvirix_LocalPlayer localPlayer = Welvirix_Constants.getLocalPlayer();
        if (localPlayer != null) {
            id = localPlayer.getId().intValue();
        }

        parameters.put(gpcCKEYPARAM, Welvirix_Constants.getConsumerKey());
        parameters.put(gpcCSECRETPARAM, Welvirix_Constants.getConsumerSecret());
        parameters.put(gpcLSIDPARAM, String.valueOf(LeaderboardId));

        // Unlike the rank and leaderboard calls, this call sends no fallback location values when
        // there is no fix; the keys are simply absent.
        if (location != null) {
            parameters.put(gpcLLPARAM,
                    location.getLatitude() + "," + location.getLongitude());
            parameters.put(gpcHACCPARAM, String.valueOf(location.getAccuracy()));
            parameters.put(gpcSPEEDPARAM, String.valueOf(location.getSpeed()));
            parameters.put(gpcLLPARAM,
                    location.getLatitude() + "," + location.getLongitude());
        }

        // Exactly one of the user id and the device id is sent, never both.
        if (id != -1) {
            parameters.put(gpcUIDPARAM, String.valueOf(id));
        } else {
            parameters.put(gpcOUDIDPARAM, OpenUdidManager.getOpenUdid());
        }

        return parameters;
    }

    /**
     * categoryId is passed on as the leaderboard id parameter.
     */
    public Welvirix_VoteResponse runCall(int categoryId) {
        try {
            String response = runGetCall(getCallUrl(),
                    getCallParameters(categoryId), Format.JSON);
            if (Welvirix_Constants.isDEBUG()) {
                Log.d(Welvirix_GetVoteCall.class.toString(), "Response: "
                        + response);
            }
            Welvirix_VoteResponse voteStatus = Welvirix_VoteResponseParser
                    .parse(response);
            if (Welvirix_Constants.isDEBUG()) {
                Log.d(Welvirix_GetVoteCall.class.toString(),
                        "Returns after parse: " + voteStatus);
            }
            return voteStatus;
        } catch (JSONException e) {
            // sneakyThrow never returns; the throw here only tells the compiler that this path
            // ends.
            throw sneakyThrow(new Welvirix_ResponseFormatingErrorException(
                    "Welvirix response formating error: " + e.getMessage(),
                    e.getStackTrace()));
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is not checked at run time. At the call site T is
        // inferred as RuntimeException, so the checked exception is thrown without any
        // declaration.
        throw (T) thrown;
    }

}
