// Stand-in for Google Play Billing (not rebuilt here; it never sells): the purchase flow's parameters and their builder.
package app.ui.host;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class d_2 {
    public final ArrayList<SkuDetails> skuDetails;

    public d_2(ArrayList<SkuDetails> skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static class a {
        public ArrayList<SkuDetails> a;

        public d_2 a() {
            return new d_2(a);
        }
    }
}
