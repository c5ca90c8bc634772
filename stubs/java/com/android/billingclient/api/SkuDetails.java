// Stand-in for Google Play Billing (not rebuilt here; it never sells): a product found by a query.
package com.android.billingclient.api;

public class SkuDetails {
    public final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    /** The product's id. */
    public String a() {
        return sku;
    }
}
