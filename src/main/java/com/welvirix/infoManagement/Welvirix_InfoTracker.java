package com.welvirix.infoManagement;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.welvirix.listeners.Welvirix_ListenerManager;
import com.welvirix.objectsIdentifier.Welvirix_APICallsIdentifier;
import com.welvirix.storedInfo.localPlayer.Welvirix_LocalPlayer;
import com.welvirix.utils.Welvirix_Constants;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class Welvirix_InfoTracker 
{
	
	//*************************************
	//********* FIELDTAG STRINGS **********
	//*************************************
	

	private static final String FIELDTAG_DEVICE              = "device";
	/**
	 * These strings are the keys of the maps sent to the API. Renaming one changes the payload the
	 * server receives.
	 */
	private static final String FIELDTAG_LATITUDE            = "lat";
	private static final String FIELDTAG_LONGITUDE           = "lng";
	private static final String FIELDTAG_HACCURACY           = "hor_acc";
	private static final String FIELDTAG_ALTITUDE            = "alt";
	private static final String FIELDTAG_SPEED               = "speed";
	private static final String FIELDTAG_BEARING             = "bearing";
	private static final String FIELDTAG_LTIMESTAMP          = "lts";
	private static final String FIELDTAG_DEVICEID            = "oudid";
	private static final String FIELDTAG_DEVICEOS            = "os";
	private static final String FIELDTAG_DEVICEMODEL         = "model";
	private static final String FIELDTAG_DEVICEDISPLAYSIZE   = "disp_size";
	private static final String FIELDTAG_DEVICEDISPLAYORIENTATION = "disp_orie";
	private static final String FIELDTAG_NETWORKPROVIDER     = "net_prov";
	private static final String FIELDTAG_DISKSIZE            = "disk_size";
	private static final String FIELDTAG_DISKFREE            = "disk_free";
	private static final String FIELDTAG_SOUNDLEVEL          = "sou_lev";
	private static final String FIELDTAG_BATTERY             = "batt";
	private static final String FIELDTAG_IP                  = "ip";
	private static final String FIELDTAG_CONNECTIONMODE      = "conn";
	private static final String FIELDTAG_CLIENTID            = "cid";
	private static final String FIELDTAG_SDKVERSION          = "cversion";
	private static final String FIELDTAG_OSVERSION           = "os_ver";
	private static final String FIELDTAG_USERID              = "uid";
	private static final String FIELDTAG_EVENTNAME           = "name";
	private static final String FIELDTAG_EVENTTS             = "timestamp";
	private static final String FIELDTAG_EVENTDATA           = "data";
	private static final String FIELDTAG_REGION              = "region";
	private static final String FIELDTAG_LANG                = "lang";
	private static final String FIELDTAG_SIMCOUNTRY          = "sim_country";
	private static final String FIELDTAG_OPECOUNTRY          = "ope_country";
	private static final String FIELDTAG_TIMEZONE            = "tz";
	
	// TOP FIELDS TAGS ALIASES
	private static final String FIELDTAG_CLIENT              = "client";
	private static final String FIELDTAG_USER                = "user";
	private static final String FIELDTAG_LOCATION            = "location";
	private static final String FIELDTAG_EVENT               = "event";
	private static final String FIELDTAG_USERSETTINGS        = "user_settings";
	private static final String FIELDTAG_DEVICESTATUS        = "device_status";
	private static final String FIELDTAG_DEVICESETTINGS      = "device_settings";

	
	
	
	//*************************************
	//************** METHODS **************
	//*************************************
	
	//====== GETTING INFORMATION =====
	
	/**
	 * Returns a Hashmap with the information that needs to be sent back to the API according to the request.
	 * @param apiCallType Welvirix_APICallsIdentifier.APICalls Type of API class
	 * @param eventName String Name of the event
	 * @param eventData String Optional data for the event
	 * @return A Hashmap with the information required for that call in particular
	 */
	public static HashMap getTrackedInfo(Welvirix_APICallsIdentifier.APICalls apiCallType, String eventName, String eventData){
		HashMap trackedInfo = new HashMap();
		
		// Trackall the static and required information
		trackedInfo.put(FIELDTAG_CLIENT, getClientInfo());
        trackedInfo.put(FIELDTAG_USER, getUserInfo());
        trackedInfo.put(FIELDTAG_USERSETTINGS, getUserSettings());
        trackedInfo.put(FIELDTAG_DEVICESTATUS, getDeviceStatusInfo());
        trackedInfo.put(FIELDTAG_DEVICESETTINGS, getDeviceSettingsInfo());
        
        // Add information for the specific calls
        switch (apiCallType){
        	// Session starts are the only calls that carry the full device section (model and
        	// display size); every other call sends the minimal one.
        	case GPCPOSTFIRSTSESSIONSTART:
        	case GPCPOSTSESSIONSTART: 
        		trackedInfo.put(FIELDTAG_EVENT, getEventInfo(eventName, eventData));
        		trackedInfo.put(FIELDTAG_DEVICE, getFullDeviceInfo());
        		break;
        	case GPCPOSTUSEREVENT:
        		trackedInfo.put(FIELDTAG_EVENT, getEventInfo(eventName, eventData));
        		trackedInfo.put(FIELDTAG_DEVICE, getMinDeviceInfo());
        		break;
        	// Score, nickname and position calls ignore eventName and eventData; they send
        	// location instead of an event.
        	case GPCPOSTNICKNAME:
        	case GPCPOSTSCORE:
        		trackedInfo.put(FIELDTAG_DEVICE, getMinDeviceInfo());
        		trackedInfo.put(FIELDTAG_LOCATION, getLocationInfo());
        		break;
        	case GPCPOSTLOCATIONDISABLED:
        	case GPCPOSTLOCATIONENABLED:
        		trackedInfo.put(FIELDTAG_EVENT, getEventInfo(eventName, eventData));
        		trackedInfo.put(FIELDTAG_DEVICE, getMinDeviceInfo());
        		break;
        	case GPCPOSTSESSIONEND:
        		trackedInfo.put(FIELDTAG_EVENT, getEventInfo(eventName, eventData));
        		trackedInfo.put(FIELDTAG_DEVICE, getMinDeviceInfo());
        		break;
        	case GPCPOSTPOSITION:
        		trackedInfo.put(FIELDTAG_DEVICE, getMinDeviceInfo());
            	trackedInfo.put(FIELDTAG_LOCATION, getLocationInfo());
        		break;
        }
        
		return trackedInfo;
	}
	

	//====== GETTING PLATFORM INFORMATION ===== 
	/**
	 * Returns the Device platform. This is a static approach
	 * @return The name of the platform: e.g.: ANDROID
	 */
	public static String getDevicePlatform(){
		return "ANDROID";
	}
	/**
	 * Returns the Device OS. This is dynamically obtained from the device hardware
	 * @return The OS version: e.g.: ANDROID 2.3
	 */
	public static String getDeviceOS(){
		return "ANDROID " +  Build.VERSION.RELEASE;
	}
	/**
	 * Returns the Device model. This is dynamically obtained from the device hardware
	 * @return The model: e.g.: Droid Bionic
	 */
	public static String getDeviceModel(){
		return Build.MODEL;
	}
	
	//===== GETTING TRACKING INFORMATION BY TYPE ====
	
	/**
	 * Returns a hashmap with the information fields associated to client. 
	 * CLIENTE info require:
	 * 		- ClientID
	 * 		- SDK Version
	 * @return HashMap Required information by API
	 */
	private static HashMap getClientInfo(){
		HashMap clientInfo = new HashMap();
		
		// Store information on the map
		clientInfo.put(FIELDTAG_CLIENTID, Welvirix_Constants.getClientId());
		clientInfo.put(FIELDTAG_SDKVERSION, Welvirix_Constants.getClientVersion());
		
		return clientInfo;
	}
	
	/**
	 * Returns a hashmap with the information fields associated to user. 
	 * USER info require:
	 * 		- UserID
	 * @return HashMap Required information by API
	 */
	private static HashMap getUserInfo(){
		HashMap userInfo = new HashMap();
		// -1 marks "no user". A player whose id is -1 is treated the same as no player, and the
		// uid key is omitted rather than sent as -1.
		int userId = -1;
		
		// Try to get the user
		Welvirix_LocalPlayer localPlayer = Welvirix_Constants.getLocalPlayer();
		if (localPlayer!=null)
			userId = localPlayer.getId().intValue();
		
		// Return object when it is valid
		if (userId!=-1)
			userInfo.put(FIELDTAG_USERID, userId);
		
		return userInfo;
	}
	
	/**
	 * Returns a hashmap with the information fields associated to user settings. 
	 * USERSETTINGS info require:
	 * 		- Language (Optional and capable from null Locale)
	 * 		- Region (Optional)
	 * @return HashMap Required information by API
	 */
	private static HashMap getUserSettings(){
		HashMap userSettings = new HashMap();
		Locale currentLocale = Locale.getDefault();
		if (currentLocale !=null && !TextUtils.isEmpty(currentLocale.toString())){
			// Split string when it contains the region
			String userLocale = currentLocale.toString();
			// The locale text is split into language, region and optional variant. For example,
			// "en_US" gives lang "en" and region "us", and "es" gives only lang. In "en_US_POSIX"
			// the variant is dropped.
			String[] splitString = userLocale.split("_");
			
			userSettings.put(FIELDTAG_LANG, splitString[0]);
			
			// Check if there is a region
			if (splitString.length>1)
				userSettings.put(FIELDTAG_REGION, splitString[1].toLowerCase());
		}
		
		return userSettings;
	}
	
	/**
	 * Returns a hashmap with the information fields associated to events. 
	 * EVENT info require:
	 * 		- String (name) Name of the event
	 * 		- long (timestamp) Timestamp representation of the time
	 * 		- String (eventData) Optional data associated to the event
	 * @return HashMap Required information by API
	 */
	private static HashMap getEventInfo(String eventName, String eventData){
		HashMap eventInfo = new HashMap();
		
		// Set always the basic fields
		eventInfo.put(FIELDTAG_EVENTNAME, eventName);
		// Milliseconds since the epoch, taken when the map is built rather than when the event
		// happened.
		eventInfo.put(FIELDTAG_EVENTTS, System.currentTimeMillis());
		
		// Set optional argument
		if (eventData.compareTo("null")!=0){
			eventInfo.put(FIELDTAG_EVENTDATA, eventData);
		}
		
		return eventInfo;
	}
	
	/**
	 * Returns a Hashmap with the minimal device information (the OpenUDID when available)
	 * @return HashMap with the device fields
	 */
	private static HashMap getMinDeviceInfo(){
		HashMap deviceInfo = new HashMap();
		// Get valid openudid when available
		if (org.openudid.OpenUdidManager.isInitialized()){
			deviceInfo.put(FIELDTAG_DEVICEID, org.openudid.OpenUdidManager.getOpenUdid());
		}
		
		return deviceInfo;
	}
	
	private static HashMap getFullDeviceInfo(){
		HashMap deviceInfo = new HashMap();
			
		// Get valid openudid when available
		if (org.openudid.OpenUdidManager.isInitialized()){
			deviceInfo.put(FIELDTAG_DEVICEID, org.openudid.OpenUdidManager.getOpenUdid());
		}
		
		// Add device information
		deviceInfo.put(FIELDTAG_DEVICEOS, Welvirix_InfoTracker.getDevicePlatform());
		deviceInfo.put(FIELDTAG_DEVICEMODEL, Welvirix_InfoTracker.getDeviceModel());
			
		// Get the DisplaySize
		Display mDisplay = ((WindowManager) Welvirix_Constants.getServiceContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Formatted as "(width,height)" in pixels. For example, 480 by 800 gives "(480,800)".
		String strDisplaySize = "(" + mDisplay.getWidth() + "," + mDisplay.getHeight() + ")";
		deviceInfo.put(FIELDTAG_DEVICEDISPLAYSIZE, strDisplaySize);
		return deviceInfo;
	}
	
	private static HashMap getLocationInfo() {
		HashMap locationInfo = new HashMap();
		// Check if has ever retrieved the location
		Location location = Welvirix_ListenerManager.getLastKnownLocation();
		// An empty map is sent until a location has been obtained at least once.
		if (location!=null){
			locationInfo.put(FIELDTAG_LATITUDE, location.getLatitude());
			locationInfo.put(FIELDTAG_LONGITUDE, location.getLongitude());
			locationInfo.put(FIELDTAG_HACCURACY, location.getAccuracy());
			locationInfo.put(FIELDTAG_ALTITUDE, location.getAltitude());
			locationInfo.put(FIELDTAG_SPEED, location.getSpeed());
			locationInfo.put(FIELDTAG_BEARING, location.getBearing());
			locationInfo.put(FIELDTAG_LTIMESTAMP, location.getTime());
		}
		
		return locationInfo;
	}
	
	private static HashMap getDeviceStatusInfo(){
		HashMap deviceStatus = new HashMap();
		
		// Collect battery, sound, disk, network and display status
		Context context = Welvirix_Constants.getServiceContext();
		// Without a context the status section is sent as an empty map. Each helper adds its own
		// keys to the shared map.
		if (context!=null){
			getBatteryField(deviceStatus, context);
			getSoundLevelField(deviceStatus, context);
			getDiskStatus(deviceStatus);
			getIPField(deviceStatus);
			getConnectionTypeField(deviceStatus, context);
			getNetworkProviderField(deviceStatus, context);
			getDisplayOrientationField(deviceStatus, context);
		}
		return deviceStatus;
	}

	private static HashMap getDeviceSettingsInfo(){
		HashMap deviceSettings = new HashMap();
		
		// Calculate timezone
		TimeZone zone = TimeZone.getDefault();
		deviceSettings.put(FIELDTAG_TIMEZONE, zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT));
		deviceSettings.put(FIELDTAG_OSVERSION, Build.VERSION.RELEASE);
		
		// Get the operator and sim countries
		Context mContext = Welvirix_Constants.getServiceContext();
		if (mContext!= null){
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (telephonyManager != null) {
				String simCountry = telephonyManager.getSimCountryIso();
				// An empty ISO code (for example, no SIM) leaves the key out instead of sending
				// "".
				if (!TextUtils.isEmpty(simCountry)) {
					deviceSettings.put(FIELDTAG_SIMCOUNTRY, simCountry);
				}
				String operatorCountry = telephonyManager.getNetworkCountryIso();
				if (!TextUtils.isEmpty(operatorCountry)) {
					deviceSettings.put(FIELDTAG_OPECOUNTRY, operatorCountry);
				}
			}
		}
		
		return deviceSettings;
	}
	
	//===== FIELDS GENERATORS ====
	
	private static void getDisplayOrientationField(HashMap deviceStatus, Context context){
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenOrientation = windowManager.getDefaultDisplay().getOrientation();
		String screenOrientationText = null;
		switch (screenOrientation){
			// Rotation is relative to the display's natural orientation, so these labels assume a
			// device whose natural orientation is portrait.
			case Surface.ROTATION_0: 
				screenOrientationText = "Portrait";
				break;
			case Surface.ROTATION_90:
				screenOrientationText = "Landscape left";
				break;
			case Surface.ROTATION_180: 
				screenOrientationText = "Portrait upside down";
				break;
			case Surface.ROTATION_270: 
				screenOrientationText = "Lanscape right";
				break;
			// Any value outside the four rotation constants is reported as "Orientation unknown".
			default:
				screenOrientationText = "Orientation unknown";
				break;
		}
		deviceStatus.put( FIELDTAG_DEVICEDISPLAYORIENTATION , screenOrientationText);
	}
	
	private static void getNetworkProviderField(HashMap deviceStatus, Context context){
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			String networkProvider = telephonyManager.getNetworkOperatorName();
			// The operator name is stored even when empty, unlike the country codes in the
			// settings section.
			deviceStatus.put(FIELDTAG_NETWORKPROVIDER, networkProvider);
		}
	}
	
	private static void getDiskStatus(HashMap deviceStatus) {
		String diskState = Environment.getExternalStorageState();
		// Sizes are read only from mounted storage, including read-only. Otherwise disk_size and
		// disk_free are absent.
		if (diskState.equals(Environment.MEDIA_MOUNTED) || diskState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
			try {
				String sdcardPath = Environment.getExternalStorageDirectory().getPath();
				StatFs stat = new StatFs(sdcardPath);
				// Both factors are cast to long before multiplying so the product does not
				// overflow int. For example, 4096-byte blocks × 2,000,000 blocks is 8,192,000,000
				// bytes, above the int maximum of 2,147,483,647.
				deviceStatus.put(FIELDTAG_DISKSIZE, (long) stat.getBlockSize() *  (long) stat.getBlockCount());
				deviceStatus.put(FIELDTAG_DISKFREE, (long) stat.getBlockSize() * (long) stat.getAvailableBlocks());
			} catch (Exception ex){
				if (Welvirix_Constants.isDEBUG())
					ex.printStackTrace();
			}
		}
	}
	
	private static void getSoundLevelField(HashMap deviceStatus, Context context){
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float maxStreamLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float soundLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Sent as a fraction of the maximum music-stream volume. For example, 7 of 15 gives about
		// 0.467.
		deviceStatus.put(FIELDTAG_SOUNDLEVEL, soundLevel/maxStreamLevel);
	}
	
	private static void getBatteryField(HashMap deviceStatus, Context context){
		// A null receiver only reads the sticky battery broadcast, so no receiver is registered
		// and none needs unregistering.
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (batteryIntent!=null){
		    int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		    int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		    // Level divided by scale gives a fraction. For example, 45 of 100 gives 0.45.
		    float batteryPct = level / (float) scale;
		    deviceStatus.put(FIELDTAG_BATTERY, batteryPct);
		} else {
			// -1 is stored as an Integer here, while a reading is stored as a Float.
			deviceStatus.put(FIELDTAG_BATTERY, -1);
		}
	}
	
	private static void getIPField(HashMap deviceStatus){
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
            	while (interfaces.hasMoreElements()) {
            		NetworkInterface networkInterface = interfaces.nextElement();
            		Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
            		while (addresses.hasMoreElements()) {
            			InetAddress address = addresses.nextElement();
            			// Only site-local (private-range) addresses are reported. With several
            			// matches, the last one enumerated overwrites the earlier ones.
            			if (address.isSiteLocalAddress()) {
            				deviceStatus.put(FIELDTAG_IP, address.getHostAddress().toString());
            			}
            		}
            	}
            }
		} catch (Exception ex){
			if (Welvirix_Constants.isDEBUG())
				ex.printStackTrace();
		}
		
		if (!deviceStatus.containsKey(FIELDTAG_IP)){
			deviceStatus.put(FIELDTAG_IP, "0.0.0.0");
		}
	}
	
	private static void getConnectionTypeField(HashMap deviceStatus, Context context){
		try {
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ninfo = conManager.getActiveNetworkInfo();
	        if (ninfo != null) {
	            // Every mobile type is reported as "3g", whatever its generation. Types other than
	            // mobile and Wi-Fi leave the conn key absent.
	            switch (ninfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                    	deviceStatus.put(FIELDTAG_CONNECTIONMODE, "3g");
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        deviceStatus.put(FIELDTAG_CONNECTIONMODE, "wifi");
                        break;
	            }
	        }
		} catch (Exception ex){
			if (Welvirix_Constants.isDEBUG())
				ex.printStackTrace();
		}
	}
	
}
