/*
 * Runs the user-info server call for the local player and hands back its result as a raw map.
 */
package com.welvirix.storedInfo.localPlayer;

import android.util.Log;

import com.welvirix.api.get.Welvirix_GetUserInfoCall;
import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

public final class Welvirix_LocalPlayerUtils {
	/**
	 * Any exception from building or running the call is logged in debug mode and turned into an
	 * empty map.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HashMap getLocalPlayerServerData (){
		HashMap result = new HashMap();
		try {
			Welvirix_GetUserInfoCall localPlayerCall = new Welvirix_GetUserInfoCall();
			result = localPlayerCall.runCall();
		} catch (Exception e) {
			if (Welvirix_Constants.isDEBUG()){
				Log.d(Welvirix_LocalPlayerUtils.class.toString(), "Failure trying to get the local player info: " + e.getMessage());
			}
		}
		return result;
	}
}
