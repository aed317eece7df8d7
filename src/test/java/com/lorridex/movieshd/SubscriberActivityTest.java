/*
 * Exercises SubscriberActivity, the paywall, against the in-process billing store. It covers plan
 * loading behind the overlay, plan highlighting, purchase and acknowledgement, restore, the
 * delayed close button and the back key. setUp clears the app's shared preferences and the store,
 * then lists three plans, so no purchase or premiumAccess flag carries over between tests. A
 * purchase is paid only when a test calls BillingClient.completePurchase, which pays for the most
 * recently launched flow and reports it to the listener of the client that launched it.
 */
package com.lorridex.movieshd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriberActivityTest {
    /**
     * Expected plan tints, compared as ARGB ints with the default colour of each radio button's
     * tint list.
     */
    private static final int RED = 0xFFBF1C1C;
    private static final int GREY = 0xFF767676;

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the cleared preferences are in place before any activity
        // in the test reads them.
        prefs().edit().clear().commit();
        BillingClient.clearStore();
        BillingClient.addProduct("pro_weekly", "$1.99");
        BillingClient.addProduct("pro_monthly", "$4.99");
        BillingClient.addProduct("pro_yearly", "$29.99");
    }

    private SharedPreferences prefs() {
        // The preferences file named after the package, which is where the tests expect
        // premiumAccess to be stored.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private static void idle(int seconds) {
        // idleFor moves the main looper's clock forward and runs every posted or delayed task that
        // falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Opens the paywall and waits until the plans have loaded
    private SubscriberActivity openLoaded() {
        // The tests expect the plans to finish loading within 2 s of looper time after setup.
        SubscriberActivity activity = Robolectric.buildActivity(SubscriberActivity.class).setup().get();
        idle(2);
        return activity;
    }

    private List<String> ownedProducts() {
        List<String> products = new ArrayList<>();
        // A fresh client with an empty listener is enough here, because queryPurchasesAsync
        // answers at once from the static owned list; products is already filled when it is
        // returned.
        BillingClient.newBuilder(app).setListener((result, list) -> { }).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (result, list) -> {
                    for (Purchase purchase : list) {
                        products.addAll(purchase.getProducts());
                    }
                });
        return products;
    }

    private static int tint(SubscriberActivity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).getButtonTintList().getDefaultColor();
    }

    private static int background(SubscriberActivity activity, int id) {
        // Compares the drawable resource the background was inflated from, not its pixels.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String text(SubscriberActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openShowsOverlayThenEachPlanWithItsOwnPrice() {
        SubscriberActivity activity = Robolectric.buildActivity(SubscriberActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transparent_overlay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_spinner2).getVisibility());
        // While the plans load, the window is expected to ignore touches.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        idle(2);
        assertEquals(activity.getString(R.string.premium_desc_w, "$1.99"), text(activity, R.id.weekly_desc));
        assertEquals(activity.getString(R.string.premium_desc_m, "$4.99"), text(activity, R.id.monthly_desc));
        assertEquals(activity.getString(R.string.premium_desc_y, "$29.99"), text(activity, R.id.yearly_desc));
        assertEquals(View.GONE, activity.findViewById(R.id.transparent_overlay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_spinner2).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void premiumAlreadySavedClosesAtOnce() {
        prefs().edit().putBoolean("premiumAccess", true).commit();
        // Only create runs, so the saved flag has to make the activity finish during onCreate
        // itself.
        assertTrue(Robolectric.buildActivity(SubscriberActivity.class).create().get().isFinishing());
    }

    @Test
    public void pickingAPlanHighlightsItAndOpensItsPurchaseFlow() {
        SubscriberActivity activity = openLoaded();
        // The click starts the weekly flow, which the store at once reports to the listener as
        // cancelled; nothing is owned until completePurchase below.
        activity.findViewById(R.id.weekly_button).performClick();

        assertEquals(RED, tint(activity, R.id.weekly_button));
        assertEquals(GREY, tint(activity, R.id.monthly_button));
        assertEquals(GREY, tint(activity, R.id.yearly_button));
        assertEquals(R.drawable.monthly_border_plan, background(activity, R.id.weekly_button));
        assertEquals(R.drawable.monthly_border_plan_notselected, background(activity, R.id.yearly_button));
        BillingClient.completePurchase();
        assertEquals(List.of("pro_weekly"), ownedProducts());
    }

    @Test
    public void continueBuysTheYearlyPlanUntilAnotherIsPicked() {
        SubscriberActivity activity = openLoaded();
        // No plan was picked, so the test expects continue to buy the yearly plan.
        activity.findViewById(R.id.continue_button).performClick();
        BillingClient.completePurchase();
        assertEquals(List.of("pro_yearly"), ownedProducts());
    }

    @Test
    public void completedPurchaseIsAcknowledgedAndUnlocksPremium() {
        SubscriberActivity activity = openLoaded();
        activity.findViewById(R.id.monthly_button).performClick();
        // Launching the flow alone, which is reported as cancelled, grants nothing.
        assertFalse(prefs().getBoolean("premiumAccess", false));

        BillingClient.completePurchase();
        assertEquals("Subscription activated, Enjoy!", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("premiumAccess", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unacknowledgedPurchaseIsHandledOnResume() {
        ActivityController<SubscriberActivity> controller = Robolectric.buildActivity(SubscriberActivity.class).setup();
        idle(2);
        SubscriberActivity activity = controller.get();
        // After a restore the flow runs through the restore's client, whose listener hands nothing on
        activity.findViewById(R.id.restore_text).performClick();
        activity.findViewById(R.id.weekly_button).performClick();
        // The purchase is reported to the restore's client, so the paywall stays open and the
        // purchase stays unacknowledged in the store.
        BillingClient.completePurchase();
        assertFalse(activity.isFinishing());

        // The test expects onResume to query the store, find the unacknowledged purchase and
        // complete it.
        controller.pause().resume();
        assertEquals("Subscription activated, Enjoy!", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("premiumAccess", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoreWithAnOwnedPlanUnlocksPremium() {
        // The yearly plan is bought in a first paywall, and then its saved flag is erased; the
        // purchase survives only in the store's static owned list, which is all that restore can
        // find.
        openLoaded().findViewById(R.id.yearly_button).performClick();
        BillingClient.completePurchase();
        prefs().edit().clear().commit();

        SubscriberActivity activity = openLoaded();
        activity.findViewById(R.id.restore_text).performClick();
        assertEquals("Subscription activated, Enjoy!", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("premiumAccess", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoreWithNothingOwnedStays() {
        SubscriberActivity activity = openLoaded();
        activity.findViewById(R.id.restore_text).performClick();
        // The owned list is empty because setUp cleared the store.
        assertEquals("You are not subscribed. Please subscribe to enjoy premium features!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("premiumAccess", true));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeButtonShowsAfterThreeSecondsAndCloses() {
        SubscriberActivity activity = Robolectric.buildActivity(SubscriberActivity.class).setup().get();
        View close = activity.findViewById(R.id.crossButton);
        // Only "not visible" is checked, so the close button may start either INVISIBLE or GONE.
        assertFalse(close.getVisibility() == View.VISIBLE);

        idle(3);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsIgnoredUntilTheCloseButtonShows() {
        SubscriberActivity activity = Robolectric.buildActivity(SubscriberActivity.class).setup().get();
        // One second is before the 3 s at which the close button shows, so back must not close the
        // paywall yet.
        idle(1);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
