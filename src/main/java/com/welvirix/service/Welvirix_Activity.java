/*
 * Activity base class that ties the service's lifetime to the screen's. Each start stores this
 * activity as the shared context and current activity, then queues a service start on the main
 * thread. A pause drops a stack entry while the service is active, and a stop asks the controller
 * to stop it.
 */
package com.welvirix.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welvirix.utils.Welvirix_Constants;

public class Welvirix_Activity extends Activity
{
    @Override
    protected void onStart() 
    {
        super.onStart();
        
        if(Welvirix_Constants.isDEBUG())
            android.util.Log.d(Welvirix_Activity.class.toString(), "onCreate");
        
        // Both are stored before the start is queued; showLeaderboard builds its Intent from the
        // current activity.
        Welvirix_Constants.setContext(this);
        Welvirix_Constants.setCurrentActivity(this);
        
        Handler mainHandler = new Handler(Looper.getMainLooper());

        // Posting defers initService to a later main-thread message, so it runs after onStart
        // returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() 
            {
                Welvirix_ServiceController.initService(Welvirix_Constants.RunningSource.NATIVE);
            }
        });
    }

    @Override
    protected void onPause() 
    {
        super.onPause();

        if(Welvirix_Constants.isDEBUG())
            android.util.Log.d(Welvirix_Activity.class.toString(), "onPause");
        
        if(Welvirix_ServiceController.isServiceActive())
            Welvirix_Constants.eraseStackCall();
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();
        
        if(Welvirix_Constants.isDEBUG())
            android.util.Log.d(Welvirix_Activity.class.toString(), "onStop");
        
        // stopService ends the service only once the call stack is empty, so it may keep running
        // here.
        if(Welvirix_ServiceController.isServiceActive())
            Welvirix_ServiceController.stopService();
    }
}
