/*
 * Posted by `InterstitialLoadCallback` after a load, it attaches a new `FullScreenCallback` to the
 * manager's stored interstitial. Any exception, including a null ad, is swallowed.
 */
package app.ads;

public final class InterstitialCallbackTask implements Runnable {
    public final InterstitialLoadCallback callback;

    @Override
    public final void run() {
        try {
            // Attaches the full-screen content callback to the freshly loaded interstitial.
            callback.manager.interstitialAd.b(new FullScreenCallback(callback));
        } catch (Exception ignored) {
        }
    }

    public InterstitialCallbackTask(InterstitialLoadCallback interstitialLoadCallback) {
        callback = interstitialLoadCallback;
    }
}
