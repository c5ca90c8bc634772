/*
 * Receives interstitial load results for an `AdManager`. `b` stores the loaded ad, marks it ready,
 * logs it and posts the display-callback setup. `a` clears the ad and both flags.
 */
package app.ads;

import android.os.Handler;

public class InterstitialLoadCallback extends d.c.b.a.a.x.b_2 {
    public final AdManager manager;

    @Override
    public void a(d.c.b.a.a.l error) {
        AdManager adManager = this.manager;
        adManager.interstitialAd = null;
        adManager.interstitialLoading = false;
        adManager.interstitialReady = false;
    }

    public InterstitialLoadCallback(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public void b(Object loaded) {
        d.c.b.a.a.x.a interstitialAd = (d.c.b.a.a.x.a) loaded;
        AdManager adManager = this.manager;
        adManager.interstitialAd = interstitialAd;
        adManager.interstitialLoading = false;
        adManager.interstitialReady = true;
        AdManager.logEvent(adManager, "intersti", "loaded");
        // `Handler` binds to the calling thread's looper, so the task runs later on that thread,
        // after this method returns.
        new Handler().post(new InterstitialCallbackTask(this));
    }
}
