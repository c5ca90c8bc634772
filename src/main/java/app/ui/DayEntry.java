package app.ui;

/**
 * One grid day: its Gregorian date (start fields, month 1-based), its lunar date (end fields) and
 * its stem-branch notes.
 */
public class DayEntry {
    public int startYear;
    public int startMonth;
    public int startDay;
    public int endYear;
    public int endMonth;
    public int endDay;
    public String[] notes;
}
