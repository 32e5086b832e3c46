// Stand-in for the billing library's product details listener.
package u;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;

import java.util.List;

public interface e_2 {
    void onProductDetailsResponse(d_2 billingResult, List<f_2> productDetails);
}
