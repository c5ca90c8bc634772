/*
 * Asks for a new item name, and for the "category" type also a category, then reports to the
 * listener as a `String` array. OK sends {"ok", type, index, name} or {"ok", type, index,
 * category, name} only when the required fields are non-blank; otherwise it shows a toast. Cancel
 * dismisses the dialog and sends {"cancelled", type, index}. OK does not close the dialog itself.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrorex.koreancalendar.R;

public class InputFieldDialog extends Dialog {
    public InputFieldDialog(final Context context, String title, final DialogResultListener listener, final String fieldType, final int index) {
        super(context);
        setContentView(R.layout.dialog_other_field);
        // Outside touches are ignored, but back still cancels the dialog, and that path sends no
        // result.
        setCanceledOnTouchOutside(false);
        setTitle(title);
        TextView categoryLabel = (TextView) findViewById(R.id.textViewCategory);
        TextView itemLabel = (TextView) findViewById(R.id.textViewItemName);
        final EditText categoryInput = (EditText) findViewById(R.id.editTextCategory);
        final EditText itemInput = (EditText) findViewById(R.id.editTextItemName);
        // Only the "category" type asks for a category in addition to the item name.
        if (!fieldType.equals("category")) {
            ((LinearLayout) itemLabel.getParent()).removeView(categoryLabel);
            ((LinearLayout) itemLabel.getParent()).removeView(categoryInput);
        }
        if (fieldType.equals("payby")) {
            // The "payby" type reuses the single name field with its own label and hint.
            itemLabel.setText("Pay By");
            itemInput.setHint("Enter new payment type");
        }
        findViewById(R.id.btnOk).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!fieldType.equals("category")) {
                            // Values are trimmed first, so whitespace-only input counts as empty
                            // and "  Cash " is sent as "Cash".
                            if (itemInput.getText().toString().trim().length() != 0) {
                                // The index travels as decimal text, e.g. 3 becomes "3", and is
                                // returned unchanged to the listener.
                                listener.onResult(new String[]{"ok", fieldType, index + "", itemInput.getText().toString().trim()});
                            }
                            else {
                                Toast.makeText(context, "Field can not be empty.", Toast.LENGTH_LONG).show();
                            }
                        }
                        else if (categoryInput.getText().toString().trim().length() != 0 && itemInput.getText().toString().trim().length() != 0) {
                            listener.onResult(new String[]{"ok", fieldType, index + "", categoryInput.getText().toString().trim(), itemInput.getText().toString().trim()});
                        }
                        else {
                            Toast.makeText(context, "Field can not be empty.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        findViewById(R.id.btnCancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Dismisses before reporting, so the listener is called with the dialog
                        // already closed.
                        listener.onResult(new String[]{"cancelled", fieldType, index + ""});
                    }
                }
        );
    }
}
