/*
 * Shows a banner ad and holds interstitial state for the app through one shared instance. `init`
 * must run first with the current activity. It reads tuning values from stored settings, derives
 * the interstitial attempt threshold and, when ads are enabled and the network is up, requests the
 * banner once. `loadBanner` builds the banner view, sizes it with `createBannerSize` and reveals
 * its container only from the listener's `f` method. Later calls move the already loaded view into
 * the new activity's container. The interstitial fields are written and cleared by the load and
 * display callback classes.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.alrorex.koreancalendar.R;

import java.util.Random;

public class AdManager {
    @SuppressLint({"StaticFieldLeak"})
    public static final AdManager instance = new AdManager();
    public d.c.b.a.a.h bannerView;
    public int adRetries;
    public Context appContext;
    public Activity activity;
    /**
     * Recomputed by `init` as `minInterstitialAttempts` plus 0 or 1, chosen at random.
     */
    public int attemptThreshold = 1;
    public int delayCounter = 0;
    public FrameLayout bannerLayout = null;
    /**
     * Default kept when the stored `MIN_INTERSTITIAL_ATTEMPT_COUNT` is missing or not a number;
     * `AppUpdater` may overwrite it with the server's value.
     */
    public int minInterstitialAttempts = 2;
    /**
     * Default kept when the stored `INTERSTITIAL_AD_WAIT_TIME` is missing or not a number;
     * `AppUpdater` may overwrite it with the server's value.
     */
    public int interstitialWaitTime = 300000;
    /**
     * Set once by `init` and never reset here, so the banner is requested at most once for the
     * life of this instance.
     */
    public boolean bannerRequested = false;
    /**
     * `bannerLoading` blocks a second request while one is pending; `bannerLoaded`, set only in
     * the listener's `f` method, makes `loadBanner` reuse the existing view.
     */
    public boolean bannerLoading = false;
    public boolean bannerLoaded = false;
    /**
     * The interstitial flags and ad are set by `InterstitialLoadCallback` and cleared by
     * `FullScreenCallback`.
     */
    public boolean interstitialLoading = false;
    public boolean interstitialReady = false;
    public boolean pendingShow = false;
    public boolean inWaitPeriod = false;
    public int pendingViewId;
    public d.c.b.a.a.x.a interstitialAd = null;

    public static void logEvent(AdManager adManager, String adType, String actionType) {
        try {
            AppUtils.instance.sendServerRequest("@AdManager", new String[]{"action", "adtype", "actiontype"}, new String[]{"ad_info", adType, actionType}, null);
        } catch (Exception ignored) {
        }
    }

    // Anchored adaptive banner size: width in dp, height capped at 15% of the screen height.
    public final d.c.b.a.a.f createBannerSize() {
        Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // Screen width converted from pixels to dp, e.g. 1080 px at density 3.0 gives 360.
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        Context context = this.activity;
        d.c.b.a.a.f adSize = d.c.b.a.a.f.i;
        int screenHeight;
        Resources resources;
        DisplayMetrics screenMetrics;
        Configuration configuration;
        if (context != null && (resources = (context.getApplicationContext() != null ? context.getApplicationContext() : context).getResources()) != null
                && (screenMetrics = resources.getDisplayMetrics()) != null
                && (configuration = resources.getConfiguration()) != null) {
            // Screen height in dp, rounded, e.g. 1920 px at density 3.0 gives 640.
            screenHeight = Math.round(screenMetrics.heightPixels / screenMetrics.density);
        } else {
            screenHeight = -1;
        }
        if (screenHeight == -1) {
            // Without screen metrics, a fixed size constant is returned instead of a computed one.
            adSize = d.c.b.a.a.f.q;
        } else {
            // The cap is 15% of the screen height but never above 90; e.g. 640 dp gives 96, which
            // is capped to 90.
            int maxHeight = Math.min(90, Math.round(screenHeight * 0.15f));
            // Height follows width in steps: above 655 it scales 90 per 728, 633 to 655 gives 81,
            // 527 to 632 scales 60 per 468, 433 to 526 gives 68, otherwise 50 per 320; e.g. 360 dp
            // gives round(56.25) = 56.
            int adHeight = Math.round((adWidth > 655 ? adWidth / 728.0f * 90.0f : adWidth > 632 ? 81.0f : adWidth > 526 ? adWidth / 468.0f * 60.0f : adWidth > 432 ? 68.0f : adWidth / 320.0f * 50.0f));
            if (adHeight > maxHeight) {
                adHeight = maxHeight;
            }
            // The floor of 50 is applied after the cap, so it wins on very short screens; a 360 x
            // 640 dp screen yields 360 x 56.
            if (adHeight < 50) {
                adHeight = 50;
            }
            adSize = new d.c.b.a.a.f(adWidth, adHeight);
        }
        adSize.d_4 = true;
        return adSize;
    }

    public void init(Activity activity) {
        this.activity = activity;
        this.appContext = this.activity.getApplicationContext();
        try {
            this.interstitialWaitTime = Integer.parseInt(AppUtils.instance.getKeyValue(this.appContext, "INTERSTITIAL_AD_WAIT_TIME"));
        } catch (Exception ignored) {
        }
        try {
            this.minInterstitialAttempts = Integer.parseInt(AppUtils.instance.getKeyValue(this.appContext, "MIN_INTERSTITIAL_ATTEMPT_COUNT"));
        } catch (Exception ignored) {
        }
        int nextInt = new Random().nextInt();
        // Negative draws take their absolute value; non-negative draws keep theirs.
        int randomValue = nextInt < 0 ? -nextInt : nextInt;
        // With the default minimum of 2 the threshold is 2 or 3; the one draw whose negation stays
        // negative is even, so its remainder is still 0.
        this.attemptThreshold = this.minInterstitialAttempts + (randomValue % 2);
        try {
            // When ads are disabled or there is no network, the container is hidden and both the
            // initialisation call and the banner request are skipped.
            if (!AppUtils.instance.enabled || !AppUtils.instance.isNetworkConnected(this.appContext)) {
                this.activity.findViewById(R.id.adViewContainer).setVisibility(View.GONE);
            } else if (!this.bannerRequested) {
                // Set before the request, so a later `init` with a new activity does not start a
                // second banner.
                this.bannerRequested = true;
                c.u.a.m(this.activity, EmptyInitListener.instance);
                loadBanner(this.activity, AppUtils.instance.enabled);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Three outcomes: a first call builds and requests the banner; a call after loading moves the
     * existing view into this activity's container; any other case ends with the container hidden
     * (ads disabled, a request already pending, or an exception).
     */
    public void loadBanner(final Activity activity, boolean enabled) {
        try {
            FrameLayout container = (FrameLayout) activity.findViewById(R.id.adViewContainer);
            if (enabled) {
                try {
                    if (!this.bannerLoading && !this.bannerLoaded) {
                        this.bannerLoading = true;
                        // Stays hidden until the listener's `f` method makes it visible.
                        container.setVisibility(View.GONE);
                        // Remembered so the listener and later moves know which container
                        // currently holds the view.
                        this.bannerLayout = container;
                        this.bannerView = new d.c.b.a.a.h(activity);
                        this.bannerView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
                        this.bannerLayout.addView(this.bannerView);
                        d.c.b.a.a.e adRequest = new d.c.b.a.a.e(new d.c.b.a.a.e.a());
                        this.bannerView.setAdSize(createBannerSize());
                        this.bannerView.a(adRequest);
                        this.bannerView.setAdListener(new d.c.b.a.a.c_2() {
                            @Override
                            public void c(d.c.b.a.a.l error) {
                                // Clearing the flag lets a later `loadBanner` call start a fresh
                                // request, while `bannerLoaded` stays false.
                                AdManager.this.bannerLoading = false;
                            }

                            @Override
                            public void f() {
                                try {
                                    // Re-adding after `removeAllViews` leaves the banner as the
                                    // container's only child.
                                    AdManager.this.bannerLayout.removeAllViews();
                                    AdManager.this.bannerLayout.addView(AdManager.this.bannerView);
                                    AdManager.this.bannerLayout.setVisibility(View.VISIBLE);
                                    AdManager.this.bannerLoaded = true;
                                    AdManager.logEvent(AdManager.this, "banner", "loaded");
                                } catch (Exception ignored) {
                                    AdManager.this.bannerLoading = false;
                                }
                            }

                            @Override
                            public void G() {
                                AdManager.logEvent(AdManager.this, "banner", "clicked");
                            }

                            @Override
                            public void b() {
                            }
                        });
                    } else if (this.bannerLoaded) {
                        container.removeAllViews();
                        // The view is detached from its previous container first, because
                        // `addView` throws if the view already has a parent.
                        this.bannerLayout.removeAllViews();
                        container.addView(this.bannerView);
                        container.setVisibility(View.VISIBLE);
                        this.bannerLayout = container;
                        // Returning here skips the final hide, so the moved banner stays visible.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Also reached right after a new request is started, so the container stays hidden
            // until `f` shows it.
            container.setVisibility(View.GONE);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
