/*
 * Keeps failed API calls in shared preferences as one JSON object and replays them at startup.
 * saveErroneusCall reads the stored object, adds the call's map as JSON text under a key built
 * from the call name and a millisecond timestamp, and writes the whole object back. init reads
 * that object, clears the stored value, and passes each entry to recoverCall. recoverCall parses
 * the entry's fields and rebuilds a post score call for it. Both paths use the service context
 * held by Welvirix_Constants.
 */
package com.welvirix.infoManagement.recoverySystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welvirix.api.post.Welvirix_PostScoreCall;
import com.welvirix.error.Welvirix_ResponseFormatingErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.utils.Welvirix_Constants;
import com.welvirix.utils.Welvirix_JSONUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Handles erroneus calls data to be recovered after
 */
public final class Welvirix_RecoverySystem
{	
	//Constants
	public static final String gpcRecoveryFileId = "Welvirix_RecoveryFile";
	
	/**
	 * Tags id
	 */
	public static final String gpcRecoveryFileNotExist = "";
	/**
	 * Keys read from each saved call's JSON by recoverCall; a missing key makes getString throw
	 * there.
	 */
	public static final String gpcCALLID = "CALL_ID";
	/**
	 * Its value is itself a JSON object in string form, parsed a second time into the parameter
	 * map.
	 */
	public static final String gpcAPICALLPARAMS = "APICALLPARAMS";
	public static final String gpcAPICALLNAME = "APICALLNAME";
	public static final String gpcPOSTURL = "URL";
	public static final String gpcPOSTJSONDATATAG = "JSON_DATA";
	public static final String gpcPOSTJSONTRACKEDTAG = "JSON_TRACKED_DATA";
	
	/**
	 * Calendar date format
	 */
	private static SimpleDateFormat dateFormat = 
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	/**
	 * Starts the recovery system initialization
	 */
	public static void init()
	{
		SharedPreferences prefs = Welvirix_Constants.getServiceContext().getSharedPreferences(Welvirix_Constants.GPCSHAREDPREFS, Context.MODE_PRIVATE);
		String recoverData = prefs.getString(Welvirix_RecoverySystem.gpcRecoveryFileId, "");
		
		//Deletes the data and uses it, if not recovered (which is a possible failure), just lose it
		SharedPreferences.Editor editor = prefs.edit();
		// The stored value is cleared and committed before any replay, so entries are consumed
		// whether or not their recovery succeeds.
		editor.putString(Welvirix_RecoverySystem.gpcRecoveryFileId, "");
		editor.commit();
		
		if(recoverData.compareTo(Welvirix_RecoverySystem.gpcRecoveryFileNotExist) != 0)
		{
			JSONObject jobject;
			try
			{
				// If the stored text does not parse, the JSONException catch below skips every
				// entry.
				jobject = new JSONObject(recoverData);
				
				Iterator<?> jit = jobject.keys();
				
				while(jit.hasNext())
				{
					// Keys have the form callName::timestamp, as built in saveErroneusCall; the
					// value is that call's JSON text.
					String key = (String) jit.next();
					String value = jobject.getString(key);
					
					if(Welvirix_Constants.isDEBUG())
					{
						Log.d(Welvirix_RecoverySystem.class.toString(),"Recovering call --> " + key + " :: " + value);
					}
				
					// A malformed entry throws the formatting exception out of this loop, so later
					// entries are not replayed, and the stored value is already cleared.
					Welvirix_RecoverySystem.recoverCall(key, value);
				}
				
			}
			catch (JSONException e)
			{
				if(Welvirix_Constants.isDEBUG())
				{
					Log.d(Welvirix_RecoverySystem.class.toString(),"Failure trying to init the recovery system: " + e.getMessage());
				}
			}
			catch (Welvirix_ResponseFormatingErrorException e)
			{
				if(Welvirix_Constants.isDEBUG())
				{
					Log.d(Welvirix_RecoverySystem.class.toString(),"Failure trying to init the recovery system: " + e.getMessage());
				}
			}
		}
		else
		{
			if(Welvirix_Constants.isDEBUG())
			{
				Log.d(Welvirix_RecoverySystem.class.toString(),"There is not call to recover");
			}
		}
	}

	/**
	 * Recovers the given call with the given data
	 * 
	 * @param String signature
	 * @param String callData
	 * @throws Welvirix_ResponseFormatingErrorException 
	 */
	private static void recoverCall(String signature, String callData) throws Welvirix_ResponseFormatingErrorException
	{		
		try
		{
			// Any of the four getString calls throws JSONException if its key is absent; the catch
			// at the end turns that into the formatting exception.
			JSONObject jobject = new JSONObject(callData);
			
			String callName = jobject.getString(Welvirix_RecoverySystem.gpcCALLID);
			String posturl = jobject.getString(Welvirix_RecoverySystem.gpcPOSTURL);
			String jsonTracked = jobject.getString(Welvirix_RecoverySystem.gpcPOSTJSONTRACKEDTAG);
			String apicallparams = jobject.getString(Welvirix_RecoverySystem.gpcAPICALLPARAMS);
			
			HashMap<String, String> params = new HashMap<String, String>();
			
			// For example, a params string of {"score":"10"} yields a map with score mapped to
			// "10"; every value is read with getString.
			JSONObject jobjectParams = new JSONObject(apicallparams);
			
			Iterator<?> jit = jobjectParams.keys();
			
			while(jit.hasNext())
			{
				String key = (String) jit.next();
				String value = jobjectParams.getString(key);
				
				params.put(key, value);
			}
			
			//Depending on the call, call it....
			APICalls id = Welvirix_Constants.getAPICallFromString(callName);
			
			// Only GPCPOSTSCORE is rebuilt; any other name is just logged.
			switch(id)
			{
			//POST SCORE CALL
			case GPCPOSTSCORE:
			{
				Welvirix_PostScoreCall call = new Welvirix_PostScoreCall();
				
				call.setUrl(posturl);
				call.setTrackedInfo(jsonTracked);
				call.setParameters(params);
				
				// Errors raised while recovering are caught here, so init goes on with the next
				// entry.
				try
				{
					call.recoverCall();
				}
				catch(Exception e)
				{
					if(Welvirix_Constants.isDEBUG())
					{
						Log.d(Welvirix_RecoverySystem.class.toString(),"Failure trying to recover a post score: " + e.getMessage());
					}
				}
			}
			
			break;
			
			default:
			{
				if(Welvirix_Constants.isDEBUG())
				{
					Log.d(Welvirix_RecoverySystem.class.toString(),"Trying to recover an unknown call: " + callName);
				}
			}
			
			break;
			}
			
		} 
		catch (JSONException e)
		{
			throw new Welvirix_ResponseFormatingErrorException("Response formating error: " + e.getMessage(), e.getStackTrace());
		}
		
		if(Welvirix_Constants.isDEBUG())
		{
			Log.d(Welvirix_RecoverySystem.class.toString(),"Call recovered --> " + signature);
		}
	}
	
	/**
	 * Saves the given erroneus call data
	 * 
	 * @param callName
	 * @param map
	 * @throws Welvirix_ResponseFormatingErrorException 
	 */
	public static void saveErroneusCall(String callName, HashMap map) throws Welvirix_ResponseFormatingErrorException
	{
		Context context = Welvirix_Constants.getServiceContext();
		
		// With no service context the call is not saved.
		if(context != null)
		{	
			//Gets the preferences
			SharedPreferences prefs = context.getSharedPreferences(Welvirix_Constants.GPCSHAREDPREFS, Context.MODE_PRIVATE);
			String recoverData = prefs.getString(Welvirix_RecoverySystem.gpcRecoveryFileId, "");
			
			JSONObject jobject = null;
			
			try
			{
				// An empty or unparsable stored value falls back to a new object, and whatever was
				// stored before is replaced.
				jobject = new JSONObject(recoverData);
			}
			catch(JSONException e)
			{
				jobject = new JSONObject();
			}
			
			//Generates the data
			Calendar c = Calendar.getInstance();
			String date = dateFormat.format(c.getTime());
			
			// The timestamp uses the yyyy-MM-dd HH:mm:ss.SSS pattern. Two saves of the same call
			// in the same millisecond get the same key, so the later one overwrites the earlier.
			String key = callName + "::" + date;
			
			//Parses in JSON format the data
			JSONStringer value = new JSONStringer();
			
			try
			{
				// The map is written as JSON text and then stored as a string value, which is why
				// recoverCall parses each entry again.
				Welvirix_JSONUtils.toJSON(map, value);
			}
			catch(JSONException e)
			{
				throw new Welvirix_ResponseFormatingErrorException("Error with post score response: " + e.getMessage(), e.getStackTrace());
			}
			
			//Saves the data
			try
			{
				jobject.put(key, value.toString());
			}
			catch(JSONException e)
			{
				throw new Welvirix_ResponseFormatingErrorException("Error with post score response: " + e.getMessage(), e.getStackTrace());
			}
			
			//Actually saves the data
			SharedPreferences.Editor editor = prefs.edit();
			// The whole object is rewritten on each save, and commit writes it synchronously.
			editor.putString(Welvirix_RecoverySystem.gpcRecoveryFileId, jobject.toString());
			editor.commit();
			
			if(Welvirix_Constants.isDEBUG())
			{
				Log.d(Welvirix_RecoverySystem.class.toString(),"Erroneus call saved --> " + jobject.toString());
			}
		}
	}
}
