package com.welvirix.api.get;

import android.util.Log;

import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.parser.Welvirix_InfoParser;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.openudid.OpenUdidManager;

/**
 * Fetches application info. The request carries only the consumer credentials and a device
 * identifier.
 */
public class Welvirix_GetInfoCall extends Welvirix_GetCall {

	public Welvirix_GetInfoCall() {
		super(new Welvirix_APICallsIdentifier(APICalls.GPCGETINFO));
	}
	
	protected String getCallUrl()
	{
		// With the debug server off this is "/v1/base/app/info".
		url = gpcAPITAG + gpcBASETAG + gpcAPPTAG + gpcINFOTAG;
		return url;
	}
	
	
	protected HashMap getCallParameters() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put(gpcCKEYPARAM, Welvirix_Constants.getConsumerKey());
		params.put(gpcCSECRETPARAM, Welvirix_Constants.getConsumerSecret());
		// Device identifier from OpenUdidManager. Unlike the leaderboard calls, no player id or
		// location is sent.
		params.put(gpcOUDIDPARAM, OpenUdidManager.getOpenUdid());

		return params;
	}
	
	/**
	 * This function allows you to call the GPCGETINFO using the GET mechanism. 
	 * Will return the app info parsed by the info parser.
	 * 
	 * @return the parsed GPCGETINFO result.
	 * @throws Welvirix_ResponseFormatingErrorException (the response can't be formatted in a JSON).
	 */
	public String runCall() throws Welvirix_ResponseFormatingErrorException 
	{
		try
		{
			// Always requested as JSON because the response goes through the info parser.
			String response = runGetCall(getCallUrl(), getCallParameters(), Format.JSON);
			
			if (Welvirix_Constants.isDEBUG())
			{
				Log.d(Welvirix_GetInfoCall.class.toString(), "Response: " + response);
			}
			
			return Welvirix_InfoParser.parse(response);
		}
		catch (JSONException e)
		{
			// A JSON parse failure is rethrown as the formatting exception, keeping the original
			// stack trace.
			throw new Welvirix_ResponseFormatingErrorException("Welvirix response formating error: " + e.getMessage(), e.getStackTrace());
		}
	}
}
