// Stand-in for Google Play Billing (not rebuilt here; it never sells): the listener of a product query.
package app.ui.host;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface i {
    void a(e result, List<SkuDetails> details);
}
