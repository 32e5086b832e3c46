package com.game.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the order ids seen in this process, so that each order is logged once.
 */
public class DataProvider {

    private static final DataProvider INSTANCE = new DataProvider();

    private final Set<String> mBillIDs = new HashSet<>();

    private DataProvider() {
    }

    public static DataProvider getDP() {
        return INSTANCE;
    }

    /**
     * True the first time orderId is seen, false after.
     */
    public synchronized boolean checkBillID(String orderId) {
        return mBillIDs.add(orderId);
    }
}
