/*
 * Saves a row's cost when its cost field loses focus, writing the typed text into the shared
 * expense list and storing that row through the adapter.
 */
package app.expense;

import android.view.View;
import android.widget.EditText;

public class CostFocusListener implements View.OnFocusChangeListener {
    public final ExpenseAdapter adapter;
    public final int position;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                EditText editText = (EditText) v;
                // Commas are stripped from both sides before comparing, so a field showing "1,200"
                // against a stored "1200" counts as unchanged and nothing is saved.
                if (!adapter.expenses.get(this.position).cost.replaceAll(",", "").equals(editText.getText().toString().replaceAll(",", ""))) {
                    adapter.expenses.get(this.position).cost = editText.getText().toString().trim();
                    adapter.saveRow(this.position);
                }
            } catch (Exception e) {
            }
        }
    }

    public CostFocusListener(ExpenseAdapter expenseAdapter, int position) {
        this.adapter = expenseAdapter;
        this.position = position;
    }
}
