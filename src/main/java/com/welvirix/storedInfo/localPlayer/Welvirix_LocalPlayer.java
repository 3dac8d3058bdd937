/*
 * Holds the local player's id, nickname and highscore array in static fields, so all instances
 * share one player. The constructor loads them from a JSON string kept in the SDK's
 * SharedPreferences, or resets them to unknown values. updateFromServer overlays what the
 * user-info call returns, and storeData writes the current values back as JSON.
 */
package com.welvirix.storedInfo.localPlayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welvirix.utils.Welvirix_Constants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Welvirix_LocalPlayer {

	/*********** VALUES ***********/

	//Unknown values
	private static double UNKNOWN_VALUE = -1;
	/**
	 * Nickname used whenever none is known, and in place of a stored nickname equal to
	 * NULL_PLAYER.
	 */
	public static String UNKNOWN_PLAYER = "unknown";
	public static String NULL_PLAYER = "null";

	//Keys
	private static String gpcPLAYERDATATAG = "PLAYERDATAKEY";
	private static String gpcPLAYERDATAFILENOTEXIST = "";

	/**
	 * JSON keys in the stored string, also used to read the map returned by the server call.
	 */
	private static String gpcPLAYERIDTAG = "PlayerId";
	private static String gpcPLAYERHIGHSCORETAG = "PlayerHighscore";
	private static String gpcPLAYERNICKNAMETAG = "PlayerNickname";

	private static Double id;
	private static String nickname;
	private static JSONArray highscore;

	/**
	 * Each construction reloads or resets the shared fields, replacing anything a previous
	 * instance set. A JSON parse failure resets all three fields, as if no data were stored.
	 */
	public Welvirix_LocalPlayer () {

		SharedPreferences storedVals = Welvirix_Constants.getServiceContext().getSharedPreferences(Welvirix_Constants.GPCSHAREDPREFS, Context.MODE_PRIVATE);

		// If the key exists but holds the missing-data marker, loadData assigns nothing and the
		// fields keep whatever they already hold.
		if (storedVals.contains(gpcPLAYERDATATAG)) {
			try {
				loadData();
			} catch (JSONException e) {
				if (Welvirix_Constants.isDEBUG()){
					Log.d(Welvirix_LocalPlayer.class.toString(), "Fail loading data --> " + e);
				}
				id = UNKNOWN_VALUE;
				highscore = new JSONArray();
				nickname = UNKNOWN_PLAYER;
			}
		} else {
			id = UNKNOWN_VALUE;
			highscore = new JSONArray();
			nickname = UNKNOWN_PLAYER;
		} 

		if (Welvirix_Constants.isDEBUG()){
			Log.d(Welvirix_LocalPlayer.class.toString(), "New local player data --> " + this.toString());
		}
	}

	/*********** METHODS ***********/

	@Override
	public String toString (){
		// With no stored data this prints "[ -1.0 | unknown | [] ]".
		return "[ " + id + " | " + nickname + " | " + highscore + " ]";
	}

	/**
	 * Writes the three fields under one SharedPreferences key with a synchronous commit; a
	 * JSONException, such as a non-finite id, is only logged and nothing is written.
	 */
	public void storeData (){

		SharedPreferences storedVals = Welvirix_Constants.getServiceContext().getSharedPreferences(Welvirix_Constants.GPCSHAREDPREFS, Context.MODE_PRIVATE);

		JSONObject json = new JSONObject();
		try {
			json.put(gpcPLAYERIDTAG, id);
			json.put(gpcPLAYERHIGHSCORETAG, highscore);
			json.put(gpcPLAYERNICKNAMETAG, nickname);

			SharedPreferences.Editor editData = storedVals.edit();
			editData.putString(gpcPLAYERDATATAG, json.toString());
			editData.commit();
			if (Welvirix_Constants.isDEBUG()){
				Log.d(Welvirix_LocalPlayer.class.toString(), "Data saved --> " + json.toString());
			}
		} catch (JSONException e) { 
			if (Welvirix_Constants.isDEBUG()){
				Log.d(Welvirix_LocalPlayer.class.toString(), "Fail saving data --> " + e);
			}
		}
	}
	
	/**
	 * Each field is read only if its key is present, otherwise it gets its unknown value, so
	 * partial JSON still loads.
	 */
	private static void loadData () throws JSONException {
		
		SharedPreferences storedValues = Welvirix_Constants.getServiceContext().getSharedPreferences(Welvirix_Constants.GPCSHAREDPREFS, Context.MODE_PRIVATE);
		String result =  checkStoredData(storedValues);
		if (result.compareTo(gpcPLAYERDATAFILENOTEXIST) != 0){
			JSONObject json = new JSONObject(result);
			if (json.has(gpcPLAYERIDTAG)) {
				id = json.getDouble(gpcPLAYERIDTAG);
			} else {
				id = UNKNOWN_VALUE;
			}
			if (json.has(gpcPLAYERHIGHSCORETAG)) {
				highscore = json.getJSONArray(gpcPLAYERHIGHSCORETAG);
			} else {
				highscore = new JSONArray();
			}
			if (json.has(gpcPLAYERNICKNAMETAG)){
				nickname =  json.getString(gpcPLAYERNICKNAMETAG);
				// A stored {"PlayerNickname":"null"} loads as "unknown".
				if (nickname.compareTo(NULL_PLAYER) == 0){
					nickname = UNKNOWN_PLAYER;
				}
			} else {
				nickname = UNKNOWN_PLAYER;
			}
		}
		
		if (Welvirix_Constants.isDEBUG()){
			Log.d(Welvirix_LocalPlayer.class.toString(), "Player data loaded --> [ " + id + " | " + nickname + " | " + highscore + " ]");
		}
	}
	/**
	 * Only keys present in the returned map are overwritten, so a failed call, which yields an
	 * empty map, leaves the player unchanged. Values must be a Double, String and JSONArray under
	 * their keys.
	 */
	public void updateFromServer (){
		if (Welvirix_Constants.isDEBUG()){
			Log.d(Welvirix_LocalPlayer.class.toString(), "Local player data before server update --> " + this.toString());
		}
		@SuppressWarnings("rawtypes")
		HashMap params = Welvirix_LocalPlayerUtils.getLocalPlayerServerData();
		if (params.containsKey(gpcPLAYERIDTAG)){
			id = (Double)params.get(gpcPLAYERIDTAG);
		}
		if (params.containsKey(gpcPLAYERNICKNAMETAG)){
			nickname = (String)params.get(gpcPLAYERNICKNAMETAG);
		}
		if (params.containsKey(gpcPLAYERHIGHSCORETAG)){
			highscore =  (JSONArray)params.get(gpcPLAYERHIGHSCORETAG);
		}
		if (Welvirix_Constants.isDEBUG()){
			Log.d(Welvirix_LocalPlayer.class.toString(), "Local player data after server update --> " + this.toString());
		}
	}
	private static String checkStoredData (SharedPreferences params){
		return params.getString(gpcPLAYERDATATAG, gpcPLAYERDATAFILENOTEXIST);
	}

	/*********** GETTERS & SETTERS ***********/

	public Double getId() {
		return id;
	}

	/**
	 * Returns the shared array itself, so changes to it show up in the next storeData.
	 */
	public JSONArray getHighscore() {
		return highscore;
	}

	public void setHighscore(JSONArray highscoreParam) {
		highscore = highscoreParam;
	}	

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nicknameParam) {
		nickname = nicknameParam;
	}

}
