/*
 * Builds the expense tab. It finds the total and date-range views, sets the range to the current
 * month, and fills the category, per-category item and payment-method lists from built-in defaults
 * plus distinct values already stored in table_daily_expense. The adapter reads categories,
 * subcategories and payMethods through the activity's firstTabController, and its "Other" dialogs
 * append to them. Picking a new start or end date runs reloadExpenses, which loads the rows inside
 * the range, appends one blank record as the entry row and installs a fresh ExpenseAdapter.
 */
package app.expense;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alrorex.koreancalendar.R;
import com.alrorex.personalbudget.PersonalBudgetActivity;

import app.ads.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ExpenseScreen {
    public PersonalBudgetActivity activity;
    /**
     * Category names in spinner order: the built-in ones, then stored custom ones, then "Other"
     * last.
     */
    public ArrayList<String> categories = new ArrayList<>();
    public Calendar fromDate;
    public TextView fromDateView;
    public ListView listView;
    public ArrayList<String> payMethods = new ArrayList<>();
    public Calendar toDate;
    public TextView toDateView;
    public TextView totalBalanceView;
    public TextView totalExpenseView;
    public TextView totalIncomeView;
    /**
     * Maps each category name to its item choices; the adapter reads these lists and extends them.
     */
    public HashMap<String, ArrayList<String>> subcategories = new HashMap<>();

    public ExpenseScreen(PersonalBudgetActivity activity) {
        this.activity = activity;
        this.totalIncomeView = (TextView) activity.findViewById(R.id.totalIncome);
        this.totalExpenseView = (TextView) this.activity.findViewById(R.id.totalExpense);
        this.totalBalanceView = (TextView) this.activity.findViewById(R.id.totalBalance);
        this.fromDateView = (TextView) this.activity.findViewById(R.id.fromDate);
        this.toDateView = (TextView) this.activity.findViewById(R.id.toDate);
        this.listView = (ListView) this.activity.findViewById(R.id.listExpenses);
        this.fromDate = Calendar.getInstance();
        // Start of the current month at 00:00:00.
        this.fromDate.set(this.fromDate.get(Calendar.YEAR), this.fromDate.get(Calendar.MONTH), 1, 0, 0, 0);
        this.toDate = Calendar.getInstance();
        // Sets the end of the current month at 23:59:59, so that with the start at 00:00:00 the
        // range covers whole days; in a 30-day month the day used is 30.
        this.toDate.set(this.toDate.get(Calendar.YEAR), this.toDate.get(Calendar.MONTH), this.toDate.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        this.fromDateView.setText(AppUtils.instance.formatDate(this.fromDate, "MMM dd") + ", " + this.fromDate.get(Calendar.YEAR));
        this.toDateView.setText(AppUtils.instance.formatDate(this.toDate, "MMM dd") + ", " + this.toDate.get(Calendar.YEAR));
        // Built-in categories in a fixed order; index i here matches row i of the default item
        // table below.
        String[] defaultCategories = new String[]{"---", "Income", "Food", "Housing", "Personal", "Transport", "Health", "Regular"};
        for (int i = 0; i < 8; i++) {
            this.categories.add(defaultCategories[i]);
        }
        try {
            // Adds the names stored for custom categories; the contains check skips any name
            // already listed, such as a stored "Health", which the NOT IN list does not exclude.
            Cursor cursor = this.activity.helper.query("SELECT DISTINCT category FROM table_daily_expense WHERE category NOT IN ('Income', 'Food', 'Housing', 'Regular', 'Personal', 'Transport', '---')");
            if (cursor.moveToFirst()) {
                do {
                    if (!this.categories.contains(cursor.getString(0).trim())) {
                        this.categories.add(cursor.getString(0));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        // "Other" goes last; picking it in a row opens the adapter's new-name dialog.
        this.categories.add("Other");
        // Row i lists the items for defaultCategories[i], each starting with the "---"
        // placeholder.
        String[][] defaultItems = new String[][]{new String[]{"---"}, new String[]{"---", "Salary"}, new String[]{"---", "Groceries", "Restaurant"}, new String[]{"---", "Rent", "Electric", "Water", "Gas", "Heating", "Telephone", "Cable TV", "Repairs"}, new String[]{"---", "Clothing", "Shoes", "Laundry", "Recreation", "Travel"}, new String[]{"---", "Gas", "Bus", "Taxi", "Train", "Parking"}, new String[]{"---", "Insurance", "Doctor", "Medicine"}, new String[]{"---", "Gifts", "Charity", "Savings"}};
        // Runs over every category, including custom ones and "Other"; indexes 8 and up get no
        // built-in items, only those found in the table.
        for (int i = 0; i < this.categories.size(); i++) {
            ArrayList<String> items = new ArrayList<>();
            String excluded = "";
            if (i < 8) {
                for (int j = 0; j < defaultItems[i].length; j++) {
                    items.add(defaultItems[i][j]);
                    // Builds a leading-comma list of quoted names: for Food it becomes
                    // ",'---','Groceries','Restaurant'", and substring(1) later drops the first
                    // comma.
                    excluded = excluded + ",'" + defaultItems[i][j] + "'";
                }
            }
            try {
                String sql = "SELECT DISTINCT item FROM table_daily_expense  WHERE ";
                if (excluded.length() > 0) {
                    // The NOT IN list holds this category's default item names, so only items
                    // the user added are read.
                    sql = sql + " item NOT IN (" + excluded.substring(1) + ") AND ";
                }
                // Single quotes in the name are doubled so that it stays one SQL string literal.
                sql = sql + "category='" + this.categories.get(i).replace("'", "''") + "'";
                Cursor cursor = this.activity.helper.query(sql);
                if (cursor.moveToFirst()) {
                    do {
                        if (!items.contains(cursor.getString(0).trim())) {
                            items.add(cursor.getString(0));
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
            }
            // Index 0 is the "---" category, which gets no "Other" item.
            if (i > 0) {
                items.add("Other");
            }
            this.subcategories.put(this.categories.get(i), items);
        }
        String[] payBy = new String[]{"---", "Bank", "Card", "Cash"};
        for (int i = 0; i < 4; i++) {
            this.payMethods.add(payBy[i]);
        }
        try {
            // Loads custom payment methods stored with earlier rows, leaving out the built-in
            // names and placeholders.
            Cursor cursor = this.activity.helper.query("SELECT DISTINCT pay_by FROM table_daily_expense WHERE pay_by NOT IN ('Bank', 'Card', 'Cash', " + " 'Other', '---')");
            if (cursor.moveToFirst()) {
                do {
                    if (!this.payMethods.contains(cursor.getString(0).trim())) {
                        this.payMethods.add(cursor.getString(0));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        this.payMethods.add("Other");
        // The helper is closed once all the choice lists are loaded.
        this.activity.helper.close();
        this.fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final TextView textView = (TextView) v;
                    new DatePickerDialog(ExpenseScreen.this.activity, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            try {
                                // The start is set to midnight of the picked day; the reload runs
                                // only when the shown text changes, so picking the same day again
                                // does nothing.
                                ExpenseScreen.this.fromDate.set(year, month, day, 0, 0, 0);
                                String dateText = AppUtils.instance.formatDate(ExpenseScreen.this.fromDate, "MMM dd") + ", " + ExpenseScreen.this.fromDate.get(Calendar.YEAR);
                                if (!dateText.equals(textView.getText())) {
                                    textView.setText(dateText);
                                    ExpenseScreen.this.reloadExpenses();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, ExpenseScreen.this.fromDate.get(Calendar.YEAR), ExpenseScreen.this.fromDate.get(Calendar.MONTH), ExpenseScreen.this.fromDate.get(Calendar.DAY_OF_MONTH)).show();
                } catch (Exception e) {
                }
            }
        });
        this.toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final TextView textView = (TextView) v;
                    new DatePickerDialog(ExpenseScreen.this.activity, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            try {
                                // Using the end of the picked day at 23:59:59 keeps that whole day
                                // inside the range.
                                ExpenseScreen.this.toDate.set(year, month, day, 23, 59, 59);
                                String dateText = AppUtils.instance.formatDate(ExpenseScreen.this.toDate, "MMM dd") + ", " + ExpenseScreen.this.toDate.get(Calendar.YEAR);
                                if (!dateText.equals(textView.getText())) {
                                    textView.setText(dateText);
                                    ExpenseScreen.this.reloadExpenses();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, ExpenseScreen.this.toDate.get(Calendar.YEAR), ExpenseScreen.this.toDate.get(Calendar.MONTH), ExpenseScreen.this.toDate.get(Calendar.DAY_OF_MONTH)).show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Replaces the list with the records whose expense_date lies in the inclusive range, ordered
     * by id. Columns are read by position, so table_daily_expense must hold id, expense_date,
     * category, item, cost and pay_by in that order.
     */
    public void reloadExpenses() {
        ArrayList<ExpenseRecord> expenses = new ArrayList<>();
        String sql = "SELECT * FROM table_daily_expense " + " WHERE expense_date>=" + this.fromDate.getTimeInMillis() + " AND " + "expense_date" + "<=" + this.toDate.getTimeInMillis() + " ORDER BY id";
        if (sql.length() > 0) {
            try {
                Cursor cursor = this.activity.helper.query(sql);
                if (cursor.moveToFirst()) {
                    do {
                        ExpenseRecord expenseRecord = new ExpenseRecord();
                        expenseRecord.id = cursor.getInt(0);
                        expenseRecord.date = Calendar.getInstance();
                        expenseRecord.date.setTimeInMillis(cursor.getLong(1));
                        expenseRecord.category = cursor.getString(2);
                        expenseRecord.item = cursor.getString(3);
                        expenseRecord.cost = cursor.getString(4);
                        expenseRecord.payBy = cursor.getString(5);
                        expenses.add(expenseRecord);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                this.activity.helper.close();
            } catch (Exception e) {
            }
            // A blank record always ends the list as the entry row, even when the query failed or
            // returned nothing.
            expenses.add(new ExpenseRecord());
            // A new adapter is built for each reload; its constructor recomputes the totals from
            // the loaded records.
            ExpenseAdapter expenseAdapter = new ExpenseAdapter(this.activity, (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.layout_expense_row_editable, expenses);
            this.listView.setAdapter(expenseAdapter);
            // After a one-second delay the list scrolls toward its end, where the blank entry row
            // sits.
            this.listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ListView view = ExpenseScreen.this.listView;
                    view.smoothScrollToPosition(view.getCount() + 1);
                }
            }, 1000);
        }
    }
}
