package com.welvirix.listeners;

import android.location.Location;
import android.util.Log;

import com.welvirix.utils.Welvirix_Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Listener for position data of the device
 */
public final class Welvirix_ListenerManager
{
	//Listeners Handlers, only one of them is initializated
	static Welvirix_FusedLocationListener fusedLocationListener = null;
	/**
	 * init sets only one of these. stop and getLastKnownLocation try the fused listener first.
	 */
	static Welvirix_LocationListener locationListener = null;
	
	/**
	 * Initializes the Location Listener
	 */
	public static void init()
	{
		// This is checked once at init. The fused listener is used whenever Play services is
		// available, and the platform listener otherwise.
		if(Welvirix_ListenerManager.isGooglePlayServicesAvailable())
		{
			if(Welvirix_Constants.isDEBUG())
			{
				Log.d(Welvirix_ListenerManager.class.toString(), "Google Play services is available.");
			}
			
			fusedLocationListener = new Welvirix_FusedLocationListener();
			fusedLocationListener.init();
		}
		else
		{
			if(Welvirix_Constants.isDEBUG())
			{
				Log.d(Welvirix_ListenerManager.class.toString(), "Google Play services is not available.");
			}
			
			locationListener = new Welvirix_LocationListener();
			locationListener.init();
		}
	}
	
	/**
	 * Stops the initialized Listener
	 */
	public static void stop()
	{
		if(fusedLocationListener != null)
		{
			fusedLocationListener.stop();
		}
		else if(locationListener != null)
		{
			locationListener.stop();
		}
	}
	
	/**
	 * Return the last known location of the used Listener 
	 * 
	 * @return Current Location
	 */
	public static Location getLastKnownLocation()
	{
		// This stays null if init was never called or neither listener has a location.
		Location loc = null;
		
		//Depending which listener has been initialized, delivers the location data in a specific way
		if(fusedLocationListener != null)
		{
			loc = fusedLocationListener.getLastLocation();
		}
		else if(locationListener != null)
		{
			loc = locationListener.getLastLocation();
		}
		
		if(Welvirix_Constants.isDEBUG())
		{
			Log.d(Welvirix_ListenerManager.class.toString(), "Asked for last known location: " + (loc != null ? "[" + loc.getLatitude() + "," + loc.getLongitude() + "]" : "null"));
		}
		
		return loc;
	}
	
	/**
	 * This method return if the Location Service is enabled or not
	 * 
	 * @return boolean 
	 */
	public static boolean isLocationServiceEnabled()
	{
		boolean connected = false;
		
		//Depending which listener has been initialized, it delivers it in a specific way
		if(isGooglePlayServicesAvailable())
		{
			if(fusedLocationListener != null)
			{
				connected = fusedLocationListener.isConnected();
			}
		}
		else
		{
			if(locationListener != null)
			{
				connected = locationListener.isConnected();
			}
		}
		
		return connected;
	}
	
	/**
	 * Determines if the Google play services are available or not
	 * 
	 * @return boolean 
	 */
	private static boolean isGooglePlayServicesAvailable()
	{
		// Any result other than SUCCESS counts as unavailable.
		return ConnectionResult.SUCCESS == GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(Welvirix_Constants.getServiceContext());
	}
}
