// Stand-in for the billing library's consume listener.
package u;

import com.android.billingclient.api.d_2;

public interface c_2 {
    void onConsumeResponse(d_2 billingResult, String purchaseToken);
}
