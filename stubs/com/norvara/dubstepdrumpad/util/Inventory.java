// Stand-in for the billing helper's inventory (see IabHelper): the store here sells nothing, so it
// owns no purchase.
package com.norvara.dubstepdrumpad.util;

public class Inventory {
    public Purchase getPurchase(String sku) {
        return null;
    }
}
