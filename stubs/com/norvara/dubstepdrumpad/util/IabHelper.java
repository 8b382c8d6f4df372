// Stand-in for the in-app billing helper of Google Play that the app takes from its util package;
// no registry serves it, and the store is not rebuilt. It always answers unpaid: setup succeeds,
// every purchase fails, the inventory owns nothing, and consuming what is not owned fails.
package com.norvara.dubstepdrumpad.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE,
                "No store: " + sku + " can't be bought"), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."),
                new Inventory());
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                "Item not owned"));
    }

    public void dispose() {
    }
}
