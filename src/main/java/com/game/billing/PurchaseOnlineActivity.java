/*
 * Completed purchases are stored under their first product ID, passed to subclasses as raw JSON
 * plus signature, and then logged if the data provider's check returns true for the order ID.
 */
package com.game.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public abstract class PurchaseOnlineActivity extends PurchaseActivity
{
    protected abstract void buyItemFinishedOnline(String originalJson, String signature);

    @Override
    public void buyItemFinished(Purchase purchase)
    {
        List<String> skus = purchase.getProducts();
        // A purchase with no products is ignored: nothing is stored, forwarded or logged.
        if (skus.size() > 0)
        {
            String key = skus.get(0);
            mPurchaseMap.put(key, purchase);
            buyItemFinishedOnline(purchase.getOriginalJson(), purchase.getSignature());

            if (DataProvider.getDP().checkBillID(purchase.getOrderId()))
            {
                logPurchase(key, purchase.getOrderId());
            }
        }
    }
}
