// Stand-in for the billing library's purchase flow parameters and their product entries.
package com.android.billingclient.api;

import java.util.List;

public class c_2 {
    final String account;
    final String info;
    final List<b_2> products;

    private c_2(String account, String info, List<b_2> products) {
        this.account = account;
        this.info = info;
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String account;
        private String info;
        private List<b_2> products;

        public Builder b(String account) {
            this.account = account;
            return this;
        }

        public Builder c(String info) {
            this.info = info;
            return this;
        }

        public Builder d(List<b_2> products) {
            this.products = products;
            return this;
        }

        public c_2 a() {
            return new c_2(account, info, products);
        }
    }

    public static class b_2 {
        final f_2 details;

        private b_2(f_2 details) {
            this.details = details;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private f_2 details;

            public Builder b(f_2 details) {
                this.details = details;
                return this;
            }

            public b_2 a() {
                return new b_2(details);
            }
        }
    }
}
