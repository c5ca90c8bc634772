/*
 * Holds one month grid: its heading, note text and ordered days.
 */
package app.ui;

import java.util.ArrayList;

public class LunarMonth {
    public String title;
    public String monthNote;
    public ArrayList<DayEntry> days = new ArrayList<DayEntry>();

}
