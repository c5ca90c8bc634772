/*
 * Keeps a year and month cursor over one loaded year of LunarMonth pages. Stepping past December
 * or before January loads the neighbouring year first, so getMonth always indexes the list that
 * belongs to selectedYear.
 */
package app.ui;

import com.alrorex.koreancalendar.CalendarActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The month shown by CalendarActivity, starting on today's month, with the months of its year.
 */
public class MonthCalendar {
    public CalendarActivity activity;
    public ArrayList<LunarMonth> months;
    public int selectedYear;
    /**
     * 0-based, as are todayMonth and Calendar.MONTH.
     */
    public int selectedMonth;
    /**
     * These are set once, in the constructor; nothing here updates them, so they stay on the day
     * the object was made.
     */
    public int todayYear;
    public int todayMonth;
    public int todayDay;

    public MonthCalendar(CalendarActivity activity) {
        this.activity = activity;
        Calendar today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        todayMonth = today.get(Calendar.MONTH);
        todayDay = today.get(Calendar.DAY_OF_MONTH);
        selectedYear = todayYear;
        selectedMonth = todayMonth;
        loadYear(selectedYear);
    }

    public void loadYear(int year) {
        // Replaces the whole list. getMonth indexes it by selectedMonth, so it must hold an entry
        // for each month from 0 to 11.
        months = new LunarCalendar(activity).getYearCalendar(year);
    }

    public LunarMonth getMonth() {
        return months.get(selectedMonth);
    }

    public LunarMonth previousMonth() {
        if (selectedMonth == 0) {
            // The year loads before the fields change, so if loading throws, the cursor stays
            // where it was. From January 2025 this step gives December 2024.
            loadYear(selectedYear - 1);
            selectedYear--;
            selectedMonth = 11;
        } else {
            selectedMonth--;
        }
        return getMonth();
    }

    public LunarMonth nextMonth() {
        if (selectedMonth == 11) {
            loadYear(selectedYear + 1);
            selectedYear++;
            selectedMonth = 0;
        } else {
            selectedMonth++;
        }
        return getMonth();
    }
}
