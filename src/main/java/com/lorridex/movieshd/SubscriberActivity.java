/*
 * Shows a subscription paywall whose window ignores touches for a few seconds. It loads three
 * subscription products through the Play Billing library, shows each one's first-phase price, and
 * starts a purchase when a plan or the continue button is tapped. A premium flag in the app's
 * private SharedPreferences controls the screen: if the flag is already set in onCreate the
 * activity finishes at once. The flag is set true after a purchase is acknowledged or a restore
 * finds a purchased subscription. onCreate builds the client and connects, the setup callback
 * loads product details, and that reply wires the plan buttons after a delay.
 */
package com.lorridex.movieshd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class SubscriberActivity extends AppCompatActivity {
    String TAG = "TestInAPP";
    /**
     * Key of the premium flag; onCreate reads it, verifySubPurchase and checkSubscription write
     * true, and a restore that finds no purchased subscription writes false.
     */
    String PREM_ACCESS = "premiumAccess";
    /**
     * prefs and editor are set in onCreate and set again, for the same file, in checkSubscription.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Created in onCreate, so it posts to that thread's looper; both delayed runnables touch views
     * through it.
     */
    Handler handler;
    Handler handler2;
    TextView restorePurchase;
    /**
     * Built in billingInit and replaced by checkSubscription; establishConnection,
     * launchPurchaseFlow and onResume use whichever client the field holds at call time.
     */
    private BillingClient billingClient;
    private View overlayView;
    private ProgressBar loadingSpinner;
    ImageButton closeButton;
    Activity activity;
    ImageButton continueOffer;
    /**
     * Set by the restore tap, read in the main client's setup callback and cleared in
     * checkSubscription's setup callback; volatile because billing callbacks read it.
     */
    volatile boolean isRestorePClicked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_subscriber);
        handler = new Handler();
        // FLAG_NOT_TOUCHABLE makes the window ignore every touch until the 3000 ms runnable or the
        // product-details runnable clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        overlayView = findViewById(R.id.transparent_overlay);
        loadingSpinner = findViewById(R.id.loading_spinner2);
        closeButton = findViewById(R.id.crossButton);
        continueOffer = findViewById(R.id.continue_button);
        restorePurchase = findViewById(R.id.restore_text);
        // After 3000 ms the window takes touches again and the close button appears; onBackPressed
        // checks that visibility, so back presses are ignored before then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setClickable(true);
                closeButton.setEnabled(true);
            }
        },3000);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this activity to AdServices before finishing, so every close through this
                // button goes through that call.
                AdServices.showUnityAd(activity);
                finish();
            }
        });
        restorePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before checkSubscription so that the main client's setup
                // callback, if it finishes later, also runs a restore check.
                isRestorePClicked = true;
                checkSubscription();
            }
        });
        // The preferences file is named after the package and opened in private mode; the same
        // name is used again in checkSubscription.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        editor = prefs.edit();
        // A missing key reads as false, so a first launch always initializes billing.
        boolean isPremAccess = prefs.getBoolean(PREM_ACCESS, false);
        if(!isPremAccess){
            billingInit();
        }else{
            finish();
        }
    }
    /**
     * Builds the main client whose listener receives purchase results from launchPurchaseFlow,
     * then connects. Pending purchases are enabled on the client.
     */
    private void billingInit() {
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                        // Only an OK result with a list passes; other codes, such as a cancelled
                        // flow, are dropped without feedback.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && list != null) {
                            for (Purchase purchase : list) {
                                // Every purchase in the list is acknowledged, whatever its state.
                                verifySubPurchase(purchase);
                            }
                        }
                    }
                }).build();
        establishConnection();
    }
    /**
     * Connects the client held in the field. After an OK setup it requests product details, and
     * runs a restore check if the restore text was tapped meanwhile. On disconnect it calls itself
     * to start a new connection.
     */
    final void establishConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "BillingResponseCode");
                    getProductDetails();
                    if (isRestorePClicked) {
                        checkSubscription();
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
                establishConnection();
            }
        });
    }
    private void getProductDetails() {
        Log.d("[GoogleBilling]", "getProductDetails");
        // One query asks for all three subscription ids at once, so a single callback delivers
        // every price.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("pro_weekly")
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("pro_monthly")
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId("pro_yearly")
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build()
                                )
                        )
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        Log.d("[GoogleBilling]", "onProductDetailsResponse");
                        // On any other code or a null list nothing changes here: the overlay and
                        // spinner stay visible, though the 3-second timer still re-enables
                        // touches.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                            // The UI update waits 2000 ms and runs on the handler's looper, so
                            // view access happens on the thread that created the views.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-enables touches even if the 3-second timer has not fired
                                    // yet.
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    // Hide the loading spinner and transparent overlay
                                    overlayView.setVisibility(View.GONE);
                                    loadingSpinner.setVisibility(View.GONE);
                                    Log.d("[GoogleBilling]", "productDetailsListNoNull");
                                    final Resources resources = getResources();

                                    RadioButton itemButtonWeekly = findViewById(R.id.weekly_button);
                                    TextView itemPriceWeekly = findViewById(R.id.weekly_desc);
                                    // Products are picked by list position, not by product id:
                                    // index 1 is shown as weekly, 2 as yearly and 0 as monthly, so
                                    // the display depends on the order of the returned list.
                                    ProductDetails productDetailsWeekly = productDetailsList.get(1);
                                    // The shown price is the formatted price of the first pricing
                                    // phase of the first offer. For example, "$1.99" is passed as
                                    // the format argument of premium_desc_w.
                                    String itemPriceW = productDetailsWeekly.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                    String itemPriceDescW = resources.getString(R.string.premium_desc_w, itemPriceW);
                                    itemPriceWeekly.setText(itemPriceDescW);

                                    RadioButton itemButtonYearly = findViewById(R.id.yearly_button);
                                    TextView itemPriceYearly = findViewById(R.id.yearly_desc);
                                    ProductDetails productDetailsYearly = productDetailsList.get(2);
                                    String itemPriceY = productDetailsYearly.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                    String itemPriceDescY = resources.getString(R.string.premium_desc_y, itemPriceY);
                                    itemPriceYearly.setText(itemPriceDescY);

                                    RadioButton itemButtonMonthly = findViewById(R.id.monthly_button);
                                    TextView itemPriceMonthly = findViewById(R.id.monthly_desc);
                                    ProductDetails productDetailsMonthly= productDetailsList.get(0);
                                    String itemPriceM = productDetailsMonthly.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                    String itemPriceDescM = resources.getString(R.string.premium_desc_m, itemPriceM);
                                    itemPriceMonthly.setText(itemPriceDescM);

                                    // Plan launched by the continue button; the yearly plan until another is picked
                                    ProductDetails[] selectedProductDetails = {productDetailsYearly};
                                    // Tapping a plan highlights it, resets the other two, records
                                    // it as selected and opens the purchase flow at once. The
                                    // yearly and monthly listeners repeat this pattern, so a new
                                    // plan must be added to the resets in every listener.
                                    itemButtonWeekly.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            itemButtonWeekly.setBackground(AppCompatResources.getDrawable(activity.getApplicationContext(), R.drawable.monthly_border_plan));
                                            itemButtonWeekly.setButtonTintList(getRadioButtonColorRed());

                                            itemButtonYearly.setBackground(AppCompatResources.getDrawable(activity.getApplicationContext(), R.drawable.monthly_border_plan_notselected));
                                            itemButtonYearly.setButtonTintList(getRadioButtonColorWhite());

                                            itemButtonMonthly.setBackground(AppCompatResources.getDrawable(activity.getApplicationContext(), R.drawable.monthly_border_plan_notselected));
                                            itemButtonMonthly.setButtonTintList(getRadioButtonColorWhite());

                                            selectedProductDetails[0] = productDetailsWeekly;
                                            launchPurchaseFlow(productDetailsWeekly);
                                        }
                                    });
                                    itemButtonYearly.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            itemButtonYearly.setBackground(AppCompatResources.getDrawable(activity.getApplicationContext(), R.drawable.monthly_border_plan));
                                            itemButtonYearly.setButtonTintList(getRadioButtonColorRed());

                                            itemButtonWeekly.setBackground(AppCompatResources.getDrawable(activity.getApplicationContext(), R.drawable.monthly_border_plan_notselected));
                                            itemButtonWeekly.setButtonTintList(getRadioButtonColorWhite());

                                            itemButtonMonthly.setBackground(AppCompatResources.getDrawable(activity.getApplicationContext(), R.drawable.monthly_border_plan_notselected));
                                            itemButtonMonthly.setButtonTintList(getRadioButtonColorWhite());

                                            selectedProductDetails[0] = productDetailsYearly;
                                            launchPurchaseFlow(productDetailsYearly);
                                        }
                                    });

                                    itemButtonMonthly.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            itemButtonMonthly.setBackground(AppCompatResources.getDrawable(activity.getApplicationContext(), R.drawable.monthly_border_plan));
                                            itemButtonMonthly.setButtonTintList(getRadioButtonColorRed());

                                            itemButtonYearly.setBackground(AppCompatResources.getDrawable(activity.getApplicationContext(), R.drawable.monthly_border_plan_notselected));
                                            itemButtonYearly.setButtonTintList(getRadioButtonColorWhite());

                                            itemButtonWeekly.setBackground(AppCompatResources.getDrawable(activity.getApplicationContext(), R.drawable.monthly_border_plan_notselected));
                                            itemButtonWeekly.setButtonTintList(getRadioButtonColorWhite());

                                            selectedProductDetails[0] = productDetailsMonthly;
                                            launchPurchaseFlow(productDetailsMonthly);
                                        }
                                    });
                                    continueOffer.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Reads the one-element array at tap time, so it
                                            // follows the latest plan tap. The array is needed
                                            // because an anonymous listener can only capture
                                            // effectively final locals.
                                            launchPurchaseFlow(selectedProductDetails[0]);
                                        }
                                    });
                                }
                            },2000);
                        }
                    }
                }
        );
    }
    /**
     * Unchecked and checked states map to the same color, so the tint shows selection only through
     * the click handlers, never through the radio's checked state.
     */
    private ColorStateList getRadioButtonColorRed() {
        int color = 0xFFBF1C1C;
        int[][] state = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                color, color
        };
        return new ColorStateList(state, colors);
    }
    /**
     * Same two-state layout as getRadioButtonColorRed with another color, applied to the plans
     * that are not selected.
     */
    private ColorStateList getRadioButtonColorWhite() {
        int color = 0xFF767676;
        int[][] state = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                color, color
        };
        return new ColorStateList(state, colors);
    }
    void launchPurchaseFlow(ProductDetails productDetails) {
        // Products without subscription offer details end here with an AssertionError instead of
        // opening a flow.
        if (productDetails.getSubscriptionOfferDetails() == null) {
            throw new AssertionError();
        }
        // Set only one offer for a subscribe for a given base plan.
        // Note: for subscriptions with only one offer, that offer should be set to the only
        // element (offer) in the list.
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                        .build());

        // The result is delivered to the listener of the client that launches the flow. The client
        // from billingInit acknowledges it; the one built by checkSubscription has an empty
        // listener.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        billingClient.launchBillingFlow(this, billingFlowParams);
    }
    /**
     * Acknowledges the given purchase. On an OK reply it shows a toast on the UI thread, stores
     * the premium flag, calls the hook and finishes. Other reply codes leave the flag unchanged.
     */
    void verifySubPurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SubscriberActivity.this, "Subscription activated, Enjoy!", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d("[GoogleBilling]", "SUCCESS");
                editor.putBoolean(PREM_ACCESS, true);
                // commit writes synchronously, so the flag is stored before finish(); its boolean
                // result is not checked.
                editor.commit();
                doSomethingWhenSubd();
                finish();
            }
        });
        // These logs run right after the request is sent, before the acknowledgement reply
        // arrives.
        Log.d(TAG, "Purchase Time: " + purchase.getPurchaseTime());
        Log.d(TAG, "Purchase OrderID: " + purchase.getOrderId());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate. It finds subscriptions bought
        // while the activity was away and acknowledges those still unacknowledged.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                (billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : list) {
                            // Pending purchases are skipped here and are acknowledged on a later
                            // resume once they reach PURCHASED.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged()) {
                                    // Acknowledge the purchase and grant premium access
                                    verifySubPurchase(purchase);
                                }
                            }
                        }
                    }
                }
        );
    }
    /**
     * Empty hook; both grant paths call it after storing the flag and before finish().
     */
    final void doSomethingWhenSubd() {

    }
    @Override
    public void onBackPressed() {
        // Back is ignored until the 3-second runnable has shown the close button.
        if (closeButton.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }
    /**
     * Restores a subscription with a new client whose purchase listener does nothing; the new
     * client replaces the field. After connecting it queries subscriptions. Any PURCHASED entry
     * sets the flag true, shows a toast and finishes; otherwise the flag is set false and the user
     * is told they are not subscribed.
     */
    private void checkSubscription() {
        prefs = activity.getSharedPreferences(getPackageName(), MODE_PRIVATE);
        editor = prefs.edit();
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                }).build();
        // The query uses this local copy, so it still targets this client if a later restore tap
        // replaces the field.
        final BillingClient finalBillingClient = billingClient;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect calls establishConnection, which reconnects the client now in the
                // field.
                establishConnection();
            }
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Cleared before checking the result, so the main client's setup callback will not
                // start a second restore for the same tap.
                isRestorePClicked = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    finalBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            (billingResult1, list) -> {
                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // For example, a list of one PENDING and one PURCHASED entry
                                    // sets true at the second; an empty or all-pending list leaves
                                    // false. Unlike onResume, nothing is acknowledged here.
                                    boolean hasPurchased = false;
                                    for (Purchase purchase : list) {
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            hasPurchased = true;
                                            break;
                                        }
                                    }
                                    if (hasPurchased) {
                                        // The logged size counts all returned purchases, not only
                                        // the purchased ones.
                                        Log.d("[GoogleBilling]", "size is:" + list.size());
                                        editor.putBoolean(PREM_ACCESS, true);
                                        editor.commit();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(SubscriberActivity.this, "Subscription activated, Enjoy!", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        doSomethingWhenSubd();
                                        finish();
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(SubscriberActivity.this, "You are not subscribed. Please subscribe to enjoy premium features!", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        Log.d("[GoogleBilling]", "0 size");
                                        // A failed restore clears any stored premium flag as well.
                                        editor.putBoolean(PREM_ACCESS, false);
                                        editor.commit();
                                    }
                                }
                            }
                    );
                }
            }
        });
    }
}
