// Stand-in for the billing library's product details; c() is the product id.
package com.android.billingclient.api;

public class f_2 {
    private final String productId;

    f_2(String productId) {
        this.productId = productId;
    }

    public String c() {
        return productId;
    }
}
