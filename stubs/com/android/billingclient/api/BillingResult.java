// Stand-in for Google Play Billing, which is not served: one in-process store, unpaid unless a test completes a purchase.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
