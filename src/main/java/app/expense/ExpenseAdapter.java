/*
 * Binds each ExpenseRecord in the shared list to an editable row of date text, category, item and
 * pay-by spinners and a cost field, and writes edits back to table_daily_expense. Each edit path,
 * whether date picker, cost focus loss, spinner choice or dialog result, changes the record in
 * expenses and then calls saveRow, which inserts a complete new record or updates a stored one and
 * recomputes the totals. Choosing "Other" opens an input dialog; onResult adds the entered name to
 * the activity's shared choice lists, sets it on the record and saves.
 */
package app.expense;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrorex.koreancalendar.R;
import com.alrorex.personalbudget.PersonalBudgetActivity;

import app.ads.DialogResultListener;
import app.ads.InputFieldDialog;
import app.ads.AppUtils;
import app.database.ExpenseDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ExpenseAdapter extends ArrayAdapter<ExpenseRecord> implements DialogResultListener {
    /**
     * Holds the views of the row bound most recently; getView reassigns it on every call, so it
     * only describes the current row while that row is being bound.
     */
    public ViewHolder holder;
    public PersonalBudgetActivity activity;
    /**
     * This is the same list object handed to ArrayAdapter, so records that saveRow appends here
     * become new list rows once the data set is invalidated.
     */
    public ArrayList<ExpenseRecord> expenses = null;
    /**
     * At most one input dialog is kept open: showNewInfoDialog dismisses the previous one, and
     * onResult dismisses it when done.
     */
    public InputFieldDialog infoDialog;
    public LayoutInflater inflater = null;
    /**
     * The spinner whose "Other" choice opened the dialog; onResult moves its selection to the new
     * entry, or back to index 0 on cancel.
     */
    public Spinner pendingSpinner;

    public class ViewHolder {
        public Spinner categoryView;
        public TextView dateView;
        public Spinner itemView;
        public EditText costView;
        public Spinner payByView;

        public ViewHolder() {
        }
    }

    public ExpenseAdapter(PersonalBudgetActivity activity, LayoutInflater inflater, int layoutId, ArrayList<ExpenseRecord> data) {
        super(activity, layoutId, data);
        this.expenses = data;
        this.inflater = inflater;
        this.activity = activity;
        updateTotals();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row view is first inflated.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.layout_expense_row_editable, null);
            holder = new ViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.col0);
            holder.categoryView = (Spinner) convertView.findViewById(R.id.col1);
            holder.itemView = (Spinner) convertView.findViewById(R.id.col2);
            holder.costView = (EditText) convertView.findViewById(R.id.col3);
            holder.payByView = (Spinner) convertView.findViewById(R.id.col4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A row is bound only when the list has a record at this position.
        if (!(this.expenses == null || this.expenses.size() <= 0 || this.expenses.get(position) == null)) {
            try {
                TextView textView = holder.dateView;
                textView.setText(formatDate(this.expenses.get(position).date));
                // Listeners are recreated on each bind because a recycled row view may now show a
                // different position.
                textView.setOnClickListener(new RowDateClickListener(this, position));
                setupCategorySpinner(holder.categoryView, position);
                // The item spinner is filled only after the category spinner has its selection,
                // because the item choices depend on that category.
                setupItemSpinner(holder.itemView, holder.categoryView.getSelectedItem().toString(), position);
                EditText editText = holder.costView;
                if (position != -1) {
                    // CostFocusListener ignores commas when comparing, so commas added here by
                    // formatting do not count as an edit.
                    editText.setText(AppUtils.instance.formatNumber(this.expenses.get(position).cost, null));
                    editText.setOnFocusChangeListener(new CostFocusListener(this, position));
                }
                setupPayBySpinner(holder.payByView, position);
            } catch (Exception e) {
            }
        }
        return convertView;
    }

    /**
     * Sums every cost with commas removed. Records in the "Income" category add to income and all
     * others to expense, while blank or unparseable costs are skipped. For example, Income "2,000"
     * and Food "350" give income 2000, expense 350 and balance 1650. The results go to the total
     * views on firstTabController, so those views must exist before the adapter is built, since
     * the constructor calls this.
     */
    public final void updateTotals() {
        double totalIncome = 0.0d;
        double totalExpense = 0.0d;
        for (int i = 0; i < this.expenses.size(); i++) {
            try {
                if (this.expenses.get(i).cost.length() > 0) {
                    if (this.expenses.get(i).category.equals("Income")) {
                        totalIncome += Double.parseDouble(this.expenses.get(i).cost.replaceAll(",", ""));
                    } else {
                        totalExpense += Double.parseDouble(this.expenses.get(i).cost.replaceAll(",", ""));
                    }
                }
            } catch (Exception e) {
            }
        }
        this.activity.firstTabController.totalIncomeView.setText(": " + AppUtils.instance.formatNumber(totalIncome + "", null));
        this.activity.firstTabController.totalExpenseView.setText(": " + AppUtils.instance.formatNumber(totalExpense + "", null));
        this.activity.firstTabController.totalBalanceView.setText(": " + AppUtils.instance.formatNumber((totalIncome - totalExpense) + "", null));
    }

    /**
     * SimpleDateFormat without a Locale uses the device default, so the month abbreviation follows
     * that locale.
     */
    public final String formatDate(Calendar day) {
        // Gives text like "05-Mar 2024".
        return new SimpleDateFormat("dd-MMM").format(day.getTime()) + " " + day.get(Calendar.YEAR);
    }

    /**
     * Fills the spinner with the shared category list and selects the record's category; if no
     * entry equals it, setSelection is not called.
     */
    public final void setupCategorySpinner(Spinner spinner, final int rowIndex) {
        spinner.setAdapter(new ArrayAdapter(this.activity, R.layout.spinner_item, this.activity.firstTabController.categories));
        for (int i = 0; i < this.activity.firstTabController.categories.size(); i++) {
            if (this.activity.firstTabController.categories.get(i).equals(this.expenses.get(rowIndex).category)) {
                spinner.setSelection(i);
                break;
            }
        }
        // Spinners report a selection when first laid out; comparing with the stored category
        // keeps that first callback from saving an unchanged row.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> spinner, View item, int i, long id) {
                if (item != null) {
                    try {
                        String s = spinner.getSelectedItem().toString();
                        if (!s.equals(ExpenseAdapter.this.expenses.get(rowIndex).category)) {
                            // Choosing "Other" leaves the record untouched: the spinner is
                            // remembered and a dialog asks for the new name, which onResult then
                            // applies.
                            if (s.equals("Other")) {
                                ExpenseAdapter.this.pendingSpinner = (Spinner) spinner;
                                ExpenseAdapter.showNewInfoDialog(ExpenseAdapter.this, "category", rowIndex);
                                return;
                            }
                            ExpenseAdapter.this.expenses.get(rowIndex).category = s;
                            // A new category needs its own item choices, so this row's item
                            // spinner is refilled before the record is saved.
                            ExpenseAdapter.this.setupItemSpinner((Spinner) ((LinearLayout) item.getParent().getParent()).getChildAt(4), s, rowIndex);
                            ExpenseAdapter.this.saveRow(rowIndex);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Follows the same pattern as the category spinner, with choices taken from the subcategories
     * entry for the given category and the record's item preselected.
     */
    public final void setupItemSpinner(Spinner spinner, String selectedCategory, final int rowIndex) {
        try {
            spinner.setAdapter(new ArrayAdapter(this.activity, R.layout.spinner_item, this.activity.firstTabController.subcategories.get(selectedCategory)));
            for (int i = 0; i < this.activity.firstTabController.subcategories.get(selectedCategory).size(); i++) {
                if (this.activity.firstTabController.subcategories.get(selectedCategory).get(i).equals(this.expenses.get(rowIndex).item)) {
                    spinner.setSelection(i);
                    break;
                }
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }

                @Override
                public void onItemSelected(AdapterView<?> spinner, View item, int i, long id) {
                    if (item != null) {
                        try {
                            String s = spinner.getSelectedItem().toString();
                            // Only a changed item is stored, so the callback fired by the
                            // preselection above does not save.
                            if (!s.equals(ExpenseAdapter.this.expenses.get(rowIndex).item)) {
                                if (s.equals("Other")) {
                                    ExpenseAdapter.this.pendingSpinner = (Spinner) spinner;
                                    ExpenseAdapter.showNewInfoDialog(ExpenseAdapter.this, "item", rowIndex);
                                    return;
                                }
                                ExpenseAdapter.this.expenses.get(rowIndex).item = s;
                                ExpenseAdapter.this.saveRow(rowIndex);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fills the spinner with the shared payment methods and preselects the record's payBy value;
     * later changes are saved the same way as in the other spinners.
     */
    public final void setupPayBySpinner(Spinner spinner, final int rowIndex) {
        spinner.setAdapter(new ArrayAdapter(this.activity, R.layout.spinner_item, this.activity.firstTabController.payMethods));
        for (int i = 0; i < this.activity.firstTabController.payMethods.size(); i++) {
            if (this.activity.firstTabController.payMethods.get(i).equals(this.expenses.get(rowIndex).payBy)) {
                spinner.setSelection(i);
                break;
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> spinner, View item, int i, long id) {
                if (item != null) {
                    try {
                        String s = spinner.getSelectedItem().toString();
                        if (!ExpenseAdapter.this.expenses.get(rowIndex).payBy.equals(s)) {
                            // "Other" defers to the dialog with type "payby", which the switch in
                            // onResult matches.
                            if (s.equals("Other")) {
                                ExpenseAdapter.this.pendingSpinner = (Spinner) spinner;
                                ExpenseAdapter.showNewInfoDialog(ExpenseAdapter.this, "payby", rowIndex);
                                return;
                            }
                            ExpenseAdapter.this.expenses.get(rowIndex).payBy = s;
                            ExpenseAdapter.this.saveRow(rowIndex);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Any dialog still showing is dismissed first, so only one is open at a time. onResult expects
     * this type back in inputs[1] and the row index in inputs[2], and uses them to know which
     * field and record to change.
     */
    public static void showNewInfoDialog(ExpenseAdapter expenseAdapter, String type, int rowIndex) {
        if (expenseAdapter.infoDialog != null && expenseAdapter.infoDialog.isShowing()) {
            expenseAdapter.infoDialog.dismiss();
            expenseAdapter.infoDialog = null;
        }
        expenseAdapter.infoDialog = new InputFieldDialog(expenseAdapter.activity, "New Information", expenseAdapter, type, rowIndex);
        expenseAdapter.infoDialog.show();
    }

    /**
     * Stores one record and returns true only when a new row was inserted. A record with id -1 is
     * inserted only once isRowComplete passes; otherwise nothing is written. A stored record is
     * updated by its id. The writable database is opened lazily and the helper is closed
     * afterwards, and the totals are recomputed on each path unless an exception occurs.
     */
    public final boolean saveRow(int rowIndex) {
        try {
            String sql;
            if (this.expenses.get(rowIndex).id == -1) {
                // For example, a new record whose item is still "---" fails this check, so it
                // stays unsaved in memory and the method returns false.
                if (isRowComplete(rowIndex)) {
                    sql = "INSERT INTO table_daily_expense (expense_date,category,item,cost,pay_by)VALUES(?,?,?,?,?)";
                    ExpenseDatabase helper = this.activity.helper;
                    if (helper.database == null) {
                        helper.database = helper.getWritableDatabase();
                    }
                    helper.database.execSQL(sql, new Object[]{this.expenses.get(rowIndex).date.getTimeInMillis(), this.expenses.get(rowIndex).category, this.expenses.get(rowIndex).item, this.expenses.get(rowIndex).cost, this.expenses.get(rowIndex).payBy});
                    System.out.println(sql);
                    // The new id is read from sqlite_sequence, the counter SQLite keeps for
                    // AUTOINCREMENT tables; the loop keeps the value of the last row returned.
                    Cursor cur = this.activity.helper.query("select seq from sqlite_sequence where name='table_daily_expense'");
                    if (cur.moveToFirst()) {
                        do {
                            this.expenses.get(rowIndex).id = cur.getInt(0);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                    // A blank record is appended after each insert so that a fresh entry row
                    // follows the one just saved; invalidating redraws the list with it.
                    this.expenses.add(new ExpenseRecord());
                    notifyDataSetInvalidated();
                    this.activity.helper.close();
                    updateTotals();
                    return true;
                }
            } else {
                sql = "UPDATE table_daily_expense SET expense_date=?,category=?, item=?,cost=?,pay_by=? WHERE id=?";
                ExpenseDatabase helper = this.activity.helper;
                if (helper.database == null) {
                    helper.database = helper.getWritableDatabase();
                }
                helper.database.execSQL(sql, new Object[]{this.expenses.get(rowIndex).date.getTimeInMillis(), this.expenses.get(rowIndex).category, this.expenses.get(rowIndex).item, this.expenses.get(rowIndex).cost, this.expenses.get(rowIndex).payBy, this.expenses.get(rowIndex).id});
                System.out.println(sql);
            }
            this.activity.helper.close();
            updateTotals();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * A row is complete when category, item and payBy are not the "---" placeholder and cost is
     * non-empty; for example, Food, Groceries, an empty cost and Cash is incomplete.
     */
    public final boolean isRowComplete(int rowIndex) {
        return !(this.expenses.get(rowIndex).category.equals("---") || this.expenses.get(rowIndex).item.equals("---") || this.expenses.get(rowIndex).cost.length() <= 0 || this.expenses.get(rowIndex).payBy.equals("---"));
    }

    /**
     * Handles the input dialog's result array: [0] is "ok" when accepted, [1] the type given to
     * showNewInfoDialog, [2] the row index as text, [3] the new name and, for a category, [4] its
     * first item.
     */
    @Override
    public void onResult(Object object) {
        if (object != null) {
            try {
                String[] inputs = (String[]) object;
                if (inputs[0].equals("ok")) {
                    int rowIndex = Integer.parseInt(inputs[2]);
                    switch (inputs[1]) {
                        // A new category gets the item list "---", the entered item and "Other".
                        // Its spinner is not set here, because the rebind after
                        // notifyDataSetInvalidated selects the record's new category by name.
                        case "category":
                            this.expenses.get(rowIndex).category = inputs[3];
                            this.expenses.get(rowIndex).item = inputs[4];
                            this.activity.firstTabController.categories.add(inputs[3]);
                            ArrayList<String> items = new ArrayList<>();
                            items.add("---");
                            items.add(inputs[4]);
                            items.add("Other");
                            this.activity.firstTabController.subcategories.put(inputs[3], items);
                            System.out.println(inputs[3] + ", " + inputs[4]);
                            break;
                        case "item":
                            this.expenses.get(rowIndex).item = inputs[3];
                            // The new item is appended to its category's list, so it becomes the
                            // last entry; for example, Food with four entries grows to five and
                            // the spinner selects index 4.
                            this.activity.firstTabController.subcategories.get(this.expenses.get(rowIndex).category).add(inputs[3]);
                            this.pendingSpinner.setSelection(this.activity.firstTabController.subcategories.get(this.expenses.get(rowIndex).category).size() - 1);
                            break;
                        case "payby":
                            this.expenses.get(rowIndex).payBy = inputs[3];
                            this.activity.firstTabController.payMethods.add(inputs[3]);
                            this.pendingSpinner.setSelection(this.activity.firstTabController.payMethods.size() - 1);
                            break;
                    }
                    // Rows are rebound before saving so that every spinner picks up the lists
                    // changed above.
                    notifyDataSetInvalidated();
                    saveRow(rowIndex);
                } else {
                    // A cancel or any other answer returns the spinner to index 0, which is "---"
                    // in the category and pay-by lists.
                    this.pendingSpinner.setSelection(0);
                }
            } catch (Exception e) {
            }
        }
        // The dialog is closed whatever the result, including a null one.
        if (this.infoDialog != null && this.infoDialog.isShowing()) {
            this.infoDialog.dismiss();
            this.infoDialog = null;
        }
    }
}
