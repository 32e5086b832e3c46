package com.game.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.List;

import u.b_2;
import u.c_2;
import u.e_2;
import u.g_2;
import u.h_2;

/**
 * Google play 内购
 *
 */
public class GooglePlayBillingHelper implements g_2, c_2 {
    public interface OnGPPurchaseFinishedListener {
        void onGPPurchaseFinished(d_2 result, Purchase purchase);
    }

    public interface QuerySkuDetailsFinishedListener {
        void onQuerySkuDetailsFinished(d_2 result, List<f_2> skuDetailsList);
    }

    // Is setup done?
    boolean mSetupDone = false;

    private a_2 billingClient;

    /**
     * Created eagerly, so the application and all callers share one instance.
     */
    private static GooglePlayBillingHelper INSTANCE = new GooglePlayBillingHelper();
    Context mContext;
    /**
     * 查询结果
     */
    private List<f_2> mSkuDetailsList = new ArrayList<>();

    /**
     * 购买用户账号
     */
    private String mAccount = "";
    private OnGPPurchaseFinishedListener mPurchaseListener;

    private GooglePlayBillingHelper() {

    }

    public static GooglePlayBillingHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Setup counts as done only after a successful setup callback. A disconnect or dispose clears
     * it again.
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
        // The result arrives in onConsumeResponse on this helper.
        checkSetupDone("consume");
        final String token = purchase.e();
        final b_2 consumeParams = b_2.b().b(token).a();
        billingClient.a(consumeParams, this);
    }

    /**
     * After this, init and startSetup must run again before any other call, or checkSetupDone
     * throws.
     */
    public void dispose() {
        mSetupDone = false;
        mContext = null;
        mPurchaseListener = null;
    }

    public void init(Context context) {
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
        // Only products cached by an earlier querySkuDetailsAsync can be bought. An unknown skuId
        // starts nothing and triggers no listener call.
        checkSetupDone("launchPurchaseFlow");
        for (int i = 0; i < mSkuDetailsList.size(); i++) {
            f_2 skuDetails = mSkuDetailsList.get(i);
            if (skuDetails.c().equals(skuId)) {
                ArrayList<com.android.billingclient.api.c_2.b_2> productList = new ArrayList<>();
                productList.add(com.android.billingclient.api.c_2.b_2.a().b(skuDetails).a());
                com.android.billingclient.api.c_2 billingFlowParams =
                        com.android.billingclient.api.c_2.a()
                                .b(mAccount)
                                .c(game_product_id_info)
                                .d(productList)
                                .a();
                billingClient.b(activity,
                        billingFlowParams);
                // The cache can hold duplicates, so only the first match is used.
                break;
            }
        }
    }

    @Override
    public void onConsumeResponse(@NonNull d_2 billingResult, @NonNull String s) {
        int responseCode = billingResult.b();
    }

    /**
     * 购买回调
     *
     * @param billingResult 回调结果,日志打印判断使用
     * @param purchase      购买结果
     */
    @Override
    public void onPurchasesUpdated(@NonNull d_2 billingResult, @Nullable List<Purchase> purchase) {
        // This throws if setup was lost between launching a purchase and this callback.
        checkSetupDone("onPurchasesUpdated");
        // With result 0 and a list, the listener runs once per purchase. Every other result,
        // including 1, reports once with a null purchase.
        if (billingResult.b() == 0
                && purchase != null) {
            for (Purchase billingPurchase : purchase) {
                if (mPurchaseListener != null) {
                    mPurchaseListener.onGPPurchaseFinished(billingResult, billingPurchase);
                }
            }
        } else if (billingResult.b() == 1) {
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
        // Only "inapp" purchases are queried.
        billingClient.e(h_2.a().b("inapp").a(), new u.f_2() {
            @Override
            public void onQueryPurchasesResponse(@NonNull d_2 queryBillingResult, @NonNull List<Purchase> queryPurchasesList) {
                if( queryPurchasesList==null ){
                    return;
                }
                // Purchases in any other state are skipped. The query result is passed on without
                // being checked.
                for (int i = 0; i < queryPurchasesList.size(); i++) {
                    Purchase p = queryPurchasesList.get(i);
                    // 1: purchased
                    if (p.d() == 1) {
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
        List<com.android.billingclient.api.g_2.b_2> productList = new ArrayList<>();
        for (String proId : productIds) {
            productList.add(com.android.billingclient.api.g_2.b_2.a()
                    .b(proId)//商品ID
                    .c("inapp")
                    .a());
        }
        com.android.billingclient.api.g_2 queryProductDetailsParams =
                com.android.billingclient.api.g_2.a()
                        .b(productList)
                        .a();
        billingClient.d(queryProductDetailsParams,
                new e_2() {
                    @Override
                    public void onProductDetailsResponse(@NonNull d_2 billingResult, @NonNull List<f_2> list) {
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                f_2 productInfo = list.get(i);
                                // Results are appended without clearing, so repeated queries for
                                // the same ID add duplicate entries. A null list leaves the
                                // listener uncalled.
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
        mAccount = account;
    }

    /**
     * 开始设置
     */
    public void startSetup() {
        // A disconnect clears mSetupDone, so this can run again, and it then replaces
        // billingClient with a new one.
        if (mSetupDone) {
            throw new IllegalStateException("GooglePlayBillingHelper is already set up.");
        }
        billingClient = a_2.c(mContext).d(this).b().a();

        billingClient.f(new u.a_2() {
            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect is attempted here. Later calls throw until startSetup runs again.
                mSetupDone = false;
            }

            @Override
            public void onBillingSetupFinished(@NonNull d_2 billingResult) {
                // Any nonzero result leaves setup not done.
                if (billingResult.b() != 0) {
                    return;
                } else {
                    mSetupDone = true;
                }
            }
        });

    }
}
