// Stand-in for the ad service, which is not rebuilt here: it logs the ad request and shows nothing.
package com.lorridex.movieshd;

import android.app.Activity;
import android.util.Log;

import com.vallenor.services.RemoteConfig;

public class AdServices {
    public static void showUnityAd(Activity activity) {
        Log.i("AdServices", "ad requested on " + activity.getClass().getSimpleName() + " for unit " + RemoteConfig.UntyID);
    }
}
