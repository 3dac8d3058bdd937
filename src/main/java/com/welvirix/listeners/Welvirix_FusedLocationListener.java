package com.welvirix.listeners;

import android.location.LocationManager;

/**
 * Location listener on the platform's fused provider, used when Play services is available.
 */
public class Welvirix_FusedLocationListener extends Welvirix_LocationListener
{
    @Override
    protected String[] getProviders()
    {
        return new String[] {LocationManager.FUSED_PROVIDER};
    }
}
