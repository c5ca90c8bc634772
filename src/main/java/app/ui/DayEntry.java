package app.ui;

/**
 * One grid day: its Gregorian date and its lunar date, months 1-based in both, and its
 * stem-branch notes.
 */
public class DayEntry {
    public int gregorianYear;
    public int gregorianMonth;
    public int gregorianDay;
    public int lunarYear;
    public int lunarMonth;
    public int lunarDay;
    /**
     * notes[0] is the first detail line, shown in the header when the day is tapped.
     */
    public String[] notes;
}
