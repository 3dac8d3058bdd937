/*
 * Static holder for the SDK's global state: the service context and current activity, credentials,
 * server address, debug flags, a counter of pending calls, the shared local player and the client
 * version string. setContext must come before checkConfigValues and init, since the properties,
 * session and player code all read the context. init builds the local player and refreshes it from
 * the server, and shutDown saves it.
 */
package com.welvirix.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welvirix.error.Welvirix_ConfigurationErrorException;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier.APICalls;
import com.welvirix.storedInfo.Welvirix_PropertiesManager;
import com.welvirix.storedInfo.localPlayer.Welvirix_LocalPlayer;

public class Welvirix_Constants {

	/*********** VALUES ***********/

	public static final String NULLSTRING = "null";
	/**
	 * Marker for an unset credential or client version; checkConfigValues treats a credential
	 * equal to it as missing.
	 */
	private static final String NOTINITVALUE = "";

	/**
	 * Count of calls in progress; eraseStackCall never takes it below zero.
	 */
	private static int CALLSTACKCOUNTER;
	
	public static final String SDK_VERSION = "Android_1.01.07";
	public static final String SYSTEM_OS = "ANDROID";
	public static final String GPCSHAREDPREFS = "WelvirixSharedPreferences";

	private static Activity currentActivity;
	private static String clientId;
	private static String consumerKey;
	private static String consumerSecret;
	private static Context serviceContext;
	public static Welvirix_LocalPlayer localPlayer;
	public static enum RunningSource {NATIVE, UNITY}
	public static RunningSource runningSource;

	//Configuration values
	private static boolean DEBUG = false;
	private static boolean DEBUGSERVER = false;
	private static String PROSERVERURL = "https://api.sdk-service.example";
	private static String DEBUGSERVERURL = "http://192.168.1.40:8080";
	/**
	 * Chosen once at class load; DEBUGSERVER starts false and has no setter here, so the built-in
	 * value stays PROSERVERURL until setServerUrl replaces it.
	 */
	private static String SERVERURL = DEBUGSERVER ? DEBUGSERVERURL : PROSERVERURL;

	private static boolean SERVICEACTIVE = false;
	private static boolean LOCATIONSERVICEACTIVE = false;

	/**
	 * Keys looked up in the properties file by Welvirix_PropertiesManager.
	 */
	public static String clientIdTag = "clientId";
	public static String consumerKeyTag = "consumerKey";
	public static String consumerSecretTag = "consumerSecret";
	public static String serverUrlTag = "serverUrl";

	private static String propertiesFilename = "geosophicsdk.properties";
	/**
	 * Asset name opened when no saved properties file exists and no values are given.
	 */
	public static String propertiesPath = propertiesFilename;

	private static String nonNativeClientVersion = NOTINITVALUE;

	/*********** CONSTRUCTOR / INIT ***********/

	static {
		setCALLSTACKCOUNTER(0);
	}

	/**
	 * Constructs the player, which loads or resets the shared data, and then overlays server data,
	 * which makes a network call.
	 */
	public static void init (RunningSource source){
		
		localPlayer = new Welvirix_LocalPlayer();
		if (localPlayer != null){
			localPlayer.updateFromServer();
		}

	}
	
	/**
	 * Saves the local player if init has created one.
	 */
	public static void shutDown (){
		if (localPlayer != null){
			localPlayer.storeData();
		}
	}

	public static void setContext(Context context) {
		serviceContext = context;
	}

	public static Context getServiceContext() {
		return serviceContext;
	}

	/*********** METHODS ***********/
	
	public static String getServerUrl() {
		return SERVERURL;
	}

	// A serverUrl read from the SDK's properties replaces the built-in address; none keeps it.
	public static void setServerUrl(String serverUrlParam) {
		if (serverUrlParam != null) {
			SERVERURL = serverUrlParam;
		}
	}

	/**
	 * Loads configuration first, so exceptions from it propagate. The result is true only if all
	 * three credentials are non-null and differ from NOTINITVALUE; a properties file without
	 * consumerSecret gives null and so false.
	 */
	public static boolean checkConfigValues (String ... values) throws Welvirix_ConfigurationErrorException{
		Welvirix_PropertiesManager.getConfigurationValues(values);
		
		return getClientId() != null && getConsumerKey() != null && getConsumerSecret() != null
				&& !getClientId().equals(NOTINITVALUE) && !getConsumerKey().equals(NOTINITVALUE) && !getConsumerSecret().equals(NOTINITVALUE);
	}

	/**
	 * Linear search for the first call whose id description equals the string; returns null when
	 * none matches. The argument must be non-null.
	 */
	public static APICalls getAPICallFromString (String call){
		APICalls result = null;
		for (APICalls singleCall : APICalls.values()){
			if (call.compareTo(singleCall.getIdDescription()) == 0){
				result = singleCall;
				break;
			}
		}
		return result;
	}

	public static boolean isServiceActive() {
		return SERVICEACTIVE;
	}

	public static void setServiceActive(boolean serviceactiveParam) {
		SERVICEACTIVE = serviceactiveParam;
	}

	public static boolean isLocationServiceActive() {
		return LOCATIONSERVICEACTIVE;
	}

	public static void setLocationServiceActive(boolean locationserviceactiveParam) {
		LOCATIONSERVICEACTIVE = locationserviceactiveParam;
	}	

	public static void addStackCall() {
		setCALLSTACKCOUNTER(getCALLSTACKCOUNTER() + 1);
		if (DEBUG){
			Log.d(Welvirix_Constants.class.toString(), "Stack size: " + getCALLSTACKCOUNTER());
		}
	}
	/**
	 * Decrements only while positive, so an unmatched erase leaves the count at 0.
	 */
	public static void eraseStackCall() {
		if (CALLSTACKCOUNTER > 0){
			setCALLSTACKCOUNTER(getCALLSTACKCOUNTER() - 1);
		}
		if (DEBUG){
			Log.d(Welvirix_Constants.class.toString(), "Stack size: " + getCALLSTACKCOUNTER());
		}
	}
	
	public static void cleanStackCall() {
		setCALLSTACKCOUNTER(0);
		if (DEBUG){
			Log.d(Welvirix_Constants.class.toString(), "Stack size: " + getCALLSTACKCOUNTER());
		}
	}

	public static int getCALLSTACKCOUNTER() {
		return CALLSTACKCOUNTER;
	}

	public static void setCALLSTACKCOUNTER(int callstackcounterParam) {
		CALLSTACKCOUNTER = callstackcounterParam;
	}

	/**
	 * True when every addStackCall has been balanced by an erase, or after cleanStackCall.
	 */
	public static boolean isCallStackEmpty (){
		return getCALLSTACKCOUNTER() == 0;
	}

	public static boolean isDEBUG() {
		return DEBUG;
	}

	public static void setDEBUG(boolean DEBUGGING) {
		DEBUG = DEBUGGING;
	}

	public static boolean isDEBUGSERVER() {
		return DEBUGSERVER;
	}
	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static String getClientId() {
		return clientId;
	}

	public static void setClientId(String clientIdParam) {
		clientId = clientIdParam;
	}

	public static String getConsumerKey() {
		return consumerKey;
	}

	public static void setConsumerKey(String consumerKeyParam) {
		consumerKey = consumerKeyParam;
	}

	public static String getConsumerSecret() {
		return consumerSecret;
	}

	public static void setConsumerSecret(String consumerSecretParam) {
		consumerSecret = consumerSecretParam;
	}

	public static RunningSource getRunningSource() {
		return runningSource;
	}

	public static void setRunningSource(RunningSource runningSourceParam) {
		runningSource = runningSourceParam;
	}

	public static Welvirix_LocalPlayer getLocalPlayer() {
		return localPlayer;
	}
	/**
	 * With no non-native version set this gives "GPC//" plus SDK_VERSION; after
	 * setNonNativeClientVersion("5.6") it gives "GPC/5.6/" plus SDK_VERSION.
	 */
	public static String getClientVersion() {
		return nonNativeClientVersion.length() == 0? "GPC//" + SDK_VERSION : "GPC/" + nonNativeClientVersion + "/" + SDK_VERSION;
	}

	public static void setNonNativeClientVersion(String version){
		nonNativeClientVersion = version;
	}
}
