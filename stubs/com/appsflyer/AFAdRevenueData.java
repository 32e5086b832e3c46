// Stand-in for AppsFlyer's ad revenue record.
package com.appsflyer;

/**
 * No getters here, unlike AppsFlyer's class; only toString shows the values.
 */
public class AFAdRevenueData {
    private final String monetizationNetwork;
    private final MediationNetwork mediationNetwork;
    private final String currency;
    private final double revenue;

    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork, String currency, double revenue) {
        this.monetizationNetwork = monetizationNetwork;
        this.mediationNetwork = mediationNetwork;
        this.currency = currency;
        this.revenue = revenue;
    }

    @Override
    public String toString() {
        return monetizationNetwork + " " + mediationNetwork + " " + revenue + " " + currency;
    }
}
