// Stand-in for Google Play Billing, which is not served: one in-process store, unpaid unless a test completes a purchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
