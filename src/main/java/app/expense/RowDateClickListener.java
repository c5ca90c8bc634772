/*
 * Opens a date picker for one expense row, preset to that record's date. When a new day is chosen,
 * it updates the record, the row's date text and the stored row through saveRow.
 */
package app.expense;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class RowDateClickListener implements View.OnClickListener {
    public final ExpenseAdapter adapter;
    /**
     * The list index of the row bound in getView; a new listener is made on each bind, so it
     * follows recycled row views.
     */
    public final int position;

    @Override
    public void onClick(View v) {
        try {
            final TextView textView = (TextView) v;
            // The picker opens on the record's current year, month and day.
            new DatePickerDialog(this.adapter.activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    try {
                        // Calendar.set(year, month, day) changes only the date fields, so the
                        // record keeps its time of day.
                        RowDateClickListener.this.adapter.expenses.get(RowDateClickListener.this.position).date.set(year, month, day);
                        String dateText = RowDateClickListener.this.adapter.formatDate(RowDateClickListener.this.adapter.expenses.get(RowDateClickListener.this.position).date);
                        // Comparing the formatted text skips the save when the same day is picked
                        // again.
                        if (!dateText.equals(textView.getText())) {
                            textView.setText(dateText);
                            RowDateClickListener.this.adapter.saveRow(RowDateClickListener.this.position);
                        }
                    } catch (Exception e) {
                    }
                }
            }, this.adapter.expenses.get(this.position).date.get(Calendar.YEAR), this.adapter.expenses.get(this.position).date.get(Calendar.MONTH), this.adapter.expenses.get(this.position).date.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
        }
    }

    public RowDateClickListener(ExpenseAdapter expenseAdapter, int position) {
        this.adapter = expenseAdapter;
        this.position = position;
    }
}
