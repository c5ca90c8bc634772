// Stand-in for Google Play Billing (not rebuilt here; it never sells): the product query; each asked product is found.
package app.ui.host;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class t implements Callable<Object> {
    public final b_2 client;
    public final List<o> products;
    public final i listener;

    public t(b_2 client, String skuType, List<o> products, i listener) {
        this.client = client;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public Object call() {
        final List<SkuDetails> details = new ArrayList<>();
        for (o product : products) {
            details.add(new SkuDetails(product.sku));
        }
        client.d().post(new Runnable() {
            @Override
            public void run() {
                listener.a(new e(0), details);
            }
        });
        return null;
    }
}
