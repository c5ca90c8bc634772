// Stand-in for the Google Mobile Ads SDK (not rebuilt here): an interstitial ad. A load always
// succeeds with a blank ad; showing it ends at once in the dismissed callback.
package d.c.b.a.a.x;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d.c.b.a.a.e;
import d.c.b.a.a.k;

public class a {
    public k callback;

    /** Loads an interstitial and hands it to the load callback on the main thread. */
    public static void a(Context context, String adUnitId, e request, final b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.b(new a());
            }
        });
    }

    /** Sets the full-screen callback. */
    public void b(k callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity. */
    public void d(Activity activity) {
        if (callback != null) {
            callback.a();
            callback.c();
        }
    }
}
