/*
 * Reacts to display events of the interstitial loaded through an `InterstitialLoadCallback`. Its
 * `c` method clears the manager's interstitial ad and both flags and logs a "showed" event; the
 * other two overrides do nothing.
 */
package app.ads;

public class FullScreenCallback extends d.c.b.a.a.k {
    public final InterstitialLoadCallback owner;

    public FullScreenCallback(InterstitialLoadCallback interstitialLoadCallback) {
        this.owner = interstitialLoadCallback;
    }

    @Override
    public void b(d.c.b.a.a.a error) {
    }

    @Override
    public void c() {
        AdManager adManager = this.owner.manager;
        adManager.interstitialAd = null;
        adManager.interstitialLoading = false;
        adManager.interstitialReady = false;
        AdManager.logEvent(adManager, "intersti", "showed");
    }

    @Override
    public void a() {
    }
}
