/*
 * Checks whether the app status endpoint answers by sending the consumer key, consumer secret and
 * OpenUDID device id as a JSON GET request.
 */
package com.welvirix.api.get;

import android.util.Log;

import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.openudid.OpenUdidManager;

public class Welvirix_GetStatusCall extends Welvirix_GetCall {

    public Welvirix_GetStatusCall() {
        super(new Welvirix_APICallsIdentifier(APICalls.GPCGETSTATUS));
    }

    protected String getCallUrl() {
        url = gpcAPITAG + gpcBASETAG + gpcAPPTAG + gpcSTATUSTAG;
        return url;
    }

    @SuppressWarnings("unchecked")
    protected HashMap getCallParameters() {
        HashMap parameters = new HashMap();
        parameters.put(gpcCKEYPARAM, Welvirix_Constants.getConsumerKey());
        parameters.put(gpcCSECRETPARAM, Welvirix_Constants.getConsumerSecret());
        parameters.put(gpcOUDIDPARAM, OpenUdidManager.getOpenUdid());
        return parameters;
    }

    /**
     * The URL and parameters are rebuilt on every call.
     */
    public boolean runCall() {
        String response = runGetCall(getCallUrl(), getCallParameters(),
                Format.JSON);
        if (Welvirix_Constants.isDEBUG()) {
            Log.d(Welvirix_GetStatusCall.class.toString(),
                    "Response: " + response);
        }
        // Any non-null reply counts as success; its content is not parsed or inspected.
        return (response != null);
    }

}
