/*
 * Runs a keyword search over recorded expenses within a date range that starts as the current
 * month. The constructor binds the activity's views and installs listeners. Each edit of the
 * keyword, and each date picked for either end of the range, calls refreshResults. refreshResults
 * queries table_daily_expense through the activity's helper, builds ExpenseRecord objects, sums
 * incomes and expenses, and gives the rows to ExpenseAdapter, which draws each row and bolds the
 * matching prefix. fromDate, toDate and searchEditText are shared state, read both when querying
 * and when drawing rows.
 */
package app.expense;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrorex.koreancalendar.R;
import com.alrorex.personalbudget.PersonalBudgetActivity;

import app.ads.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ExpenseSearch
{
    /**
     * Source of every bound view and of helper, the database object refreshResults queries and
     * closes.
     */
    public PersonalBudgetActivity activity;
    /**
     * Inclusive lower bound of the search, always set to midnight with milliseconds cleared.
     */
    public Calendar fromDate;
    public ListView expenseList;
    public EditText searchEditText;
    /**
     * Inclusive upper bound of the search, set to 23:59:59 of its day.
     */
    public Calendar toDate;
    public TextView totalBalanceView;
    public TextView totalExpenseView;
    public TextView totalIncomeView;
    public TextView fromDateView;
    public TextView toDateView;


    /**
     * The activity's layout must already contain all the looked-up ids. No search runs here, so
     * the list stays empty until the keyword is first edited or a date is picked.
     */
    public ExpenseSearch(PersonalBudgetActivity context)
    {
        this.activity = context;
        this.totalIncomeView = (TextView) this.activity.findViewById(R.id.totalIncomeSearch);
        this.totalExpenseView = (TextView) this.activity.findViewById(R.id.totalExpenseSearch);
        this.totalBalanceView = (TextView) this.activity.findViewById(R.id.totalBalanceSearch);
        this.fromDateView = (TextView) this.activity.findViewById(R.id.fromDateSearch);
        this.toDateView = (TextView) this.activity.findViewById(R.id.toDateSearch);
        this.expenseList = (ListView) this.activity.findViewById(R.id.listExpensesSearch);
        this.fromDate = Calendar.getInstance();
        // The month's first day at 00:00:00.000 becomes the start of the range.
        this.fromDate.set(this.fromDate.get(Calendar.YEAR), this.fromDate.get(Calendar.MONTH), 1, 0, 0, 0);
        this.fromDate.set(Calendar.MILLISECOND, 0);
        this.toDate = Calendar.getInstance();
        // getActualMaximum gives the length of the current month, for example 28 or 29 for
        // February, so the range ends on its last day.
        this.toDate.set(this.toDate.get(Calendar.YEAR), this.toDate.get(Calendar.MONTH), this.toDate.getActualMaximum(Calendar.DATE), 23, 59, 59);
        // The labels read as the formatted month and day followed by ", " and the year.
        StringBuilder fromText = new StringBuilder();
        fromText.append(AppUtils.instance.formatDate(this.fromDate, "MMM dd"));
        fromText.append(", ");
        fromText.append(this.fromDate.get(Calendar.YEAR));
        this.fromDateView.setText(fromText.toString());
        StringBuilder toText = new StringBuilder();
        toText.append(AppUtils.instance.formatDate(this.toDate, "MMM dd"));
        toText.append(", ");
        toText.append(this.toDate.get(Calendar.YEAR));
        this.toDateView.setText(toText.toString());
        this.searchEditText = (EditText) this.activity.findViewById(R.id.editTextSearch);
        // Only afterTextChanged reacts, rerunning the whole query on every edit, including each
        // keystroke.
        this.searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
                ExpenseSearch.this.refreshResults();
            }


            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }


            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
            }
        });
        this.fromDateView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try {
                    // The clicked label is captured so the date callback can compare and update
                    // the same view.
                    final TextView dateView = (TextView) view;
                    // The dialog opens at the current fromDate, and months pass through unchanged
                    // because Calendar and DatePicker both count them from 0.
                    DatePickerDialog dialog = new DatePickerDialog(ExpenseSearch.this.activity, new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
                        {
                            try {
                                ExpenseSearch.this.fromDate.set(year, month, dayOfMonth, 0, 0, 0);
                                ExpenseSearch.this.fromDate.set(Calendar.MILLISECOND, 0);
                                StringBuilder sb = new StringBuilder();
                                sb.append(AppUtils.instance.formatDate(ExpenseSearch.this.fromDate, "MMM dd"));
                                sb.append(", ");
                                sb.append(ExpenseSearch.this.fromDate.get(Calendar.YEAR));
                                String dateText = sb.toString();
                                // The label is updated and the search rerun together, so the list
                                // and totals follow the range that is displayed.
                                if (!dateText.equals(dateView.getText())) {
                                    dateView.setText(dateText);
                                    ExpenseSearch.this.refreshResults();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, ExpenseSearch.this.fromDate.get(Calendar.YEAR), ExpenseSearch.this.fromDate.get(Calendar.MONTH), ExpenseSearch.this.fromDate.get(Calendar.DAY_OF_MONTH));
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });
        this.toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try {
                    final TextView dateView = (TextView) view;
                    DatePickerDialog dialog = new DatePickerDialog(ExpenseSearch.this.activity, new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
                        {
                            try {
                                // Setting the end of the chosen day keeps rows stamped at any time
                                // that day inside the <= bound.
                                ExpenseSearch.this.toDate.set(year, month, dayOfMonth, 23, 59, 59);
                                StringBuilder sb = new StringBuilder();
                                sb.append(AppUtils.instance.formatDate(ExpenseSearch.this.toDate, "MMM dd"));
                                sb.append(", ");
                                sb.append(ExpenseSearch.this.toDate.get(Calendar.YEAR));
                                String dateText = sb.toString();
                                if (!dateText.equals(dateView.getText())) {
                                    dateView.setText(dateText);
                                    ExpenseSearch.this.refreshResults();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, ExpenseSearch.this.toDate.get(Calendar.YEAR), ExpenseSearch.this.toDate.get(Calendar.MONTH), ExpenseSearch.this.toDate.get(Calendar.DAY_OF_MONTH));
                    dialog.show();
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * A keyword that is empty after trimming runs no query and shows an empty list with zero
     * totals. Otherwise rows are kept when their date lies inside both bounds and category, item
     * or pay_by starts with the keyword. SQLite's default LIKE ignores case for ASCII letters, and
     * results are sorted by id.
     */
    public void refreshResults() {
        String keyword = this.searchEditText.getText().toString().trim();
        ArrayList records = new ArrayList();
        double expenses = 0.0d;
        double incomes = 0.0d;
        if (keyword.length() > 0) {
            // Quotes are doubled so the keyword stays inside its SQL string literal, and LIKE's
            // wildcards are escaped so they match only themselves.
            String escapedKeyword = keyword.replace("'", "''").replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM table_daily_expense ");
            sb.append(" WHERE ");
            sb.append("expense_date>=");
            sb.append(this.fromDate.getTimeInMillis());
            sb.append(" AND ");
            sb.append("expense_date<=");
            sb.append(this.toDate.getTimeInMillis());
            sb.append(" AND (category LIKE '");
            sb.append(escapedKeyword);
            sb.append("%' ESCAPE '\\' OR item LIKE '");
            sb.append(escapedKeyword);
            sb.append("%' ESCAPE '\\' OR pay_by LIKE '");
            sb.append(escapedKeyword);
            sb.append("%' ESCAPE '\\') ");
            String filterQuery = sb.toString();
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(filterQuery);
            sqlBuilder.append(" ORDER BY ");
            sqlBuilder.append("id");
            String sql = sqlBuilder.toString();
            // Writes the finished SQL to standard output.
            System.out.println(sql);
            // Any failure here is swallowed, leaving whatever rows and totals were gathered before
            // it, and those are still shown.
            try {
                // Columns are read by position in the onCreate order: id, expense_date, category,
                // item, cost, pay_by.
                Cursor cursor = this.activity.helper.query(sql);
                if (cursor.moveToFirst()) {
                    while (true) {
                        ExpenseRecord expenseRecord = new ExpenseRecord();
                        expenseRecord.id = cursor.getInt(0);
                        expenseRecord.date = Calendar.getInstance();
                        // Stored milliseconds are turned back into a Calendar for display.
                        expenseRecord.date.setTimeInMillis(cursor.getLong(1));
                        expenseRecord.category = cursor.getString(2);
                        expenseRecord.item = cursor.getString(3);
                        expenseRecord.cost = cursor.getString(4);
                        expenseRecord.payBy = cursor.getString(5);
                        // The row is added before the totals are computed, so it still appears in
                        // the list when its cost cannot be counted.
                        records.add(expenseRecord);
                        try {
                            // A row counts as income only when its category is exactly "Income",
                            // and as an expense otherwise. Commas are stripped before parsing, so
                            // "1,250.50" adds 1250.5. An empty cost adds nothing, and a null cost
                            // or category is caught below.
                            if (expenseRecord.cost.length() > 0) {
                                if (expenseRecord.category.equals("Income")) {
                                    incomes += Double.parseDouble(expenseRecord.cost.replaceAll(",", ""));
                                } else {
                                    expenses += Double.parseDouble(expenseRecord.cost.replaceAll(",", ""));
                                }
                            }
                        } catch (Exception e) {
                            // records with a missing or malformed cost are left out of the totals
                        }
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
                // The helper's handle is closed after each search, so the next query reopens it.
                cursor.close();
                this.activity.helper.close();
            } catch (Exception e) {
            }
        } else {
            incomes = 0.0d;
            expenses = 0.0d;
        }
        // A new adapter replaces the list contents on every refresh, including the empty case.
        ExpenseAdapter adapter = new ExpenseAdapter(this.activity, (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.layout_expense_row, records);
        this.expenseList.setAdapter(adapter);
        StringBuilder incomeText = new StringBuilder();
        incomeText.append(": ");
        // The double is turned into text before formatting, for example 1250.5 becomes "1250.5".
        incomeText.append(AppUtils.instance.formatNumber(incomes + "", null));
        this.totalIncomeView.setText(incomeText.toString());
        StringBuilder expenseText = new StringBuilder();
        expenseText.append(": ");
        expenseText.append(AppUtils.instance.formatNumber(expenses + "", null));
        this.totalExpenseView.setText(expenseText.toString());
        StringBuilder balanceText = new StringBuilder();
        balanceText.append(": ");
        // The balance is income minus expenses, for example 1200 − 450.5 gives 749.5, and it can
        // be negative.
        balanceText.append(AppUtils.instance.formatNumber((incomes - expenses) + "", null));
        this.totalBalanceView.setText(balanceText.toString());
    }


    /**
     * Displays ExpenseRecord rows in the search list, recycling row views through ViewHolder.
     */
    public class ExpenseAdapter extends ArrayAdapter<ExpenseRecord>
    {
        /**
         * Holds the holder of whichever row getView is binding at the moment and is overwritten on
         * each call.
         */
        public ViewHolder holder;
        public ArrayList<ExpenseRecord> list;
        public LayoutInflater mInflater;


        public ExpenseAdapter(PersonalBudgetActivity context, LayoutInflater inflater, int textViewResourceId, ArrayList<ExpenseRecord> objects)
        {
            super(context, textViewResourceId, objects);
            this.list = objects;
            this.mInflater = inflater;
        }


        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            // A new row view is inflated only when none is offered for reuse; its TextViews are
            // cached in the view's tag so reused rows skip findViewById.
            if (view == null) {
                view = this.mInflater.inflate(R.layout.layout_expense_row, null);
                this.holder = new ViewHolder();
                this.holder.date = (TextView) view.findViewById(R.id.col0);
                this.holder.category = (TextView) view.findViewById(R.id.col1);
                this.holder.item = (TextView) view.findViewById(R.id.col2);
                this.holder.cost = (TextView) view.findViewById(R.id.col3);
                this.holder.payBy = (TextView) view.findViewById(R.id.col4);
                view.setTag(this.holder);
            } else {
                this.holder = (ViewHolder) view.getTag();
            }
            if (this.list.size() > 0 && this.list.get(position) != null) {
                try {
                    // The keyword is read again while drawing, so the highlight follows the
                    // current text even if it changed after the query ran.
                    String keyword = ExpenseSearch.this.searchEditText.getText().toString().trim();
                    Calendar calendar = this.list.get(position).date;
                    StringBuilder sb = new StringBuilder();
                    // The date is shown as two-digit day, short month name, a space, then the
                    // year.
                    sb.append(new SimpleDateFormat("dd-MMM").format(calendar.getTime()));
                    sb.append(" ");
                    sb.append(calendar.get(Calendar.YEAR));
                    this.holder.date.setText(sb.toString());
                    this.holder.category.setText(highlightMatch(this.list.get(position).category, keyword));
                    this.holder.item.setText(highlightMatch(this.list.get(position).item, keyword));
                    // Cost is formatted but never highlighted, because the search does not match
                    // on cost.
                    this.holder.cost.setText(AppUtils.instance.formatNumber(this.list.get(position).cost, null));
                    this.holder.payBy.setText(highlightMatch(this.list.get(position).payBy, keyword));
                } catch (Exception e) {
                }
            }
            return view;
        }


        /**
         * The prefix test ignores case, but the bolded part keeps the original text's letters.
         * "Groceries" with prefix "gro" becomes "<b>Gro</b>ceries". Both parts are HTML-encoded,
         * so characters such as < or & in the data appear literally. An empty prefix matches and
         * bolds nothing.
         */
        @SuppressWarnings("deprecation")
        public final Spanned highlightMatch(String text, String prefix) {
            if (text.toLowerCase().startsWith(prefix.toLowerCase())) {
                StringBuilder sb = new StringBuilder();
                sb.append("<b>");
                sb.append(TextUtils.htmlEncode(text.substring(0, prefix.length())));
                sb.append("</b>");
                sb.append(TextUtils.htmlEncode(text.substring(prefix.length())));
                return Html.fromHtml(sb.toString());
            }
            return Html.fromHtml(TextUtils.htmlEncode(text));
        }


        /**
         * Caches one row's five column views: date, category, item, cost and pay-by.
         */
        public class ViewHolder
        {
            public TextView date;
            public TextView category;
            public TextView item;
            public TextView cost;
            public TextView payBy;
        }
    }
}
