// Stand-in for an AppLovin MAX ad, built with given values.
package com.applovin.mediation;

/**
 * A plain class with a public constructor here; the library's MaxAd is an interface.
 */
public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final MaxAdFormat format;
    private final double revenue;

    public MaxAd(String adUnitId, String networkName, MaxAdFormat format, double revenue) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.format = format;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return revenue;
    }
}
