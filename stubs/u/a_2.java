// Stand-in for the billing library's connection listener.
package u;

import com.android.billingclient.api.d_2;

public interface a_2 {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(d_2 billingResult);
}
