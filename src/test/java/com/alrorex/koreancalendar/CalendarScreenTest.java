/*
 * Robolectric tests of CalendarActivity's month grid and header. They cover the 42 cells with
 * their Gregorian and lunar days, the today mark, month and year changes by arrows and swipes,
 * taps on days, and the share, budget, widget, exit and back actions. Lunar dates are checked
 * against TestSupport.lunarDate, and some tests move the shown month directly through the
 * activity's navigator.
 */
package com.alrorex.koreancalendar;

import static com.alrorex.koreancalendar.TestSupport.app;
import static com.alrorex.koreancalendar.TestSupport.drag;
import static com.alrorex.koreancalendar.TestSupport.lunarDate;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ui.DayEntry;
import app.ui.LunarCalendar;

import com.alrorex.personalbudget.PersonalBudgetActivity;
import com.alrorex.widget.MyCalendarService;
import com.alrorex.widget.MyCalendarWidget;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CalendarScreenTest {
    /**
     * Indexed by the 0-based Calendar.MONTH, and by lunar month minus one for the lunar date.
     */
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    private ActivityController<CalendarActivity> controller;
    private CalendarActivity activity;

    @Before
    public void start() throws Exception {
        TestSupport.freshStart(false);
        controller = Robolectric.buildActivity(CalendarActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Shows the month at navigator's year and 0-based month, as the arrows leave it. */
    private void showMonth(int year, int month) {
        // Sets the same fields the arrows leave behind. loadYear must run before getMonth, because
        // the month list holds only the loaded year; refreshCalendar then redraws from monthModel.
        activity.navigator.selectedYear = year;
        activity.navigator.selectedMonth = month;
        activity.navigator.loadYear(year);
        activity.monthModel = activity.navigator.getMonth();
        activity.refreshCalendar();
    }

    private int cellOf(int day) {
        // Returns the first cell of the shown month with that day. Cells with id -1 belong to
        // neighbouring months and are skipped.
        for (int i = 0; i < 42; i++) {
            if (activity.cellLayouts[i].getId() != -1 && activity.cellTextViews[2 * i].getText().toString().equals("" + day)) {
                return i;
            }
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void showsTheCurrentMonthWithLunarDaysAndTodaysDetails() throws Exception {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        assertEquals(MONTHS[today.get(Calendar.MONTH)] + " " + year, text(R.id.monthTitle1));
        String[] animals = {"Rat", "Ox", "Tiger", "Rabbit", "Dragon", "Snake", "Horse", "Goat", "Monkey", "Rooster", "Dog", "Pig"};
        // Counts from 1960, a Rat year: 2025 gives 65 % 12 = 5, which is Snake.
        assertEquals("Year of " + animals[(year - 1960) % 12], text(R.id.yearOf));

        // 42 cells from the Sunday on or before the 1st, each with its lunar day from the data file
        Calendar day = (Calendar) today.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 on Sunday, so this steps back to the grid's first Sunday. For example,
        // 1 March 2025, a Saturday (7), moves back six days to 23 February.
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 42; i++) {
            String lunar = lunarDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
            assertEquals("cell " + i, "" + day.get(Calendar.DAY_OF_MONTH), activity.cellTextViews[2 * i].getText().toString());
            // The even view holds the Gregorian day and the odd one the lunar day, taken from the
            // "year-month-day" string. A cell's id equals its index only inside the shown month.
            assertEquals("cell " + i, lunar.split("-")[2], activity.cellTextViews[2 * i + 1].getText().toString());
            assertEquals(day.get(Calendar.MONTH) == today.get(Calendar.MONTH), activity.cellLayouts[i].getId() == i);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        // today's details: the header and the notes of the year, month and day
        String[] lunar = lunarDate(year, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)).split("-");
        assertEquals(String.format("%02d", today.get(Calendar.DAY_OF_MONTH)), text(R.id.gDate));
        // The lunar header spells the lunar month in English with a two-digit day, then gives the
        // lunar year.
        assertEquals(MONTHS[Integer.parseInt(lunar[1]) - 1] + " " + String.format("%02d", Integer.parseInt(lunar[2])) + ", " + lunar[0], text(R.id.sDate));
        assertTrue(text(R.id.d1Date).endsWith(" Year"));
        assertTrue(text(R.id.d3Date).endsWith(" Day"));
        assertFalse(text(R.id.dateClash).isEmpty());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), Integer.parseInt(activity.cellTextViews[2 * activity.todayIndex].getText().toString()));
        // the summary stored for today starts with today's Gregorian and lunar dates
        String summary = MONTHS[today.get(Calendar.MONTH)] + " " + text(R.id.gDate) + ", " + year + ";"
                + String.format("%s-%02d-%02d;", lunar[0], Integer.parseInt(lunar[1]), Integer.parseInt(lunar[2]));
        // The stored value begins "Month dd, yyyy;" followed by the lunar date as "yyyy-mm-dd;".
        // For example, its Gregorian part reads "March 01, 2025;".
        assertTrue(AppUtils.instance.getKeyValue(activity, "TODAY-A-DATE").startsWith(summary));
    }

    @Test
    public void todayIsMarkedOnlyInItsOwnMonth() {
        // March 2025's grid ends with 1 to 5 April; with today on 1 March only that cell is today
        activity.navigator.todayYear = 2025;
        // Today's fields are set after the activity started, and showMonth leaves them alone, so
        // the grid is drawn as if today were 1 March 2025.
        activity.navigator.todayMonth = 2;
        activity.navigator.todayDay = 1;
        showMonth(2025, 2);
        assertEquals(cellOf(1), activity.todayIndex);
        // Cell 37 is 1 April. With the grid starting on 23 February, 1 March sits at cell 6 and 31
        // March at cell 36, so this second 1 keeps the other-month colour.
        assertEquals("1", activity.cellTextViews[2 * 37].getText().toString());
        assertEquals(activity.otherMonthColor, activity.cellTextViews[2 * 37].getCurrentTextColor());
        assertEquals(activity.currentDateColor, activity.cellTextViews[2 * cellOf(1)].getCurrentTextColor());
    }

    @Test
    public void januaryStartsWithTheLastDaysOfDecember() throws Exception {
        // 1 January 2025 is a Wednesday: its first row holds 29 to 31 December 2024
        List<DayEntry> days = new LunarCalendar(activity).getYearCalendar(2025).get(0).days;
        // Month 0 is January. 1 January 2025 is a Wednesday, DAY_OF_WEEK 4, so three leading
        // December days fill the first row, and the grid holds 42 entries.
        for (int i = 0; i < 3; i++) {
            assertEquals(29 + i, days.get(i).gregorianDay);
            String lunar = days.get(i).lunarYear + "-" + days.get(i).lunarMonth + "-" + days.get(i).lunarDay;
            assertEquals(lunarDate(2024, 12, 29 + i), lunar);
        }
        assertEquals(1, days.get(3).gregorianDay);
        assertEquals(42, days.size());
    }

    @Test
    public void arrowsAndSwipesChangeMonthAndYear() {
        showMonth(2025, 11);
        // From December, the right arrow goes through nextMonth, which loads 2026 before moving to
        // month 0. The Btn views are a second pair of controls that make the same step.
        activity.findViewById(R.id.rightArrow).performClick();
        assertEquals("January 2026", text(R.id.monthTitle1));
        activity.findViewById(R.id.leftArrowBtn).performClick();
        assertEquals("December 2025", text(R.id.monthTitle1));
        activity.findViewById(R.id.rightArrowBtn).performClick();
        activity.findViewById(R.id.leftArrow).performClick();
        assertEquals("December 2025", text(R.id.monthTitle1));

        android.view.View main = activity.findViewById(R.id.main);
        // A leftward drag shows the next month and a rightward one the previous. A downward drag
        // moves a year on and an upward one a year back, keeping the month.
        drag(main, 300, 200, 50, 210);
        assertEquals("January 2026", text(R.id.monthTitle1));
        drag(main, 50, 200, 300, 210);
        assertEquals("December 2025", text(R.id.monthTitle1));
        drag(main, 150, 100, 160, 400);
        assertEquals("December 2026", text(R.id.monthTitle1));
        drag(main, 150, 400, 160, 100);
        assertEquals("December 2025", text(R.id.monthTitle1));

        // 2021 is the first year with data: a swipe up stays there, and ">" goes on to 2022
        showMonth(2021, 11);
        // From the first year with data, an upward swipe changes nothing, while the right arrow
        // still moves forward into 2022.
        drag(main, 150, 400, 160, 100);
        assertEquals("December 2021", text(R.id.monthTitle1));
        activity.findViewById(R.id.rightArrow).performClick();
        assertEquals("January 2022", text(R.id.monthTitle1));
    }

    @Test
    public void tapShowsTheDayInTheHeader() {
        showMonth(2025, 2);
        // The cell's id is its index, which DayClickListener passes on; 17 March 2025 is a Monday.
        activity.cellLayouts[cellOf(17)].performClick();
        assertEquals("17", text(R.id.gDate));
        assertEquals("March 2025", text(R.id.gMonthYear));
        assertEquals("Monday", text(R.id.dayName));
        // cells of the neighbouring months do nothing
        activity.cellLayouts[0].performClick();
        // Cell 0 is 23 February with id -1, so the tap did nothing and the header still shows the
        // 17th.
        assertEquals("17", text(R.id.gDate));

        // before 2023 the notes are three plain lines, with no clash or evil, and the month has a note
        showMonth(2022, 5);
        // Month 5 is June 2022, before 2023, so the clash panel stays hidden and the day's first
        // note fills d1Date.
        int cell = cellOf(17);
        activity.cellLayouts[cell].performClick();
        assertEquals(android.view.View.GONE, activity.clashPanel.getVisibility());
        assertEquals(activity.monthModel.days.get(cell).notes[0], text(R.id.d1Date));
        assertFalse(text(R.id.monthTitle2).isEmpty());
    }

    @Test
    public void shareBudgetWidgetAndExitButtons() {
        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is wrapped in a chooser and starts with the app's name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.app_name) + " is an exciting"));

        activity.findViewById(R.id.btnBudget).performClick();
        assertEquals(PersonalBudgetActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        AppWidgetManager widgets = AppWidgetManager.getInstance(activity);
        // Reporting pin support lets WidgetPinClickListener send its request, after which one
        // MyCalendarWidget widget exists.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        activity.findViewById(R.id.btnPrayerTimeSettings).performClick();
        assertEquals(1, widgets.getAppWidgetIds(new ComponentName(activity, MyCalendarWidget.class)).length);

        activity.findViewById(R.id.btnExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backResetsTheAdStateAndStartsTheWidgetService() {
        // Back resets delayCounter to 0 and interstitialReady to false, starts MyCalendarService
        // and finishes the activity.
        AdManager.instance.delayCounter = 3;
        AdManager.instance.interstitialReady = true;
        activity.onBackPressed();
        assertEquals(0, AdManager.instance.delayCounter);
        assertFalse(AdManager.instance.interstitialReady);
        assertEquals(MyCalendarService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
