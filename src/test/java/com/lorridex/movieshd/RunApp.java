/*
 * Runs the whole start-up path once and prints what a user would see instead of asserting
 * anything. It starts a local config server, points remoteconfig.url at it and lists three plans
 * in the billing store. It then launches whichever activity the manifest names as launcher and
 * waits for that activity to start another. If one starts, it builds that paywall from the
 * captured intent and prints its three plan descriptions.
 */
package com.lorridex.movieshd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

// The app's start: Robolectric is the phone. Run with: mvn -q test -Dtest=RunApp
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        ConfigServer server = ConfigServer.start(ConfigServer.DOCUMENT);
        System.setProperty("remoteconfig.url", server.url());
        BillingClient.addProduct("pro_weekly", "$1.99");
        BillingClient.addProduct("pro_monthly", "$4.99");
        BillingClient.addProduct("pro_yearly", "$29.99");

        Context context = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the manifest rather than by naming SplashActivity, so the
        // run follows whatever activity the app declares.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        Intent next = null;
        // Polls every 20 ms for up to 15 s and drains the main looper each time, so work posted
        // back to it by the load gets to run; the loop stops at the first started activity.
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash: " + SplashActivity.splashTitle + " / " + SplashActivity.splashMessage);
        // The server is stopped on this early return too, so its port is not left open.
        if (next == null) {
            System.out.println("The paywall did not open.");
            server.stop();
            return;
        }
        // Robolectric only records the intent the splash started, so the paywall is built from it
        // here; idling 3 s of looper time lets its plans load before the texts are read.
        Activity paywall = Robolectric.buildActivity(SubscriberActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Paywall:");
        System.out.println("  " + ((TextView) paywall.findViewById(R.id.weekly_desc)).getText());
        System.out.println("  " + ((TextView) paywall.findViewById(R.id.monthly_desc)).getText());
        System.out.println("  " + ((TextView) paywall.findViewById(R.id.yearly_desc)).getText());
        server.stop();
    }
}
