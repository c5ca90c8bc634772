/*
 * Robolectric tests of AdManager's banner and interstitial and of the ad-free purchase, run after
 * TestSupport.freshStart(true) with AppUpdater turned off. They watch the shared AdManager and
 * AppUtils singletons and the stored PURCHASE_STATUS, polling with waitFor where a result arrives
 * later.
 */
package com.alrorex.koreancalendar;

import static com.alrorex.koreancalendar.TestSupport.app;
import static com.alrorex.koreancalendar.TestSupport.idle;
import static com.alrorex.koreancalendar.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import app.ads.AdManager;
import app.ads.AppUpdater;
import app.ads.AppUtils;
import app.ui.host.e;

import com.alrorex.personalbudget.PersonalBudgetActivity;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Banners, interstitials and the ad-free purchase, through the ads and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final AdManager ads = AdManager.instance;

    @Before
    public void start() throws Exception {
        TestSupport.freshStart(true);
        AppUpdater.instance.enabled = false;
    }

    /**
     * Idling runs the work the activity posted while starting, so the first checks see its setup
     * done.
     */
    private static CalendarActivity launch() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle();
        return activity;
    }

    private static String stored(String key) {
        // Null when the key has never been stored.
        return AppUtils.instance.getKeyValue(app(), key);
    }

    @Test
    public void theBannerShowsOnTheCalendarAndTheBudget() throws Exception {
        CalendarActivity activity = launch();
        waitFor(() -> ads.bannerLoaded);
        FrameLayout container = activity.findViewById(R.id.adViewContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof d.c.b.a.a.h);

        PersonalBudgetActivity budget = Robolectric.buildActivity(PersonalBudgetActivity.class).setup().get();
        FrameLayout budgetContainer = budget.findViewById(R.id.adViewContainer);
        assertEquals(View.VISIBLE, budgetContainer.getVisibility());
        // The budget screen holds the very banner view the calendar loaded, not a new one.
        assertSame(ads.bannerView, budgetContainer.getChildAt(0));
    }

    @Test
    public void navigationShowsAnInterstitialOnceTheClicksReachTheThreshold() {
        CalendarActivity activity = launch();
        // With a threshold of 2, the first click loads an interstitial and the second raises
        // delayCounter to 1 and keeps the ad. The third shows and closes it, leaving no ad and
        // delayCounter at -5.
        ads.attemptThreshold = 2;
        View next = activity.findViewById(R.id.rightArrow);
        next.performClick();
        idle();
        assertNotNull(ads.interstitialAd);
        next.performClick();
        idle();
        assertEquals(1, ads.delayCounter);
        assertNotNull(ads.interstitialAd);
        next.performClick();
        idle();
        // shown and dismissed: the ad is gone and the count starts again below zero
        assertNull(ads.interstitialAd);
        assertFalse(ads.interstitialReady);
        assertEquals(-5, ads.delayCounter);

        // within the wait period no new one is loaded
        AppUtils.instance.modifyKeyValue(activity, 0, "INTERSTITIAL_AD_WAIT_TIME", "" + System.currentTimeMillis());
        // With the current time stored under the wait key, the wait period starts now, so this
        // click neither loads an ad nor starts loading one.
        next.performClick();
        idle();
        assertNull(ads.interstitialAd);
        assertFalse(ads.interstitialLoading);
    }

    @Test
    public void theAdFreePurchaseStaysUnpaidUntilAPurchaseIsConsumed() throws Exception {
        CalendarActivity activity = launch();
        // The purchase flow ends with PURCHASE_STATUS "1", while ads stay on and the ad-free
        // button stays visible.
        activity.findViewById(R.id.btnAdfree).performClick();
        // the stand-in finds the product and answers the flow with USER_CANCELED
        waitFor(() -> "1".equals(stored("PURCHASE_STATUS")));
        assertTrue(AppUtils.instance.enabled);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAdfree).getVisibility());

        // After a purchase with purchaseState 1 is passed to adHelper, the status becomes "7",
        // enabled turns false, and both the button and the banner container are hidden.
        activity.adHelper.b(new e(0), Collections.singletonList(new Purchase("{\"purchaseToken\":\"token-1\",\"purchaseState\":1}")));
        waitFor(() -> "7".equals(stored("PURCHASE_STATUS")));
        assertFalse(AppUtils.instance.enabled);
        assertEquals(View.GONE, activity.findViewById(R.id.btnAdfree).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adViewContainer).getVisibility());

        // the next start keeps the ads off
        TestSupport.freshStart(true);
        // The stored status outlives freshStart(true), so the new launch still keeps the ads off.
        CalendarActivity again = launch();
        assertFalse(AppUtils.instance.enabled);
        assertEquals(View.GONE, again.findViewById(R.id.btnAdfree).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.adViewContainer).getVisibility());
    }
}
