/*
 * Consumes in-app purchases reported to this listener and records the result as a stored status.
 * The callback b walks the reported purchases and hands each one to consumePurchase, which reads
 * the purchase token and submits it through billingClient together with a listener. When that
 * listener sees success, or when b itself receives response code 7, AppUtils counter is set to 7,
 * saved under PURCHASE_STATUS, and the activity updates its ad visibility. The constructor reloads
 * that saved value, so a stored 7 survives restarts. billingClient must be assigned before any
 * purchase is consumed.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.alrorex.koreancalendar.CalendarActivity;

import app.ads.AppUtils;
import app.ui.host.a;
import app.ui.host.b_2;
import app.ui.host.e;
import app.ui.host.f;
import app.ui.host.g;
import app.ui.host.h;
import app.ui.host.n;
import app.ui.host.r;
import app.ui.host.v;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class PurchaseHandler implements h {
    public CalendarActivity activity;
    public a billingClient;

    public final void consumePurchase(Purchase purchase) {
        // Only purchases that are not pending get consumed
        if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
            JSONObject json = purchase.c;
            // Reads the token from the token key and falls back to purchaseToken when token is
            // absent.
            String token = json.optString("token", json.optString("purchaseToken"));
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            final f params = new f();
            params.a = token;
            final g listener = new g() {
                public void a(e result, String purchaseToken) {
                    // Only response code 0 updates the stored status; any other result is ignored.
                    if (result.a == 0) {
                        AppUtils.instance.counter = 7;
                        AppUtils.instance.modifyKeyValue(activity, 0, "PURCHASE_STATUS", "" + AppUtils.instance.counter);
                        activity.updateAdVisibility();
                    }
                }
            };
            b_2 client = (b_2) this.billingClient;
            e result;
            // When b() is false, the listener is called at once with n.j and no request is
            // submitted.
            if (!client.b()) {
                result = n.j;
            } else {
                // A non-null Future returns here without calling the listener; a null Future falls
                // through, so the listener still gets a result, taken from f().
                if ((Future) client.g(new r(client, params, listener), 30000, new v(listener, params), client.d()) != null) {
                    return;
                }
                result = client.f();
            }
            listener.a(result, params.a);
        }
    }

    public void b(e billingResult, List<Purchase> list) {
        try {
            int responseCode = billingResult.a;
            // A non-zero code or a null list skips consumption; code 1 is ignored entirely, and
            // code 7 still records the status as 7.
            if (responseCode != 0 || list == null) {
                if (responseCode != 1) {
                    billingResult.toString();
                    if (billingResult.a == 7) {
                        AppUtils.instance.counter = 7;
                        AppUtils.instance.modifyKeyValue(activity, 0, "PURCHASE_STATUS", "" + AppUtils.instance.counter);
                        activity.updateAdVisibility();
                    }
                }
            } else {
                Iterator<Purchase> it = list.iterator();
                while (it.hasNext()) {
                    Purchase next = it.next();
                    billingResult.toString();
                    consumePurchase(next);
                    // Stops at the first check where counter equals 7, including a 7 loaded at
                    // construction; in that case only the first purchase is consumed.
                    if (AppUtils.instance.counter == 7) {
                        return;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public PurchaseHandler(CalendarActivity activity) {
        this.activity = activity;
        try {
            // A missing or non-numeric stored value throws and is swallowed, which leaves counter
            // and enabled as they were; enabled becomes false only when 7 was stored.
            AppUtils.instance.counter = Integer.parseInt(AppUtils.instance.getKeyValue(activity, "PURCHASE_STATUS"));
            AppUtils.instance.enabled = AppUtils.instance.counter != 7;
        } catch (Exception ignored) {

        }
    }
}
