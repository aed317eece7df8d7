/*
 * Starts the config download only when the device reports a connected active network; otherwise it
 * shows a long toast and loads nothing.
 */
package com.vallenor.services;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionHelper {
    // The setting remoteconfig.url (a Java system property) points the load at another config address
    public static void loadConfig(Activity activity, Context context, String link) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, so the null check must
        // come before isConnected.
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            new RemoteConfig.FetchConfigTask().execute(System.getProperty("remoteconfig.url", link));
        } else {
            Toast.makeText(activity, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }
}
