/*
 * Fetches user information for the device, identified by consumer key, consumer secret and
 * OpenUDID, and returns it as a map. runCall sends a JSON GET request through the inherited
 * runGetCall and hands the raw text to Welvirix_UserInfoParser. It logs both the raw and parsed
 * forms when debug is on, and wraps JSON parse failures in
 * Welvirix_ResponseFormatingErrorException.
 */
package com.welvirix.api.get;

import android.util.Log;

import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.parser.Welvirix_UserInfoParser;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.openudid.OpenUdidManager;

public class Welvirix_GetUserInfoCall extends Welvirix_GetCall {

    public Welvirix_GetUserInfoCall() {
        super(new Welvirix_APICallsIdentifier(APICalls.GPCGETUSERINFO));
    }

    protected String getCallUrl() {
        url = gpcAPITAG + gpcUSERTAG + gpcINFOTAG;
        return url;
    }

    @SuppressWarnings("unchecked")
    protected HashMap getCallParameters() {
        HashMap parameters = new HashMap();
        parameters.put(gpcCKEYPARAM, Welvirix_Constants.getConsumerKey());
        parameters.put(gpcCSECRETPARAM, Welvirix_Constants.getConsumerSecret());
        // No local player id is sent; the device id alone identifies the caller.
        parameters.put(gpcOUDIDPARAM, OpenUdidManager.getOpenUdid());
        return parameters;
    }

    @SuppressWarnings("unchecked")
    public HashMap runCall() throws Welvirix_ResponseFormatingErrorException {
        try {
            String response = runGetCall(getCallUrl(), getCallParameters(),
                    Format.JSON);
            if (Welvirix_Constants.isDEBUG()) {
                Log.d(Welvirix_GetUserInfoCall.class.toString(), "Response: "
                        + response);
            }
            // The map's keys and values come from the parser and are returned to the caller
            // unchanged.
            HashMap info = Welvirix_UserInfoParser.parse(response);
            if (Welvirix_Constants.isDEBUG()) {
                Log.d(Welvirix_GetUserInfoCall.class.toString(),
                        "Returns after parse: " + info);
            }
            return info;
        } catch (JSONException e) {
            throw new Welvirix_ResponseFormatingErrorException(
                    "Welvirix response formating error: " + e.getMessage(),
                    e.getStackTrace());
        }
    }

}
