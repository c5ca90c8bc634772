package com.alrorex.koreancalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AdManager;
import app.ads.AppUpdater;
import app.ads.AppUtils;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: the app's process-wide singletons back to a fresh start, the main looper,
 * gestures, and the lunar data file read on its own.
 */
public final class TestSupport {
    /**
     * Read from the data file once, then kept for the rest of the process.
     */
    private static Map<String, String[]> lunarMonths;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh process: singletons reset, and no network unless the test asks for it. */
    public static void freshStart(boolean network) throws InterruptedException {
        // These singletons keep their fields from one test to the next, so each field is set back
        // here.
        AppUtils utils = AppUtils.instance;
        utils.counter = 0;
        utils.enabled = true;
        utils.reloadEvents = false;
        utils.activeDialog = null;
        AppUtils.pendingEvent = null;
        AdManager ads = AdManager.instance;
        ads.bannerRequested = ads.bannerLoading = ads.bannerLoaded = false;
        ads.interstitialLoading = ads.interstitialReady = ads.inWaitPeriod = false;
        ads.interstitialAd = null;
        ads.bannerLayout = null;
        ads.bannerView = null;
        ads.delayCounter = 0;
        AppUpdater.instance.enabled = true;
        if (!network) {
            // With no active network info, the app sees no network.
            shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        } else {
            awaitServer();
        }
    }

    /** The build starts the server stand-in next to the tests; it may still be starting. */
    private static void awaitServer() throws InterruptedException {
        // Host and port come from the app's own server_url string, so tests reach the same server
        // the app calls.
        Uri url = Uri.parse(app().getString(R.string.server_url));
        // Tries for up to 300 x 100 ms, about 30 s. A single accepted connection is enough.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket(url.getHost(), url.getPort())) {
                return;
            } catch (IOException starting) {
                Thread.sleep(100);
            }
        }
        fail("the server stand-in does not answer");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as answers from other threads arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idling comes before each check, so posted callbacks run first. The limit is about 400 x
        // 25 ms, roughly 10 s.
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** A quick drag from one point to another, as a finger would make it. */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        // The finger goes down, makes four moves 10 ms apart, then lifts at 50 ms. For x1 = 0 and
        // x2 = 100 the moves land at 25, 50, 75 and 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Each text in the views is whole on one line, inside the bounds of the view that holds them all. */
    public static void assertShownWhole(View within, View... views) {
        // within's window position is the reference for every view, including the children reached
        // by recursion.
        int[] origin = new int[2];
        within.getLocationInWindow(origin);
        for (View view : views) {
            // Empty texts are not checked, but their children still are.
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                TextView text = (TextView) view;
                int[] at = new int[2];
                text.getLocationInWindow(at);
                String shown = text.getText().toString();
                assertEquals(shown, 1, text.getLineCount());
                // The first line must fit in the width left after padding.
                assertTrue(shown, text.getLayout().getLineWidth(0) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
                // Only the right and bottom edges are compared with within.
                assertTrue(shown, at[0] + text.getWidth() <= origin[0] + within.getWidth() && at[1] + text.getHeight() <= origin[1] + within.getHeight());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                assertShownWhole(within, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The lunar date "y-m-d" of a Gregorian day, read from the data file the app ships. */
    public static String lunarDate(int year, int month, int day) throws Exception {
        if (lunarMonths == null) {
            lunarMonths = new HashMap<>();
            // Each line holds months separated by '#'. Each month is "key:…:days", with the key
            // "year-month" and days separated by ';'.
            for (String line : Files.readAllLines(Paths.get("src/main/assets/lunar/2021.txt"), StandardCharsets.UTF_8)) {
                for (String month1 : line.split("#")) {
                    String[] parts = month1.split(":");
                    lunarMonths.put(parts[0], parts[2].split(";"));
                }
            }
        }
        // month is 1-based and not zero-padded. A month missing from the file fails with a
        // NullPointerException. Only the first comma field, "y-m-d", is returned.
        return lunarMonths.get(year + "-" + month)[day - 1].split(",")[0];
    }
}
