// Stand-in for the Unity engine's player: the current activity, and a log of the messages sent to the game, kept in order.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    private static final List<String[]> sentMessages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + " " + message);
        synchronized (sentMessages) {
            sentMessages.add(new String[] {gameObject, method, message});
        }
    }

    /**
     * The messages sent so far, oldest first, each as {gameObject, method, message}.
     */
    public static List<String[]> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<String[]>(sentMessages);
        }
    }
}
