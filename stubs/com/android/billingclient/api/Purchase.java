// Stand-in for the billing library's purchase: a() order id, b() first product id, c() and g()
// the product ids, d() purchase state (1 purchased), e() and f() the purchase token.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String orderId;
    private final ArrayList<String> productIds;
    private final int state;
    private final String token;

    public Purchase(String orderId, List<String> productIds, int state, String token) {
        this.orderId = orderId;
        this.productIds = new ArrayList<>(productIds);
        this.state = state;
        this.token = token;
    }

    public String a() {
        return orderId;
    }

    public String b() {
        return productIds.isEmpty() ? null : productIds.get(0);
    }

    public List<String> c() {
        return productIds;
    }

    public int d() {
        return state;
    }

    public String e() {
        return token;
    }

    public String f() {
        return token;
    }

    public ArrayList<String> g() {
        return productIds;
    }
}
