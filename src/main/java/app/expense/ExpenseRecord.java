/*
 * Holds the mutable data for one expense row, which the adapter reads and writes in place; an id
 * of -1 means the row is not yet stored.
 */
package app.expense;

import java.util.Calendar;

public class ExpenseRecord {
    public int id = -1;
    public Calendar date = Calendar.getInstance();
    public String category = "";
    public String item = "";
    public String cost = "";
    public String payBy = "";
}
