// Stand-in for Google Play Billing (not rebuilt here; it never sells): the consume call; the purchase is consumed.
package app.ui.host;

import java.util.concurrent.Callable;

public class r implements Callable<Object> {
    public final b_2 client;
    public final f params;
    public final g listener;

    public r(b_2 client, f params, g listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Object call() {
        client.d().post(new Runnable() {
            @Override
            public void run() {
                listener.a(new e(0), params.a);
            }
        });
        return null;
    }
}
