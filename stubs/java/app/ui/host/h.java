// Stand-in for Google Play Billing (not rebuilt here; it never sells): the listener of purchase updates.
package app.ui.host;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface h {
    void b(e result, List<Purchase> purchases);
}
