// Stand-in for AppLovin MAX's ad formats.
package com.applovin.mediation;

/**
 * Only REWARDED exists here; MAX defines more formats.
 */
public class MaxAdFormat {
    public static final MaxAdFormat REWARDED = new MaxAdFormat("Rewarded");
    private final String displayName;

    public MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
