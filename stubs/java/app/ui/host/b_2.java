// Stand-in for Google Play Billing (not rebuilt here; it never sells): the billing client. It connects, runs the product query and the
// consume call on a worker thread, and answers every purchase flow with USER_CANCELED (1).
package app.ui.host;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class b_2 extends a {
    public final h purchasesListener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public boolean connected;

    public b_2(String version, boolean enablePendingPurchases, Context context, h purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Whether the client is connected. */
    public boolean b() {
        return connected;
    }

    /** Connects, then tells the listener on the main thread. */
    public void c(final c_2 listener) {
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new e(0));
            }
        });
    }

    /** The main-thread handler that results are posted to. */
    public Handler d() {
        return handler;
    }

    /** The result of a call that did not run. */
    public e f() {
        return n.j;
    }

    /** Runs the call on the worker thread; onTimeout runs when it has not finished in time. */
    public Future<?> g(Callable<?> call, long timeoutMillis, final Runnable onTimeout, Handler timeoutHandler) {
        final Future<?> future = executor.submit(call);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }
        }, timeoutMillis);
        return future;
    }

    @Override
    public e a(Activity activity, d_2 params) {
        return new e(1);
    }
}
