package com.welvirix.listeners;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.welvirix.api.post.event.Welvirix_PostLocationDisabledCall;
import com.welvirix.api.post.event.Welvirix_PostLocationEnabledCall;
import com.welvirix.utils.Welvirix_Constants;

/**
 * Listens to the platform's network and GPS providers and keeps the newest fix.
 */
public class Welvirix_LocationListener implements LocationListener
{
    // updates come at most once a minute, and only after a move of 50 metres
    private static final long MIN_TIME = 60000;
    private static final float MIN_DISTANCE = 50;

    private LocationManager locationManager = null;
    private Location lastLocation = null;

    protected String[] getProviders()
    {
        return new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
    }

    /**
     * Starts listening on the main looper to each provider this device has.
     */
    public void init()
    {
        locationManager = (LocationManager) Welvirix_Constants.getServiceContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : getProviders())
        {
            try
            {
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
            }
            catch (RuntimeException e)
            {
                // a missing provider or location permission leaves this provider out
                if (Welvirix_Constants.isDEBUG())
                    Log.d(Welvirix_LocationListener.class.toString(), "Provider " + provider + " not available: " + e.getMessage());
            }
        }
        Welvirix_Constants.setLocationServiceActive(isConnected());
    }

    public void stop()
    {
        if (locationManager != null)
        {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * The newest fix received, else the newest last known location of the providers.
     */
    public Location getLastLocation()
    {
        Location result = lastLocation;
        if (result == null && locationManager != null)
        {
            for (String provider : getProviders())
            {
                try
                {
                    Location known = locationManager.getLastKnownLocation(provider);
                    if (known != null && (result == null || known.getTime() > result.getTime()))
                    {
                        result = known;
                    }
                }
                catch (RuntimeException e)
                {
                    if (Welvirix_Constants.isDEBUG())
                        Log.d(Welvirix_LocationListener.class.toString(), "No last location from " + provider + ": " + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * True while one of the providers is enabled.
     */
    public boolean isConnected()
    {
        boolean connected = false;
        if (locationManager != null)
        {
            for (String provider : getProviders())
            {
                connected = connected || locationManager.isProviderEnabled(provider);
            }
        }
        return connected;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        if (lastLocation == null || location.getTime() >= lastLocation.getTime())
        {
            lastLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        onProvidersChanged();
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        onProvidersChanged();
    }

    /**
     * When location as a whole turns on or off, records it and sends the location enabled or
     * disabled event off the main thread; a failure to send is only logged.
     */
    private void onProvidersChanged()
    {
        final boolean enabled = isConnected();
        if (enabled == Welvirix_Constants.isLocationServiceActive())
        {
            return;
        }
        Welvirix_Constants.setLocationServiceActive(enabled);
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids)
            {
                try
                {
                    if (enabled)
                        new Welvirix_PostLocationEnabledCall().runCall();
                    else
                        new Welvirix_PostLocationDisabledCall().runCall();
                }
                catch (Exception e)
                {
                    if (Welvirix_Constants.isDEBUG())
                        Log.d(Welvirix_LocationListener.class.toString(), "Failure to send location event: " + e.getMessage());
                }
                return null;
            }
        }.execute();
    }
}
