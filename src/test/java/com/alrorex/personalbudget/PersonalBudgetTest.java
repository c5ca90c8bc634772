/*
 * Checks the expense sheet of PersonalBudgetActivity: a list whose rows hold date (col0), category
 * (col1), item (col2), cost (col3) and pay-by (col4), with one blank row kept at the end, plus
 * income, expense and balance totals for a date range and a search tab with its own totals. Each
 * test starts without network on a new activity. Rows are either entered through the spinners and
 * the cost field, or inserted straight into table_daily_expense with store() and loaded by opening
 * a new activity. Helpers always act on the current activity field, so every open() must be
 * assigned back to it.
 */
package com.alrorex.personalbudget;

import static com.alrorex.koreancalendar.TestSupport.idle;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.expense.ExpenseAdapter;
import app.expense.ExpenseRecord;

import com.alrorex.koreancalendar.R;
import com.alrorex.koreancalendar.TestSupport;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalBudgetTest {
    private PersonalBudgetActivity activity;

    @Before
    public void start() throws Exception {
        TestSupport.freshStart(false);
        activity = open();
    }

    private static PersonalBudgetActivity open() {
        return Robolectric.buildActivity(PersonalBudgetActivity.class).setup().get();
    }

    private ListView list() {
        // The first tab's list; its adapter is an ExpenseAdapter.
        return activity.firstTabController.listView;
    }

    private ExpenseAdapter adapter() {
        return (ExpenseAdapter) list().getAdapter();
    }

    private View row(int position) {
        // Idling first lets pending layout run; list children exist only for visible positions, so
        // the child index is the position minus the first visible one, and a row off screen gives
        // null.
        idle();
        return list().getChildAt(position - list().getFirstVisiblePosition());
    }

    private void select(int position, int column, String value) {
        Spinner spinner = row(position).findViewById(column);
        // Matches spinner entries by their text; with no match nothing changes, and with
        // duplicates the last match is selected.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                spinner.setSelection(i);
            }
        }
        // Lets the selection callbacks and redraws queued on the main looper run before the next
        // step.
        idle();
    }

    private void enterCost(int position, String cost) {
        EditText field = row(position).findViewById(R.id.col3);
        // Gains and then loses focus around the new text, as a user typing and leaving the field
        // would.
        field.requestFocus();
        field.setText(cost);
        field.clearFocus();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void pickDate(View dateField, int year, int month, int day) {
        dateField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in Calendar.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void store(Calendar date, String category, String item, String cost, String payBy) {
        // Binds the values as arguments: the date as epoch milliseconds and the cost as text,
        // which may carry thousands separators such as "3,000".
        activity.helper.getWritableDatabase().execSQL("INSERT INTO table_daily_expense (expense_date,category,item,cost,pay_by) VALUES (?,?,?,?,?)",
                new Object[]{date.getTimeInMillis(), category, item, cost, payBy});
        activity.helper.close();
    }

    @Test
    public void aCompleteRowIsSavedTotalledAndFollowedByABlankOne() {
        // A new sheet holds only the blank row.
        assertEquals(1, adapter().getCount());
        select(0, R.id.col1, "Food");
        select(0, R.id.col2, "Groceries");
        select(0, R.id.col4, "Cash");
        // Category, item and pay-by alone do not complete a row, so nothing is inserted yet.
        assertEquals(1, adapter().getCount());
        // the cost completes the row: it is inserted and the totals count it
        enterCost(0, "1200.5");

        // Two rows: the saved one and the new blank one after it.
        assertEquals(2, adapter().getCount());
        assertEquals(": 1,200.5", text(R.id.totalExpense));
        // The balance is income minus expense, 0 - 1200.5, shown with grouping as -1,200.5.
        assertEquals(": -1,200.5", text(R.id.totalBalance));

        activity = open();
        ExpenseRecord saved = adapter().getItem(0);
        assertEquals("Food Groceries 1200.5 Cash", saved.category + " " + saved.item + " " + saved.cost + " " + saved.payBy);
        // The cost is stored as "1200.5" but shown with grouping as "1,200.5".
        assertEquals("1,200.5", ((TextView) row(0).findViewById(R.id.col3)).getText().toString());
    }

    @Test
    public void editsAreSavedAndSurviveReopening() {
        Calendar today = Calendar.getInstance();
        store(today, "Food", "Groceries", "30", "Cash");
        activity = open();
        select(0, R.id.col1, "Transport");
        Spinner items = row(0).findViewById(R.id.col2);
        // Changing the category reloads the item spinner with that category's items.
        assertEquals("Gas", items.getItemAtPosition(1).toString());
        select(0, R.id.col2, "Taxi");
        enterCost(0, "45");
        select(0, R.id.col4, "Card");
        // Picks day 1, or day 2 when today is the 1st, so the new date always differs from today
        // yet stays in the current month.
        int day = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        pickDate(row(0).findViewById(R.id.col0), today.get(Calendar.YEAR), today.get(Calendar.MONTH), day);

        activity = open();
        assertEquals(2, adapter().getCount());
        ExpenseRecord saved = adapter().getItem(0);
        assertEquals("Transport Taxi 45 Card " + day, saved.category + " " + saved.item + " " + saved.cost + " " + saved.payBy + " " + saved.date.get(Calendar.DAY_OF_MONTH));
        // The total of 45 shows the default range still covers the edited date in the current
        // month.
        assertEquals(": 45", text(R.id.totalExpense));
    }

    @Test
    public void otherAsksForANewValueAndRefusesAnEmptyOne() {
        select(0, R.id.col1, "Other");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.R.id.title);
        assertEquals("New Information", title.getText().toString());
        assertTrue(title.isShown());
        // Confirming with empty fields shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("Field can not be empty.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(activity.firstTabController.categories.contains("Pets"));
        ((EditText) dialog.findViewById(R.id.editTextCategory)).setText("Pets");
        ((EditText) dialog.findViewById(R.id.editTextItemName)).setText("Vet");
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        // The new category joins the category list and is set on the row with its item.
        assertTrue(activity.firstTabController.categories.contains("Pets"));
        assertEquals("Pets Vet", adapter().getItem(0).category + " " + adapter().getItem(0).item);

        select(0, R.id.col4, "Other");
        Dialog payBy = ShadowDialog.getLatestDialog();
        // The pay-by dialog has no category field, only a name.
        assertNull(payBy.findViewById(R.id.editTextCategory));
        payBy.findViewById(R.id.btnCancel).performClick();
        // Cancelling puts the pay-by spinner back on "---".
        assertEquals("---", ((Spinner) row(0).findViewById(R.id.col4)).getSelectedItem().toString());

        select(0, R.id.col2, "Other");
        Dialog item = ShadowDialog.getLatestDialog();
        ((EditText) item.findViewById(R.id.editTextItemName)).setText("Grooming");
        item.findViewById(R.id.btnOk).performClick();
        assertEquals("Grooming", adapter().getItem(0).item);
        // The new item is added under the row's category, Pets, only.
        assertTrue(activity.firstTabController.subcategories.get("Pets").contains("Grooming"));
    }

    @Test
    public void totalsFollowTheDateRangeAndSearch() {
        Calendar today = Calendar.getInstance();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        store(today, "Income", "Salary", "3,000", "Bank");
        store(today, "Food", "Restaurant", "120.5", "Card");
        store(today, "Food", "Groceries", "30", "Cash");
        store(lastMonth, "Food", "Groceries", "1000", "Cash");
        activity = open();
        // Three rows of this month plus the blank row; last month's row is outside the default
        // range.
        assertEquals(4, adapter().getCount());
        assertEquals(": 3,000", text(R.id.totalIncome));
        assertEquals(": 150.5", text(R.id.totalExpense));
        // Income 3,000 minus expense 120.5 + 30 = 150.5 gives a balance of 2,849.5.
        assertEquals(": 2,849.5", text(R.id.totalBalance));
        pickDate(activity.findViewById(R.id.fromDate), lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), 1);
        // Moving the start to the 1st of last month brings in its row: 4 rows plus the blank one,
        // and the expense becomes 150.5 + 1000 = 1,150.5.
        assertEquals(5, adapter().getCount());
        assertEquals(": 1,150.5", text(R.id.totalExpense));

        activity.findViewById(R.id.btnTab2).performClick();
        ListView found = activity.findViewById(R.id.listExpensesSearch);
        EditText keyword = activity.findViewById(R.id.editTextSearch);
        keyword.setText("fo");
        // "fo" matches both Food rows of this month regardless of case; their expense is 150.5
        // and, with no income among them, the balance is -150.5.
        assertEquals(2, found.getAdapter().getCount());
        assertEquals(": 150.5", text(R.id.totalExpenseSearch));
        assertEquals(": -150.5", text(R.id.totalBalanceSearch));
        keyword.setText("Ca");
        // "Ca" matches "Card" and "Cash" on the pay-by column, two rows of this month.
        assertEquals(2, found.getAdapter().getCount());
        View match = found.getAdapter().getView(0, null, found);
        Spanned payBy = (Spanned) ((TextView) match.findViewById(R.id.col4)).getText();
        assertEquals("Card", payBy.toString());
        StyleSpan bold = payBy.getSpans(0, payBy.length(), StyleSpan.class)[0];
        // The matched part of "Card" is made bold, so the span ends after its two letters.
        assertEquals(2, payBy.getSpanEnd(bold));
        keyword.setText(" ");
        // A lone space matches no row, and every search total falls to 0.
        assertEquals(0, found.getAdapter().getCount());
        assertEquals(": 0", text(R.id.totalIncomeSearch));
    }

    @Test
    public void totalsAreRoundedToCentsAndWrittenOut() {
        Calendar today = Calendar.getInstance();
        store(today, "Income", "Salary", "2,900,000", "Bank");
        store(today, "Income", "Bonus", "9,800,000", "Bank");
        store(today, "Food", "Snack", "4.35", "Bank");
        store(today, "Food", "Tea", "2.1", "Bank");
        activity = open();
        // 2,900,000 + 9,800,000 = 12,700,000; 4.35 + 2.1 is shown as 6.45 after rounding to cents;
        // and 12,700,000 - 6.45 = 12,699,993.55, all written out in full with grouping.
        assertEquals(": 12,700,000 : 6.45 : 12,699,993.55", text(R.id.totalIncome) + " " + text(R.id.totalExpense) + " " + text(R.id.totalBalance));

        activity.findViewById(R.id.btnTab2).performClick();
        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("Ba");
        // "Ba" matches all four rows through "Bank", so the search totals equal the sheet's.
        assertEquals(": 12,700,000 : 6.45 : 12,699,993.55", text(R.id.totalIncomeSearch) + " " + text(R.id.totalExpenseSearch) + " " + text(R.id.totalBalanceSearch));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void longNamesCostsAndTotalsShowWhole() {
        Calendar today = Calendar.getInstance();
        store(today, "Income", "Salary", "19,800,000", "Bank");
        store(today, "Transport", "Restaurant", "12,345,678.5", "Creditcard");
        store(today, "Personal", "Recreation", "3,300,000.35", "Cash");
        activity = open();
        View decor = activity.getWindow().getDecorView();
        // The three stored rows come first; each of their texts must fit on one line inside the
        // window at a 411 dp width.
        for (int position = 0; position < 3; position++) {
            View row = row(position);
            TestSupport.assertShownWhole(decor, row.findViewById(R.id.col1), row.findViewById(R.id.col2), row.findViewById(R.id.col3), row.findViewById(R.id.col4));
        }
        // Row 1 keeps "Restaurant" as its item although its category is Transport.
        assertEquals("Restaurant", ((Spinner) row(1).findViewById(R.id.col2)).getSelectedItem().toString());
        // The totals are checked through their common parent, which holds the income, expense and
        // balance texts.
        TestSupport.assertShownWhole(decor, (View) activity.findViewById(R.id.totalIncome).getParent());
    }

    @Test
    public void returnCloses() {
        activity.findViewById(R.id.btnReturn).performClick();
        assertTrue(activity.isFinishing());
    }
}
