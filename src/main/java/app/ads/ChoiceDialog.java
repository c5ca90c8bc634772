/*
 * Builds a modal dialog whose title and message are rendered from HTML. Its buttons come from the
 * label array, and each press reports the button's text, plus an optional suffix, to the listener
 * and then dismisses the dialog.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrorex.koreancalendar.R;

public class ChoiceDialog extends Dialog {
    public ChoiceDialog(Context context, String title, final DialogResultListener listener, String[] buttonLabels, String message, String suffix) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        setCanceledOnTouchOutside(false);
        // Back and outside touches are both disabled, so a button press is the only way to close
        // it.
        setCancelable(false);
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(title));
        LinearLayout buttonPanel = (LinearLayout) findViewById(R.id.btnPanel);
        ((TextView) findViewById(R.id.message)).setText(Html.fromHtml(message));
        int[] buttonIds = {R.id.bt1, R.id.bt2, R.id.bt3};
        TextView[] buttons = new TextView[3];
        // Up to three buttons; unused ones are removed from the panel.
        for (int i = 0; i < 3; i++) {
            buttons[i] = (TextView) findViewById(buttonIds[i]);
            // Labels after the third are ignored.
            if (i < buttonLabels.length) {
                buttons[i].setText(buttonLabels[i]);
                buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            CharSequence text = null;
                            // Every caller passes no suffix, so the result is just the label of
                            // the pressed button.
                            if (suffix == null) {
                                text = ((TextView) v).getText();
                            } else if (listener != null) {
                                text = ((TextView) v).getText() + suffix;
                            }
                            // The result is a `CharSequence`, not a `String`; `AppUpdater`
                            // compares it through `toString`.
                            listener.onResult(text);
                        }
                        // Dismissal follows the callback and happens even when the listener is
                        // null.
                        dismiss();
                    }
                });
            } else {
                buttonPanel.removeView(buttons[i]);
            }
        }
    }
}
