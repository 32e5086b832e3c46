/*
 * Singleton around the Play Billing client. `init` stores the application context, and
 * `startSetup` builds the client with this object as purchase listener and connects. `mSetupDone`
 * becomes true only when setup reports OK, and every operation and the purchase callback throw
 * `IllegalStateException` until then. `querySkuDetailsAsync` appends product details to a cache
 * that `launchPurchaseFlow` searches by id, so a product must be queried before it can be bought.
 * New purchases and owned purchases found by `queryPurchases` both reach the single
 * `mPurchaseListener`.
 */
package com.game.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Google play 内购
 *
 */
public class GooglePlayBillingHelper implements PurchasesUpdatedListener, ConsumeResponseListener {
    /**
     * Receives the billing result and one purchase; the purchase is null for cancelled or failed
     * flows.
     */
    public interface OnGPPurchaseFinishedListener {
        void onGPPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Receives the product details list returned by a query, the same items appended to the cache.
     */
    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(BillingResult result, List<ProductDetails> skuDetailsList);
    }

    // Is setup done?
    boolean mSetupDone = false;

    /**
     * Built in `startSetup`; before that it is null, and the `checkSetupDone` guards stop calls
     * from reaching it.
     */
    private BillingClient billingClient;

    /**
     * Created eagerly when the class loads, so `getInstance` never returns null.
     */
    private static GooglePlayBillingHelper INSTANCE = new GooglePlayBillingHelper();
    Context mContext;
    /**
     * 查询结果
     */
    private List<ProductDetails> mSkuDetailsList = new ArrayList<>();

    /**
     * 购买用户账号
     */
    private String mAccount = "";
    /**
     * Only one listener is held; setting a new one replaces the old, `dispose` clears it, and
     * while null, purchase results are dropped.
     */
    private OnGPPurchaseFinishedListener mPurchaseListener;

    private GooglePlayBillingHelper() {

    }

    public static GooglePlayBillingHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The message names the failing operation. The flag is false before a successful setup, after
     * a disconnect and after `dispose`.
     */
    void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("GooglePlayBillingHelper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * 消耗商品
     *
     * @param purchase 商品
     */
    public void consumeAsync(final Purchase purchase) {
        checkSetupDone("consume");
        final String token = purchase.getPurchaseToken();
        final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        // The outcome arrives in `onConsumeResponse`, which ignores it.
        billingClient.consumeAsync(consumeParams, this);
    }

    /**
     * Resets state but keeps the `billingClient` reference. Because `mContext` is cleared, `init`
     * must run again before `startSetup` can rebuild the client.
     */
    public void dispose() {
        mSetupDone = false;
        mContext = null;
        mPurchaseListener = null;
    }

    public void init(Context context) {
        // Keeps the application context so the long-lived singleton does not hold an activity.
        mContext = context.getApplicationContext();
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    /**
     * 开始进行购买流程,购买商品
     *
     * @param activity 当前Activity
     * @param skuId    商品ID
     */
    public void launchPurchaseFlow(Activity activity, String skuId, String game_product_id_info) {
        // If `skuId` is not in the cache, because the query has not finished or the id is unknown,
        // nothing is launched and no callback fires. Repeated queries can cache duplicates;
        // `break` uses the first match.
        checkSetupDone("launchPurchaseFlow");
        for (int i = 0; i < mSkuDetailsList.size(); i++) {
            ProductDetails skuDetails = mSkuDetailsList.get(i);
            if (skuDetails.getProductId().equals(skuId)) {
                ArrayList<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();
                productList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setObfuscatedAccountId(mAccount)
                                .setObfuscatedProfileId(game_product_id_info)
                                .setProductDetailsParamsList(productList)
                                .build();
                billingClient.launchBillingFlow(activity,
                        billingFlowParams);
                break;
            }
        }
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
    }

    /**
     * 购买回调
     *
     * @param billingResult 回调结果,日志打印判断使用
     * @param purchase      购买结果
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchase) {
        // Throws on the billing callback if the connection was lost after the flow started.
        checkSetupDone("onPurchasesUpdated");
        // With result 0 and a list, the listener runs once per purchase. Every other result,
        // including USER_CANCELED, reports once with a null purchase.
        if (billingResult.getResponseCode() == BillingResponseCode.OK
                && purchase != null) {
            for (Purchase billingPurchase : purchase) {
                if (mPurchaseListener != null) {
                    mPurchaseListener.onGPPurchaseFinished(billingResult, billingPurchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            if (mPurchaseListener != null) {
                mPurchaseListener.onGPPurchaseFinished(billingResult, null);
            }
        } else {
            if (mPurchaseListener != null) {
                mPurchaseListener.onGPPurchaseFinished(billingResult, null);
            }
        }
    }


    /**
     * 查询已购买的商品
     */
    public void queryPurchases() {
        checkSetupDone("queryPurchases");
        // Only in-app products are queried. Purchases in the PURCHASED state are forwarded one by
        // one with the query result; PENDING ones are skipped. This lets owned purchases be
        // delivered again, for example for ones not yet consumed.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult queryBillingResult, @NonNull List<Purchase> queryPurchasesList) {
                if( queryPurchasesList==null ){
                    return;
                }
                for (int i = 0; i < queryPurchasesList.size(); i++) {
                    Purchase p = queryPurchasesList.get(i);
                    if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (mPurchaseListener != null) {
                            mPurchaseListener.onGPPurchaseFinished(queryBillingResult, p);
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询商品IDs
     *
     * @param listener   监听
     * @param productIds 商品IDs
     */
    public void querySkuDetailsAsync(final QuerySkuDetailsFinishedListener listener, List<String> productIds) {
        checkSetupDone("querySkuDetailsAsync");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Every id becomes an in-app product entry; a null `productIds` throws here.
        for (String proId : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(proId)//商品ID
                    .setProductType(ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        // Results are appended rather than replacing the cache, and the listener
                        // is called only when a list is returned.
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                ProductDetails productInfo = list.get(i);
                                mSkuDetailsList.add(productInfo);
                            }
                            listener.onQuerySkuDetailsFinished(billingResult, list);
                        }
                    }
                });
    }

    /**
     * 设置商品监听
     *
     * @param purchaseListener 监听
     */
    public void setPurchaseListener(OnGPPurchaseFinishedListener purchaseListener) {
        mPurchaseListener = purchaseListener;
    }

    /**
     * 设置account
     *
     * @param account 用户账号
     */
    public void setPurchaseUserAccount(String account) {
        // Read when the next purchase flow is built; it stays "" until set.
        mAccount = account;
    }

    /**
     * 开始设置
     */
    public void startSetup() {
        // A second call while connected throws. After a disconnect the flag is false, so a fresh
        // client can be built.
        if (mSetupDone) {
            throw new IllegalStateException("GooglePlayBillingHelper is already set up.");
        }
        // Pending purchases are enabled because the billing library requires this before `build`
        // succeeds.
        billingClient = BillingClient.newBuilder(mContext).setListener(this).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // No reconnection is attempted here; guarded calls throw until `startSetup` runs
                // again.
                mSetupDone = false;
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // On any non-OK result the flag stays false, so every guarded operation keeps
                // throwing.
                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                    return;
                } else {
                    mSetupDone = true;
                }
            }
        });

    }
}
