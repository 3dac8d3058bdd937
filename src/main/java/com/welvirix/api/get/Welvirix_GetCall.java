package com.welvirix.api.get;

import com.welvirix.api.Welvirix_ApiCall;
import com.welvirix.http.Welvirix_HttpGet;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;

import java.util.HashMap;

/**
 * Welvirix's GetCall wrapper class. Runs GET calls against the Welvirix API
 * and returns the raw response text.
 * 
 */
public class Welvirix_GetCall extends Welvirix_ApiCall {
	

	
	/**
	 * Sent as the format parameter and also handed to the HTTP helper, which returns the response
	 * in this format.
	 */
	public enum Format
	{
		HTML("html"), JSON("json");
		
		String textValue;
		
		private Format(String name)
		{
			this.textValue = name;
		}
		
		/**
		 * Returns the lowercase wire value ("html"/"json"), not the constant name, because the
		 * value goes straight into the query.
		 */
		public String toString()
		{
			return this.textValue;
		}

	}
	
	public Welvirix_GetCall(Welvirix_APICallsIdentifier id) {
		super(id);
	}
	
	/**
	 * This function allows you to do a get call on a resource.
	 * Get calls pass parameters by appending them to the resource.
	 *
	 * @param url the resource path to call.
	 * @param params the parameters of the call.
	 * @param format the format of the output (JSON/HTML).
	 */
	protected String runGetCall(String url, HashMap params, Format format)
	{
		// The same format reaches the helper both inside params and as its own argument.
		return Welvirix_HttpGet.doHttpGet(url, params, format);
	}

}
