/*
 * Checks the app's exchanges with its server as seen on screen and in storage: fetched special
 * days stored under keys "CE:<country name>:<y-m-d>", marked in calendar cells and listed in a
 * dialog; removal of old days for a country with no data; the update prompt and the ad settings it
 * stores; and ad events that the server appends to a log file. Each test starts from
 * freshStart(true), launches CalendarActivity with a SIM country, then polls with waitFor while
 * answers arrive on other threads. Tests other than the update check turn AppUpdater off, so no
 * update prompt becomes the latest dialog.
 */
package com.alrorex.koreancalendar;

import static com.alrorex.koreancalendar.TestSupport.app;
import static com.alrorex.koreancalendar.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AppUpdater;
import app.ads.AppUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** What the app asks of its server (the stand-in under stubs/server, started by the build). */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    @Before
    public void start() throws Exception {
        // Keeps the network and blocks until the server's port accepts a socket, failing after 300
        // tries 100 ms apart, about 30 seconds.
        TestSupport.freshStart(true);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Null means the key is absent, which the tests read as "not fetched yet" or "removed".
     */
    private static String stored(String key) {
        return AppUtils.instance.getKeyValue(app(), key);
    }

    private static CalendarActivity launchIn(String simCountry) {
        // The SIM country is set before setup(), so it is in place when the activity is created
        // and starts its requests.
        shadowOf(app().getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        return Robolectric.buildActivity(CalendarActivity.class).setup().get();
    }

    /** December 2026 on screen, as the arrows show it; 1 December is a Tuesday, in cell 2. */
    private static void showDecember2026(CalendarActivity activity) {
        activity.navigator.selectedYear = 2026;
        // Months are zero-based here, so 11 is December.
        activity.navigator.selectedMonth = 11;
        activity.navigator.loadYear(2026);
        // Left then right lands back on December, but makes the screen redraw through the arrows'
        // own handling rather than only through the fields set above.
        activity.onResult(R.id.leftArrow);
        activity.onResult(R.id.rightArrow);
        assertEquals("December 2026", activity.monthTitleFirst.getText().toString());
    }

    @Test
    public void specialDaysAreFetchedStoredMarkedAndListed() throws Exception {
        AppUpdater.instance.enabled = false;
        CalendarActivity activity = launchIn("kr");
        waitFor(() -> stored("CE:South Korea:2026-12-25") != null);
        showDecember2026(activity);

        // With 1 December in cell 2, day d sits in cell d + 1, so the 25th is cell 26.
        int christmas = 2 + 24;
        // The date text of cell c is read at index 2 * c, here 52.
        assertEquals("25", activity.cellTextViews[2 * christmas].getText().toString());
        assertEquals(R.drawable.important_national_date_bg, shadowOf(activity.cellLayouts[christmas].getBackground()).getCreatedFromResId());
        // The 26th, in cell 27, keeps the plain background, so the mark follows the stored date
        // and not its neighbourhood.
        assertEquals(R.drawable.date_cell_bg, shadowOf(activity.cellLayouts[christmas + 1].getBackground()).getCreatedFromResId());

        activity.cellLayouts[christmas].performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("On December 25", text(dialog, R.id.title));
        // The entry's title and description are shown separated by a blank line.
        assertEquals("Christmas Day\n\n성탄절", text(dialog, R.id.message).trim());
        dialog.findViewById(R.id.bt1).performClick();

        // an entry without a description keeps its title
        activity.cellLayouts[christmas - 1].performClick();
        // Cell 25 is 24 December, whose entry has only a title.
        assertEquals("Christmas Eve", text(ShadowDialog.getLatestDialog(), R.id.message).trim());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void aPhoneNamingItsCountryInKoreanGetsItsDays() throws Exception {
        AppUpdater.instance.enabled = false;
        CalendarActivity activity = launchIn("kr");
        // Under a Korean locale the country part of the key is the Korean country name, although
        // the SIM code is still "kr".
        waitFor(() -> stored("CE:대한민국:2026-12-25") != null);
        showDecember2026(activity);
        assertEquals(R.drawable.important_national_date_bg, shadowOf(activity.cellLayouts[2 + 24].getBackground()).getCreatedFromResId());
    }

    @Test
    public void aCountryWithNoDataGetsNoneAndLosesOldOnes() throws Exception {
        AppUpdater.instance.enabled = false;
        // Seeds an old entry in the stored form, a JSON array of "title;;description" strings; the
        // test passes once the app removes it after asking for "fr".
        AppUtils.instance.modifyKeyValue(app(), 0, "CE:France:2026-12-1", "[\"Old;;day\"]");
        launchIn("fr");
        waitFor(() -> stored("CE:France:2026-12-1") == null);
    }

    @Test
    public void updateCheckPromptsOnlyForANewerVersion() throws Exception {
        CalendarActivity activity = launchIn("kr");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update App", text(dialog, R.id.title));
        assertEquals("A new version of the calendar is ready, with this year's special days.", text(dialog, R.id.message));
        // The same answer that brings the prompt also stores the ad settings.
        assertEquals("300000", stored("INTERSTITIAL_AD_WAIT_TIME"));
        assertEquals("2", stored("MIN_INTERSTITIAL_ATTEMPT_COUNT"));
        dialog.findViewById(R.id.bt1).performClick();
        assertFalse(dialog.isShowing());
        // The first button only dismisses the prompt; no store page is opened.
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppUpdater.instance.enabled = true;
        AppUpdater.instance.checkForUpdate(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt2).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The second button opens the store page of this package through an ACTION_VIEW intent.
        assertEquals("market://details?id=com.alrorex.koreancalendar", store.getDataString());

        // the app's version is the server's newest: settings are stored, nothing is asked
        Dialog last = ShadowDialog.getLatestDialog();
        AppUpdater.instance.enabled = true;
        AppUtils.versionCode = 23;
        // Emptying the value makes its return to "2" the signal that this check has finished,
        // since nothing visible changes.
        AppUtils.instance.modifyKeyValue(app(), 0, "MIN_INTERSTITIAL_ATTEMPT_COUNT", "");
        AppUpdater.instance.checkForUpdate(activity);
        waitFor(() -> "2".equals(stored("MIN_INTERSTITIAL_ATTEMPT_COUNT")));
        // No dialog newer than the last one appeared, so no prompt was shown for an equal version.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertFalse(last.isShowing());
    }

    @Test
    public void adEventsAreRecordedByTheServer() throws Exception {
        AppUpdater.instance.enabled = false;
        File log = new File("stubs/server/ad_events.log");
        // Only text appended after this length is examined, so earlier runs' entries in the same
        // log do not count.
        long before = log.length();
        CalendarActivity activity = launchIn("kr");
        waitFor(() -> log.length() > before);
        String added = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).substring((int) before);
        assertTrue(added, added.contains("banner loaded"));

        // a tap on the calendar's banner is a click
        long loaded = log.length();
        ((ViewGroup) activity.findViewById(R.id.adViewContainer)).getChildAt(0).performClick();
        waitFor(() -> log.length() > loaded);
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).substring((int) loaded).contains("banner clicked"));
    }
}
