// Stand-in for the billing library's purchase flow parameters and their product entries.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final String account;
    final String info;
    final List<ProductDetailsParams> products;

    private BillingFlowParams(String account, String info, List<ProductDetailsParams> products) {
        this.account = account;
        this.info = info;
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String account;
        private String info;
        private List<ProductDetailsParams> products;

        public Builder setObfuscatedAccountId(String account) {
            this.account = account;
            return this;
        }

        public Builder setObfuscatedProfileId(String info) {
            this.info = info;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> products) {
            this.products = products;
            return this;
        }

        /**
         * No check here; the library's builder throws when no product details are given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(account, info, products);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails details;

        private ProductDetailsParams(ProductDetails details) {
            this.details = details;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails details;

            public Builder setProductDetails(ProductDetails details) {
                this.details = details;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(details);
            }
        }
    }
}
