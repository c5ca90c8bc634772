/*
 * Drives the main calendar screen. It binds a six-by-seven grid of day cells, fills them from a
 * LunarMonth supplied by MonthCalendar, and shows the selected day's Gregorian and lunar details
 * plus the month's stored events. Navigation clicks pass through navClickListener, which may load
 * or show an interstitial, and then reach onResult, which swaps monthModel and calls
 * refreshCalendar. Country-specific important dates live in a key-value store under keys
 * "CE:<country>:<year>-<month>-<day>"; onUpdateResponse replaces them from a server reply, and
 * refreshCalendar maps them to cell indexes in importantEvents. initViews must run before
 * refreshCalendar, because refreshCalendar writes to the view arrays that initViews fills.
 */
package com.alrorex.koreancalendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrorex.personalbudget.PersonalBudgetActivity;
import com.alrorex.widget.MyCalendarService;

import app.ui.host.b_2;
import d.c.b.a.a.e;
import d.c.b.a.a.x.a;
import app.ads.AdManager;
import app.ads.AppUpdater;
import app.ads.AppUtils;
import app.ads.DialogResultListener;
import app.ads.InfoDialog;
import app.ads.InterstitialLoadCallback;
import app.ads.ResponseListener;
import app.ads.ShowInterstitialTask;
import app.ads.SwipeListener;
import app.billing.PurchaseHandler;
import app.billing.SkuQuery;
import app.database.DatabaseHelper;
import app.database.EventDatabase;
import app.event.Event;
import app.event.EventAdapter;
import app.ui.DayClickListener;
import app.ui.DayEntry;
import app.ui.DayLongClickListener;
import app.ui.LunarCalendar;
import app.ui.LunarMonth;
import app.ui.MonthCalendar;
import app.ui.RefreshRunnable;
import app.ui.WidgetPinClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the DialogResultListener whose onResult performs navigation, and as the ResponseListener
 * that receives the server's calendar-day reply in onUpdateResponse.
 */
public class CalendarActivity extends Activity implements DialogResultListener, ResponseListener {

    public TextView gregorianMonthYear;
    public TextView gregorianDate;
    public TextView dayName;
    public TextView lunarDate;
    public TextView firstDetailDate;
    public TextView secondDetailDate;
    public TextView thirdDetailDate;
    public TextView monthTitleFirst;
    public TextView monthTitleSecond;
    public TextView clashDate;
    public TextView evilDate;
    public LinearLayout clashPanel;
    public LinearLayout evilPanel;
    public LunarMonth monthModel;
    public MonthCalendar navigator;
    /**
     * Combined with the method name to tag the server request sent from onCreate.
     */
    public String logTag = "@CalendarActivity";
    /**
     * Has eight slots, but initViews fills and sizes only indexes 0 to 6, one per column starting
     * from Sunday.
     */
    public TextView[] weekdayLabels = new TextView[8];
    /**
     * Holds two text views per cell, 84 in all. Index cell*2 is the top view with the Gregorian
     * day, and cell*2+1 is the bottom view with the lunar day. For example, row 2, column 3 is
     * cell 17, so its views sit at 34 and 35.
     */
    public TextView[] cellTextViews = new TextView[7 * 6 * 2];
    /**
     * Column labels. Column 0 is Sunday, which matches the weekday picked from dayIndex % 7 in
     * showDayDetails.
     */
    public String[] shortWeekdays = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    /**
     * Indexed by month number minus one. Used for both Gregorian and lunar months and for the
     * dialog title.
     */
    public String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * The 42 day cells in row-major order, so the cell index is row * 7 + column.
     */
    public LinearLayout[] cellLayouts = new LinearLayout[7 * 6];
    public int dateTextColor;
    public int currentDateColor;
    public int otherMonthColor;
    /**
     * refreshCalendar resets this to -1 and then sets it on the first pass of its loop, so it ends
     * as 0.
     */
    public int firstDayIndex = -1;
    /**
     * Cell index of today when today falls in the shown month. refreshCalendar sets it only in
     * that case and never resets it, and onCreate uses it to pick today's entry.
     */
    public int todayIndex = -1;
    /**
     * Recreated on each onResume, and read by the runnable that the ad-free button posts.
     */
    public PurchaseHandler adHelper;
    public ListView eventList;
    /**
     * Maps a cell index, as a decimal string, to the stored value for that date: a JSON array of
     * "title;;description" strings. It is rebuilt on each refreshCalendar.
     */
    public HashMap<String, String> importantEvents = new HashMap<String, String>();
    /**
     * Holds "year-month-day" keys without zero padding, e.g. "2024-3-5", for cells of the shown
     * month. Entries for other-month cells keep whatever an earlier refresh wrote.
     */
    public String[] cellKeys = new String[7 * 6];

    /**
     * Builds an HTML message from the events stored for one cell and shows it in an InfoDialog
     * titled with the cell's date. dayOffset is the cell index used as the key in both
     * importantEvents and cellKeys. Any failure is swallowed, and the important-date backgrounds
     * are applied again at the end in every case.
     */
    public static void showDayDialog(CalendarActivity activity, int dayOffset) {
        try {
            String message = "";
            String identifier = "" + dayOffset;
            // A cell with no stored events leaves the message empty, so no dialog is shown.
            if (activity.importantEvents.containsKey(identifier)) {
                String eventString = activity.importantEvents.get(identifier);
                JSONArray eventsArray = new JSONArray(eventString);

                // A bad entry is printed and skipped, so the other entries of the same day still
                // appear.
                for (int index = 0; index < eventsArray.length(); index++) {
                    try {
                        String line = eventsArray.getString(index);
                        // Each event entry has the form "title;;description"; an entry without
                        // a description shows its title alone.
                        String[] parts = line.split(";;");
                        // Titles become h2 headings and descriptions h3, in array order.
                        message += "<h2>" + parts[0] + "</h2>";
                        if (parts.length > 1 && parts[1].trim().length() > 0)
                            message += "<h3>" + parts[1] + "</h3>";
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if (message != "") {
                // The title is rebuilt from the cell key: "2024-3-5" splits into 2024, 3 and 5,
                // which gives monthNames[2] + " 5", so the dialog reads "On March 5".
                String cellKey = activity.cellKeys[dayOffset];
                String[] datePart = cellKey.split("-");
                String title = activity.monthNames[Integer.parseInt(datePart[1]) - 1] + " " + datePart[2];
                InfoDialog dialog = new InfoDialog(activity, "On " + title, message);
                dialog.show();
            }
        } catch (Exception ex) {
        }
        // Repaints the highlight on every cell listed in importantEvents.
        activity.highlightImportantDates();
    }

    /**
     * Handles the reply to the request sent at the end of onCreate. Only type 1 with a non-empty
     * body is processed, and a body without a "calendardays" object changes nothing.
     */
    @Override
    public void onUpdateResponse(int type, String response) {
        if (type == 1 && !response.isEmpty()) {
            try {
                JSONObject root = new JSONObject(response);
                if (!root.isNull("calendardays")) {
                    try {
                        DatabaseHelper helper = new DatabaseHelper(this);
                        // All stored dates for the current country are deleted before inserting,
                        // so dates missing from the reply disappear. The LIKE pattern
                        // "CE:<country>:%" matches every key for that country.
                        String query = "DELETE FROM key_value_pairs WHERE keyname LIKE ?";
                        Object[] queryArgs = new Object[]{"CE:" + AppUtils.instance.countryName + ":%"};
                        SQLiteDatabase database = helper.getWritableDatabase();
                        try {
                            // If the first attempt fails, handleError receives the database and
                            // the statement is retried once. A second failure is swallowed by the
                            // outer catch, and the insertions below still run.
                            database.execSQL(query, queryArgs);
                        } catch (Exception ex) {
                            helper.handleError(database, ex);
                            database.execSQL(query, queryArgs);
                        }
                        helper.close();
                    } catch (Exception ignored) {
                    }

                    JSONObject days = root.getJSONObject("calendardays");
                    Iterator<String> dayKeys = days.keys();
                    while (dayKeys.hasNext()) {
                        String key = dayKeys.next();
                        String value = days.getString(key);
                        // Drops the zero padding after each dash so keys match those built in
                        // refreshCalendar: "2024-03-05" becomes "2024-3-5", and "2024-10-05"
                        // becomes "2024-10-5".
                        String normalizedKey = key.replaceAll("-0", "-");
                        AppUtils.instance.modifyKeyValue(this, 0, "CE:" + AppUtils.instance.countryName + ":" + normalizedKey, value);
                    }
                    // Redraws the grid so the new dates are mapped to cells and highlighted.
                    refreshCalendar();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Binds the seven cells c0 to c6 of one row. initViews calls it for rows 0 to 5, which fills
     * all 42 cells.
     */
    public final void bindRow(LinearLayout rowLayout, int rowIndex) {
        bindCell((LinearLayout) rowLayout.findViewById(R.id.c0), rowIndex, 0);
        bindCell((LinearLayout) rowLayout.findViewById(R.id.c1), rowIndex, 1);
        bindCell((LinearLayout) rowLayout.findViewById(R.id.c2), rowIndex, 2);
        bindCell((LinearLayout) rowLayout.findViewById(R.id.c3), rowIndex, 3);
        bindCell((LinearLayout) rowLayout.findViewById(R.id.c4), rowIndex, 4);
        bindCell((LinearLayout) rowLayout.findViewById(R.id.c5), rowIndex, 5);
        bindCell((LinearLayout) rowLayout.findViewById(R.id.c6), rowIndex, 6);
    }

    /**
     * Stores the cell and its two text views at the row-major index. Row 5, column 6 is cell 41,
     * the last, with text views 82 and 83.
     */
    public final void bindCell(LinearLayout cellLayout, int rowIndex, int columnIndex) {
        cellLayouts[rowIndex * 7 + columnIndex] = cellLayout;
        cellTextViews[((rowIndex * 7 + columnIndex) * 2) + 0] = (TextView) cellLayout.findViewById(R.id.cell_top);
        cellTextViews[((rowIndex * 7 + columnIndex) * 2) + 1] = (TextView) cellLayout.findViewById(R.id.cell_bl);
    }

    /**
     * Paints the important-date background on each cell listed in importantEvents. A key that does
     * not parse, or that lies outside 0 to 41, throws; the catch then ends the loop, and entries
     * not yet reached stay unpainted.
     */
    public final void highlightImportantDates() {
        try {
            for (Map.Entry<String, String> entry : importantEvents.entrySet()) {
                String key = entry.getKey();
                int index = Integer.parseInt(key);
                cellLayouts[index].setBackgroundResource(R.drawable.important_national_date_bg);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true only when the day number matches today's and the navigator's selected year and
     * month are today's. The caller must pass a day of the shown month.
     */
    public boolean isToday(int dayOfMonth) {
        if (dayOfMonth == navigator.todayDay) {
            if (navigator.selectedYear == navigator.todayYear) {
                return navigator.selectedMonth == navigator.todayMonth;
            }
        }
        return false;
    }

    public final void loadMonthEvents() {
        try {
            // Covers the selected month in local time, from the 1st at 00:00:00 to the last day at
            // 23:59:59, with selectedMonth 0-based as GregorianCalendar expects. For February
            // 2024, the end is February 29 at 23:59:59.
            Calendar startCalendar = new GregorianCalendar(navigator.selectedYear, navigator.selectedMonth, 1);
            long fromTime = startCalendar.getTimeInMillis();
            startCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            startCalendar.add(Calendar.HOUR_OF_DAY, 23);
            startCalendar.add(Calendar.MINUTE, 59);
            startCalendar.add(Calendar.SECOND, 59);
            long toTime = startCalendar.getTimeInMillis();

            EventDatabase database = new EventDatabase(this, AppUtils.instance.databaseName);
            // Both bounds are inclusive and are compared with eventtime as milliseconds. The
            // database and table names come from AppUtils.
            ArrayList<Event> events = database.queryEvents("SELECT * FROM " + AppUtils.instance.tableName + " WHERE eventtime >= " + fromTime + " AND eventtime <=" + toTime);
            EventAdapter adapter = new EventAdapter(this, (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), events);
            // If anything above throws, the list keeps its previous adapter.
            eventList.setAdapter(adapter);
            database.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks up every view, fills the cell arrays, scales text for small screens and wires the
     * buttons. onCreate calls it before refreshCalendar, which depends on the arrays filled here.
     */
    @SuppressLint("CutPasteId")
    public final void initViews() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The screen height and width in pixels. Both are set to -1 if the metrics cannot be
            // read, and in that case text sizing is skipped.
            AppUtils.instance.screenHeight = displayMetrics.heightPixels;
            AppUtils.instance.screenWidth = displayMetrics.widthPixels;
        } catch (Exception ex) {
            AppUtils.instance.screenWidth = AppUtils.instance.screenHeight = -1;
        }

        gregorianMonthYear = (TextView) findViewById(R.id.gMonthYear);
        dayName = (TextView) findViewById(R.id.dayName);
        clashDate = (TextView) findViewById(R.id.dateClash);
        evilDate = (TextView) findViewById(R.id.dateEvil);
        clashPanel = (LinearLayout) findViewById(R.id.panelClash);
        evilPanel = (LinearLayout) findViewById(R.id.panelEvil);
        gregorianDate = (TextView) findViewById(R.id.gDate);
        lunarDate = (TextView) findViewById(R.id.sDate);
        firstDetailDate = (TextView) findViewById(R.id.d1Date);
        secondDetailDate = (TextView) findViewById(R.id.d2Date);
        thirdDetailDate = (TextView) findViewById(R.id.d3Date);
        monthTitleFirst = (TextView) findViewById(R.id.monthTitle1);
        monthTitleSecond = (TextView) findViewById(R.id.monthTitle2);

        weekdayLabels[0] = (TextView) findViewById(R.id.day0);
        weekdayLabels[1] = (TextView) findViewById(R.id.day1);
        weekdayLabels[2] = (TextView) findViewById(R.id.day2);
        weekdayLabels[3] = (TextView) findViewById(R.id.day3);
        weekdayLabels[4] = (TextView) findViewById(R.id.day4);
        weekdayLabels[5] = (TextView) findViewById(R.id.day5);
        weekdayLabels[6] = (TextView) findViewById(R.id.day6);
        for (int index = 0; index < 7; index++)
            weekdayLabels[index].setText(shortWeekdays[index]);

        // Rows 0 to 5 fill all 42 cell slots, and refreshCalendar reads every one of them.
        bindRow((LinearLayout) findViewById(R.id.row0), 0);
        bindRow((LinearLayout) findViewById(R.id.row1), 1);
        bindRow((LinearLayout) findViewById(R.id.row2), 2);
        bindRow((LinearLayout) findViewById(R.id.row3), 3);
        bindRow((LinearLayout) findViewById(R.id.row4), 4);
        bindRow((LinearLayout) findViewById(R.id.row5), 5);

        if (AppUtils.instance.screenHeight != -1) {
            LinearLayout titleLayout = (LinearLayout) findViewById(R.id.calendar_title);
            titleLayout.getLayoutParams();
            float scale = getResources().getDisplayMetrics().density;
            // monthSize stays -1 when no size band applies, and that skips the resize below.
            // Heights up to 600 px get fixed sizes, heights from 601 to 800 px get sizes scaled by
            // density, and taller screens keep the layout's sizes.
            int monthSize = -1;
            int yearSize = 0;
            int weekSize = 0;
            int daySize = 0;
            int extraSize = 0;
            // shrink the text on small screens
            if (AppUtils.instance.screenHeight < 601) {
                monthSize = 14;
                yearSize = 9;
                weekSize = 8;
                daySize = 9;
                extraSize = 9;
            } else if (AppUtils.instance.screenHeight < 801) {
                // Example: at 720 px high with density 2.0, the month title gets 20, the year note
                // 16, cell days 14, weekday labels 14 and lunar days 12.
                monthSize = (int) (10 * scale);
                yearSize = (int) (8 * scale);
                weekSize = (int) (6 * scale);
                daySize = (int) (7 * scale);
                extraSize = (int) (7 * scale);
            }
            if (monthSize != -1) {
                titleLayout.requestLayout();
                monthTitleFirst.setTextSize(monthSize);
                monthTitleSecond.setTextSize(yearSize);

                // extraSize goes to the weekday labels, daySize to each top (Gregorian) cell text,
                // and weekSize to each bottom (lunar) text.
                for (int i = 0; i < 7; i++) {
                    weekdayLabels[i].setTextSize(extraSize);
                }
                for (int index = 0; index < 6; index++)
                    for (int i = 0; i < 7; i++) {
                        cellTextViews[(index * 7 + i) * 2 + 0].setTextSize(daySize);
                        cellTextViews[(index * 7 + i) * 2 + 1].setTextSize(weekSize);
                    }
            }
        }

        // Arrows, budget and share all go through navClickListener, which ends in onResult with
        // the clicked id.
        findViewById(R.id.leftArrowBtn).setOnClickListener(navClickListener);
        findViewById(R.id.rightArrowBtn).setOnClickListener(navClickListener);
        findViewById(R.id.leftArrow).setOnClickListener(navClickListener);
        findViewById(R.id.rightArrow).setOnClickListener(navClickListener);
        findViewById(R.id.btnBudget).setOnClickListener(navClickListener);
        findViewById(R.id.btnShare).setOnClickListener(navClickListener);
        // Starts a purchase flow unless counter is 7, the value at which updateAdVisibility hides
        // this button. The work is posted to the handler's queue instead of running inside the
        // click.
        findViewById(R.id.btnAdfree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (AppUtils.instance.counter != 7) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // adHelper is read when the runnable runs. If it is still null,
                                // the field access throws and the exception is printed.
                                PurchaseHandler handler = adHelper;
                                try {
                                    if (AppUtils.instance.counter != 7) {
                                        try {
                                            CalendarActivity context = handler.activity;
                                            if (context == null) {
                                                throw new IllegalArgumentException("Please provide a valid Context.");
                                            }
                                            // connect to the billing service to start the purchase
                                            b_2 billingClient = new b_2(null, true, context, handler);
                                            handler.billingClient = billingClient;
                                            billingClient.c(new SkuQuery(handler));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.getMessage();
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            LinearLayout widgetLayout = (LinearLayout) findViewById(R.id.btnPrayerTimeSettings);
            // The widget-pin button is wired only on Android 8.0 (API 26) and later; on older
            // versions it is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                widgetLayout.setOnClickListener(new WidgetPinClickListener(this));
            } else
                widgetLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        eventList = (ListView) findViewById(R.id.eventList);
    }

    /**
     * Redraws the whole grid from monthModel and navigator: the titles, the year's animal, and
     * each cell's colors, texts, id, background and listeners. It then reloads the month's event
     * list and paints the important-date highlights. monthModel.days must hold at least 42
     * entries.
     */
    @SuppressLint("DefaultLocale")
    public final void refreshCalendar() {
        firstDayIndex = -1;
        monthTitleFirst.setText(monthModel.title);
        monthTitleSecond.setText(monthModel.monthNote);

        // show zodiacal animal for current year
        int yearIndex = (navigator.selectedYear - 1960) % 12;
        ImageView image;
        int animalLabelId;
        String animalName;

        // Year 1960 maps to index 0, the rat. For 2024, (2024 - 1960) % 12 = 4, the dragon. Java's
        // % keeps the sign, so 1950 gives -10, and adding 12 gives 2, the tiger.
        switch (yearIndex < 0 ? yearIndex + 12 : yearIndex)
        {
            case 0: //rat
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_rat);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.rat;
                animalName = "Rat";
                break;
            case 1: //ox
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_ox);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.ox;
                animalName = "Ox";
                break;
            case 2: //tiger
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_tiger);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.tiger;
                animalName = "Tiger";
                break;
            case 3: //rabbit
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_hare);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.hare;
                animalName = "Rabbit";
                break;
            case 4: //dragon
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_dragon);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.dragon;
                animalName = "Dragon";
                break;
            case 5: //snake
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_snake);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.snake;
                animalName = "Snake";
                break;
            case 6: //horse
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_horse);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.horse;
                animalName = "Horse";
                break;
            case 7: //goat
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_goat);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.goat;
                animalName = "Goat";
                break;
            case 8: //monkey
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_monkey);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.monkey;
                animalName = "Monkey";
                break;
            case 9: //rooster
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_hen);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.hen;
                animalName = "Rooster";
                break;
            case 10: //dog
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_dog);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.dog;
                animalName = "Dog";
                break;
            default: //pig
                ((ImageView) findViewById(R.id.waterMark)).setImageResource(R.drawable.watermark_pig);
                image = (ImageView) findViewById(R.id.yearOfAtTitle);
                animalLabelId = R.drawable.pig;
                animalName = "Pig";
        }

        image.setImageResource(animalLabelId);

        TextView yearTitleTextView = (TextView) findViewById(R.id.yearOf);
        // The animal name is made bold through an HTML fragment.
        yearTitleTextView.setText(Html.fromHtml("Year of <b>" + animalName + "</b>"));

        int currentMonth = navigator.selectedMonth + 1;
        // Not zero-padded, e.g. "2024-3", so it matches the keys written by onUpdateResponse.
        String monthKey = navigator.selectedYear + "-" + currentMonth;

        importantEvents.clear();
        // The flag flips at every cell whose Gregorian day is 1, so it is false only from the
        // first day 1 in the grid up to the second. Cells before the first 1, and from the second
        // 1 on, get otherMonthColor and id -1; the rest belong to the shown month. For a grid
        // starting on March 26, April 1 is cell 6, May 1 is cell 36, and cells 6 to 35 are April.
        boolean isSameMonth = true;
        for (int index = 0; index < 42; index++) {
            if (monthModel.days.get(index).gregorianDay == 1)
                isSameMonth = !isSameMonth;

            if (!isSameMonth) {
                cellTextViews[index * 2 + 0].setTextColor(dateTextColor);
                cellTextViews[index * 2 + 1].setTextColor(dateTextColor);
                // A shown-month cell takes its index, 0 to 41, as its view id.
                cellLayouts[index].setId(index);
                try {
                    String key = monthKey + "-" + monthModel.days.get(index).gregorianDay;
                    cellKeys[index] = key;
                    // The lookup key is "CE:<country>:<year>-<month>-<day>". A date without a
                    // stored value gets no entry, so importantEvents lists only cells that have
                    // one.
                    String value = AppUtils.instance.getKeyValue(this, "CE:" + AppUtils.instance.countryName + ":" + key);
                    if (value != null) importantEvents.put("" + index, value);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                cellLayouts[index].setId(-1);
                cellTextViews[index * 2 + 0].setTextColor(otherMonthColor);
                cellTextViews[index * 2 + 1].setTextColor(otherMonthColor);
            }
            if (firstDayIndex < 0)
                firstDayIndex = index;
            cellTextViews[index * 2 + 0].setText("" + monthModel.days.get(index).gregorianDay);

            // isToday compares only the day number with the selected month and year, so only
            // cells of the shown month are asked.
            if (!isSameMonth && isToday(monthModel.days.get(index).gregorianDay)) {
                todayIndex = index;
                cellTextViews[index * 2 + 0].setTextColor(currentDateColor);
                cellTextViews[index * 2 + 1].setTextColor(currentDateColor);
                cellLayouts[index].setBackgroundResource(R.drawable.circle_current_date_bg);
                // The header is filled for today while the grid is drawn, so it shows today
                // whenever today is in the shown month.
                showDayDetails(index);
            } else {
                // Other cells get the plain background here. highlightImportantDates later
                // overrides it for important cells, and that includes today's cell when it has
                // events.
                cellLayouts[index].setBackgroundResource(R.drawable.date_cell_bg);
            }
            // New click and long-click listeners are attached on every refresh, and each one
            // receives this activity.
            cellLayouts[index].setOnClickListener(new DayClickListener(this));
            cellLayouts[index].setOnLongClickListener(new DayLongClickListener(this));

            cellTextViews[index * 2 + 1].setText("" + monthModel.days.get(index).lunarDay);
        }
        // Events are reloaded for the selected month before the highlights are painted.
        loadMonthEvents();
        highlightImportantDates();
    }

    /**
     * Fills the header and detail lines from the DayEntry at dayIndex. Any failure is printed, and
     * lines not yet reached keep their earlier text.
     */
    public final void showDayDetails(int dayIndex) {
        try {
            // Years before 2023 show up to three notes in order and hide the clash and evil
            // panels. A day with fewer notes leaves the remaining lines with their previous text.
            if (navigator.selectedYear < 2023) {
                clashPanel.setVisibility(View.GONE);
                evilPanel.setVisibility(View.GONE);
                if (monthModel.days.get(dayIndex).notes != null && monthModel.days.get(dayIndex).notes.length > 0) {
                    firstDetailDate.setText(monthModel.days.get(dayIndex).notes[0]);
                    if (monthModel.days.get(dayIndex).notes.length > 1) {
                        secondDetailDate.setText(monthModel.days.get(dayIndex).notes[1]);
                        if (monthModel.days.get(dayIndex).notes.length > 2)
                            thirdDetailDate.setText(monthModel.days.get(dayIndex).notes[2]);
                    }
                }
            } else {
                // From 2023 on, notes must have at least five entries: 3 is the year label, 4 the
                // month, 0 the day, 1 the clash text and 2 the evil text. With fewer entries the
                // array access throws, and the date lines below are not updated.
                clashPanel.setVisibility(View.VISIBLE);
                evilPanel.setVisibility(View.VISIBLE);

                firstDetailDate.setText(monthModel.days.get(dayIndex).notes[3] + " Year");
                secondDetailDate.setText(monthModel.days.get(dayIndex).notes[4] + " Month");
                thirdDetailDate.setText(monthModel.days.get(dayIndex).notes[0] + " Day");

                clashDate.setText(monthModel.days.get(dayIndex).notes[1]);
                evilDate.setText(monthModel.days.get(dayIndex).notes[2]);
            }

            // The Gregorian date goes to the header and the lunar date to the second date line.
            // Months are 1-based in both.
            gregorianMonthYear.setText(monthNames[monthModel.days.get(dayIndex).gregorianMonth - 1] + " " + monthModel.days.get(dayIndex).gregorianYear);
            // Days below 10 get a leading zero, so 7 shows as "07".
            gregorianDate.setText("" + (monthModel.days.get(dayIndex).gregorianDay < 10 ? "0" + monthModel.days.get(dayIndex).gregorianDay : monthModel.days.get(dayIndex).gregorianDay));
            String[] weekdayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
            // The weekday follows the cell's column, with column 0 as Sunday: cell 17 is in column
            // 3, which is Wednesday.
            dayName.setText(weekdayNames[dayIndex % 7]);

            // The lunar month is also named from monthNames, and the lunar day is padded like the
            // Gregorian one, giving text such as "January 05, 2024".
            String monthName = monthNames[monthModel.days.get(dayIndex).lunarMonth - 1];
            String lunarDateText = monthName + " " + (monthModel.days.get(dayIndex).lunarDay < 10 ? "0" + monthModel.days.get(dayIndex).lunarDay : monthModel.days.get(dayIndex).lunarDay) + ", " + monthModel.days.get(dayIndex).lunarYear;
            lunarDate.setText(lunarDateText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets the interstitial state and the banner before leaving, and starts the calendar widget
     * service if it is not running.
     */
    @Override
    public void onBackPressed() {
        // Clears the loaded, loading, pending and wait flags and the click counter, so counting
        // starts over on the next visit.
        AdManager manager = AdManager.instance;
        manager.interstitialReady = false;
        manager.interstitialLoading = false;
        manager.pendingShow = false;
        manager.inWaitPeriod = false;
        manager.delayCounter = 0;
        // Integer.MIN_VALUE stays negative after negation, but it is even, so the remainder is
        // still 0.
        int random = new Random().nextInt();
        // A negative draw takes its absolute value. The threshold is then
        // minInterstitialAttempts plus 0 or 1.
        if (random < 0) random = -random;
        manager.attemptThreshold = manager.minInterstitialAttempts + (random % 2);
        ViewGroup bannerView = manager.bannerView;
        if (bannerView != null) {    //remove the banner ad view
            try {
                bannerView.removeAllViews();
            } catch (Exception ignored) {
            }
        }
        // The banner views are emptied and both references are dropped, so AdManager keeps no
        // views of this activity.
        FrameLayout bannerContainer = manager.bannerLayout;
        if (bannerContainer != null) bannerContainer.removeAllViews();
        manager.bannerLayout = null;
        manager.bannerView = null;

        // reloadEvents makes the next onResume reload the event list.
        AppUtils.instance.reloadEvents = true;
        // The widget service is started only when AppUtils does not report it as running.
        if (!AppUtils.instance.isServiceRunning(MyCalendarService.class, this))
            startService(new Intent(getApplicationContext(), MyCalendarService.class));

        super.onBackPressed();
    }

    /**
     * Sets up the screen in a fixed order: colors, app-wide details, the detected country, the
     * views and navigator, the first redraw, today's stored summary, swipe handling, and finally
     * the server request for calendar days.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_calendar);

        // The colors are read before refreshCalendar runs, because it applies them to every cell.
        dateTextColor = getResources().getColor(R.color.date_text_color);
        currentDateColor = getResources().getColor(R.color.calendar_current_date_text_color);
        otherMonthColor = getResources().getColor(R.color.other_month_date_text_color);

        // Ad setup and the purchase handler are created through a posted runnable after onCreate
        // returns. Until then, adHelper is null.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdManager.instance.init(CalendarActivity.this);
                    updateAdVisibility();
                    adHelper = new PurchaseHandler(CalendarActivity.this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // currentCode is read from the same field it is compared with, so the toast never shows.
        // versionCode is then set to 22.
        int currentCode = AppUtils.instance.versionCode;
        if (currentCode != AppUtils.instance.versionCode)
            Toast.makeText(this, "Version code did not match", Toast.LENGTH_LONG).show();

        try {
            // Stores the device's ANDROID_ID on the shared AppUtils instance.
            AppUtils.instance.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        try {
            AppUtils.instance.versionCode = 22;
        } catch (Exception ignored) {
        }
        try {
            AppUtils.instance.packageName = getPackageName();
        } catch (Exception ignored) {
        }
        // The country comes from the SIM first, then from the network unless the phone is CDMA,
        // and is turned into a display name such as "Korea". If neither source gives it,
        // localeCountry stays null, new Locale throws, and countryName ends up null.
        String localeCountry = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = telephonyManager.getSimCountryIso();
            // Only a two-letter ISO code is accepted, and it is lower-cased with Locale.US.
            if (simCountry != null && simCountry.length() == 2) {
                localeCountry = simCountry.toLowerCase(Locale.US);
            } else {
                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                } else {
                    String networkCountry = telephonyManager.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) {
                        localeCountry = networkCountry.toLowerCase(Locale.US);
                    }
                }
            }
            // getDisplayCountry uses the default locale's language, so the stored name depends on
            // the device language.
            Locale locale = new Locale("", localeCountry);
            localeCountry = locale.getDisplayCountry();
        } catch (Exception ignored) {
        }
        try {
            // countryName is part of every "CE:" key, so dates stored under one name are not found
            // after the name changes.
            AppUtils.instance.countryName = localeCountry;
        } catch (Exception ignored) {
        }
        try {
            // If initViews or the navigator fails here, the next block fails as well and shows its
            // own toast.
            this.initViews();
            navigator = new MonthCalendar(this);
            AppUpdater.instance.checkForUpdate(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Something goes wrong !! @ 1", Toast.LENGTH_LONG).show();
        }
        try {
            AppUtils.instance.reloadEvents = true;
            // The first month shown is the one getMonth returns. refreshCalendar also sets
            // todayIndex, which is used further down.
            monthModel = navigator.getMonth();
            refreshCalendar();

            registerForContextMenu(findViewById(R.id.monthTitle));
            loadMonthEvents();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Something goes wrong !! @ 2", Toast.LENGTH_LONG).show();
        }
        try {
            // store today's date summary together with the time it was computed
            AppUtils.instance.modifyKeyValue(this, 0, "TODAY-A-DATE", "");
            String lastDate = AppUtils.instance.getKeyValue(this, "TODAY-A-DATE");

            boolean needsUpdate = true;
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeInMillis(System.currentTimeMillis());

            // The stored value has six fields separated by ";", and the sixth is the time it was
            // written, in milliseconds. Only its day of month is compared with today's, and a
            // value that fails to parse forces a rewrite.
            if (lastDate != null && !lastDate.isEmpty()) {
                try {
                    String[] parts = lastDate.split(";");
                    Calendar storedCalendar = Calendar.getInstance();
                    storedCalendar.setTimeInMillis(Long.parseLong(parts[5]));
                    if (storedCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH))
                        needsUpdate = false;
                } catch (Exception e) {
                }
            }

            if (needsUpdate) {
                // Six slots: the formatted Gregorian date, the lunar year-month-day, then the
                // notes.
                String[] tempDate = {"", "", "", "", "", ""};
                LunarCalendar converter = new LunarCalendar(this);
                // Today's month is taken from the converter's list for the year, using the 0-based
                // Calendar month.
                List<LunarMonth> months = converter.getYearCalendar(currentCalendar.get(Calendar.YEAR));
                // If refreshCalendar found no today cell, todayIndex is still -1, the lookup below
                // throws, the catch swallows it, and nothing is stored.
                LunarMonth month = months.get(currentCalendar.get(Calendar.MONTH));
                // The month's day list begins with days of the previous month; todayIndex is
                // today's cell in the current month that refreshCalendar has just shown.
                DayEntry entry = month.days.get(todayIndex);

                // Field 0 is the month name, day and year, and field 1 is the lunar
                // year-month-day; each day and month is passed through twoDigit.
                tempDate[0] = monthNames[entry.gregorianMonth - 1] + " " + AppUtils.instance.twoDigit(entry.gregorianDay) + ", " + entry.gregorianYear;
                tempDate[1] = entry.lunarYear + "-" + AppUtils.instance.twoDigit(entry.lunarMonth) + "-" + AppUtils.instance.twoDigit(entry.lunarDay);

                // Only notes 0 to 3 fit into slots 2 to 5, and slot 5 is never written to the
                // stored value; further notes are left out.
                if (entry.notes != null)
                    for (int i = 0; i < entry.notes.length && i + 2 < tempDate.length; i++)
                        tempDate[i + 2] = entry.notes[i];

                // Fields 0 to 4 plus the timestamp make six fields, so parts[5] in the check above
                // finds the time.
                String value = tempDate[0] + ";" + tempDate[1] + ";" + tempDate[2] + ";" + tempDate[3] + ";" + tempDate[4];
                value += ";" + currentCalendar.getTimeInMillis();
                AppUtils.instance.modifyKeyValue(this, 0, "TODAY-A-DATE", value);
            }
        } catch (Exception ignored) {
        }
        // Swipes on the main view are handled by CalendarSwipeListener.
        final SwipeListener swipeListener = new CalendarSwipeListener(this);
        findViewById(R.id.main).setOnTouchListener(swipeListener);

        // The request is sent only when a network connection exists, and the reply arrives in
        // onUpdateResponse.
        if (AppUtils.instance.isNetworkConnected(this)) {
            try {
                String updateTime = AppUtils.instance.getKeyValue(this, "UPDATED_CALENDAR_TIME");
                // If no country was detected, AppUtils.getCountryName supplies one for the
                // request.
                String calendarFor = (AppUtils.instance.countryName != null && !AppUtils.instance.countryName.isEmpty()) ? AppUtils.instance.countryName : AppUtils.instance.getCountryName(this);
                // updated_time carries the stored UPDATED_CALENDAR_TIME, or an empty string when
                // none is stored.
                AppUtils.instance.sendServerRequest(logTag + "/onCreate()",
                        new String[]{"action", "updated_time", "calendarfor"},
                        new String[]{"updated_calendar2", (updateTime != null ? updateTime : ""), calendarFor}, this);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Takes a view id as any object whose toString is its decimal value. Arrow ids change the
     * month and redraw, share and budget act and return, and other ids do nothing. A value that is
     * not a number is swallowed.
     */
    @Override
    public void onResult(Object data) {
        try {
            LunarMonth lunarMonth;
            int viewId = Integer.parseInt(data.toString());
            switch (viewId) {
                case R.id.leftArrowBtn:
                case R.id.leftArrow:
                    lunarMonth = navigator.previousMonth();
                    break;
                case R.id.rightArrowBtn:
                case R.id.rightArrow:
                    lunarMonth = navigator.nextMonth();
                    break;
                case R.id.btnShare:
                    AppUtils.instance.shareApp(this, false, this.getResources().getString(R.string.app_name) + " is an exciting and useful app. I would like to share it with you.");
                    return;
                case R.id.btnBudget:
                    Intent intent = new Intent(getApplicationContext(), PersonalBudgetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                default:
                    return;
            }
            // Only arrow ids reach this point; they replace the shown month before the redraw.
            monthModel = lunarMonth;
            refreshCalendar();
        } catch (Exception ignored) {
        }
    }

    /**
     * When counter is 7, ads are turned off in AppUtils and the ad-free button and ad container
     * are hidden. AdManager.init is posted in every case.
     */
    public void updateAdVisibility() {
        try {
            LinearLayout btnAdFree = (LinearLayout) findViewById(R.id.btnAdfree);
            if (AppUtils.instance.counter == 7) {
                AppUtils.instance.enabled = false;
                btnAdFree.setVisibility(View.GONE);
                findViewById(R.id.adViewContainer).setVisibility(View.GONE);
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdManager.instance.init(CalendarActivity.this);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes arrow, share and budget clicks. With ads enabled it records the clicked id, may
     * request or show an interstitial, and then calls onResult with the id; with ads off it calls
     * onResult at once.
     */
    public final View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppUtils.instance.enabled) {
                AdManager manager = AdManager.instance;
                CalendarActivity activity = CalendarActivity.this;
                int viewId = view.getId();
                AppUtils utils = AppUtils.instance;
                if (utils.enabled) {
                    manager.activity = activity;
                    manager.pendingViewId = viewId;
                    try {
                        // The wait period is active while fewer than interstitialWaitTime ms have
                        // passed since the stored time. If the stored value is missing or not a
                        // number, parsing throws and inWaitPeriod keeps its previous value.
                        long waitStart = Long.parseLong(utils.getKeyValue(activity, "INTERSTITIAL_AD_WAIT_TIME"));
                        manager.inWaitPeriod = System.currentTimeMillis() - waitStart < manager.interstitialWaitTime;
                    } catch (Exception ignored) {
                    }
                    if (AppUtils.instance.enabled && !manager.inWaitPeriod) {
                        // request an interstitial if none is loaded yet
                        if (manager.interstitialAd == null) {
                            try {
                                // A second stored time, CLICKED_TIME_INTERSTITIAL, is checked the
                                // same way, and its result replaces the first whenever it parses.
                                long clickedTime = Long.parseLong(AppUtils.instance.getKeyValue(manager.activity, "CLICKED_TIME_INTERSTITIAL"));
                                manager.inWaitPeriod = System.currentTimeMillis() - clickedTime < manager.interstitialWaitTime;
                            } catch (Exception ignored) {
                            }
                            // A new load starts only when none is in flight, none is loaded and no
                            // wait period is active. interstitialLoading is set before the call so
                            // that repeated clicks do not issue a second request.
                            if (AppUtils.instance.enabled && !manager.interstitialLoading && !manager.interstitialReady && !manager.inWaitPeriod) {
                                try {
                                    String adUnitId = manager.activity.getString(R.string.interstitial_ad_unit_id);
                                    manager.interstitialLoading = true;
                                    manager.interstitialReady = false;
                                    e adRequest = new e(new e.a());
                                    a.a(manager.activity, adUnitId, adRequest, new InterstitialLoadCallback(manager));
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        // count clicks and show the interstitial once the threshold is reached
                        boolean loaded = manager.interstitialReady;
                        // The counter advances only while an ad is loaded.
                        if (loaded) {
                            manager.delayCounter++;
                        }
                        // && binds tighter than ||, so this reads: the threshold is reached, or
                        // the id is -1 and an ad is loaded. With attemptThreshold 2, the second
                        // click that finds an ad loaded posts ShowInterstitialTask.
                        if (manager.delayCounter >= manager.attemptThreshold || viewId == -1 && loaded) {
                            new Handler().post(new ShowInterstitialTask(manager));
                        }
                    }
                    // pendingViewId was set from this click above, and ids of 0 or below do not
                    // navigate.
                    if (activity != null) {
                        int pendingId = manager.pendingViewId;
                        if (pendingId > 0) {
                            activity.onResult(pendingId);
                        }
                    }
                }
            } else
                CalendarActivity.this.onResult("" + view.getId());
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change sets the requested orientation back to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloadEvents is set when the calendar is created or left with back, so events are
        // reloaded only on the first resume after either of those.
        if (AppUtils.instance.reloadEvents) {
            // The flag is cleared first, so later resumes skip the reload.
            AppUtils.instance.reloadEvents = false;
            loadMonthEvents();
            try {
                eventList.invalidateViews();
            } catch (Exception ignored) {
            }
        }
        updateAdVisibility();
        // RefreshRunnable is posted on every resume, and a new PurchaseHandler replaces the
        // previous one.
        new Handler().post(new RefreshRunnable(CalendarActivity.this));
        adHelper = new PurchaseHandler(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only ACTION_UP toggles the system UI, and the event still goes on to the default
        // handling.
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                AppUtils.instance.toggleSystemUi(CalendarActivity.this);
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system UI is hidden each time the window gains focus.
        if (hasFocus) {
            AppUtils.instance.hideSystemUi(CalendarActivity.this);
        }
    }
}
