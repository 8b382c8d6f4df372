/*
 * Billing helper for tests whose purchase flow always pays at once, calling each listener before
 * the method returns; inventoryFails and consumeFails make the later steps of a sale fail.
 */
package com.norvara.dubstepdrumpad;

import android.app.Activity;
import android.content.Context;

import com.norvara.dubstepdrumpad.util.IabHelper;
import com.norvara.dubstepdrumpad.util.IabResult;
import com.norvara.dubstepdrumpad.util.Inventory;
import com.norvara.dubstepdrumpad.util.Purchase;

/** Test code alone: a store where every purchase is paid, unless told to fail a later step. */
class PayingStore extends IabHelper {
    boolean inventoryFails;
    boolean consumeFails;
    Purchase bought;

    PayingStore(Context context) {
        super(context, "");
    }

    static IabResult result(boolean fails) {
        // Code 6 is not OK, so IabResult.isFailure is true for it.
        return new IabResult(fails ? 6 : BILLING_RESPONSE_RESULT_OK, "");
    }

    @Override
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Kept so that the inventory query reports this sku as owned.
        bought = new Purchase(sku);
        listener.onIabPurchaseFinished(result(false), bought);
    }

    @Override
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(result(inventoryFails), new Inventory() {
            @Override
            public Purchase getPurchase(String sku) {
                // Owns only the last sku bought; it needs a purchase made first, since bought
                // starts null.
                return sku.equals(bought.getSku()) ? bought : null;
            }
        });
    }

    @Override
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // Also fails when the inventory gave no purchase.
        listener.onConsumeFinished(purchase, result(consumeFails || purchase == null));
    }
}
