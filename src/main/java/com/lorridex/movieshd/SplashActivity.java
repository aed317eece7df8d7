/*
 * Starts the remote config load when the app opens and offers checks that other code can call.
 * onCreate first stores the activity in a static field, then registers it as the RemoteConfig
 * listener, and only then begins the load. onPost passes straight on to FetchConfigTask.onDismiss.
 * packI and packO report whether the two package names held in RemoteConfig are installed.
 * checkMain opens SubscriberActivity only while enableSubsForm is set.
 */
package com.lorridex.movieshd;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vallenor.services.RemoteConfig;

public class SplashActivity extends AppCompatActivity implements RemoteConfig.ConfigListener {
    public static String splashTitle;
    public static String splashMessage;
    public static Boolean upV;
    public static Boolean ready;
    private static SplashActivity instance;

    public static SplashActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the listener is registered and the load begins, so getInstance returns this
        // activity from then on, until another SplashActivity is created.
        instance = this;
        new RemoteConfig(this).setConfigListener(this);
        RemoteConfig.loadConfig(this);
    }

    @Override
    public void onPost() {
        RemoteConfig.FetchConfigTask.onDismiss();
    }

    public boolean packI() {
        return isInstalled(RemoteConfig.packSp);
    }

    public boolean packO() {
        return isInstalled(RemoteConfig.packSpIR);
    }

    /**
     * A package the manager does not know raises NameNotFoundException, which is read here as not
     * installed.
     */
    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void checkMain() {
        if (RemoteConfig.enableSubsForm) {
            startActivity(new Intent(this, SubscriberActivity.class));
        }
    }
}
