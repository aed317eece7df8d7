// Stand-in for Google Play Billing, which is not served: one in-process store, unpaid unless a test completes a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String SUBS = "subs";
    }

    private static final Map<String, ProductDetails> catalog = new TreeMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static BillingFlowParams.ProductDetailsParams lastFlow;
    private static BillingClient lastFlowClient;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    // Lists a plan in the store's catalog
    public static void addProduct(String productId, String formattedPrice) {
        catalog.put(productId, new ProductDetails(productId, "offer-" + productId, formattedPrice));
    }

    // A test's own call: the user pays for the last launched flow
    public static void completePurchase() {
        Purchase purchase = new Purchase(lastFlow.productDetails.productId, "token-" + (owned.size() + 1));
        owned.add(purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        lastFlowClient.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
    }

    // A test's own call: empties the catalog and the purchases
    public static void clearStore() {
        catalog.clear();
        owned.clear();
        lastFlow = null;
        lastFlowClient = null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers OK at once on the calling thread, unlike Play Billing, which connects to the
        // Play service asynchronously.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : catalog.values()) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (product.productId.equals(details.productId)) {
                    found.add(details);
                }
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        lastFlow = params.productDetailsParamsList.get(0);
        lastFlowClient = this;
        // Shows no purchase screen and at once reports USER_CANCELED with a null list, whereas
        // Play Billing reports the user's real outcome later.
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        // Answers synchronously and ignores the product type in params, unlike Play Billing.
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
