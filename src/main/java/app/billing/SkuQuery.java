/*
 * Responds to a result code of 0 by querying the single in-app SKU koreancalendar20210531 and,
 * once its details arrive, launching the purchase flow for it from the handler's activity. Method
 * a builds the SKU list and a details listener, then submits the query through the handler's
 * billingClient. The listener picks the matching SkuDetails, wraps it in flow parameters, and
 * saves the flow's response code into AppUtils counter under PURCHASE_STATUS, the same key that
 * PurchaseHandler reads. handler.billingClient must be set before a is called.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;

import app.ads.AppUtils;
import app.ui.host.a;
import app.ui.host.b_2;
import app.ui.host.c_2;
import app.ui.host.d_2;
import app.ui.host.e;
import app.ui.host.i;
import app.ui.host.n;
import app.ui.host.o;
import app.ui.host.t;
import app.ui.host.w;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public class SkuQuery implements c_2 {
    public final PurchaseHandler handler;


    public SkuQuery(PurchaseHandler purchaseHandler)
    {
        this.handler = purchaseHandler;
    }

    public void a(e billingResult) {
        // Any non-zero code does nothing: no query is made and no flow is launched.
        if (billingResult.a == 0) {
            ArrayList skuList = new ArrayList();
            skuList.add("koreancalendar20210531");
            ArrayList<String> skus = new ArrayList<String>(skuList);
            a client = handler.billingClient;
            final i listener = new i() {
                public void a(e skuResult, List<SkuDetails> list) {
                    String log = "onSkuDetailsResponse(): " + skuResult.a + "==0; " + list;
                    if (skuResult.a == 0 && list != null) {
                        Iterator<SkuDetails> it = list.iterator();
                        SkuDetails details;
                        String sku;
                        // Scans until the first SkuDetails whose a() equals the wanted SKU; if
                        // none matches, the listener returns without launching anything.
                        do {
                            if (!it.hasNext()) {
                                return;
                            }
                            details = it.next();
                            sku = details.a();
                        } while (!"koreancalendar20210531".equals(sku));
                        PurchaseHandler purchaseHandler = handler;
                        int responseCode = skuResult.a;
                        if (responseCode == 0) {
                            try {
                                d_2.a builder = new d_2.a();
                                ArrayList<SkuDetails> detailsList = new ArrayList<>();
                                detailsList.add(details);
                                builder.a = detailsList;
                                d_2 flowParams = builder.a();
                                // The flow's response code overwrites counter, so an earlier
                                // stored 7 is replaced. For example, a launch that returns 0
                                // stores 0, and PurchaseHandler's constructor then sets enabled to
                                // true on the next start.
                                int flowResponseCode = purchaseHandler.billingClient.a(purchaseHandler.activity, flowParams).a;
                                AppUtils.instance.counter = flowResponseCode;
                                AppUtils.instance.modifyKeyValue(purchaseHandler.activity, 0, "PURCHASE_STATUS", "" + AppUtils.instance.counter);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            };
            b_2 billingClient = (b_2) client;
            e result;
            if (!billingClient.b()) {
                // When b() is false, the listener gets n.j with a null list, so its list check
                // makes the call a no-op.
                result = n.j;
            } else if (TextUtils.isEmpty("inapp")) {
                d.c.b.a.e.e.a.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                result = n.e;
            } else {
                ArrayList params = new ArrayList();
                Iterator<String> it = skus.iterator();
                while (it.hasNext()) {
                    String sku = it.next();
                    // An empty SKU aborts the whole query with an exception before anything is
                    // submitted.
                    if (!TextUtils.isEmpty(sku)) {
                        params.add(new o(sku));
                    } else {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                }
                // A non-null Future returns here; otherwise the listener is called with f() and a
                // null list, which it ignores.
                if ((Future) billingClient.g(new t(billingClient, "inapp", params, listener), 30000, new w(listener), billingClient.d()) != null) {
                    return;
                }
                result = billingClient.f();
            }
            listener.a(result, null);
        }
    }
}
