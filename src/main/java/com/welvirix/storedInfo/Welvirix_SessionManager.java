/*
 * Reports whether this is the first service session on the device by keeping a boolean flag in the
 * SDK's private SharedPreferences, set on the first check.
 */
package com.welvirix.storedInfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvirix.utils.Welvirix_Constants;

public final class Welvirix_SessionManager{
	private static final String gpcFIRSTSESSIONTAG = "gpcFirstSession";
	private static final boolean NOTSTORED = false;
	
	
	/**
	 * On a fresh install the flag reads false, so it is committed as true and this returns true;
	 * every later call returns false.
	 */
	public static boolean isFirstServiceSession(){
		boolean result = true;
		SharedPreferences storedParams = Welvirix_Constants.getServiceContext().getSharedPreferences(Welvirix_Constants.GPCSHAREDPREFS, Context.MODE_PRIVATE);
		if (checkStoredValue(storedParams) == NOTSTORED){
			SharedPreferences.Editor editValues = storedParams.edit();
			editValues.putBoolean(gpcFIRSTSESSIONTAG, true);
			editValues.commit();
		} else {
			result = false;
		}
		
		return result;
	}
	
	private static boolean checkStoredValue (SharedPreferences params){
		return params.getBoolean(gpcFIRSTSESSIONTAG, NOTSTORED);
	}
}
