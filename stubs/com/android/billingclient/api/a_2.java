// Stand-in for the billing library's client. There is no store here, so it always answers
// unpaid: connecting succeeds, a product query gives one details entry per id asked, a purchase
// is reported cancelled (code 1) with no purchase, a purchases query finds none and a consume
// answers 8 (not owned).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a_2 {
    private static final String TAG = "Billing";
    private final u.g_2 purchasesUpdatedListener;

    private a_2(u.g_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder c(Context context) {
        return new Builder();
    }

    public static class Builder {
        private u.g_2 listener;

        public Builder d(u.g_2 listener) {
            this.listener = listener;
            return this;
        }

        public Builder b() {
            return this;
        }

        public a_2 a() {
            return new a_2(listener);
        }
    }

    public void f(u.a_2 listener) {
        Log.i(TAG, "connect");
        listener.onBillingSetupFinished(new d_2(0));
    }

    public void d(g_2 params, u.e_2 listener) {
        List<f_2> details = new ArrayList<>();
        for (g_2.b_2 product : params.products) {
            Log.i(TAG, "query product " + product.productId + " " + product.productType);
            details.add(new f_2(product.productId));
        }
        listener.onProductDetailsResponse(new d_2(0), details);
    }

    public void b(Activity activity, c_2 params) {
        Log.i(TAG, "purchase " + params.products.get(0).details.c() + " account " + params.account
                + " info " + params.info);
        purchasesUpdatedListener.onPurchasesUpdated(new d_2(1), null);
    }

    public void a(u.b_2 params, u.c_2 listener) {
        Log.i(TAG, "consume " + params.token);
        listener.onConsumeResponse(new d_2(8), params.token);
    }

    public void e(u.h_2 params, u.f_2 listener) {
        Log.i(TAG, "query purchases " + params.productType);
        listener.onQueryPurchasesResponse(new d_2(0), Collections.emptyList());
    }
}
