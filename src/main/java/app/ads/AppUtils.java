package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alrorex.koreancalendar.R;

import app.database.DatabaseHelper;
import app.event.Event;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Process-wide singleton with the app's shared state, its stored settings and small helpers.
 */
public class AppUtils {
    /**
     * The instance lives as long as the process and keeps a Context and a Dialog in its fields,
     * which is what the suppressed lint check warns about.
     */
    @SuppressLint({"StaticFieldLeak"})
    public static final AppUtils instance = new AppUtils();
    /**
     * Events have their own database file and table, apart from the key-value store that
     * DatabaseHelper keeps in keyvalues.db.
     */
    public static String databaseName = "events.db";
    public static String tableName = "events";
    /**
     * The event that EventNoteActivity edits.
     */
    public static Event pendingEvent;
    /**
     * Device id, package name and version code, sent with every server request.
     */
    public static String deviceId;
    public static String packageName;
    public static int versionCode = 22;
    /**
     * Country name that the special days are stored under.
     */
    public String countryName;
    /**
     * Screen height and width in pixels.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * Set when the events may have changed; the calendar reloads them on its next resume.
     */
    public boolean reloadEvents;
    /**
     * Stored purchase status; 7 means the ad-free product is bought.
     */
    public int counter;
    /**
     * True while ads show. It turns false once the ad-free purchase is stored, and stays false on
     * the next start.
     */
    public boolean enabled = true;
    /**
     * The one message dialog kept on screen.
     */
    public Dialog activeDialog;
    public Context appContext;

    /**
     * Stores value under key, replacing an earlier one. Callers pass a mode of 0 or 1; both store
     * the same way.
     */
    public void modifyKeyValue(Context context, int mode, String key, String value) {
        // Every call opens and closes its own helper, so no connection outlives the call. keyname
        // is the primary key, so writing a key again replaces its row.
        DatabaseHelper helper = new DatabaseHelper(context);
        ContentValues values = new ContentValues();
        values.put("keyname", key);
        values.put("keyvalue", value);
        helper.getWritableDatabase().insertWithOnConflict("key_value_pairs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        helper.close();
    }

    /**
     * The stored value, or null when none is stored.
     */
    public String getKeyValue(Context context, String key) {
        DatabaseHelper helper = new DatabaseHelper(context);
        // The key is a bound argument, so any text can be a key. The primary key allows at most
        // one matching row.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT keyvalue FROM key_value_pairs WHERE keyname = ?", new String[]{key});
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        helper.close();
        return value;
    }

    public String twoDigit(int number) {
        // Locale.US keeps ASCII digits on any device: 7 gives "07", and 123 stays "123".
        return String.format(Locale.US, "%02d", number);
    }

    /**
     * Also keeps the application context, which sendServerRequest reads the server's address from.
     */
    public boolean isNetworkConnected(Context context) {
        this.appContext = context.getApplicationContext();
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getCountryName(Context context) {
        // The context is not read. This gives the default locale's country in English, e.g. "South
        // Korea" for ko_KR, or "" when the locale names no country.
        return Locale.getDefault().getDisplayCountry(Locale.US);
    }

    /**
     * Sends the key-value pairs to the app's server off the main thread; the listener, when there is
     * one, gets the body on the main thread, or "" when no answer came.
     */
    public void sendServerRequest(final String tag, String[] keys, String[] values, final ResponseListener listener) {
        // isNetworkConnected must have set appContext first. values is paired with keys by index
        // and needs at least keys.length entries.
        final String url = appContext.getString(R.string.server_url);
        final List<NameValuePair> params = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            params.add(new BasicNameValuePair(keys[i], values[i]));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = NetworkClient.instance.requestJson(tag, url, "POST", params);
                final String body = json == null ? "" : json.toString();
                if (listener != null) {
                    // The listener runs on the main thread, so it may touch views. Its first
                    // argument is always 1.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpdateResponse(1, body);
                        }
                    });
                }
            }
        }).start();
    }

    public void shareApp(Activity activity, boolean mode, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }

    public void hideSystemUi(Activity activity) {
        // With immersive sticky, a swipe from the edge brings the bars back for a while, and then
        // they hide again by themselves.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void toggleSystemUi(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if ((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            hideSystemUi(activity);
        }
    }

    @SuppressWarnings("deprecation")
    public boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * "hh:mm AM" on a 12-hour clock.
     */
    public String formatTime(Calendar calendar) {
        // "hh" shows midnight and noon as 12: hour 0, minute 5 gives "12:05 AM".
        return formatDate(calendar, "hh:mm a");
    }

    /**
     * The day with its English ordinal suffix as HTML, e.g. "5&lt;sup&gt;th&lt;/sup&gt;".
     */
    public String formatOrdinal(int number) {
        String suffix = "th";
        // Numbers ending in 11, 12 or 13 take "th": 12 gives "12th", 112 gives "112th", 21 gives
        // "21st".
        if (number % 100 < 11 || number % 100 > 13) {
            switch (number % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
            }
        }
        return number + "<sup>" + suffix + "</sup>";
    }

    /**
     * Asks a yes/no question; the listener gets the label of the pressed button.
     */
    public void showConfirmDialog(Activity activity, String title, String message, String yes, String no, DialogResultListener listener) {
        new ChoiceDialog(activity, title, listener, new String[]{yes, no}, message, null).show();
    }

    /**
     * Number text with thousands separators, rounded to at most two decimals: "1200.5" gives
     * "1,200.5", a double's "1.27E7" gives "12,700,000"; commas in the input are allowed and any
     * other text comes back as it is. The pattern is not used.
     */
    public String formatNumber(String text, String pattern) {
        // Commas are dropped first, so even misplaced grouping like "1234,567.25" counts as a
        // number.
        String plain = text.replaceAll(",", "");
        // The text is an optional minus, digits, an optional fraction and an optional exponent.
        // "", "12a", "+5" and ".5" come back unchanged.
        if (!plain.matches("-?\\d+(\\.\\d+)?(E-?\\d+)?")) {
            return text;
        }
        // Locale.US fixes "," for grouping and "." for decimals. "#,##0.##" drops trailing zeros,
        // so "-1000.0" gives "-1,000".
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
        // BigDecimal keeps the text's exact decimal value, so "0.005" rounds half up to "0.01" and
        // "6.449999999999999" to "6.45".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(new BigDecimal(plain));
    }

    public String formatDate(Calendar calendar, String pattern) {
        // Locale.US keeps English month and AM/PM words. The default time zone is used, not the
        // calendar's own.
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
