package app.ads;

/**
 * Posted to show the loaded interstitial; any exception while showing is swallowed.
 */
public final class ShowInterstitialTask implements Runnable {
    public final AdManager manager;

    @Override
    public final void run() {
        try {
            // Shows the interstitial on the current activity and resets the delay counter.
            AdManager adManager = this.manager;
            adManager.interstitialAd.d(adManager.activity);
            // A negative value means the counter has to climb back past zero before another show
            // is due.
            adManager.delayCounter = -5;
        } catch (Exception ignored) {
        }
    }

    public ShowInterstitialTask(AdManager adManager) {
        manager = adManager;
    }
}
