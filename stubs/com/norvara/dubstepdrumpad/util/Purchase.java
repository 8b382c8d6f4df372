// Stand-in for the billing helper's purchase (see IabHelper): the item that was bought.
package com.norvara.dubstepdrumpad.util;

public class Purchase {
    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
