// Stand-in for AppsFlyer's mediation networks.
package com.appsflyer;

public enum MediationNetwork {
    APPLOVIN_MAX
}
