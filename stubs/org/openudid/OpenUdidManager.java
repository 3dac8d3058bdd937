// Stand-in for the OpenUDID device-id library: one random id per install, kept in the app's SharedPreferences.
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OpenUdidManager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String ID_KEY = "openudid";

    private static String openUdid = null;

    /**
     * Reads the stored id, making and storing a random one the first time.
     */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(ID_KEY, id).commit();
        }
        openUdid = id;
    }

    public static boolean isInitialized() {
        return openUdid != null;
    }

    public static String getOpenUdid() {
        return openUdid;
    }
}
